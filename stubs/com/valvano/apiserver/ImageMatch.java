// Stands in for the SDK's API server: its image comparison (decoded colours where they decode, else bytes).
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
    private static final int LEVELS = 4;

    private ImageMatch() {
    }

    private static BufferedImage decode(byte[] bytes) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return image == null || image.getWidth() == 0 || image.getHeight() == 0 ? null : image;
    }

    /** A SIDE x SIDE grey thumbnail (0..255) of the image, or null if the bytes do not decode. */
    static double[] thumbnail(byte[] bytes) {
        BufferedImage image = decode(bytes);
        if (image == null) {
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

    /**
     * The colour make-up of the image's subject: the share of each colour (LEVELS a channel) among
     * its pixels, leaving out the background: a colour more common on the image's border than in
     * the whole image. Position, size and a margin of background round the subject do not count.
     * Null if the bytes do not decode.
     */
    static double[] colours(byte[] bytes) {
        BufferedImage image = decode(bytes);
        if (image == null) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        double[] all = new double[LEVELS * LEVELS * LEVELS];
        double[] border = new double[all.length];
        int borderPixels = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                int colour = (((rgb >> 16) & 0xFF) * LEVELS / 256 * LEVELS + ((rgb >> 8) & 0xFF) * LEVELS / 256) * LEVELS
                        + (rgb & 0xFF) * LEVELS / 256;
                all[colour]++;
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                    border[colour]++;
                    borderPixels++;
                }
            }
        }
        double subject = 0;
        for (int i = 0; i < all.length; i++) {
            if (border[i] / borderPixels > all[i] / (w * h)) {
                all[i] = 0;
            }
            subject += all[i];
        }
        for (int i = 0; i < all.length; i++) {
            all[i] /= subject;
        }
        return all;
    }

    /** 0..100: how alike two images are; the shared part of their colour make-ups over their union, else of their bytes. */
    static double confidence(byte[] a, byte[] b) {
        double[] ca = colours(a);
        double[] cb = colours(b);
        double score;
        if (ca != null && cb != null) {
            double shared = 0;
            double either = 0;
            for (int i = 0; i < ca.length; i++) {
                shared += Math.min(ca[i], cb[i]);
                either += Math.max(ca[i], cb[i]);
            }
            score = shared / either;
        } else {
            score = byteScore(a, b);
        }
        return Math.round(score * 10000) / 100.0;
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
            if (decode(frame) != null) {
                frames.add(frame);
            }
        }
        return frames;
    }
}
