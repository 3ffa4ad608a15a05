/*
 * Stand-in for the showcase library's GuideView (not served). It dims the screen, leaves the
 * target view lit, shows the title and text beside it, and on a touch (anywhere, or on the target
 * when so set) goes away and tells the listener.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuideView extends FrameLayout {
    public enum Gravity { auto, center }

    public enum DismissType { outside, anywhere, targetView }

    public interface GuideListener {
        void onDismiss(View view);
    }

    private final Paint dim = new Paint();
    private final RectF target = new RectF();
    private View targetView;
    private DismissType dismissType = DismissType.anywhere;
    private GuideListener listener;
    private final LinearLayout box;
    private final TextView title;
    private final TextView content;

    private GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        dim.setColor(0xB3000000);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(24, 16, 24, 16);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        content = new TextView(context);
        content.setTextColor(Color.DKGRAY);
        box.addView(title);
        box.addView(content);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (targetView != null) {
            int[] at = new int[2], self = new int[2];
            targetView.getLocationInWindow(at);
            getLocationInWindow(self);
            target.set(at[0] - self[0], at[1] - self[1], at[0] - self[0] + targetView.getWidth(), at[1] - self[1] + targetView.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRoundRect(target, 16, 16, Path.Direction.CW);
        canvas.drawPath(outside, dim);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        boolean onTarget = target.contains(event.getX(), event.getY());
        if (dismissType == DismissType.anywhere || (dismissType == DismissType.targetView) == onTarget) dismiss();
        return true;
    }

    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        if (listener != null) listener.onDismiss(targetView);
    }

    public static class Builder {
        private final GuideView view;

        public Builder(Context context) {
            view = new GuideView(context);
        }

        public Builder setTitle(String title) {
            view.title.setText(title);
            return this;
        }

        public Builder setContentText(String text) {
            view.content.setText(text);
            view.content.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            return this;
        }

        public Builder setTargetView(View target) {
            view.targetView = target;
            return this;
        }

        public Builder setDismissType(DismissType type) {
            view.dismissType = type;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            view.listener = listener;
            return this;
        }

        public GuideView build() {
            return view;
        }
    }
}
