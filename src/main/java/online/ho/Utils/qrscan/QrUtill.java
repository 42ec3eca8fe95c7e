/*
 * Copies a Bitmap's ARGB pixels into a luminance source, binarizes it with HybridBinarizer and
 * runs ZXing's MultiFormatReader over it with no format limit. The reader tries harder and reads
 * the text as UTF-8.
 */
package online.ho.Utils.qrscan;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a barcode or QR code from a picture with ZXing.
 */
public class QrUtill {

    private QrUtill() {
    }

    /**
     * The text of the code in the picture. Throws NotFoundException when no code can be read.
     */
    public static String decode(Bitmap bitmap) throws NotFoundException {
        if (bitmap == null) {
            // A null picture fails the same way as a picture with no readable code.
            throw NotFoundException.getNotFoundInstance();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: e.g. 1080 × 1920 needs about 2 million ints, about 8 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } finally {
            // Clears the reader's state whether decoding returned or threw.
            reader.reset();
        }
    }
}
