package online.ho.Utils;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import online.ho.Base.AppConfig;

/**
 * Camera frame helpers: YUV to ARGB, the saved preview picture, GPS tags of a photo.
 */
public class ImageUtils {
    private static final String PREVIEW_FILE_NAME = "preview.jpg";
    // Largest channel value of the 10-bit fixed point colour conversion below.
    private static final int MAX_CHANNEL_VALUE = 262143;

    private ImageUtils() {
    }

    /**
     * Converts a YUV_420_888 frame (separate Y, U and V planes; U and V share row and pixel
     * strides) to ARGB_8888 pixels in out, width * height entries, row by row.
     */
    public static void convertYUV420ToARGB8888(byte[] yData, byte[] uData, byte[] vData, int width, int height,
                                               int yRowStride, int uvRowStride, int uvPixelStride, int[] out) {
        int i = 0;
        for (int y = 0; y < height; y++) {
            int pY = yRowStride * y;
            int uvRowStart = uvRowStride * (y >> 1);
            for (int x = 0; x < width; x++) {
                int uvOffset = uvRowStart + (x >> 1) * uvPixelStride;
                out[i++] = yuvToRgb(0xff & yData[pY + x], 0xff & uData[uvOffset], 0xff & vData[uvOffset]);
            }
        }
    }

    private static int yuvToRgb(int y, int u, int v) {
        y = Math.max(y - 16, 0);
        u -= 128;
        v -= 128;
        int y1192 = 1192 * y;
        int r = y1192 + 1634 * v;
        int g = y1192 - 833 * v - 400 * u;
        int b = y1192 + 2066 * u;
        r = Math.min(Math.max(r, 0), MAX_CHANNEL_VALUE);
        g = Math.min(Math.max(g, 0), MAX_CHANNEL_VALUE);
        b = Math.min(Math.max(b, 0), MAX_CHANNEL_VALUE);
        return 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
    }

    private static String previewPath() {
        return AppConfig.DIR_IMG_CACHE + PREVIEW_FILE_NAME;
    }

    /**
     * Saves the picture last taken for recognition, replacing the one saved before. It is read
     * back through GetSavedPrevBitmapPath().
     */
    public static void saveBitmap(Bitmap bitmap) {
        String path = com.sn.library.util.ImageUtils.saveBitmap(bitmap, previewPath());
        if (path == null) {
            LogUtils.e("ImageUtils", "saveBitmap: the preview picture was not saved");
        }
    }

    /**
     * Path of the saved preview picture, or null when none has been saved.
     */
    public static String GetSavedPrevBitmapPath() {
        File file = new File(previewPath());
        return file.isFile() ? file.getPath() : null;
    }

    /**
     * GPS position stored in the photo's EXIF tags, under "GPSLatitude" and "GPSLongitude" in
     * decimal degrees. The map is empty when the photo has no position or cannot be read.
     */
    public static Map<String, Double> getLocationFromPic(String picPath) {
        Map<String, Double> location = new HashMap<>();
        if (picPath == null || !new File(picPath).isFile()) {
            return location;
        }
        try {
            ExifInterface exif = new ExifInterface(picPath);
            float[] latLong = new float[2];
            if (exif.getLatLong(latLong)) {
                location.put("GPSLatitude", (double) latLong[0]);
                location.put("GPSLongitude", (double) latLong[1]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return location;
    }
}
