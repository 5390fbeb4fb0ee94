// Stands in for CameraX's ImageProcessingUtil, whose conversions are native; done in Java here.
package androidx.camera.core;

import android.graphics.Bitmap;

import cameraimage.ImageProxy;
import cameraimage.PlaneProxy;

import java.nio.ByteBuffer;

public final class ImageProcessingUtil {
    // YUV_420_888 to ARGB_8888 (BT.601).
    public static Bitmap convertYuvToBitmap(ImageProxy image) {
        int w = image.getWidth();
        int h = image.getHeight();
        PlaneProxy[] p = image.getPlanes();
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int yv = p[0].getBuffer().get(y * p[0].getRowStride() + x * p[0].getPixelStride()) & 0xFF;
                int u = (p[1].getBuffer().get((y / 2) * p[1].getRowStride() + (x / 2) * p[1].getPixelStride()) & 0xFF) - 128;
                int v = (p[2].getBuffer().get((y / 2) * p[2].getRowStride() + (x / 2) * p[2].getPixelStride()) & 0xFF) - 128;
                int r = clamp(yv + (int) (1.402f * v));
                int g = clamp(yv - (int) (0.344f * u + 0.714f * v));
                int b = clamp(yv + (int) (1.772f * u));
                argb[y * w + x] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    // Copies RGBA rows of the given stride into the bitmap.
    public static void copyByteBufferToBitmap(Bitmap bitmap, ByteBuffer buffer, int rowStride) {
        int w = bitmap.getWidth();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < w; x++) {
                int i = y * rowStride + x * 4;
                int r = buffer.get(i) & 0xFF;
                int g = buffer.get(i + 1) & 0xFF;
                int b = buffer.get(i + 2) & 0xFF;
                int a = buffer.get(i + 3) & 0xFF;
                bitmap.setPixel(x, y, a << 24 | r << 16 | g << 8 | b);
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
