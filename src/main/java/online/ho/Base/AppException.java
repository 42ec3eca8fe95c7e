/*
 * getAppExceptionHandler returns one lazily created handler, which keeps the default handler
 * present at its creation. On a crash it formats a report, logs it and appends it to the error
 * file when the permission flag allows, then hands the exception on. getErrorLogFromFile reads the
 * whole file back.
 */
package online.ho.Base;

import android.os.Build;

import com.sn.library.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

import online.ho.Utils.DateUtils;
import online.ho.Utils.LogUtils;

/**
 * Handler for uncaught exceptions: appends the crash (time, device, stack trace) to
 * AppConfig.DIR_LOG + AppConfig.ERROR_LOG_FILE_NAME, then lets the previous handler end the app.
 * MainActivity uploads that file through AccountMsgPro.reportLog, which deletes it once the
 * server has taken it.
 */
public class AppException implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AppException";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static AppException instance;

    /**
     * This is captured on the first getAppExceptionHandler call, so it is whatever handler was the
     * default at that moment.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private AppException() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized AppException getAppExceptionHandler() {
        if (instance == null) {
            instance = new AppException();
        }
        return instance;
    }

    private static String errorLogPath() {
        return AppConfig.DIR_LOG + AppConfig.ERROR_LOG_FILE_NAME;
    }

    /**
     * Text of the error log file, or null when there is none.
     */
    public static String getErrorLogFromFile() {
        File file = new File(errorLogPath());
        // A missing path or a directory returns null.
        if (!file.isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            // The text is decoded as UTF-8, the same charset used in saveErrorLog.
            return new String(os.toByteArray(), UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveErrorLog(thread, ex);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "saving the error log failed: " + e);
        }
        // The != this check stops endless recursion if this object was already the default when it
        // was created.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // With no previous handler, the process is killed and exit status 10 is used as a
            // fallback.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    private void saveErrorLog(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("--------------------" + DateUtils.formateCurrentTime(DateUtils.YMD_HMS_FORMAT) + "--------------------");
        printWriter.println("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (SDK " + Build.VERSION.SDK_INT + ")");
        printWriter.println("Thread: " + thread.getName());
        ex.printStackTrace(printWriter);
        printWriter.println();
        printWriter.flush();
        String log = writer.toString();
        LogUtils.e(TAG, log);
        // Without the permission flag, the report goes only to LogUtils.
        if (AppConfig.hasWritePermisson) {
            FileUtils.createOrExistsDir(AppConfig.DIR_LOG);
            // Append mode is set, so crash reports pile up in one file until it is deleted.
            FileUtils.writeFileFromIS(errorLogPath(), new ByteArrayInputStream(log.getBytes(UTF_8)), true);
        }
    }
}
