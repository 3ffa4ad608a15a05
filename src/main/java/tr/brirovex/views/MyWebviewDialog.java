/*
 * Shows a given HTML string in a full-screen, transparent, cancelable dialog whose header shows
 * the title and whose left corner closes it. Everything is built in the constructor, so callers
 * only call show() and may attach a dismiss listener.
 */
package tr.brirovex.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tr.brirovex.extras.MyTextView;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MyWebviewDialog extends Dialog {
    TextView title;
    WebView webView1;

    public MyWebviewDialog(Context context, String title, String html) {
        // The no-title black theme makes the dialog cover the screen, and the transparent window
        // background set next lets the layout draw its own frame.
        super(context, android.R.style.Theme_Black_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout. _a_my_webview_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        ((MyTextView) findViewById(R.id.tv_baslik)).setText(title);
        ((ImageView) findViewById(R.id.img_left)).setImageResource(R.drawable.b_close);
        ((LinearLayout) findViewById(R.id.top_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        webView1=findViewById(R.id.webView1);
        webView1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        webView1.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Replaces any earlier listener, and it fires whether the dialog closes by the close area,
     * back press or an outside tap.
     */
    public void setCustomDismissListener(DialogInterface.OnDismissListener downloadFile) {
        setOnDismissListener(downloadFile);
    }
}
