// Stand-in for the Baidu speech SDK (not served by any registry here): makes a recognizer whose "microphone" is the system property baidu.speech.mic.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {

    /** Name of the system property whose text is "heard" when recognition starts. */
    public static final String MIC_PROPERTY = "baidu.speech.mic";

    public static EventManager create(Context context, String name) {
        if (!"asr".equals(name)) {
            return null;
        }
        return new Recognizer();
    }

    /**
     * On asr.start it hands the property's text to the listeners as the recognition result
     * (asr.ready, asr.begin, asr.end, asr.partial, asr.finish, asr.exit), or an asr.finish with an
     * error when the property is empty or unset. asr.stop / asr.cancel end a running session.
     */
    private static class Recognizer implements EventManager {
        private final List<EventListener> listeners = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean running;

        @Override
        public void registerListener(EventListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                if (running) {
                    return;
                }
                running = true;
                final String heard = System.getProperty(MIC_PROPERTY);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recognize(heard);
                    }
                });
            } else if ("asr.stop".equals(name) || "asr.cancel".equals(name)) {
                if (running) {
                    running = false;
                    handler.removeCallbacksAndMessages(null);
                    dispatch("asr.exit", "{\"error\":0,\"desc\":\"Speech Recognize success.\"}");
                }
            }
            // asr.kws.load and other commands need nothing here.
        }

        private void recognize(String heard) {
            if (!running) {
                return;
            }
            dispatch("asr.ready", "{}");
            if (heard == null || heard.trim().isEmpty()) {
                running = false;
                dispatch("asr.finish", errorJson());
                dispatch("asr.exit", errorJson());
                return;
            }
            dispatch("asr.begin", "{}");
            dispatch("asr.end", "{}");
            dispatch("asr.partial", resultJson(heard, "final_result"));
            if (!running) {
                return;
            }
            running = false;
            dispatch("asr.finish", "{\"error\":0,\"desc\":\"Speech Recognize success.\"}");
            dispatch("asr.exit", "{\"error\":0,\"desc\":\"Speech Recognize success.\"}");
        }

        private void dispatch(String name, String params) {
            for (EventListener l : new ArrayList<>(listeners)) {
                l.onEvent(name, params, null, 0, 0);
            }
        }

        private static String resultJson(String text, String type) {
            try {
                JSONObject json = new JSONObject();
                json.put("results_recognition", new JSONArray().put(text));
                json.put("result_type", type);
                json.put("best_result", text);
                json.put("error", 0);
                return json.toString();
            } catch (JSONException e) {
                return "{}";
            }
        }

        private static String errorJson() {
            return "{\"error\":7,\"sub_error\":7001,\"desc\":\"No recognition result match\"}";
        }
    }
}
