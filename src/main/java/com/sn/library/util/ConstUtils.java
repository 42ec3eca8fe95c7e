/*
 * Holds size constants in bytes (KB = 1024, MB = 1024², GB = 1024³) and time constants in
 * milliseconds (SEC = 1000 up to DAY = 86,400,000), with enums naming the same units. The private
 * constructor throws, so the class is never instantiated.
 */
package com.sn.library.util;

public class ConstUtils {

    private ConstUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * MemoryConstants.
     */
    public static final int BYTE = 1;
    public static final int KB   = 1024;
    public static final int MB   = 1048576;
    public static final int GB   = 1073741824;

    public enum MemoryUnit {
        BYTE,
        KB,
        MB,
        GB
    }

    /**
     * TimeConstants.
     */
    public static final int MSEC = 1;
    public static final int SEC  = 1000;
    public static final int MIN  = 60000;
    public static final int HOUR = 3600000;
    public static final int DAY  = 86400000;

    public enum TimeUnit {
        MSEC,
        SEC,
        MIN,
        HOUR,
        DAY
    }


}
