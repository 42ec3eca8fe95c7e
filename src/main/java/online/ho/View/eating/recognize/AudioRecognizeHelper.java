/*
 * Wraps the speech SDK's "asr" event manager in a single shared instance that listens to speech
 * and reports the recognised text. The private constructor creates the manager, loads an offline
 * grammar from assets, and registers this object as its listener. startRecognize clears the
 * buffers and sends asr.start. Each SDK event then comes to onEvent, which passes it to the state
 * callback and keeps the latest partial text. On asr.finish it appends that text to the result,
 * stops the engine and hands the text to the finish callback. release drops the manager, and
 * startRecognize builds it again when needed.
 */
package online.ho.View.eating.recognize;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.sn.library.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import online.ho.Utils.LogUtils;
import online.ho.View.CustomView.pop.AudioRecognizePopWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioRecognizeHelper implements EventListener {
    public final static int SPEAK_BEGIN = 1;
    public final static int SPEAK_END = 2;
    public final static int ASR_FINISH = 4;
    public final static int ASR_PARTIAL = 3;
    public final static int ASR_EXIT = 5;
    private static final int ERROR_NONE = 0;                        // 0代表正常
    private static final String TAG = AudioRecognizePopWindow.class.getSimpleName();
    /**
     * The application context saved by getInstance. It is static because the singleton constructor
     * reads it before any instance exists.
     */
    private static Context mContext;

    private RecognizeStateCallback stateCallback;
    private EventManager audioRecognizeEvent = null;                // 语音识别事件对象


    private RecognizeFinishedCallback recognizeFinishedListener;    // 识别完成回调接口
    private StringBuilder result;                                   // 识别完成后返回结果的缓存
    private String temp;                                            // 识别过程中返回的结果缓存

    /**
     * 单例模式，进行创建
     */
    private static class SingleHolder {
        /**
         * The JVM creates this the first time SingleHolder is accessed, which happens inside
         * getInstance after mContext is assigned, so the constructor sees a non-null context.
         */
        private final static AudioRecognizeHelper instance = new AudioRecognizeHelper();
    }

    /**
     * The field initialiser has just set the engine to null, so this branch runs and builds the
     * engine, loads the grammar and registers the listener; startRecognize repeats these steps
     * after release.
     */
    private AudioRecognizeHelper() {
        if (audioRecognizeEvent == null) {
            audioRecognizeEvent = EventManagerFactory.create(mContext, "asr");
            loadOfflineEngine();
            audioRecognizeEvent.registerListener(this);
        }
    }

    /**
     * Each call overwrites the stored context, but the instance is created only once, so the
     * constructor uses the context from the first call; later contexts are used only when
     * startRecognize rebuilds the engine.
     */
    public static AudioRecognizeHelper getInstance(Context context) {
        mContext = context.getApplicationContext();
        return SingleHolder.instance;
    }

    public void startRecognize() {
        if (audioRecognizeEvent == null) {
            audioRecognizeEvent = EventManagerFactory.create(mContext, "asr");
            loadOfflineEngine();
            audioRecognizeEvent.registerListener(this);
        }
        // A fresh buffer and a cleared partial for each session, so text from an earlier session
        // is not carried into this one.
        result = new StringBuilder();
        temp = null;
        start();
    }

    //加载离线命令词
    private void loadOfflineEngine() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("decoder", 2);
        //语法文件路径, assets:// 表示apk中的assets路径
        params.put("grammar", "assets://baidu_speech_grammar.bsg");
        // The grammar load passes its parameters as a JSON string and sends no audio, so the byte
        // array is null and the offset and length are zero.
        audioRecognizeEvent.send("asr.kws.load", new JSONObject(params).toString(), null, 0, 0);
    }


    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // The state callback receives every event, including names this method does not handle,
        // before any of the handling below.
        if (stateCallback != null) {
            stateCallback.recognizeState(name, params);
        }
        if (name.equals("asr.begin")) {
            LogUtils.e(TAG, "检测到说话  " + params);
        }
        if (name.equals("asr.end")) {
            LogUtils.e(TAG, "检测到说话结束  " + params);
        }
        if (name.equals("asr.partial")) {
            LogUtils.e(TAG, "语音识别结果  " + params);
            // Each partial replaces the previous one rather than adding to it, so at finish temp
            // holds only the latest text. An unparsable or failed partial sets it to null.
            temp = parseJson(params);
        }
        if (name.equals("asr.finish")) {
            LogUtils.e(TAG, "语音识别结束  " + params);
            // If no usable partial arrived, the session ends quietly: no stop is sent and the
            // finish callback is not called.
            if (StringUtils.isEmpty(temp)) {
                return;
            }
            result.append(temp);

            // The stop event is sent only when a finish listener is set; without one, the text
            // just stays in result.
            if (recognizeFinishedListener != null) {
                stop();
                recognizeFinishedListener.recognizeFinish(result.toString());
            }
        }
        if (name.equals("asr.exit")) {
            LogUtils.e(TAG, "识别结束，资源释放  " + params);
        }
    }

    /**
     * 解析识别结果 json格式的，需要解析
     */
    public String parseJson(String result) {
        // Returns null for empty input, for malformed JSON and for a non-zero error code. optInt
        // returns 0 when "error" is missing, so such JSON counts as success. For example,
        // {"error":3} gives null.
        String content = null;
        if (StringUtils.isEmpty(result)) {
            return content;
        }
        JSONObject json_res;
        try {
            json_res = new JSONObject(result);
            int nError = json_res.optInt("error");
            if (nError == ERROR_NONE) {
                content = json_res.optString("best_result");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return content;
    }

    //启动语音识别引擎
    private void start() {
        // start is private and is called only from startRecognize, which builds the engine first,
        // so this check matters only after a release.
        if (audioRecognizeEvent != null) {
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("decoder", 0);
            params.put("accept-audio-volume", false);
            String json = null;
            json = new JSONObject(params).toString();
            audioRecognizeEvent.send("asr.start", json, null, 0, 0);
        }
    }

    //发送停止事件，停止录音识别
    public void stop() {
        if (audioRecognizeEvent != null) {
            // Sends asr.stop with no parameters. The listener stays registered, so later events
            // such as asr.exit still reach onEvent.
            audioRecognizeEvent.send("asr.stop", null, null, 0, 0);
        }
    }

    /**
     * 在onDestroy时要释放
     */
    public void release() {
        // Sends stop, then unregisters and drops the engine; the next startRecognize creates a
        // new one.
        if (audioRecognizeEvent != null) {
            stop();
            audioRecognizeEvent.unregisterListener(this);
            audioRecognizeEvent = null;
        }
    }


    public void setRecognizeFinishedListener(RecognizeFinishedCallback recognizeFinishedListener) {
        this.recognizeFinishedListener = recognizeFinishedListener;
    }

    public void setStateCallback(RecognizeStateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public interface RecognizeFinishedCallback {
        void recognizeFinish(String results);
    }

    public interface RecognizeStateCallback {
        void recognizeState(String name, String params);
    }
}
