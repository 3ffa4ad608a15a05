/*
 * Shows HTML content in a transparent WebView inside a dialog with two labelled buttons. The
 * constructor takes the content, the texts for the positive and negative buttons, and whether back
 * press and outside touches may close it. Callers attach click handlers and hide either button
 * with the setters, and may register a dismiss listener; show and dismiss only forward to Dialog.
 */
package tr.brirovex.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MyRequestWebContentDialog extends Dialog
{
    TextView negative, positive;
    Context m_activity;
    WebView webView1;

    public MyRequestWebContentDialog(Context context, String content, String button1_text, String button2_text, boolean outsidecancelable)
    {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        m_activity = context;
        getWindow().setBackgroundDrawableResource(R.color.a_black12);
        setContentView(R.layout._a_my_request_web_content_dialog);
        setCancelable(outsidecancelable);
        setCanceledOnTouchOutside(outsidecancelable);

        negative = findViewById(R.id.negative);
        // Mind the argument order: button2_text labels the negative button and button1_text the
        // positive one.
        negative.setText(button2_text);
        positive = findViewById(R.id.positive);
        positive.setText(button1_text);
        webView1 = findViewById(R.id.webView1);
        webView1.setBackgroundColor(Color.TRANSPARENT);

        String mimeType = "text/html";
        String encoding = "UTF-8";
        // Loaded as UTF-8 HTML with an empty base URL and an empty history URL.
        webView1.loadDataWithBaseURL("", content, mimeType, encoding, "");
    }

    public void setNegativeClicl(View.OnClickListener click)
    {
        negative.setOnClickListener(click);
    }

    public void setPositiveClicl(View.OnClickListener click)
    {
        positive.setOnClickListener(click);
    }

    public void setPositiveButtonVisibility(boolean clicable)
    {
        // false uses GONE rather than INVISIBLE, so the hidden button also gives up its layout
        // space instead of leaving a gap.
        if (clicable)
            positive.setVisibility(View.VISIBLE);
        else
            positive.setVisibility(View.GONE);
    }

    public void setNegativeButtonVisibility(boolean clicable)
    {
        if (clicable)
            negative.setVisibility(View.VISIBLE);
        else
            negative.setVisibility(View.GONE);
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

    public void setCustomDismiss(DialogInterface.OnDismissListener listener)
    {
        this.setOnDismissListener(listener);
    }
}
