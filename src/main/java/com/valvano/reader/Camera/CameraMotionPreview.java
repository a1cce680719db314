package com.valvano.reader.Camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.valvano.reader.Processor.Detector.FaceMotionDetector;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The liveness screen's camera view. It owns the camera (mCamera, which the screen's recorder
 * borrows) and feeds its preview frames to a face detector whose trackers come from the factory
 * given to changeCameraFacing. The preview is shown once the surface exists.
 */
public class CameraMotionPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraMotionPreview";
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    public Camera mCamera;
    private int mCameraId = -1;
    private FaceMotionDetector mDetector;
    private Camera.Size mPreviewSize;
    private int mFrameRotation;
    private boolean mSurfaceAvailable;

    public CameraMotionPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Opens the camera with the given facing (releasing the one in use), sets the focus mode when
     * the camera supports it, and tracks the faces of its frames with trackers from the factory.
     */
    public void changeCameraFacing(int facing, String focusMode, MultiProcessor.Factory<Face> factory) {
        release();
        mCameraId = XCameraFaceSource.findCamera(facing);
        if (mCameraId == -1) {
            Log.e(TAG, "changeCameraFacing: no camera facing " + facing);
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "changeCameraFacing: unable to open camera", e);
            mCamera = null;
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size size = XCameraFaceSource.closestSize(parameters.getSupportedPreviewSizes(), PREVIEW_WIDTH, PREVIEW_HEIGHT);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(parameters);
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        Pair<Integer, Integer> rotation = getRequestedCameraRotation(false);
        mCamera.setDisplayOrientation(rotation.first);
        mFrameRotation = rotation.second;

        FaceDetector faceDetector = new FaceDetector.Builder(getContext())
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();
        mDetector = new FaceMotionDetector(faceDetector);
        mDetector.setProcessor(new MultiProcessor.Builder<>(factory).build());
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                processFrame(data);
            }
        });
        if (mSurfaceAvailable) {
            startPreview();
        }
    }

    /**
     * first: the preview's display orientation in degrees. second: for video, the orientation hint
     * in degrees a recording of this camera needs; otherwise the quarter turns clockwise that bring
     * its frames upright.
     */
    public Pair<Integer, Integer> getRequestedCameraRotation(boolean forVideo) {
        Pair<Integer, Integer> rotation = XCameraFaceSource.cameraRotation(getContext(), mCameraId);
        return new Pair<>(rotation.first, forVideo ? rotation.second : rotation.second / 90);
    }

    /** Stops the preview, gives the camera back and releases the detector. */
    public void release() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
        if (mDetector != null) {
            mDetector.release();
            mDetector = null;
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview: ", e);
        }
    }

    private void processFrame(byte[] data) {
        Camera.Size size = mPreviewSize;
        FaceMotionDetector detector = mDetector;
        if (data == null || size == null || detector == null || data.length < size.width * size.height * 3 / 2) {
            return;
        }
        try {
            detector.receiveFrame(new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                    .setRotation(mFrameRotation)
                    .build());
        } catch (RuntimeException e) {
            Log.e(TAG, "processFrame: ", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceAvailable = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceAvailable = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
