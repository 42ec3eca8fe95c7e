/*
 * Holds two paints of the same text size and typeface for outlined text: a white fill for the
 * glyphs and a black fill-and-stroke paint for the outline around them.
 */
package online.ho.View.CustomView;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 带描边的文字画笔：白色字体外加一圈黑色描边，用于在预览图上标注文字。
 */
public class BorderedText {

    private final Paint interiorPaint;
    private final Paint exteriorPaint;

    public BorderedText(float textSize) {
        interiorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        interiorPaint.setTextSize(textSize);
        interiorPaint.setColor(Color.WHITE);
        interiorPaint.setStyle(Paint.Style.FILL);

        exteriorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        exteriorPaint.setTextSize(textSize);
        exteriorPaint.setColor(Color.BLACK);
        exteriorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The stroke is an eighth of the text size, e.g. 4 px at size 32; half of it lies outside
        // the glyph edge.
        exteriorPaint.setStrokeWidth(textSize / 8);
    }

    public void setTypeface(Typeface typeface) {
        interiorPaint.setTypeface(typeface);
        exteriorPaint.setTypeface(typeface);
    }
}
