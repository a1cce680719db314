/*
 * Records a short front-camera clip for a face liveness check and uploads it. onStart calls a
 * subclass hook and switches the preview to the front camera with a factory that gives each face a
 * tracker reporting blinks and smiles here. A smile starts recording after one second; the capture
 * button also starts it. The recorder stops itself at 3 seconds or 4,500,000 bytes. The clip is
 * then read, sent as a Base64 data URI, deleted, and the result is passed to
 * LocalData.mFaceCallback. The recording flag, mRecorder and currentFile are shared by these
 * steps, and the camera must be unlocked while the recorder owns it and locked again afterwards.
 */
package com.valvano.reader.Activity;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;

import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.valvano.reader.Camera.CameraMotionPreview;
import com.valvano.reader.DataAccess.Callback.RequestDataCallback;
import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.DataAccess.RequestData;
import com.valvano.reader.Dialog.XLoadingDialog;
import com.valvano.reader.Listener.FaceMotionListener;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Processor.Tracker.FaceMotionTracker;
import com.valvano.reader.R;
import com.valvano.reader.View.ValvanoGraphicOverlayView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class XFaceRecordActivity extends Activity implements View.OnClickListener, FaceMotionListener {
    /**
     * Supplies the codec, bit rate, frame rate and frame size used in prepareRecorder.
     */
    private final CamcorderProfile CAMCORDER_PROFILE = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
    private CameraMotionPreview mCameraView;
    private ValvanoGraphicOverlayView mOverlayView;
    /**
     * True from startVideoRecord until a size or time limit, a server-died error or onPause; it
     * blocks a second start and decides whether the clip is uploaded.
     */
    private boolean recording = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_valvano_face_record);
        mCameraView = findViewById(R.id.valvano_face_record_surface_view);
        mOverlayView = findViewById(R.id.valvano_face_record_graphic_overlay);

        setupDefaultScanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any recording in progress and gives the camera back to the preview. prepareRecorder
        // makes a new recorder for the next clip.
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            if (mCameraView.mCamera != null) {
                mCameraView.mCamera.lock();
            }
        }
        recording = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        preBlinkDetection();
        // The tracker factory is passed in so each face found in the front preview gets a
        // FaceMotionTracker.
        mCameraView.changeCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT,Camera.Parameters.FOCUS_MODE_INFINITY,mTrackerFactory);
    }

    private void setupDefaultScanner(){
        findViewById(R.id.valvano_face_record_back_button).setOnClickListener(this);
        findViewById(R.id.valvano_face_record_start_capture).setOnClickListener(this);
    }

    /**
     * The default buttons are hidden, so a custom view must call startVideoRecord or
     * dismissVideoRecord itself.
     */
    protected void setupCustomScanner(View cameraView){
        findViewById(R.id.valvano_face_record_back_button).setVisibility(View.GONE);
        findViewById(R.id.valvano_face_record_start_capture).setVisibility(View.GONE);
        //Clear the default content of the root layout
        FrameLayout rootLayout = findViewById(R.id.valvano_face_record_root_layout);
        rootLayout.removeAllViews();
        //Add your own view
        rootLayout.addView(cameraView);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.valvano_face_record_back_button) {
            dismissVideoRecord();
        } else if (view.getId() == R.id.valvano_face_record_start_capture) {
            startVideoRecord();
        }
    }

    /**
     * The recorder is released first because that relocks the camera before the camera view
     * releases it.
     */
    protected void dismissVideoRecord(){
        releaseMediaRecorder();
        mCameraView.release();
        finish();
    }

    /**
     * prepareRecorder finishes the activity and returns false on failure, so nothing starts then;
     * the flag is set before the subclass hook and the start call.
     */
    protected void startVideoRecord() {
        if (!recording && prepareRecorder()) {
            recording = true;
            startRecording();
            mRecorder.start();
        }
    }

    protected boolean isRecording(){
        return recording;
    }

    private void releaseMediaRecorder() {
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            // Reclaims the camera that prepareRecorder unlocked for the recorder.
            if (mCameraView.mCamera != null) {
                mCameraView.mCamera.lock();
            }
        }
    }

    /** Returns false, after finishing the activity, when the recorder cannot be prepared. */
    private boolean prepareRecorder() {
        mRecorder = new MediaRecorder();
        // The camera must be unlocked before MediaRecorder can take it over; every release path
        // locks it again.
        mCameraView.mCamera.unlock();
        mRecorder.setCamera(mCameraView.mCamera);
        // Only the second value of the returned pair is used as the rotation hint.
        mRecorder.setOrientationHint(mCameraView.getRequestedCameraRotation(true).second);
        mRecorder.setOnInfoListener(infoListener);
        mRecorder.setOnErrorListener(errorListener);
        // MediaRecorder needs the source, then the output format, then the encoder settings in
        // this order, or it throws IllegalStateException.
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setVideoEncoder(CAMCORDER_PROFILE.videoCodec);
        mRecorder.setVideoEncodingBitRate(CAMCORDER_PROFILE.videoBitRate);
        mRecorder.setVideoFrameRate(CAMCORDER_PROFILE.videoFrameRate);
        mRecorder.setVideoSize(CAMCORDER_PROFILE.videoFrameWidth, CAMCORDER_PROFILE.videoFrameHeight);
        // The same file name is reused, so each clip overwrites the last.
        currentFile = initFile();
        Log.d("ValvanoSDK", "initRecorder: "+ currentFile.getAbsolutePath());
        mRecorder.setOutputFile(currentFile.getAbsolutePath());
        // Reaching either limit triggers infoListener, which ends the clip.
        mRecorder.setMaxDuration(3000);
        mRecorder.setMaxFileSize(4500000);
        mRecorder.setPreviewDisplay(mCameraView.getHolder().getSurface());
        try {
            mRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            finish();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return false;
        }
        return true;
    }

    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            Log.d("ValvanoSDK", "Warning: " + what + ", " + extra);
            // The recorder is stopped before it is released. processRecorder runs only if the clip
            // was started through startVideoRecord and has not already ended.
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ||
                    what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                mRecorder.stop();
                releaseMediaRecorder();
                if(recording){
                    processRecorder();
                }
                // Cleared after processing starts, so a second limit event for the same clip
                // cannot upload again.
                recording = false;
            }

        }
    };

    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            Log.d("ValvanoSDK", "Error: " + what + ", " + extra);
            // Only a dead media server is handled; the clip is dropped without upload, and other
            // errors are just logged.
            if (what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
                mRecorder.stop();
                releaseMediaRecorder();
                recording = false;
            }
        }
    };

    /**
     * Runs on the thread that delivered the recorder event; only the subclass hook is posted to
     * the UI thread.
     */
    private void processRecorder(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processingRecording();
            }
        });
        try {
            FileInputStream is = new FileInputStream(currentFile);
            // The buffer size comes from available() and is filled with a single read call.
            byte[] buffer = new byte[is.available()];
            BufferedInputStream bis = new BufferedInputStream(is);
            bis.read(buffer, 0, buffer.length);
            bis.close();
            StringBuilder dataBuilder = new StringBuilder();
            // The upload is a data URI, for example "data:video/mp4;base64,AAAA…".
            dataBuilder.append("data:video/mp4;base64,");
            dataBuilder.append(Base64.encodeToString(buffer,Base64.DEFAULT));
            // Flag DEFAULT wraps the Base64 output with line breaks, which are stripped here.
            String base64String = dataBuilder.toString().replaceAll("\n","");
            XLoadingDialog.showDialog(XFaceRecordActivity.this);
            RequestData.getInstance(XFaceRecordActivity.this).uploadLiveness(base64String, new RequestDataCallback() {
                public void completeUploadLiveness(boolean isSamePerson, double confidence, String bestFrame) {
                    // The clip is deleted on success and on failure, so no upload leaves it
                    // behind.
                    if (currentFile.exists()) {
                        if (currentFile.delete()) {
                            Log.d("ValvanoSDK", "completeUploadLiveness: "+"Recorder Complete Process.");
                        }
                    }
                    XLoadingDialog.dismissDialog();
                    completeLivenessProcess(isSamePerson,confidence,bestFrame);
                }

                public void completeRequestDataError(String error) {
                    XLoadingDialog.dismissDialog();
                    if (currentFile.exists()) {
                        if (currentFile.delete()) {
                            Log.d("ValvanoSDK", "completeUploadLiveness: "+"Recorder Complete Process.");
                        }
                    }
                    // On failure the activity is closed and the callback gets false, confidence 0
                    // and a message with code 314 plus the request error.
                    dismissVideoRecord();
                    LocalData.mFaceCallback.faceMatchResult(false,0,"314-Unable to process Face Liveness.\n"+error);
                }
            });
        } catch (IOException ioe){
            ioe.printStackTrace();
            // A read failure is reported the same way as an upload failure, using the exception
            // message.
            dismissVideoRecord();
            LocalData.mFaceCallback.faceMatchResult(false,0,"314-Unable to process Face Liveness.\n"+ioe.getMessage());
        }
    }

    private void completeLivenessProcess(final boolean isSamePerson, final double confidence, final String bestFrame){
        // Order: subclass hook, release and finish, counter reset to 0, metadata bitmap decoded
        // from bestFrame, then the match result. The callback is cleared last, so it receives a
        // single result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                completingProcess();
                dismissVideoRecord();
                LocalData.getInstance(XFaceRecordActivity.this).newSharedPreference("valvano_local_counter",0);
                LocalData.mFaceCallback.faceMatchMetaResult(Utilities.base64ToBitmap(bestFrame),"");
                LocalData.mFaceCallback.faceMatchResult(isSamePerson,confidence,"");
                LocalData.mFaceCallback = null  ;
            }
        });
    }

    private File currentFile;
    /**
     * Builds a folder in app-private storage named after the runtime class's package, so a
     * subclass in com.example.app writes to filesDir/com.example.app/InputVideoRecord.mp4. It
     * returns null, with a toast, when the folder cannot be made.
     */
    private File initFile() throws NullPointerException {
        File file = new File(getFilesDir(), getClass().getPackage().getName());
        if (!file.exists() && !file.mkdirs()) {
            Log.wtf("ValvanoSDK", "Failed to create storage directory: " + file.getAbsolutePath());
            Toast.makeText(this, "Local Storage is inaccessible.", Toast.LENGTH_SHORT).show();
            file = null;
        } else {
            file = new File(file.getAbsolutePath(), "InputVideoRecord.mp4");
        }
        return file;
    }

    @Override
    public void setState(int state) {

    }

    @Override
    public void eyeBlinkOccurred() {
        // Posted to the UI thread so the subclass hook can update views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                blinkDetected();
            }
        });
    }

    @Override
    public void smileOccured() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                smileDetected();
                // The Handler is made inside the UI-thread runnable, so the delayed task runs on
                // the main looper 1000 ms later. It locks the camera before startVideoRecord,
                // which unlocks it again for the recorder. A repeat smile during a recording is
                // ignored by the recording check.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCameraView.mCamera.lock();
                        startVideoRecord();
                    }
                }, 1000);
            }
        });
    }

    /**
     * preBlinkDetection runs on every onStart; the other hooks run, in order, at blink, smile,
     * recording start, upload start and before the result is delivered.
     */
    protected abstract void preBlinkDetection();
    protected abstract void blinkDetected();
    protected abstract void smileDetected();
    protected abstract void startRecording();
    protected abstract void processingRecording();
    protected abstract void completingProcess();

    private MediaRecorder mRecorder;
    /**
     * Each detected face gets its own tracker, which draws on the overlay and reports to this
     * activity as both listener arguments.
     */
    private MultiProcessor.Factory<Face> mTrackerFactory = new MultiProcessor.Factory<Face>() {
        @Override
        public Tracker<Face> create(Face face) {
            return new FaceMotionTracker(mOverlayView, XFaceRecordActivity.this, XFaceRecordActivity.this);
        }
    };
}
