/*
 * Builds the identity strings sent with requests: the app's key from the SDK settings, and its
 * first signing certificate's SHA-1 joined to its package name.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The app's identity sent with requests: its key, and the SHA-1 of its signing certificate with
 * its package name.
 */
public final class AppInfo {
    public static String getKey(Context context) {
        return SdkSettings.getApiKey(context);
    }

    public static String getSha1AndPackage(Context context) {
        StringBuilder sha1 = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
                for (int i = 0; i < digest.length; i++) {
                    // Uppercase hex pairs joined by colons; a digest starting 0x0A, 0xFF gives
                    // "0A:FF…".
                    sha1.append(i == 0 ? "" : ":").append(String.format("%02X", digest[i] & 255));
                }
            }
        } catch (Throwable ignored) {
        }
        // With no signature or any failure, sha1 stays empty and the result is just ";" plus the
        // package name.
        return sha1 + ";" + context.getPackageName();
    }
}
