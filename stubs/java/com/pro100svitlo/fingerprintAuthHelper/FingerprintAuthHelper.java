/*
 * Stand-in for fingerprintAuthHelper and the fingerprint sensor behind it (no machine here has
 * one). The hardware is what the package manager reports; a helper that listens receives each
 * touch that is presented to the sensor through present(), and reports a match or a failed touch.
 */
package com.pro100svitlo.fingerprintAuthHelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

public class FingerprintAuthHelper {
    /** A touch that did not match. */
    public static final int NOT_RECOGNIZED = 208;
    /** No fingerprint is enrolled on the device. */
    public static final int NO_FINGERPRINTS = -102;

    /** Whether the device has a fingerprint enrolled. */
    public static boolean enrolled = true;
    private static FingerprintAuthHelper listening;

    private final Context context;
    private final FahListener listener;
    private long tryTimeOut = 45000;
    private String keyName = "";
    private boolean logging;

    private FingerprintAuthHelper(Context context, FahListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isHardwareEnable() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    public boolean isFingerprintEnrolled() {
        return enrolled;
    }

    public boolean startListening() {
        if (!isHardwareEnable()) return false;
        if (!enrolled) {
            listener.onFingerprintStatus(false, NO_FINGERPRINTS, "No fingerprint enrolled");
            return false;
        }
        listening = this;
        listener.onFingerprintListening(true, 0);
        return true;
    }

    public void stopListening() {
        if (listening == this) {
            listening = null;
            listener.onFingerprintListening(false, 0);
        }
    }

    public void onDestroy() {
        if (listening == this) listening = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("fah_listening", listening == this);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean("fah_listening")) listening = this;
    }

    public void showSecuritySettingsDialog() {
        context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The sensor: a finger is laid on it. Returns false when no helper is listening. */
    public static boolean present(boolean matches) {
        FingerprintAuthHelper helper = listening;
        if (helper == null) return false;
        if (matches) {
            listening = null;
            helper.listener.onFingerprintStatus(true, -1, "");
        } else {
            helper.listener.onFingerprintStatus(false, NOT_RECOGNIZED, "Fingerprint not recognized");
        }
        return true;
    }

    public static class Builder {
        private final FingerprintAuthHelper helper;

        public Builder(Context context, FahListener listener) {
            helper = new FingerprintAuthHelper(context, listener);
        }

        public Builder setTryTimeOut(long milliseconds) {
            helper.tryTimeOut = milliseconds;
            return this;
        }

        public Builder setKeyName(String name) {
            helper.keyName = name;
            return this;
        }

        public Builder setLoggingEnable(boolean enable) {
            helper.logging = enable;
            return this;
        }

        public FingerprintAuthHelper build() {
            return helper;
        }
    }
}
