/*
 * Stand-in for QRCodeReaderView and the camera behind it (no machine here has one): a camera area
 * that hands on the text of each code that is shown to it.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QRCodeReaderView extends FrameLayout {
    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);

        void QRCodeNotFoundOnCamImage();

        void cameraNotFound();
    }

    private OnQRCodeReadListener listener;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    /** The camera sees a picture: a code's text goes to the listener, with its corners; null is no code. */
    public void show(String text) {
        if (listener == null) return;
        if (text == null) {
            listener.QRCodeNotFoundOnCamImage();
        } else {
            listener.onQRCodeRead(text, new PointF[]{new PointF(0, 0), new PointF(getWidth(), 0), new PointF(0, getHeight())});
        }
    }
}
