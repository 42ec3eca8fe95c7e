package online.ho.Utils;

/**
 * Hex text to bytes.
 */
public class HexUtil {

    private HexUtil() {
    }

    /**
     * "0200" gives {0x02, 0x00}; null or empty text gives null. Case does not matter.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.length() == 0) {
            return null;
        }
        String hex = hexString.toUpperCase();
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
