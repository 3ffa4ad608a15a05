/*
 * Builds a full-screen message dialog with a transparent background, an optional image, an
 * optional title, body text and two text buttons whose labels come from the constructor. Callers
 * attach click handling afterwards through the two click setters, and can hide either button. The
 * click listeners must close the dialog themselves, since the dialog does not dismiss itself on a
 * button press. One flag controls both back-button cancel and touch-outside cancel.
 */
package tr.brirovex.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MySendMessageDialog extends Dialog {

    TextView positive,negative,content,title;
    ImageView img;

    public MySendMessageDialog(Context context, int image, String titleData, String contentData, final String positiveData, final String negativeData, boolean cancancelProty) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is drawn over the
        // black no-title theme.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout._a_my_send_message_dialog);

        setCancelable(cancancelProty);
        setCanceledOnTouchOutside(cancancelProty);

        img = findViewById(R.id.img);
        // An image id of 0 means "no image". The view is set to GONE so it takes no room, rather
        // than showing empty.
        if(image!=0){
            img.setImageResource(image);
        }else{
            img.setVisibility(View.GONE);
        }

        // titleData must be non-null or contentEquals throws. When it is empty, the title view is
        // never looked up, so it keeps the visibility set in the layout and the title field stays
        // null.
        if(titleData.contentEquals("")==false) {
            title = findViewById(R.id.title);
            title.setText(titleData);
            title.setVisibility(View.VISIBLE);
        }

        content = findViewById(R.id.content);
        content.setText(contentData);

        negative = findViewById(R.id.negative);
        negative.setText(negativeData);
        positive = findViewById(R.id.positive);
        positive.setText(positiveData);
    }

    /**
     * Replaces any listener set earlier on the negative label. The listener is responsible for
     * dismissing the dialog.
     */
    public void setNegativeClicl(View.OnClickListener onClickListener){
        negative.setOnClickListener(onClickListener);
    }
    public void setPositiveClicl(View.OnClickListener onClickListener){
        positive.setOnClickListener(onClickListener);
    }
    /**
     * GONE rather than INVISIBLE, so a hidden button also gives up its space in the layout.
     */
    public void setPositiveButtonVisibility(boolean visible){
        if (visible){
            positive.setVisibility(View.VISIBLE);
        }else{
            positive.setVisibility(View.GONE);
        }
    }

    public void setNegativeButtonVisibility(boolean visible){
        if (visible){
            negative.setVisibility(View.VISIBLE);
        }else{
            negative.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show() ;
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Delegates to setOnDismissListener, so a later call replaces the earlier listener.
     */
    public void setCustomDismissListener(DialogInterface.OnDismissListener onDismiss) {
        setOnDismissListener(onDismiss);
    }
}
