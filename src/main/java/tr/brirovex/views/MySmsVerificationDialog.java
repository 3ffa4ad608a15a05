/*
 * Shows a dialog that cannot be cancelled, where the user types an SMS code while a countdown
 * runs. The typed text is exposed through return_code once the dialog closes. The constructor
 * registers the library timer view with the activity lifecycle, then one second later starts both
 * that view and a CountDownTimer that refreshes the remaining-time text. Confirming and the
 * countdown running out both copy the typed text into return_code, while the close icon clears it.
 * dismiss() tears down the pending start, the countdown and the lifecycle observer, so callers
 * should read return_code from a dismiss listener.
 */
package tr.brirovex.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

import com.prush.bndrsntchtimer.BndrsntchTimer;

import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MySmsVerificationDialog extends Dialog {
    TextView tv_time;
    /**
     * Empty when the dialog was closed with the close icon or the field was left blank. Only
     * meaningful after dismissal.
     */
    public String return_code = "";
    BndrsntchTimer timer;
    LifecycleObserver timerObserver;
    Handler startHandler = new Handler();
    CountDownTimer countDownTimer;

    EditText et_code;
    AppCompatActivity m_activity;

    public MySmsVerificationDialog(final AppCompatActivity m_activity, final String duration_time) {
        super(m_activity, android.R.style.Theme_Black_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout._a_my_sms_verification_dialog);
        this.m_activity = m_activity;

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ((ImageView)findViewById(R.id.img_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before dismiss lets the dismiss listener tell a cancel apart from a
                // submission.
                return_code = "";
                MySmsVerificationDialog.this.dismiss();
            }
        });

        ((TextView)findViewById(R.id.positive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return_code = et_code.getText().toString();
                MySmsVerificationDialog.this.dismiss();
            }
        });

        et_code = findViewById(R.id.et_code);
        tv_time = findViewById(R.id.tv_time);
        timer = findViewById(R.id.timer);

        // The timer view is added as an observer of the host activity's lifecycle. dismiss()
        // removes it again, so the activity stops calling into this dialog's view.
        timerObserver = timer.getLifecycleObserver();
        m_activity.getLifecycle().addObserver(timerObserver);

        // duration_time is read as milliseconds, e.g. "60000" gives one minute. A null or
        // non-numeric value makes parseInt throw NumberFormatException, which falls back to 90000
        // ms.
        int temp_time = 90000;
        try{
            temp_time = Integer.parseInt(duration_time);
        } catch (NumberFormatException e) {
            temp_time = 90000;
            e.printStackTrace();
        }
        // Shows the full duration straight away, because the countdown only begins one second
        // later.
        tv_time.setText(APP.parseTime(temp_time));

        final int finalDuration_time = temp_time;
        // If dismiss() runs before this delay ends, the runnable is removed and countDownTimer
        // stays null. That is why dismiss() checks it for null.
        startHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timer.start(finalDuration_time);
                // Ticks every 1000 ms. onTick receives the milliseconds still left, which fall by
                // about 1000 each second from just under the full duration.
                countDownTimer = new CountDownTimer(finalDuration_time, 1000) {

                    public void onTick(long millisUntilFinished) {
                        tv_time.setText(APP.parseTime(millisUntilFinished));
                    }

                    // Running out of time submits whatever has been typed, possibly an empty
                    // string, exactly as pressing confirm does.
                    public void onFinish() {
                        return_code = et_code.getText().toString();
                        MySmsVerificationDialog.this.dismiss();
                    }
                }.start();
            }
        },1000);
    }
    @Override
    public void show() {
        super.show() ;
    }
    @Override
    public void dismiss() {
        // The pending start is removed first, so it cannot create a new countdown after this
        // point.
        startHandler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        m_activity.getLifecycle().removeObserver(timerObserver);
        super.dismiss();
    }
    public void setCustomDismissListener(DialogInterface.OnDismissListener onDismiss) {
        setOnDismissListener(onDismiss);
    }
}
