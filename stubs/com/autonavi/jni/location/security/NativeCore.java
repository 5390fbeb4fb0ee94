// Stand-in for the native security and positioning library (JNI). It loads no native library:
// the RTK, IOD and 3D-map engines are absent, and the coordinate codec is this file's own
// reversible code, not the library's.
package com.autonavi.jni.location.security;

import java.io.File;
import java.util.List;

public final class NativeCore {
    private static final int KEY = 0x5A3C96E1;

    // Encodes a coordinate in millionths of a degree as the offline database stores it.
    public static int ce(int value) {
        return Integer.rotateLeft(value ^ KEY, 11);
    }

    // Inverse of ce.
    public static int cd(int code) {
        return Integer.rotateRight(code, 11) ^ KEY;
    }

    // Without the RTK engine the navigation file is only checked: 1 if it is readable, else 0.
    public static int setupRTKnav(String path) {
        return new File(path).canRead() ? 1 : 0;
    }

    // No indoor/outdoor model to feed without the native engine.
    public static void inset_iod_2_hmm(long time, int scene, int confidence) {
    }

    // No 3D-map detector to release without the native engine.
    public static void destroy3DMA() {
    }

    // Without the native engine the indoor/outdoor model file is only checked: 1 if it is
    // readable, else 0.
    public static int initIodModel(String path, double[] params) {
        return new File(path).canRead() ? 1 : 0;
    }

    // Without the model the satellite and measurement epochs give no scene: result keeps its
    // values (the callers' -1).
    public static void iodFromSatellites(List satellites, long time, int[] result) {
    }

    public static void iodFromMeasurements(List measurements, Object clock, long time, double lat, double lon,
                                           double alt, int[] result) {
    }

    // The model takes GPS fixes as they come; without the engine there is nothing to feed.
    public static void iodFeedLocation(long time, long elapsed, double lat, double lon, double alt,
                                       float speed, float bearing, float accuracy) {
    }
}
