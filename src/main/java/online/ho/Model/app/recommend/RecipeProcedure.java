/*
 * Plain data holder for one cooking step: an id, a picture URL, the step text and a description.
 */
package online.ho.Model.app.recommend;

public class RecipeProcedure {
    public int id;
    public String picUrl;
    public String step;
    public String desc;
}
