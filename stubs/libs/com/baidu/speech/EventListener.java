// Stand-in for the Baidu speech SDK (not served by any registry here): receives the recognizer's events.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
