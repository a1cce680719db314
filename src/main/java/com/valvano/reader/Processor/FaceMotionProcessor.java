/*
 * Draws on the graphic overlay and watches a tracked face for a blink, then for a smile. The
 * detector feeds frames through updateFace, which stores the face, requests a redraw and either
 * advances the blink state machine or, once a blink has been reported, checks the smile
 * probability. draw repeats the same check but only when the face box sits inside a vertical band
 * of the screen. setId clears the blink progress and the detectEyeBlink flag and tells the
 * listener its state is 0, so each newly tracked face must blink again before smiles are reported.
 */
package com.valvano.reader.Processor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.vision.face.Face;
import com.valvano.reader.Listener.FaceMotionListener;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.View.ValvanoGraphicOverlayView;

public class FaceMotionProcessor extends ValvanoGraphicOverlayView.Graphic {

    private static final String TAG = "FaceMotionProcessor";

    /**
     * Blink progress: 0 waits for both eyes open, 1 waits for both closed, 2 waits for both open
     * again.
     */
    private int state;
    /**
     * Eye-open probability cut-off; above it counts as open, below it as closed, and a value
     * exactly equal moves neither case forward.
     */
    private float OPEN_THRESHOLD;
    private float SMILE_THRESHOLD;
    private volatile Face mFace;
    /**
     * Static, so every instance shares the height from the most recent construction; if the
     * display lookup fails it stays 0, the bottom limit in draw turns negative and draw returns
     * before any detection for a face whose bottom is not negative.
     */
    private static int height;
    /**
     * Once true, smile checks replace blink detection until setId clears it.
     */
    public boolean detectEyeBlink;
    private FaceMotionListener mTrackerCallback;

    public FaceMotionProcessor(
            ValvanoGraphicOverlayView overlay, float open, float smile, Activity activity, FaceMotionListener listener) {
        super(overlay);
        state = 0;
        OPEN_THRESHOLD = open;
        SMILE_THRESHOLD = smile;
        mTrackerCallback = listener;
        detectEyeBlink = false;
        try {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            height = display.getHeight();
        }catch (Exception e){
            Log.e(TAG, "FaceMotionProcessor: ",e);
        }
    }

    /**
     * The id argument is not used; the call only resets the blink progress, clears the flag and
     * reports state 0 to the listener.
     */
    public synchronized void setId(int id) {
        state = 0;
        detectEyeBlink = false;
        try {
            mTrackerCallback.setState(0);
        }catch (Exception e){
            Log.e(TAG, "setId: ",e);
        }
    }

    // setId and updateFace (detector thread) and draw (UI thread) share the blink state and flag;
    // synchronized keeps them from interleaving.
    public synchronized void updateFace(Face face) {
        mFace = face;
        // Schedules draw, which checks the same face again, so one frame can be checked twice:
        // once here and once in draw.
        postInvalidate();
        if(detectEyeBlink){
          if(face.getIsSmilingProbability() >= SMILE_THRESHOLD){
              try {
                  mTrackerCallback.smileOccured();
              }catch (Exception e){
                  Log.e(TAG, "draw: ",e);
              }
            }
        }else{
            detectEyeBlink(face);
        }
    }

    @Override
    public synchronized void draw(Canvas canvas){
        // Read the volatile field once, so the checks below all use the same face.
        Face face = mFace;
        if (face == null) {
            return;
        }

        // Face center in view coordinates: a face at y 100 with height 200 gives 200, then
        // translateY maps it to the overlay.
        float y = translateY(face.getPosition().y + face.getHeight() / 2);
        float deltaY = scaleY(face.getHeight() / 2.0f);
        float top = y - deltaY;
        float bottom = y + deltaY;

        // Faces whose top lies within 80 dp of the top edge are skipped.
        if(top < Utilities.convertDPtoPX(80)){
            return;
        }

        // If convertDPtoPX(200) yields 600 on a 1920 px display, a bottom above 1320 skips this
        // frame.
        if(bottom > height - Utilities.convertDPtoPX(200)){
            return;
        }

        if(detectEyeBlink){
            if(face.getIsSmilingProbability() >= SMILE_THRESHOLD){
                try {
                    mTrackerCallback.smileOccured();
                }catch (Exception e){
                    Log.e(TAG, "draw: ",e);
                }
            }
        }else{
            detectEyeBlink(face);
        }
    }

    private void detectEyeBlink(Face face){
        float openLeft = face.getIsLeftEyeOpenProbability();
        float openRight = face.getIsRightEyeOpenProbability();

        // An uncomputed probability means there is no eye classification for this frame; returning
        // leaves the state unchanged.
        if (openLeft == Face.UNCOMPUTED_PROBABILITY
                || openRight == Face.UNCOMPUTED_PROBABILITY) {
            return;
        }

        switch (state) {
            // If the eyes are open, look for them to close.
            case 0:
                if ( (openLeft > OPEN_THRESHOLD) && (openRight > OPEN_THRESHOLD) ) {
                    Log.d(TAG, "Eye Open");
                    state = 1;
                }
                break;
            // If the eyes are closed, flag that we have seen the eyes closed.
            case 1:
                if ( (openLeft < OPEN_THRESHOLD) && (openRight < OPEN_THRESHOLD) ) {
                    Log.d(TAG, "Eye Close");
                    state = 2;
                }
                break;
            // If we are waiting for the eyes to open, and they do, report this event.
            case 2:
                if ( (openLeft > OPEN_THRESHOLD) && (openRight > OPEN_THRESHOLD) ) {
                    // The guard keeps the listener from getting a second blink callback before
                    // setId clears the flag.
                    if(!detectEyeBlink){
                        mTrackerCallback.eyeBlinkOccurred();
                        detectEyeBlink = true;
                    }
                    // Back to 0, so another full open, closed, open cycle is needed: 0.9/0.9 gives
                    // 1, 0.1/0.1 gives 2, 0.9/0.9 reports the blink.
                    state = 0;
                }
                break;
        }
    }
}
