/*
 * Receives FaceGraphic's blink-photo and smile-photo requests and its state resets.
 */
package com.valvano.reader.Listener;

public interface FaceProcessListener {
    void takeEyeBlinkPhoto();
    void takeSmilePhoto();
    void setState(int state);
}
