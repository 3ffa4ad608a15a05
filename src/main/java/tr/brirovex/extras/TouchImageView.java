/*
 * Keeps the displayed transform in one Matrix: fit resets it to the whole image centred, pinches
 * scale it about the fingers' focus and one-finger moves translate it, each change going through
 * apply, which pushes the matrix to the view and calls the listener. zoom tracks the scale
 * relative to the fitted one, and the getters read the matrix back to report the visible region.
 */
package tr.brirovex.extras;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that the user zooms with two fingers (1x to 4x) and drags while zoomed. The
 * listener hears each move; the getters tell what part of the image shows.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;

    public interface OnTouchImageViewListener {
        void onMove();
    }

    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused by getZoomedRect.
     */
    private final float[] values = new float[9];
    private final PointF last = new PointF();
    /**
     * Scale relative to the fitted image, kept in 1 to MAX_ZOOM by the clamp in onScale.
     */
    private float zoom = 1f;
    private OnTouchImageViewListener listener;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The step is clamped so the product stays in range: at zoom 3 a pinch factor of 2
                // is cut to 4/3, reaching exactly 4; at zoom 1 any shrinking factor becomes 1.
                float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener l) {
        listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on every size change, so a rotation or relayout drops the user's zoom.
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    /** Shows the whole image centred, unzoomed. */
    private void fit() {
        Drawable d = getDrawable();
        // Without a drawable, a laid-out size or a positive intrinsic width, the matrix is left as
        // it was.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        float scale = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f, (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the branches below keep last as the point to drag
        // from.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            last.set(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // When a finger lifts while another stays, the drag continues from the remaining one:
            // index 0 lifting hands over to index 1, any other index to 0, so the next move does
            // not jump by the distance between fingers.
            int i = event.getActionIndex() == 0 ? 1 : 0;
            last.set(event.getX(i), event.getY(i));
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && isZoomed()) {
            // Drags only while zoomed and not pinching; the translation is not bounded by the
            // image's edges.
            matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
            last.set(event.getX(), event.getY());
            apply();
        }
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    private void apply() {
        setImageMatrix(matrix);
        if (listener != null) listener.onMove();
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public boolean isZoomed() {
        return zoom > 1f;
    }

    /** The part of the image that shows, in fractions (0 to 1) of its width and height. */
    public RectF getZoomedRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0) return new RectF(0, 0, 1, 1);
        matrix.getValues(values);
        // MSCALE_X serves both axes because every scale applied here is uniform. Example: a
        // 1000-pixel-wide image at scale 2 translated by -500 gives left 0.25, and in a 1000-pixel
        // view the right edge is 0.25 + 0.5 = 0.75.
        float scale = values[Matrix.MSCALE_X];
        float w = d.getIntrinsicWidth() * scale, h = d.getIntrinsicHeight() * scale;
        float left = -values[Matrix.MTRANS_X] / w, top = -values[Matrix.MTRANS_Y] / h;
        return new RectF(Math.max(0, left), Math.max(0, top), Math.min(1, left + getWidth() / w), Math.min(1, top + getHeight() / h));
    }

    /** The point of the image at the centre of the view, in fractions of its width and height. */
    public PointF getScrollPosition() {
        RectF rect = getZoomedRect();
        return new PointF(rect.centerX(), rect.centerY());
    }
}
