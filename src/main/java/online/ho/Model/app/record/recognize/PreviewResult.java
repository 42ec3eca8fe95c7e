package online.ho.Model.app.record.recognize;

/**
 * Size of the object found in a preview frame: width, height (cm) and area (cm²) of the detected
 * box, and the area of the cut-out image around it. Posted on the EventBus by RcgnzMngr.
 */
public class PreviewResult {
    private int width;
    private int height;
    private int detectRectangleArea;
    private int imageArea;

    public PreviewResult() {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDetectRectangleArea(int detectRectangleArea) {
        this.detectRectangleArea = detectRectangleArea;
    }

    public void setImageArea(int imageArea) {
        this.imageArea = imageArea;
    }
}
