/*
 * Serializable record holding a task id, four int fields x, y, w and h, and a list of recognition
 * results.
 */
package online.ho.Model.app.record.recognize;

import java.io.Serializable;
import java.util.List;

import online.ho.View.eating.recognize.RecognizeResult;

public class MultiFoodRecognize implements Serializable{
    public int taskId;
    public int x;
    public int y;
    public int w;
    public int h;

    public List<RecognizeResult> resultList;
}
