/*
 * Stand-in for fingerprintAuthHelper's listener (the library is not served).
 */
package com.pro100svitlo.fingerprintAuthHelper;

public interface FahListener {
    void onFingerprintStatus(boolean authSuccessful, int errorType, CharSequence errorMess);

    void onFingerprintListening(boolean listening, long milliseconds);
}
