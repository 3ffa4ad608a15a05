package tr.brirovex.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dim layer with a round clear hole in its middle, laid over a picture to put its centre in
 * focus.
 */
public class FocusView extends View {
    private final Paint dim = new Paint();
    private final Path path = new Path();

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x99000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) * 0.4f, Path.Direction.CW);
        canvas.drawPath(path, dim);
    }
}
