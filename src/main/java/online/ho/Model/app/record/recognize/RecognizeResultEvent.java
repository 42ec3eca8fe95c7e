/*
 * Data holder for a recognition outcome: results or an error message, plus status, type, scan
 * text, gallery flag and object area.
 */
package online.ho.Model.app.record.recognize;

import java.util.List;

import online.ho.View.eating.recognize.RecognizeResult;

public class RecognizeResultEvent {
    public List<RecognizeResult> resultList;
    public String errorMsg;

    public boolean isFromGallery;
    public int status;
    public int recognizeType;
    public String scanResult;
    public float objArea;
}
