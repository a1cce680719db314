/*
 * Runs a front-camera liveness and face-match session in which the user blinks and then smiles.
 * After a countdown, each captured frame is cropped to the detected face, uploaded, and compared
 * with a reference image named in the launch intent. Live detection runs through a MultiDetector
 * whose trackers each own a FaceGraphic that is handed mFaceProcessListener; that listener takes
 * the blink or smile photo and moves the on-screen state. The picture callbacks upload the crop,
 * then compareFaceProcess sets the state from the server's answer, and finishActivity reports the
 * outcome to LocalData.mFaceCallback. isProcessing limits work to one capture at a time, and
 * retryAttempts against mMaxAttempt caps retries, carried across restarts through intent extras.
 */
package com.valvano.reader.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiDetector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.material.snackbar.Snackbar;
import com.valvano.reader.Camera.XCameraFaceSource;
import com.valvano.reader.Camera.XCameraFaceSourcePreview;
import com.valvano.reader.DataAccess.Callback.RequestDataCallback;
import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.DataAccess.RequestData;
import com.valvano.reader.Dialog.XLoadingDialog;
import com.valvano.reader.Graphic.FaceGraphic;
import com.valvano.reader.Graphic.GraphicOverlay;
import com.valvano.reader.Listener.FaceProcessListener;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.ValvanoImage;
import com.valvano.reader.R;

import java.io.IOException;
import java.util.Locale;

/**
 * Abstract so that a subclass supplies the progress, result, threshold and timing hooks declared
 * at the end; this class only invokes them from its camera, timer and network callbacks.
 */
public abstract class XFaceMatchActivity extends Activity {

    private static final String TAG = "XFaceMatchActivity";

    /**
     * Intent extra holding the reference image id; loadInitialResource ends the session with a 312
     * result when it is missing or empty.
     */
    public static final String IMAGE_REF = "image_ref";

    /**
     * Carries retryAttempts into the activity relaunched by retryFaceMatch, so the retry cap
     * counts across relaunches instead of restarting at zero.
     */
    private static final String RETRY_ATTEMPT = "retry_attempt";

    /**
     * Intent extra for the retry limit; loadInitialResource falls back to 1 when it is absent.
     */
    public static final String FACE_MATCH_ATTEMPT = "face_match_attempt";

    /**
     * Must be true in the launch intent, otherwise a 401 result is reported; retryFaceMatch always
     * sets it to true on relaunch.
     */
    public static final String ALLOWED_ACCESS = "allowed_access";

    private XCameraFaceSource mCameraSource;

    private XCameraFaceSourcePreview mPreview;

    private GraphicOverlay mGraphicOverlay;

    /**
     * Request code passed to the Play services error dialog in startCameraSource.
     */
    private static final int RC_HANDLE_GMS = 9001;

    /**
     * Request code for the permission request; onRequestPermissionsResult handles only results
     * carrying this code.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * Holds the factory whose lastTracker's FaceGraphic flags are toggled by setState; while it or
     * its lastTracker is null, failures are not counted and the retry limit is never checked.
     */
    private GraphicFaceTrackerFactory trackerFactory = null;

    /**
     * Counts calls to getRectCropSelfie; it is only written to the log.
     */
    private double processFrame = 0;

    /**
     * Retry limit compared with retryAttempts. With the default 1, the first counted failure moves
     * retryAttempts from 0 to 1 and reaches the limit.
     */
    private int mMaxAttempt = 1;

    private int retryAttempts = 0;

    /**
     * Set when a capture is accepted and cleared when its upload fails or the comparison answers,
     * so captures that arrive while it is set are not uploaded.
     */
    private boolean isProcessing = false;

    /**
     * Remaining countdown time, updated on each tick, so a resume after onPause restarts the
     * countdown from where it stopped rather than from the full wait time.
     */
    private long mMillisUntilFinished = 0L;

    private TextView countdownText;

    private CountDownTimer timer;

    private String mImageRef = "";

    private ImageView imageAction1;

    private ImageView imageAction2;

    private TextView txtAction1;

    private TextView txtAction2;

    private View retryViewButton;

    private RelativeLayout rootFaceLayout;

    /**
     * First step of the session: crops the blink photo to the face, uploads it, and on success
     * compares it with the reference as state 1.
     */
    private XCameraFaceSource.PictureCallback mEyeBlinkPicture = new XCameraFaceSource.PictureCallback() {

       @Override
       public void onPictureTaken(byte[] imageBytes) {
          if(!isProcessing){
             isProcessing = true;
             // Null when the frame cannot be decoded or no face is found in it, in which case
             // nothing is uploaded.
             final Bitmap faceBitmap = getRectCropSelfie(imageBytes);
             if(faceBitmap != null){

                // Upload Eye Blink Image
                processingBlink(50f);
                // fileType 4 and the onboarding id are sent as they stand; the API key is read
                // from shared preferences on every capture.
                ValvanoImage image = new ValvanoImage();
                image.APIKey = LocalData.getInstance(XFaceMatchActivity.this).getStringSharedPreference("valvano_local_api_key");
                image.fileString = Utilities.getBase64String(faceBitmap, 100);
                image.fileType = 4;
                image.onBoardingID = LocalData.mFaceOnBoardingID;
                // The loading dialog stays up until the upload fails or compareFaceProcess gets
                // its answer.
                XLoadingDialog.showDialog(XFaceMatchActivity.this);
                RequestData.getInstance(XFaceMatchActivity.this).createImage(image, new RequestDataCallback() {
                   @Override
                   public void completeCreateImageSuccess(String imgRef, String imageUrl) {
                      // Progress moves from 50 to 75 once the upload succeeds, and the selfie with
                      // its new reference is passed to the metadata callback before the comparison
                      // starts.
                      processingBlink(75f);
                      LocalData.mFaceCallback.faceMatchMetaResult(faceBitmap, imgRef);
                      compareFaceProcess(imgRef, true, 1);
                   }

                   @Override
                   public void completeRequestDataError(String errorMessage) {
                      // An upload failure ends the whole session with a 306 result; no retry is
                      // offered for it.
                      isProcessing = false;
                      XLoadingDialog.dismissDialog();
                      String errorMsg = String.format("306-Unable to upload %s Image to server for processing.", "Eye Blink") + "\n" + errorMessage;
                      finishActivity(false, 0.0, errorMsg);
                   }
                });
                // Returning here keeps isProcessing set until one of the asynchronous callbacks
                // clears it.
                return;
             }
          }
          isProcessing = false;
       }
    };

    /**
     * Second step, identical to the blink capture except that it compares as state 2 with
     * isBlinking false, so a match here completes the session.
     */
    private XCameraFaceSource.PictureCallback mSmilePicture = new XCameraFaceSource.PictureCallback() {
       @Override
       public void onPictureTaken(byte[] imageBytes) {
          if(!isProcessing){
             isProcessing = true;
             final Bitmap faceBitmap = getRectCropSelfie(imageBytes);
             if(faceBitmap != null){

                // Upload Smile Image
                processingSmile(50);
                ValvanoImage image = new ValvanoImage();
                image.APIKey = LocalData.getInstance(XFaceMatchActivity.this).getStringSharedPreference("valvano_local_api_key");
                image.fileString = Utilities.getBase64String(faceBitmap, 100);
                image.fileType = 4;
                image.onBoardingID = LocalData.mFaceOnBoardingID;
                XLoadingDialog.showDialog(XFaceMatchActivity.this);
                RequestData.getInstance(XFaceMatchActivity.this).createImage(image, new RequestDataCallback() {
                   @Override
                   public void completeCreateImageSuccess(String imgRef, String imageUrl) {
                      processingSmile(75f);
                      LocalData.mFaceCallback.faceMatchMetaResult(faceBitmap, imgRef);
                      compareFaceProcess(imgRef, false, 2);
                   }

                   @Override
                   public void completeRequestDataError(String errorMessage) {
                      isProcessing = false;
                      XLoadingDialog.dismissDialog();
                      String errorMsg = String.format("306-Unable to upload %s Image to server for processing.", "Smile") + "\n" + errorMessage;
                      finishActivity(false, 0.0, errorMsg);
                   }

                });
                return;
             }
          }
          isProcessing = false;
       }
    };

    /**
     * Bridges the face graphics to this activity: the take methods request a still from the camera
     * with the matching callback, and setState maps states 0 to 4 onto the action marks, the retry
     * button and the sounds.
     */
    private FaceProcessListener mFaceProcessListener = new FaceProcessListener() {
       @Override
       public void takeEyeBlinkPhoto(){
          mCameraSource.takePicture(null, mEyeBlinkPicture);
       }

       @Override
       public void takeSmilePhoto(){
          mCameraSource.takePicture(null, mSmilePicture);
       }

       @Override
       public void setState(int state) {
          // Once the retry button is visible, every later call returns here, including the limit
          // check at the end, so the failed screen stays until the user retries or closes.
          if(retryViewButton != null && retryViewButton.isShown()){
             return;
          }
          switch (state) {
             // Initial state: both marks hidden, only the first instruction shown, and the blink
             // prompt sound played.
             case 0:{
                if(imageAction1 != null){
                   imageAction1.setImageResource(R.drawable.empty);
                   imageAction1.setVisibility(View.INVISIBLE);
                }
                if(imageAction2 != null){
                   imageAction2.setImageResource(R.drawable.empty);
                   imageAction2.setVisibility(View.INVISIBLE);
                }
                if(retryViewButton != null){
                   retryViewButton.setVisibility(View.GONE);
                }
                if(txtAction1 != null){
                   txtAction1.setVisibility(View.VISIBLE);
                }
                if(txtAction2 != null){
                   txtAction2.setVisibility(View.INVISIBLE);
                }
                if (mPlayerblink != null) {
                   mPlayerblink.start();
                }
                break;
             }
             // Blink passed: tick on the first mark, second instruction shown, and the smile
             // prompt sound played.
             case 1:{
                if(imageAction1 != null){
                   imageAction1.setImageResource(R.drawable.tick);
                   imageAction1.setVisibility(View.VISIBLE);
                }
                if(imageAction2 != null){
                   imageAction2.setImageResource(R.drawable.empty);
                   imageAction2.setVisibility(View.INVISIBLE);
                }
                if(retryViewButton != null){
                   retryViewButton.setVisibility(View.GONE);
                }
                if(txtAction1 != null){
                   txtAction1.setVisibility(View.VISIBLE);
                }
                if(txtAction2 != null){
                   txtAction2.setVisibility(View.VISIBLE);
                }
                // Re-enable eye blink detection after 12 seconds
                new Handler().postDelayed(new Runnable(){
                   // Re-arms blink detection on the most recent tracker's graphic after 12
                   // seconds; if no tracker exists by then, nothing is re-armed.
                   @Override
                   public void run(){
                      if(trackerFactory != null && trackerFactory.lastTracker != null){
                         trackerFactory.lastTracker.mFaceGraphic.detectEyeBlink = true;
                      }
                   }
                }, 12000);
                if (mPlayersmile != null) {
                   mPlayersmile.start();
                }
                break;
             }
             // Both steps passed: ticks on both marks, and no sound is played.
             case 2:{
                if(imageAction1 != null){
                   imageAction1.setImageResource(R.drawable.tick);
                   imageAction1.setVisibility(View.VISIBLE);
                }
                if(imageAction2 != null){
                   imageAction2.setImageResource(R.drawable.tick);
                   imageAction2.setVisibility(View.VISIBLE);
                }
                if(retryViewButton != null){
                   retryViewButton.setVisibility(View.GONE);
                }
                if(txtAction1 != null){
                   txtAction1.setVisibility(View.VISIBLE);
                }
                if(txtAction2 != null){
                   txtAction2.setVisibility(View.VISIBLE);
                }
                break;
             }
             // Blink comparison failed: the first mark shows a cross, the retry button appears,
             // and an attempt is counted only when a tracker exists.
             case 3: {

                if (mPlayersorry != null) {
                   mPlayersorry.start();
                }

                if(imageAction1 != null){
                   imageAction1.setImageResource(R.drawable.wrong);
                   imageAction1.setVisibility(View.VISIBLE);
                }

                if(imageAction2 != null){
                   imageAction2.setImageResource(R.drawable.tick);
                   imageAction2.setVisibility(View.INVISIBLE);
                }

                if(trackerFactory != null && trackerFactory.lastTracker != null){
                   trackerFactory.lastTracker.mFaceGraphic.enableRetryBtn = true;
                   retryAttempts += 1;
                }

                if(retryViewButton != null){
                   retryViewButton.setVisibility(View.VISIBLE);
                }

                if(txtAction1 != null){
                   txtAction1.setVisibility(View.VISIBLE);
                }

                if(txtAction2 != null){
                   txtAction2.setVisibility(View.INVISIBLE);
                }

                break;
             }
             // Smile comparison failed, or the user closed: crosses are set, the retry button
             // appears, and an attempt is counted as in state 3.
             case 4: {
                if (mPlayersorry != null) {
                   mPlayersorry.start();
                }

                if(imageAction1 != null){
                   imageAction1.setImageResource(R.drawable.wrong);
                   imageAction1.setVisibility(View.VISIBLE);
                }

                if(imageAction2 != null){
                   imageAction2.setImageResource(R.drawable.wrong);
                   imageAction2.setVisibility(View.INVISIBLE);
                }

                if(trackerFactory != null && trackerFactory.lastTracker != null){
                   trackerFactory.lastTracker.mFaceGraphic.enableRetryBtn = true;
                   retryAttempts += 1;
                }

                if(retryViewButton != null){
                   retryViewButton.setVisibility(View.VISIBLE);
                }

                if(txtAction1 != null){
                   txtAction1.setVisibility(View.VISIBLE);
                }

                if(txtAction2 != null){
                   txtAction2.setVisibility(View.INVISIBLE);
                }

                break;
             }
          }

          // Show Wrong Image
          if(retryViewButton != null && retryViewButton.isShown()) {
             if(imageAction1 != null){
                imageAction1.setImageResource(R.drawable.wrong);
             }
             if(imageAction2 != null){
                imageAction2.setImageResource(R.drawable.wrong);
             }
          }

          // Runs after every state change, not only after failures. For example, with mMaxAttempt
          // 1, a failed blink raises retryAttempts to 1, so the session ends with a 404 result;
          // the nested setState(4) returns early because the retry button is by then shown.
          if(trackerFactory != null && trackerFactory.lastTracker != null && retryAttempts >= mMaxAttempt) {
             setState(4);
             XLoadingDialog.dismissDialog();
             completingProcess(false, 0.0, "404-Maximum Number of Retry for this feature has been reached.");
          }

       }
    };

    /**
     * The three prompt players are created in onCreate and released in onDestroy; each can be null
     * because MediaPlayer.create returns null when creation fails.
     */
    private MediaPlayer mPlayersmile;

    private MediaPlayer mPlayersorry;

    private MediaPlayer mPlayerblink;

    //==============================================================================================
    // Activity Methods
    //==============================================================================================

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        processFrame = 0.0;

        // loadInitialResource then overwrites this with the value from the intent.
        retryAttempts = 0;

        setContentView(R.layout.activity_face_match);

        // Runs before the views are looked up; a result and finish() issued inside it do not stop
        // onCreate, so the preview and camera are still set up afterwards.
        loadInitialResource();

        mPreview = findViewById(R.id.face_match_camera_preview);

        mGraphicOverlay = findViewById(R.id.face_match_graphic_overlay);

        rootFaceLayout = findViewById(R.id.face_match_root_layout);

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // The camera source is built here when both permissions were already granted, else when
        // the camera permission is granted in onRequestPermissionsResult.
        int rc2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both the camera and the storage permission must already be granted; otherwise the camera
        // source is built only after the permission result arrives.
        if (rc == PackageManager.PERMISSION_GRANTED && rc2 == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            requestCameraPermission();
        }

        mPlayersmile = MediaPlayer.create(this, R.raw.m24370670);
        mPlayersorry = MediaPlayer.create(this, R.raw.m24370700);
        mPlayerblink = MediaPlayer.create(this,R.raw.m24370586);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the preview and the countdown. When the camera source does not exist yet, this
        // does nothing; the activity resumes again after the permission dialog closes.
        startCameraSource();
    }

    /**
     * Handles the result of the camera permission request.  If it was denied,
     * a dialog is shown that closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }else{

            // Only the first result, the camera permission, decides success; the storage results
            // are ignored here.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Camera permission granted - initialize the camera source");
                createCameraSource();
                return;
            }

            Log.e(TAG, "Permission not granted: results len = " + grantResults.length + " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            };

            // Closing through this dialog finishes the activity without reporting any result to
            // mFaceCallback.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Face Tracker sample")
                    .setMessage(R.string.no_camera_permission)
                    .setPositiveButton(R.string.ok, listener)
                    .show();
        }

    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        // Cancelling the timer keeps mMillisUntilFinished at its last tick, so onResume can
        // continue the countdown from that point.
        stopTimer();
        super.onPause();
        mPreview.stop();
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
        // The preview and the players are released only here, since onPause only stops the preview
        // and onResume starts it again.
        mPreview.release();
        if (null != mPlayersmile) {
            mPlayersmile.stop();
            mPlayersmile.release();
        }
        if (null !=mPlayersorry) {
            mPlayersorry.stop();
            mPlayersorry.release();
        }
        if (null != mPlayerblink) {
            mPlayerblink.stop();
            mPlayerblink.release();
        }
    }

    /**
     * Restarts the countdown for the given time, cancelling any earlier timer so that only one can
     * call startScanFaceFeature. countdownText is assigned only in setupDefaultUI, so that method
     * must have run before the camera starts.
     */
    public void refreshTimer(long time){

        countdownText.setVisibility(View.VISIBLE);

        if(timer != null){
            timer.cancel();
        }

        timer = new CountDownTimer(time, 500) {

            public void onTick(long millisUntilFinished) {
                mMillisUntilFinished = millisUntilFinished;
                Log.d(TAG, "Scan Time Remaining: " + mMillisUntilFinished);
                // Shows whole seconds, truncated: 2,499 ms remaining displays as 2.
                countdownText.setText(String.format(Locale.getDefault(),"%1d", millisUntilFinished/1000));
            }

            public void onFinish() {
                cancel();
                countdownText.setVisibility(View.INVISIBLE);
                // Countdown finished, start the face scan
                startScanFaceFeature();
            }

        }.start();

    }

    /**
     * Cancels the countdown without resetting mMillisUntilFinished.
     */
    public void stopTimer(){
        // If being Stop, stop timer
        if(timer != null){
            timer.cancel();
        }
    }

    private void loadInitialResource(){
        // Defaults are a limit of 1 and no prior retries when the extras are absent, as on a first
        // launch.
        mMaxAttempt = getIntent().getIntExtra(FACE_MATCH_ATTEMPT, 1);
        retryAttempts = getIntent().getIntExtra(RETRY_ATTEMPT, 0);
        mImageRef = getIntent().getStringExtra(IMAGE_REF);
        // A missing reference image ends the session at once, even while an on-premise save
        // delays the result. The return skips the access check, so only one result is reported,
        // and it leaves mMillisUntilFinished at 0.
        if(mImageRef == null || mImageRef.isEmpty()){
            completingProcess(false, 0.0, "312-Missing Reference Image to be compared against Selfie.");
            finish();
            return;
        }
        // There is no return after the 401 result, so the wait time below is still loaded for a
        // denied session.
        if(!getIntent().getBooleanExtra(ALLOWED_ACCESS, false)){
            completingProcess(false, 0.0, String.format("401-No Access Granted to %s. Please contact Lumora Admin.", "Face Match Feature"));
            finish();
        }
        // The countdown length comes from the subclass hook and is used the first time the camera
        // starts.
        mMillisUntilFinished = getWaitTimeInMilliSecs();
    }

    //==============================================================================================
    // Camera Source Preview
    //==============================================================================================

    /**
     * Creates the camera source that feeds the face detectors.
     */
    private void createCameraSource() {

        // At least one of the detectors or tracker must be set; otherwise, the app will crash.
        // To resolve, set the Detector.setProcessor() or MultiProcessor.Factory in the processing pipeline.

        Context context = getApplicationContext();
        // Classification makes each Face carry eye-open and smiling probabilities, which the blink
        // and smile thresholds are applied to.
        FaceDetector fDetector = new FaceDetector.Builder(context)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();
        trackerFactory = new GraphicFaceTrackerFactory();
        fDetector.setProcessor(
                new MultiProcessor.Builder<>(trackerFactory)
                        .build());
        // A detector that is not operational is only logged; building the camera source continues.
        if (!fDetector.isOperational()) {
            Log.w(TAG, "Face detector dependencies are not yet available.");
        }

        MyFaceDetector myFaceDetector = new MyFaceDetector(fDetector);
        // This second factory replaces the first in trackerFactory. lastTracker therefore refers to
        // trackers created for myFaceDetector's detections. The first factory still receives
        // fDetector's results.
        trackerFactory = new GraphicFaceTrackerFactory();
        myFaceDetector.setProcessor(
                new MultiProcessor.Builder<>(trackerFactory)
                        .build());

        // The MultiDetector hands every frame to both detectors, so each frame is detected twice
        // and both factories receive results.
        MultiDetector multiDetector = new MultiDetector.Builder()
                .add(fDetector)
                .add(myFaceDetector)
                .build();

        // Requests the front camera at 640x480 and 15 fps.
        mCameraSource = new XCameraFaceSource.Builder(context, multiDetector)
                .setRequestedPreviewSize(640, 480)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setRequestedFps(15.0f)
                .build();
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    private void startCameraSource() {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // The error dialog is shown, but the method still goes on to start the camera.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {

            try {

                // Only the camera permission is rechecked here; a missing storage permission does
                // not stop the preview.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    requestCameraPermission();
                    return;
                }

                mPreview.start(mCameraSource, mGraphicOverlay);
                // Each successful start also restarts the countdown from mMillisUntilFinished.
                refreshTimer(mMillisUntilFinished);

            } catch (IOException e) {
                // After a start failure the source is released and cleared, and later resumes do
                // nothing, because the source is built only in onCreate or after a permission
                // grant.
                Log.e(TAG, "Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * Handles the requesting of the camera permission.  This includes
     * showing a "Snackbar" message of why the permission is needed then
     * sending the request.
     */
    private void requestCameraPermission() {

        Log.w(TAG, "Camera permission is not granted. Requesting permission");

        // Asks for three permissions, one more than onCreate checks; the result handler looks only
        // at the camera result.
        final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // Without a rationale to show, the request is sent at once; otherwise it is sent only when
        // the user taps the Snackbar action.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions, RC_HANDLE_CAMERA_PERM);
            }
        };

        Snackbar.make(mGraphicOverlay, R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, listener).show();

    }

    /**
     * lastTracker keeps only the most recently created tracker, one per newly seen face. With several
     * faces, earlier trackers are no longer reachable from here.
     */
    private class GraphicFaceTrackerFactory implements MultiProcessor.Factory<Face> {

        GraphicFaceTracker lastTracker = null;

        @Override
        public Tracker<Face> create(Face face) {
            lastTracker = new GraphicFaceTracker(mGraphicOverlay);
            return lastTracker;
        }
    }

    /**
     * Each tracker owns one FaceGraphic built with the subclass thresholds and linked to
     * mFaceProcessListener.
     */
    private class GraphicFaceTracker extends Tracker<Face> {
        private GraphicOverlay mOverlay;
        FaceGraphic mFaceGraphic;

        GraphicFaceTracker(GraphicOverlay overlay) {

            // Thresholds outside 0 to 1 fall back to defaults: a blink threshold of 1.2 becomes
            // 0.85 and a smile threshold of -0.1 becomes 0.8, while 0 and 1 are kept.
            float blinkThreshold = getBlinkThreshold(), smileThreshold = getSmileThreshold();
            if(blinkThreshold > 1f || blinkThreshold < 0f){ // Face Default Property
                blinkThreshold = 0.85f;
            }

            if(smileThreshold > 1f || smileThreshold < 0f){ // Face Default Property
                smileThreshold = 0.8f;
            }

            mOverlay = overlay;
            mFaceGraphic = new FaceGraphic(overlay, blinkThreshold, smileThreshold, XFaceMatchActivity.this, mFaceProcessListener);
        }

        @Override
        public void onNewItem(int id, Face face) {
            mFaceGraphic.setId(id);
        }

        @Override
        public void onUpdate(Detector.Detections<Face> detections, Face face) {
            // The graphic is added back on every update because onMissing and onDone remove it, so
            // it disappears while the face is lost and returns when the face is seen again.
            mOverlay.add(mFaceGraphic);
            mFaceGraphic.updateFace(face);
        }

        @Override
        public void onMissing(Detector.Detections<Face> detections) {
            mOverlay.remove(mFaceGraphic);
        }

        @Override
        public void onDone() {
            mOverlay.remove(mFaceGraphic);
        }
    }

    /**
     * Forwards detection, operational status and focus to the wrapped detector, giving the
     * MultiDetector a second detector whose results feed the second tracker factory.
     */
    private class MyFaceDetector extends Detector<Face> {
        private Detector<Face> mDelegate;

        MyFaceDetector(Detector<Face> delegate) {
            mDelegate = delegate;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public SparseArray<Face> detect(Frame frame) {
            return mDelegate.detect(frame);
        }

        public boolean isOperational() {
            return mDelegate.isOperational();
        }

        public boolean setFocus(int id) {
            return mDelegate.setFocus(id);
        }
    }

    /**
     * Binds the default layout's action marks, texts, countdown and buttons, wires retry and
     * close, then shows state 0. The retry button must exist in the layout, since its listener is
     * set without a null check.
     */
    protected void setupDefaultUI(){

        imageAction1 = findViewById(R.id.face_match_img_action1);

        imageAction2 = findViewById(R.id.face_match_img_action2);

        txtAction1 = findViewById(R.id.face_match_action_txt1);

        txtAction2 = findViewById(R.id.face_match_action_txt2);

        countdownText = findViewById(R.id.face_match_countdown_text);

        retryViewButton = findViewById(R.id.face_match_btn_retry);

        retryViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryFaceMatch();
            }
        });

        findViewById(R.id.face_match_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFaceMatch();
            }
        });

        mFaceProcessListener.setState(0);

    }

    /**
     * Replaces every child of the root layout with the given view.
     */
    protected void setupCustomUI(View view){
        rootFaceLayout.removeAllViews();
        rootFaceLayout.addView(view);
    }

    /**
     * Restarts the session by finishing this activity and launching the same concrete class from
     * LocalData.mCurrentActivity. The relaunch carries the reference, access granted, the attempts
     * used so far and the limit, which the new loadInitialResource reads back.
     */
    protected void retryFaceMatch(){
        finish();
        Intent intent = new Intent(LocalData.mCurrentActivity.get(), getClass());
        intent.putExtra(IMAGE_REF, mImageRef);
        intent.putExtra(ALLOWED_ACCESS, true);
        intent.putExtra(RETRY_ATTEMPT, retryAttempts);
        intent.putExtra(FACE_MATCH_ATTEMPT, mMaxAttempt);
        LocalData.mCurrentActivity.get().startActivity(intent);
    }

    /**
     * State 4 may count an attempt and end the session with a 404 result when the limit is
     * reached; otherwise the activity finishes without reporting a result.
     */
    protected void closeFaceMatch(){
        mFaceProcessListener.setState(4);
        XLoadingDialog.dismissDialog();
        finish();
    }

    @Nullable
    private Bitmap getRectCropSelfie(byte[] imageData){

        // The counter is written to the log only on the failure path below.
        processFrame += 1;

        // Read Selfie Image Frame
        try {

            Bitmap bitmapFirst = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            // Landscape frames are turned 270 degrees; portrait frames are kept as they are.
            Bitmap bitmap = rotateImage(bitmapFirst, 270f);

            int width = 300;
            int height = 300;

            // The frame is scaled to fit 300x300 before detection, so face positions below are in this
            // scaled space.
            bitmap = Utilities.resizedBitmap(bitmap, width, height);

            // A separate non-tracking detector with landmarks is built for each capture and
            // released after the crop.
            FaceDetector detector = new FaceDetector.Builder(this)
                    .setTrackingEnabled(false)
                    .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                    .build();
            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<Face> sparseArray = detector.detect(frame);
            Bitmap bmp = null;

            // Each face overwrites bmp, so with several faces the last one in the SparseArray's
            // order is returned; with no faces the result is null.
            for (int i = 0; i < sparseArray.size(); i++) {
                Face face = sparseArray.valueAt(i);

                // The crop is the face box plus a 10 px margin on each side. For example, a
                // 120x140 face at (90,70) gives a 140x160 bitmap with the frame drawn at offset
                // (-80,-60). The crop is then scaled to fit 200x200.
                width = (int) face.getWidth() + 20;
                height = (int) face.getHeight() + 20;
                Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                canvas.drawBitmap(bitmap, (-face.getPosition().x) + 10, (-face.getPosition().y) + 10, new Paint());

                bmp = Utilities.resizedBitmap(output, 200, 200);
                Log.d(TAG, "getRectCropSelfie: Crop Image Size -> " + bmp.getByteCount());
            }

            detector.release();
            Log.d(TAG, "getRectCropSelfie: Cut base on hightlighed rect");

            // Null here means no face was found in the scaled frame.
            return bmp;

        } catch (Exception e) {
            // Any failure while decoding, rotating or cropping is logged and turns into a null
            // result, which the picture callbacks treat as no capture.
            e.printStackTrace();
            Log.e(TAG, "getRectCropSelfie: Error Cut base on hightlighed rect", e);
        }

        Log.d(TAG, "getRectCropSelfie: Process Frame " + processFrame);

        return null;

    }

    // Rotate Image
    private static Bitmap rotateImage(Bitmap source, float angle) {

        // Landscape frame, rotate image
        if(source.getWidth() > source.getHeight()){

            Matrix matrix = new Matrix();
            matrix.postRotate(angle);

            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                    matrix, true);
        }

        return source;
    }

    /**
     * Forwards to finishActivity unchanged; both result paths end up there.
     */
    private void completingProcess(boolean isMatched, double percentMatched, String msg){
        finishActivity(isMatched, percentMatched, msg);
    }

    private void finishActivity(final boolean isMatched, final double percentMatched, final String msg){
        // With on-premise saving, the result is reported only after saveFace answers. Both paths
        // clear the onboarding id and finish the activity.
        if(LocalData.mOnPremiseSaveData){
            RequestData.getInstance(XFaceMatchActivity.this).saveFace(isMatched, percentMatched, new RequestDataCallback() {
                @Override
                public void completeSaveFaceSuccess() {
                    // Resets the shared-preference counter to 0 before the result is passed on.
                    LocalData.getInstance(XFaceMatchActivity.this).newSharedPreference("valvano_local_counter", 0);
                    LocalData.mFaceCallback.faceMatchResult(isMatched, percentMatched, msg);
                    LocalData.mFaceOnBoardingID = "";
                    finish();
                }

                @Override
                public void completeRequestDataError(String errorMessage) {
                    // A save error replaces the result with a 315 failure and appends the original
                    // message. Only the success paths reset valvano_local_counter.
                    LocalData.mFaceCallback.faceMatchResult(false, 0.0, "315-Unable to commit Face Match Result to Server."
                            +"\n"+errorMessage+"\n"+msg);
                    LocalData.mFaceOnBoardingID = "";
                    finish();
                }
            });
        }else{
            LocalData.getInstance(XFaceMatchActivity.this).newSharedPreference("valvano_local_counter", 0);
            LocalData.mFaceCallback.faceMatchResult(isMatched, percentMatched, msg);
            LocalData.mFaceOnBoardingID = "";
            finish();
        }
    }

    /**
     * Sends the reference and the selfie reference together with the step number (1 for blink, 2
     * for smile), then sets the UI state and calls the subclass hooks according to the answer.
     */
    private void compareFaceProcess(String selfieImageRef, final boolean isBlinking, int state){
        XLoadingDialog.showDialog(XFaceMatchActivity.this);
        RequestData.getInstance(XFaceMatchActivity.this).uploadFaceMatch(mImageRef, selfieImageRef, state, new RequestDataCallback() {
            @Override
            public void completeUploadFaceMatch(boolean isMatched, double percentMatched, String serviceReferenceID) {
                XLoadingDialog.dismissDialog();
                isProcessing = false;
                // A blink match only advances to state 1 and waits for the smile capture; a smile
                // match reports success with the server's percentage and an empty message. A
                // mismatch sets state 3 or 4 and leaves the session open for a retry unless
                // setState reached the limit.
                if(isMatched && isBlinking){
                    processingBlink(100f);
                    mFaceProcessListener.setState(1);
                    hasSuccessBlink();
                }else if(isMatched){
                    processingSmile(100f);
                    mFaceProcessListener.setState(2);
                    hasSuccessSmile();
                    completingProcess(true, percentMatched, "");
                }else if(isBlinking){
                    mFaceProcessListener.setState(3);
                    hasFailFaceMatch();
                }else{
                    mFaceProcessListener.setState(4);
                    hasFailFaceMatch();
                }

            }

            @Override
            public void completeRequestDataError(String errorMessage) {
                XLoadingDialog.dismissDialog();
                isProcessing = false;

                if(isBlinking){
                    mFaceProcessListener.setState(3);
                }else{
                    mFaceProcessListener.setState(4);
                }

                hasFailFaceMatch();

                String errorMsg = "313-Unable to process Selfie Image for Face Match." + "\n" + errorMessage;
                // A request error ends the session with a 313 result even when retries remain. The
                // failure state is set first, so the UI callbacks still run; when that failure
                // reached the attempt limit, setState has already ended it with the 404 result.
                if (trackerFactory == null || trackerFactory.lastTracker == null || retryAttempts < mMaxAttempt) {
                    finishActivity(false, 0.0, errorMsg);
                }
            }
        });
    }

    /**
     * Called with 50 when the blink crop is found, 75 after it is uploaded, and 100 after a match.
     */
    protected abstract void processingBlink(float percent);

    /**
     * Receives the same 50, 75 and 100 milestones for the smile capture.
     */
    protected abstract void processingSmile(float percent);

    /**
     * Called after state 1 is shown.
     */
    protected abstract void hasSuccessBlink();

    /**
     * Called after state 2 is shown and before the success result is reported.
     */
    protected abstract void hasSuccessSmile();

    /**
     * Called after the failure state is set, for both mismatches and request errors.
     */
    protected abstract void hasFailFaceMatch();

    /**
     * Called when the countdown finishes.
     */
    protected abstract void startScanFaceFeature();

    /**
     * Expected to lie between 0 and 1; any other value makes the tracker use 0.85.
     */
    protected abstract float getBlinkThreshold();

    /**
     * Expected to lie between 0 and 1; any other value makes the tracker use 0.8.
     */
    protected abstract float getSmileThreshold();

    /**
     * Length of the first countdown in milliseconds, read once in loadInitialResource.
     */
    protected abstract long getWaitTimeInMilliSecs();

}
