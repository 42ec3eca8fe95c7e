/*
 * Holds a preview width and height as two public int fields set by the constructor.
 */
package online.ho.View.eating.recognize;

/**
 * 描述：需要预览的大小
 */
public class UpdatePreviewSize {

    //  预览输出大小
    public int width;
    public int height;

    public UpdatePreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
