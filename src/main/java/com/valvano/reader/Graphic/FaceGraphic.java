/*
 * Uses each overlay redraw to run a liveness step for one tracked face. updateFace stores the
 * newest detection and asks for a redraw. draw then skips faces whose on-screen box lies too near
 * the top or bottom of the display, records eye and mouth landmark positions, and advances a blink
 * check until it sees one open-closed-open cycle. After the blink photo is requested, later frames
 * wait for a smile and request a smile photo once. The fields state, detectEyeBlink and takePhoto
 * carry progress between frames, and setId clears them and reports state 0 to the listener.
 */
package com.valvano.reader.Graphic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;
import com.valvano.reader.Listener.FaceProcessListener;
import com.valvano.reader.Misc.Utilities;

import java.util.Locale;

public class FaceGraphic extends GraphicOverlay.Graphic {
    private static final float ID_TEXT_SIZE = 20.0f;

    private volatile Face mFace;

    /**
     * An eye counts as open only when its probability is strictly above OPEN_THRESHOLD, and as
     * closed only when strictly below it, so a value equal to it moves neither way.
     */
    private float OPEN_THRESHOLD;
    /**
     * A smile counts when the smiling probability is at or above this value.
     */
    private float SMILE_THRESHOLD;

    private static final String TAG = "FaceGraphic";
    private FaceProcessListener mTrackerCallback;
    /**
     * Blink progress: 0 waits for both eyes open, 1 waits for both closed, and 2 waits for both
     * open again.
     */
    private int state = 0;
    /**
     * Stops takeSmilePhoto from firing again on later frames until setId clears it.
     */
    private boolean takePhoto;
    /**
     * Set once the blink photo is requested; from then on draw checks for a smile instead of a
     * blink.
     */
    public boolean detectEyeBlink;
    /**
     * While true, draw runs neither the blink check nor the smile check.
     */
    public boolean enableRetryBtn = false;
    private StringBuilder faceDetails = new StringBuilder();
    /**
     * Static, so all instances share the height read by the latest constructor. A failed lookup
     * leaves the previous value, and at 0 every face that passes the top check fails the bottom
     * check.
     */
    private static int height = 0;

    private static final int[] COLOR_CHOICES = {
            Color.BLUE,
            Color.CYAN,
            Color.GREEN,
            Color.MAGENTA,
            Color.RED,
            Color.WHITE,
            Color.YELLOW
    };
    private static int mCurrentColorIndex = 0;

    private static final float BOX_STROKE_WIDTH = 5.0f;

    public FaceGraphic(GraphicOverlay overlay, float open, float smile, Activity activity, FaceProcessListener listener) {
        super(overlay);

        this.OPEN_THRESHOLD = open;
        this.SMILE_THRESHOLD = smile;
        this.mTrackerCallback = listener;

        // The static index is shared across instances, so each new graphic takes the next of the
        // seven colors, wrapping after YELLOW. The first instance gets CYAN because the increment
        // comes before the lookup.
        mCurrentColorIndex = (mCurrentColorIndex + 1) % COLOR_CHOICES.length;
        final int selectedColor = COLOR_CHOICES[mCurrentColorIndex];

        Paint facePositionPaint = new Paint();
        facePositionPaint.setColor(selectedColor);

        Paint idPaint = new Paint();
        idPaint.setColor(selectedColor);
        idPaint.setTextSize(ID_TEXT_SIZE);

        Paint boxPaint = new Paint();
        boxPaint.setColor(selectedColor);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(BOX_STROKE_WIDTH);

        this.takePhoto = false;
        this.detectEyeBlink = false;

        try {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            height = wm.getDefaultDisplay().getHeight();
        } catch (Exception ex) {
            Log.e(TAG, "FaceGraphic: ", ex);
        }

    }

    /**
     * Resets all detection progress so a new tracked face starts again from the blink step; a
     * listener failure is only logged.
     */
    public void setId(int id) {
        this.state = 0;
        this.takePhoto = false;
        this.detectEyeBlink = false;
        this.enableRetryBtn = false;

        try {
            mTrackerCallback.setState(0);
        } catch (Exception e) {
            Log.e(TAG, "setId: ", e);
        }
    }


    /**
     * Updates the face instance from the detection of the most recent frame.  Invalidates the
     * relevant portions of the overlay to trigger a redraw.
     */
    public void updateFace(Face face) {
        // Volatile so that draw, which may run on another thread, sees the newest face.
        mFace = face;
        postInvalidate();    // Request a redraw
    }

    /**
     * Draws the face annotations for position on the supplied canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        // Reads the field once so the whole frame uses one consistent face.
        Face face = mFace;
        if (face == null) {
            return;
        }
        // position.y plus half the face height is the vertical center. Mapping the center and then
        // adding or subtracting the scaled half height gives the bottom and top edges in view
        // coordinates.
        float bottom = translateY(face.getPosition().y + face.getHeight() / 2) + scaleY(face.getHeight() / 2);
        float top = translateY(face.getPosition().y + face.getHeight() / 2) - scaleY(face.getHeight() / 2);

        // Faces too close to the screen edges are skipped without touching detection state. At
        // density 2 on a 1920 px display, top must be at least 160 px and bottom at most 1520 px.
        if (top < Utilities.convertDPtoPX(80)) return;
        if (bottom > (height - Utilities.convertDPtoPX(200)))
            return;

        // Only the landmarks of the face drawn last are kept.
        faceDetails.setLength(0);
        // Each kept landmark adds a line "type,x,y": type is 0.0 for the left eye, 1.0 for the
        // right eye and 2.0 for the bottom of the mouth. Coordinates have two decimals in the
        // default locale, so some locales use a comma as the decimal mark.
        for (Landmark landmark : face.getLandmarks()) {
            if (landmark.getType() == Landmark.LEFT_EYE) {
                faceDetails.append(String.format(Locale.getDefault(), "0.0,%.2f,%.2f\n", landmark.getPosition().x, landmark.getPosition().y));
            }
            if (landmark.getType() == Landmark.RIGHT_EYE) {
                faceDetails.append(String.format(Locale.getDefault(), "1.0,%.2f,%.2f\n", landmark.getPosition().x, landmark.getPosition().y));
            }
            if (landmark.getType() == Landmark.BOTTOM_MOUTH) {
                faceDetails.append(String.format(Locale.getDefault(), "2.0,%.2f,%.2f\n", landmark.getPosition().x, landmark.getPosition().y));
            }
        }

        // The smile step is reached only after a blink has set detectEyeBlink.
        if (!enableRetryBtn) {
            if (detectEyeBlink) {
                if (!takePhoto && face.getIsSmilingProbability() >= SMILE_THRESHOLD) {
                    takePhoto = true;
                    try {
                        mTrackerCallback.takeSmilePhoto();
                    } catch (Exception ex) {
                        Log.e(TAG, "draw: ", ex);
                    }
                }
            } else {
                detectEyeBlink(face);
            }
        }
    }


    //blink detection here
    private void detectEyeBlink(Face face) {
        float left = face.getIsLeftEyeOpenProbability();
        float right = face.getIsRightEyeOpenProbability();

        // A frame where either eye probability was not computed is ignored and leaves state
        // unchanged.
        if ((left == Face.UNCOMPUTED_PROBABILITY) || (right == Face.UNCOMPUTED_PROBABILITY)) {
            return;
        }
        // Example with OPEN_THRESHOLD 0.5: a frame at 0.8/0.9 moves state 0 to 1, a frame at
        // 0.1/0.2 moves 1 to 2, and a frame at 0.7/0.6 completes the blink and returns to 0. A
        // frame with one eye above and one below changes nothing.
        switch (state) {
            case 0:
                if (left > OPEN_THRESHOLD && right > OPEN_THRESHOLD) {
                    // Both eyes are initially open
                    Log.d(TAG, "Eye Open");
                    state = 1;
                }
                break;
            case 1:
                if (left < OPEN_THRESHOLD && right < OPEN_THRESHOLD) {
                    // Both eyes become closed
                    Log.d(TAG, "Eye Close");
                    state = 2;
                }
                break;
            case 2:
                if (left > OPEN_THRESHOLD && right > OPEN_THRESHOLD) {
                    // Both eyes are open again
                    Log.d(TAG, "blink occurred!");

                    // Requests the blink photo only once until setId clears detectEyeBlink.
                    if (!detectEyeBlink) {
                        mTrackerCallback.takeEyeBlinkPhoto();
                        detectEyeBlink = true;
                    }

                    state = 0;
                }
                break;
        }
    }
}
