// Stands in for Genius' Blur: b(bitmap, radius) blurs the mutable bitmap in place (a box blur run three times,
// close to a Gaussian) and returns it.
package net.qiujuer.genius.graphics;

import android.graphics.Bitmap;

public class Blur {
    public static Bitmap b(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (radius < 1 || w == 0 || h == 0) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, r, 1, w);
            boxBlur(buffer, pixels, h, w, r, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Averages each line of `length` pixels over a window of 2r+1 (edges clamped); lines are `lines` apart by
    // lineStep, pixels along a line by step.
    private static void boxBlur(int[] in, int[] out, int length, int lines, int r, int step, int lineStep) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, red = 0, green = 0, blue = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[base + Math.min(Math.max(k, 0), length - 1) * step];
                a += p >>> 24; red += (p >> 16) & 0xff; green += (p >> 8) & 0xff; blue += p & 0xff;
            }
            for (int x = 0; x < length; x++) {
                out[base + x * step] = (int) (a / window) << 24 | (int) (red / window) << 16 | (int) (green / window) << 8 | (int) (blue / window);
                int add = in[base + Math.min(x + r + 1, length - 1) * step];
                int drop = in[base + Math.max(x - r, 0) * step];
                a += (add >>> 24) - (drop >>> 24);
                red += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                blue += (add & 0xff) - (drop & 0xff);
            }
        }
    }
}
