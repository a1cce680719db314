// Stand-in for the mobile vision FaceDetector (not served): finds skin-coloured blobs as faces and reads eyes and mouth from their dark features.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain detector: a face is a connected skin-coloured region of at least 1% of the frame,
 * taller than wide or nearly square. Inside its box, dark non-skin pixels are the features: in
 * each upper quarter an eye (open when its dark patch is tall for its width), in the lower part the
 * mouth (smiling when its middle sits lower than its corners). A feature that is not found leaves
 * its probability UNCOMPUTED_PROBABILITY. With tracking, a face keeps its id while its box
 * overlaps the one of the previous frame.
 */
public class FaceDetector extends Detector<Face> {

    public static final int NO_LANDMARKS = 0;
    public static final int ALL_LANDMARKS = 1;
    public static final int NO_CLASSIFICATIONS = 0;
    public static final int ALL_CLASSIFICATIONS = 1;

    private static final int GRID = 160;
    private static final float MIN_OVERLAP = 0.3f;

    private final boolean mTracking;
    private final int mLandmarkType;
    private final int mClassificationType;
    private final List<Face> mPrevious = new ArrayList<>();
    private int mNextId = 0;

    private FaceDetector(boolean tracking, int landmarkType, int classificationType) {
        mTracking = tracking;
        mLandmarkType = landmarkType;
        mClassificationType = classificationType;
    }

    @Override
    public synchronized SparseArray<Face> detect(Frame frame) {
        Image img = uprightImage(frame);
        List<RectF> boxes = findSkinRegions(img);
        SparseArray<Face> faces = new SparseArray<>();
        List<Face> claimed = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            RectF box = boxes.get(i);
            int id = i;
            if (mTracking) {
                Face match = null;
                float best = MIN_OVERLAP;
                for (Face prev : mPrevious) {
                    float o = overlap(box, prev);
                    if (o >= best && !claimed.contains(prev)) {
                        best = o;
                        match = prev;
                    }
                }
                if (match != null) {
                    claimed.add(match);
                    id = match.getId();
                } else {
                    id = mNextId++;
                }
            }
            faces.put(id, measureFace(img, id, box));
        }
        mPrevious.clear();
        for (int i = 0; i < faces.size(); i++) {
            mPrevious.add(faces.valueAt(i));
        }
        return faces;
    }

    private Face measureFace(Image img, int id, RectF box) {
        float w = box.width();
        float h = box.height();
        float cx = box.centerX();
        float leftEye = Face.UNCOMPUTED_PROBABILITY;
        float rightEye = Face.UNCOMPUTED_PROBABILITY;
        float smile = Face.UNCOMPUTED_PROBABILITY;
        List<Landmark> landmarks = new ArrayList<>();

        int eyeTop = (int) (box.top + 0.25f * h);
        int eyeBottom = (int) (box.top + 0.5f * h);
        int[] left = darkBox(img, (int) (box.left + 0.15f * w), eyeTop, (int) (cx - 0.03f * w), eyeBottom);
        int[] right = darkBox(img, (int) (cx + 0.03f * w), eyeTop, (int) (box.right - 0.15f * w), eyeBottom);
        int[] mouth = darkBox(img, (int) (box.left + 0.22f * w), (int) (box.top + 0.6f * h),
                (int) (box.right - 0.22f * w), (int) (box.top + 0.85f * h));

        // The library's face classifier gives these probabilities; here they come only from the
        // height-to-width shape of each eye's dark patch and from how the mouth's dark pixels
        // curve, so an eye patch 10 wide and 4 tall gives (0.4 - 0.2) / 0.4 = 0.5.
        if (mClassificationType == ALL_CLASSIFICATIONS) {
            if (left != null) leftEye = eyeOpenness(left);
            if (right != null) rightEye = eyeOpenness(right);
            if (mouth != null) smile = smileCurve(img, mouth, h);
        }
        // Only the two eyes and the bottom of the mouth are added in this stub, whereas the
        // library's ALL_LANDMARKS also gives points such as the nose base, the cheeks and the
        // mouth corners.
        if (mLandmarkType == ALL_LANDMARKS) {
            if (left != null) landmarks.add(new Landmark(centre(left), Landmark.LEFT_EYE));
            if (right != null) landmarks.add(new Landmark(centre(right), Landmark.RIGHT_EYE));
            if (mouth != null) landmarks.add(new Landmark(new PointF((mouth[0] + mouth[2]) / 2f, mouth[3]), Landmark.BOTTOM_MOUTH));
        }
        return new Face(id, new PointF(box.left, box.top), w, h, leftEye, rightEye, smile, landmarks);
    }

    /** An open eye's dark patch is about as tall as wide; a closed one is a thin line. */
    private static float eyeOpenness(int[] b) {
        float ratio = (float) (b[3] - b[1] + 1) / (b[2] - b[0] + 1);
        return clamp((ratio - 0.2f) / 0.4f);
    }

    /** How far the middle of the mouth lies below its corners, against the face height. */
    private static float smileCurve(Image img, int[] b, float faceHeight) {
        int width = b[2] - b[0] + 1;
        int band = Math.max(1, width / 5);
        float leftY = meanDarkY(img, b[0], b[1], b[0] + band, b[3] + 1);
        float rightY = meanDarkY(img, b[2] + 1 - band, b[1], b[2] + 1, b[3] + 1);
        int mid = (b[0] + b[2]) / 2;
        float midY = meanDarkY(img, mid - band / 2, b[1], mid + band / 2 + 1, b[3] + 1);
        if (leftY < 0 || rightY < 0 || midY < 0) {
            return Face.UNCOMPUTED_PROBABILITY;
        }
        return clamp((midY - (leftY + rightY) / 2f) / faceHeight / 0.04f);
    }

    private static float meanDarkY(Image img, int x0, int y0, int x1, int y1) {
        long sum = 0;
        int n = 0;
        for (int y = Math.max(0, y0); y < Math.min(img.height, y1); y++) {
            for (int x = Math.max(0, x0); x < Math.min(img.width, x1); x++) {
                if (isDark(img.pixels[y * img.width + x])) {
                    sum += y;
                    n++;
                }
            }
        }
        return n == 0 ? -1f : (float) sum / n;
    }

    /** Bounds {left, top, right, bottom} of the dark pixels in the area, or null when there are none. */
    private static int[] darkBox(Image img, int x0, int y0, int x1, int y1) {
        int[] b = null;
        for (int y = Math.max(0, y0); y < Math.min(img.height, y1); y++) {
            for (int x = Math.max(0, x0); x < Math.min(img.width, x1); x++) {
                if (!isDark(img.pixels[y * img.width + x])) {
                    continue;
                }
                if (b == null) {
                    b = new int[]{x, y, x, y};
                } else {
                    b[0] = Math.min(b[0], x);
                    b[1] = Math.min(b[1], y);
                    b[2] = Math.max(b[2], x);
                    b[3] = Math.max(b[3], y);
                }
            }
        }
        return b;
    }

    private static List<RectF> findSkinRegions(Image img) {
        int step = Math.max(1, Math.max(img.width, img.height) / GRID);
        int gw = img.width / step;
        int gh = img.height / step;
        boolean[] skin = new boolean[gw * gh];
        for (int gy = 0; gy < gh; gy++) {
            for (int gx = 0; gx < gw; gx++) {
                skin[gy * gw + gx] = isSkin(img.pixels[gy * step * img.width + gx * step]);
            }
        }
        List<RectF> boxes = new ArrayList<>();
        boolean[] seen = new boolean[gw * gh];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int minX = gw, minY = gh, maxX = -1, maxY = -1, count = 0;
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int c = queue.poll();
                int x = c % gw;
                int y = c / gw;
                count++;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                int[] next = {x > 0 ? c - 1 : -1, x < gw - 1 ? c + 1 : -1, y > 0 ? c - gw : -1, y < gh - 1 ? c + gw : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n] && !seen[n]) {
                        seen[n] = true;
                        queue.add(n);
                    }
                }
            }
            int bw = maxX - minX + 1;
            int bh = maxY - minY + 1;
            float aspect = (float) bh / bw;
            // Here a face must fill at least 1% of the sampled grid, and that floor cannot be
            // changed; the library lets the Builder's setMinFaceSize set the smallest face, as a
            // share of the image width.
            if (count * 100 >= gw * gh && aspect >= 0.8f && aspect <= 2.5f && count * 2 >= bw * bh) {
                boxes.add(new RectF(minX * step, minY * step, (maxX + 1) * step, (maxY + 1) * step));
            }
        }
        return boxes;
    }

    private static boolean isSkin(int c) {
        int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && r - g > 15 && r > b;
    }

    private static boolean isDark(int c) {
        int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        return (299 * r + 587 * g + 114 * b) / 1000 < 90 && !isSkin(c);
    }

    private static float overlap(RectF box, Face prev) {
        RectF p = new RectF(prev.getPosition().x, prev.getPosition().y,
                prev.getPosition().x + prev.getWidth(), prev.getPosition().y + prev.getHeight());
        RectF i = new RectF();
        if (!i.setIntersect(box, p)) {
            return 0f;
        }
        float inter = i.width() * i.height();
        return inter / (box.width() * box.height() + p.width() * p.height() - inter);
    }

    private static PointF centre(int[] b) {
        return new PointF((b[0] + b[2]) / 2f, (b[1] + b[3]) / 2f);
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    /** The frame's pixels as ARGB, turned upright by the frame's rotation. */
    private static Image uprightImage(Frame frame) {
        Frame.Metadata md = frame.getMetadata();
        int w = md.getWidth();
        int h = md.getHeight();
        int[] px = new int[w * h];
        Bitmap bitmap = frame.getBitmap();
        if (bitmap != null) {
            bitmap.getPixels(px, 0, w, 0, 0, w, h);
        } else {
            ByteBuffer data = frame.getImageData();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int lum = data.get(y * w + x) & 0xff;
                    int uv = w * h + (y >> 1) * w + (x & ~1);
                    int v = (data.get(uv) & 0xff) - 128;
                    int u = (data.get(uv + 1) & 0xff) - 128;
                    int r = clampByte(lum + 1.402f * v);
                    int g = clampByte(lum - 0.344f * u - 0.714f * v);
                    int b = clampByte(lum + 1.772f * u);
                    px[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
                }
            }
        }
        Image img = new Image(px, w, h);
        for (int turn = 0; turn < (md.getRotation() & 3); turn++) {
            img = img.rotateClockwise();
        }
        return img;
    }

    private static int clampByte(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    private static class Image {
        final int[] pixels;
        final int width;
        final int height;

        Image(int[] pixels, int width, int height) {
            this.pixels = pixels;
            this.width = width;
            this.height = height;
        }

        Image rotateClockwise() {
            int[] out = new int[pixels.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    out[x * height + (height - 1 - y)] = pixels[y * width + x];
                }
            }
            return new Image(out, height, width);
        }
    }

    /**
     * Unlike the library's Builder, this one has no setMode, setMinFaceSize or
     * setProminentFaceOnly, so only tracking, landmarks and classifications can be chosen.
     */
    public static class Builder {
        private boolean mTracking = true;
        private int mLandmarkType = NO_LANDMARKS;
        private int mClassificationType = NO_CLASSIFICATIONS;

        /**
         * The context is not kept in this stub, while the library's Builder needs it to build the
         * detector.
         */
        public Builder(Context context) {
        }

        public Builder setTrackingEnabled(boolean tracking) {
            mTracking = tracking;
            return this;
        }

        public Builder setLandmarkType(int landmarkType) {
            mLandmarkType = landmarkType;
            return this;
        }

        public Builder setClassificationType(int classificationType) {
            mClassificationType = classificationType;
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector(mTracking, mLandmarkType, mClassificationType);
        }
    }
}
