/*
 * Builds the banner in its constructor, picking icon, background colour and title by stat and
 * showing the given text as the message. show starts a 3000 ms timer; a tap on the banner, a touch
 * outside it or the timer all end in dismiss, and the one dismiss listener set here forwards to
 * whatever setCustomDismiss stored.
 */
package tr.brirovex.extras;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * The status banner that APP.show_status shows at the bottom of a screen: stat 0 is a success,
 * 1 an error and anything else a warning, each with its icon, colour and title. It closes itself
 * after 3000 ms or when it is tapped.
 */
public class MyStatusDialog extends Dialog {
    private DialogInterface.OnDismissListener customDismiss;

    /**
     * context supplies the theme and the resources; owner is only recorded as the owning activity.
     */
    public MyStatusDialog(Activity context, Activity owner, int stat, String str) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        setOwnerActivity(owner);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout._a_my_status_dialog);
        Window window = getWindow();
        // A transparent window background lets only the layout show, at the bottom of the screen.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        LinearLayout lay_status = findViewById(R.id.lay_status);
        ImageView img_status = findViewById(R.id.img_status);
        TextView tv_status_baslik = findViewById(R.id.tv_status_baslik);
        TextView tv_status_message = findViewById(R.id.tv_status_message);
        if (stat == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(context.getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(context.getString(R.string.s_basarili));
        } else if (stat == 1) {
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(context.getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(context.getString(R.string.s_hata));
        } else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(context.getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(context.getString(R.string.s_uyari));
        }
        tv_status_message.setText(str);
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The dialog's own dismiss listener is fixed here, so callers use setCustomDismiss;
        // calling setOnDismissListener instead would replace this forwarder.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (customDismiss != null) customDismiss.onDismiss(dialog);
            }
        });
    }

    public void setCustomDismiss(DialogInterface.OnDismissListener listener) {
        customDismiss = listener;
    }

    @Override
    public void show() {
        super.show();
        // The Handler binds to the calling thread's looper, so show must be called on a thread
        // that has one, normally the main thread. The isShowing check keeps a tap followed by the
        // timer from dismissing twice.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) dismiss();
            }
        }, 3000);
    }
}
