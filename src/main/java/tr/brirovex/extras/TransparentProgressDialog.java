/*
 * Builds a loading dialog from the TransparentProgressDialog style and the z_loading2 layout; the
 * cancelable flag controls both back-key cancellation and dismissal by touching outside the
 * dialog.
 */
package tr.brirovex.extras;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import tr.gallaza.gloriajeanscoffeesturkey.R;

public class TransparentProgressDialog extends Dialog {

    TextView tv;
    public TransparentProgressDialog(Context context, String msg, boolean cancelable) {
        super(context, R.style.TransparentProgressDialog);
        setContentView(R.layout.z_loading2);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
    @Override
    public void show() {
        super.show();
     }

}
