/*
 * Callback interface with separate blink and smile events and a state setter.
 */
package com.valvano.reader.Listener;

public interface FaceMotionListener {
    void eyeBlinkOccurred();
    void smileOccured();
    void setState(int state);
}
