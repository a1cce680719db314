// Stands in for the SDK's API server: its image comparison (decoded pixels where they decode, else bytes).
package com.valvano.apiserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

final class ImageMatch {
    private static final int SIDE = 16;

    private ImageMatch() {
    }

    /** A SIDE x SIDE grey thumbnail (0..255) of the image, or null if the bytes do not decode. */
    static double[] thumbnail(byte[] bytes) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (image == null || image.getWidth() == 0 || image.getHeight() == 0) {
            return null;
        }
        double[] grey = new double[SIDE * SIDE];
        int[] count = new int[SIDE * SIDE];
        for (int y = 0; y < image.getHeight(); y++) {
            int cellY = y * SIDE / image.getHeight();
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int cell = cellY * SIDE + x * SIDE / image.getWidth();
                grey[cell] += 0.299 * ((rgb >> 16) & 0xFF) + 0.587 * ((rgb >> 8) & 0xFF) + 0.114 * (rgb & 0xFF);
                count[cell]++;
            }
        }
        for (int i = 0; i < grey.length; i++) {
            grey[i] = count[i] == 0 ? 0 : grey[i] / count[i];
        }
        return grey;
    }

    /** 0..100: how alike two images are; the correlation of their thumbnails, else of their bytes. */
    static double confidence(byte[] a, byte[] b) {
        double[] ta = thumbnail(a);
        double[] tb = thumbnail(b);
        double score = (ta != null && tb != null) ? pixelScore(ta, tb) : byteScore(a, b);
        return Math.round(score * 10000) / 100.0;
    }

    static double confidence(double[] ta, double[] tb) {
        return Math.round(pixelScore(ta, tb) * 10000) / 100.0;
    }

    // Pearson correlation of the thumbnails, negative taken as 0; two flat images compare by
    // their brightness alone.
    private static double pixelScore(double[] a, double[] b) {
        double meanA = mean(a);
        double meanB = mean(b);
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += (a[i] - meanA) * (b[i] - meanB);
            aa += (a[i] - meanA) * (a[i] - meanA);
            bb += (b[i] - meanB) * (b[i] - meanB);
        }
        if (aa < 1e-6 || bb < 1e-6) {
            return (aa < 1e-6 && bb < 1e-6) ? 1 - Math.abs(meanA - meanB) / 255 : 0;
        }
        return Math.max(0, ab / Math.sqrt(aa * bb));
    }

    // The share of positions holding the same byte, over the longer of the two.
    private static double byteScore(byte[] a, byte[] b) {
        int same = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (a[i] == b[i]) {
                same++;
            }
        }
        return (double) same / Math.max(1, Math.max(a.length, b.length));
    }

    /** Mean absolute grey difference of two thumbnails, 0..255. */
    static double distance(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return sum / a.length;
    }

    private static double mean(double[] values) {
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        return sum / values.length;
    }

    /** The JPEG pictures held in a clip (each from a start-of-image marker to the next one). */
    static List<byte[]> jpegFrames(byte[] clip) {
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i + 2 < clip.length; i++) {
            if ((clip[i] & 0xFF) == 0xFF && (clip[i + 1] & 0xFF) == 0xD8 && (clip[i + 2] & 0xFF) == 0xFF) {
                starts.add(i);
            }
        }
        List<byte[]> frames = new ArrayList<>();
        for (int s = 0; s < starts.size(); s++) {
            int end = s + 1 < starts.size() ? starts.get(s + 1) : clip.length;
            byte[] frame = Arrays.copyOfRange(clip, starts.get(s), end);
            if (thumbnail(frame) != null) {
                frames.add(frame);
            }
        }
        return frames;
    }
}
