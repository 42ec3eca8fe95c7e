/*
 * Draws a picture check code. createBitmap picks four characters, stores them as the current code,
 * and paints each in a random dark colour with a small random shift, then draws four random lines
 * over them. The single shared instance holds only the latest code, so getCode gives the code of
 * the picture the user saw only if no newer picture was made since.
 */
package online.ho.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Picture check code: draws a random four-character code with noise lines and keeps the code for
 * comparison with what the user types.
 */
public class ImageCode {
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 240;
    private static final int HEIGHT = 80;
    private static final int LINE_COUNT = 4;
    private static final int FONT_SIZE = 48;

    private static ImageCode instance;
    private final Random random = new Random();
    private String code = "";

    private ImageCode() {
    }

    public static synchronized ImageCode getInstance() {
        if (instance == null) {
            instance = new ImageCode();
        }
        return instance;
    }

    /**
     * Makes a new code and returns its picture.
     */
    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        paint.setFakeBoldText(true);
        // 240 / 5 = 48, so each character gets a 48-pixel slot, starting half a slot in.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            // nextInt(24) adds 0 to 23, so for i = 3, x runs from 24 + 144 = 168 to 191.
            float x = step / 2f + i * step + random.nextInt(step / 2);
            // The baseline sits about a third of the font size below the middle, moved by -6.7 to
            // +5.3: 40 + 16 + (0 to 12) - 6.67 gives 49.3 to 61.3.
            float y = HEIGHT / 2f + FONT_SIZE / 3f + random.nextInt(HEIGHT / 6) - HEIGHT / 12f;
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * The code of the last picture made ("" before the first).
     */
    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Channels stay below 160, so the text and lines stay darker than the 238 grey background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
