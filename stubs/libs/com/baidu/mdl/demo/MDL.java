// Stand-in for Baidu MDL (not served by any registry here): keeps the model paths it is given; a prediction returns an empty result.
package com.baidu.mdl.demo;

public class MDL {
    private static String modelPath;
    private static String weightsPath;
    private static int threadNum = 1;

    public static void load(String modelPath, String weightsPath) throws MDLException {
        MDL.modelPath = modelPath;
        MDL.weightsPath = weightsPath;
    }

    public static void setThreadNum(int num) throws MDLException {
        if (num < 1) {
            throw new MDLException("thread num must be at least 1");
        }
        threadNum = num;
    }

    /** No network runs here: every image gives an empty result. */
    public static float[] predictImage(float[] buf) throws MDLException {
        return new float[0];
    }
}
