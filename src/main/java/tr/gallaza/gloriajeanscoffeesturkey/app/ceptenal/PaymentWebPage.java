package tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * The card payment's secure page: "params" is the page's address (or its HTML). The payment ends
 * when the page goes to an address holding "payment_success" (RESULT_OK) or "payment_fail"
 * (RESULT_CANCELED); going back cancels it.
 */
public class PaymentWebPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_payment_web_page);
        WebView web = findViewById(R.id.webView1);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return finished(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        String params = getIntent().getStringExtra("params");
        String host = System.getProperty("app.backend");
        if (params != null && params.startsWith("http")) {
            web.loadUrl(host == null ? params : params.replaceFirst("^https?://[^/]+", host));
        } else {
            web.loadDataWithBaseURL(null, params, "text/html", "UTF-8", null);
        }
    }

    /** Whether the address ends the payment, with its result set. */
    boolean finished(String url) {
        if (url.contains("payment_success")) {
            setResult(RESULT_OK);
        } else if (url.contains("payment_fail")) {
            setResult(RESULT_CANCELED);
        } else {
            return false;
        }
        finish();
        return true;
    }
}
