/*
 * Builds a full-screen dialog from a fixed layout and exposes its button, text and image views as
 * public fields, so callers can set text and icons and attach the positive button's click handler
 * after construction; show and dismiss only forward to Dialog.
 */
package tr.brirovex.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MyFingerprintDialog extends Dialog
{

    public TextView positive, tv_fingerprint;
    public ImageView img_fingeerprint;

    public MyFingerprintDialog(Context context)
    {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        setContentView(R.layout._a_my_fingerprint_dialog);
        // Neither back press nor an outside touch closes it, so closing is left to code that calls
        // dismiss, such as the positive button's handler.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        positive = findViewById(R.id.positive);
        tv_fingerprint = findViewById(R.id.tv_fingerprint);
        img_fingeerprint = findViewById(R.id.img_fingeerprint);
    }

    public void setPositiveClicl(View.OnClickListener click)
    {
        positive.setOnClickListener(click);
    }

    @Override
    public void show()
    {
        super.show();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }
}
