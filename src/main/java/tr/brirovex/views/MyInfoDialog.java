package tr.brirovex.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * Full-screen message with one button. It cannot be cancelled: the button closes it unless the
 * caller sets its own click (setButtonClick); setCustomDismiss says what happens when it closes.
 * A message joined by "[-]" shows its first part, the text.
 */
public class MyInfoDialog extends Dialog {
    TextView content, positive;

    public MyInfoDialog(Activity context, String message) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        setContentView(R.layout._a_my_info_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        content = findViewById(R.id.content);
        content.setText(message.split("\\[-\\]")[0]);
        positive = findViewById(R.id.positive);
        positive.setText(context.getString(R.string.s_tamam));
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setButtonClick(View.OnClickListener click) {
        positive.setOnClickListener(click);
    }

    public void setCustomDismiss(DialogInterface.OnDismissListener dismissListener) {
        setOnDismissListener(dismissListener);
    }
}
