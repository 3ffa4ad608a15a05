/*
 * Shows a loading dialog in the z_loading layout, whose tv view displays the given message; the
 * cancelable flag controls both back-key and outside-touch cancellation.
 */
package tr.brirovex.extras;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import tr.gallaza.gloriajeanscoffeesturkey.R;

public class TransparentProgressDialog2 extends Dialog {

    TextView tv;
    public TransparentProgressDialog2(Context context, String msg, boolean cancelable) {
        super(context, R.style.TransparentProgressDialog);
        setContentView(R.layout.z_loading);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        // Must follow setContentView, or the view tree holding tv does not exist yet.
        tv = findViewById(R.id.tv);
        tv.setText(msg);
    }
    @Override
    public void show() {
        super.show();
     }

}
