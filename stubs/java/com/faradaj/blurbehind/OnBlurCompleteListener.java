/*
 * Stand-in for BlurBehind's listener (the library is not served).
 */
package com.faradaj.blurbehind;

public interface OnBlurCompleteListener {
    void onBlurComplete();
}
