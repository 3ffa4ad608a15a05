/*
 * Opens a URL in a full-screen WebView dialog with JavaScript and DOM storage enabled and a fixed
 * mobile user-agent. A transparent progress dialog stays on top until a page finishes loading. All
 * link navigation stays inside the WebView. The dialog closes itself as soon as a page starts
 * loading whose last path segment is "payment_done.php". The constructor calls show() itself, so a
 * new instance is on screen as soon as it is built.
 */
package tr.brirovex.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MyWebUrlDialog extends Dialog {
    WebView webView1;
    TransparentProgressDialog pd;
    public MyWebUrlDialog(Context context,String url) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout._a_my_web_url_dialog);
        // Created here but shown only after this dialog, so it appears above it. onPageFinished
        // hides it again.
        pd = new TransparentProgressDialog(context,"",true);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        ((ImageView)findViewById(R.id.img_left)).setImageResource(R.drawable.b_close);
        ((LinearLayout)findViewById(R.id.top_left)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { dismiss(); }
        });

        webView1 = findViewById(R.id.webView1);
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setBuiltInZoomControls(true);
        webView1.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });
        webView1.setWebViewClient(new myWebClient());
        webView1.getSettings().setLoadWithOverviewMode(true);
        webView1.getSettings().setUseWideViewPort(false);
        webView1.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        // Every request reports this fixed user-agent instead of the WebView default.
        webView1.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
        webView1.getSettings().setDomStorageEnabled(true);
        webView1.loadUrl(url);

        // This dialog is shown first and the progress dialog second, so the spinner sits on top.
        show();
        pd.show();
    }

    public class myWebClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Keeps the text after the last "/", e.g. ".../pay/payment_done.php" gives
            // "payment_done.php". A trailing query such as "payment_done.php?x=1" does not match
            // exactly.
            String temp[] = url.split("/");
            String last_page = temp[(temp.length-1)];
            if(last_page.contentEquals("payment_done.php")==true){
                MyWebUrlDialog.this.dismiss();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView and returns true, so no outside browser
            // handles the navigation.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after each finished load. Calling dismiss on a progress dialog that is already
            // hidden has no effect.
            pd.dismiss();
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
     * Delegates to setOnDismissListener, so a later call replaces the earlier listener. It fires
     * both on the close button and on reaching the payment-done page.
     */
    public void setCustomDismissListener(DialogInterface.OnDismissListener onDismiss) {
        setOnDismissListener(onDismiss);
    }
}
