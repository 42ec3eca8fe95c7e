/*
 * Serializable value object for one article, holding an id, title, description, icon address and
 * page address, with a full constructor, an empty one, and a getter and setter for each field.
 */
package online.ho.View.eating.encyclopedia;

import java.io.Serializable;

/**
 * An article of the diet encyclopedia: title, short description, picture and the web page that
 * ArticleDetailActivity opens. Stored by greenDAO in the DIET_ARTICLE table (DietArticleDao).
 */
public class DietArticle implements Serializable {
    /**
     * Fixed serial version, so serialized instances stay readable while the fields stay
     * compatible; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = -4125655445501627966L;

    /**
     * Unlike the other fields, the boxed id is public and may be null.
     */
    public Long _id;
    private String title;
    private String desc;
    private String iconUrl;
    private String url;

    public DietArticle(Long _id, String title, String desc, String iconUrl, String url) {
        this._id = _id;
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.url = url;
    }

    /**
     * Leaves every field null.
     */
    public DietArticle() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
