package androidx.camera.core.internal.compat.quirk;

// Stand-in for CameraX's IncorrectJpegMetadataQuirk: a marker that the device writes wrong JPEG
// metadata; the quirk lookup hands it out when it applies.
public final class IncorrectJpegMetadataQuirk {
}
