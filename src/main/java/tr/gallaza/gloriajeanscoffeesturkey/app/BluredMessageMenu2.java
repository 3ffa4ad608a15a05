package tr.gallaza.gloriajeanscoffeesturkey.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.faradaj.blurbehind.BlurBehind;

import tr.brirovex.extras.MyTextView;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.QrKod;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.CeptenAl;
import tr.gallaza.gloriajeanscoffeesturkey.app.prom.PromotionMyProms;

public class BluredMessageMenu2 extends Activity {
    LinearLayout main;
    MyTextView ok;
    private WebView webView1;
    private Activity m_activity;
    /**
     * Holds the parts of the "item" extra after the split. Index 1 is read in onCreate and index 2
     * on each tap, so the extra needs at least three parts.
     */
    String[] item;
    /**
     * Optional extra, forwarded as the "title" of the CeptenAl screen. It stays empty when no
     * "caller" extra is given.
     */
    private String caller = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        setContentView(R.layout.z_blured_messsage_menu);
        BlurBehind.getInstance().withAlpha(100).withFilterColor(Color.parseColor("#ffffff")).setBackground(this);

        // Parts: HTML content, button text, button action
        item = getIntent().getExtras().getString("item").split("\\[-\\]");
        if (getIntent().hasExtra("caller")) {
            caller = getIntent().getExtras().getString("caller");
        }
        webView1 = findViewById(R.id.webView1);
        webView1.setBackgroundColor(Color.TRANSPARENT);
        // The HTML is loaded with an empty base URL, so relative links inside it have no base to
        // resolve against.
        webView1.loadDataWithBaseURL("",item[0], "text/html", "UTF-8", "");
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.setWebChromeClient(new WebChromeClient());

        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "inapp://" links copy their text to the clipboard
                String scheme = "inapp://";
                if (url.startsWith(scheme)) {
                    String[] temp = url.split("inapp://");
                    if (temp.length > 1) {
                        if (!temp[1].contentEquals("")) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("", temp[1]);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(m_activity, getString(R.string.s_copied), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Returning true for every URL means no link ever navigates inside the WebView.
                // Only inapp links have any effect.
                return true;
            }
        });

        ok = findViewById(R.id.ok);
        ok.setText(item[1]);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action codes are matched exactly. An unknown code leaves the button doing
                // nothing.
                if (item[2].contentEquals("CLS")) {
                    finish();
                } else if (item[2].contentEquals("PRESENTFORQRCODE")) {
                    // With no signed-in user, the login screen opens without finish, so this popup
                    // stays underneath it.
                    if (APP.main_user != null) {
                        startActivity(new Intent(m_activity, QrKod.class));
                        finish();
                    } else {
                        startActivity(new Intent(m_activity, LoginMain.class));
                    }
                } else if (item[2].contentEquals("SEGUEFORCEPTENALVIEW")) {
                    if (APP.main_user != null) {
                        // Passes the caller extra on as CeptenAl's title.
                        startActivity(new Intent(m_activity, CeptenAl.class).putExtra("title", caller));
                        finish();
                    } else {
                        startActivity(new Intent(m_activity, LoginMain.class));
                    }
                } else if (item[2].contentEquals("SEGUEFORGIFTSANDPROMOTIONS")) {
                    if (APP.main_user != null) {
                        startActivity(new Intent(m_activity, PromotionMyProms.class));
                        finish();
                    } else {
                        startActivity(new Intent(m_activity, LoginMain.class));
                    }
                }
            }
        });

        main = findViewById(R.id.main);
        // A tap on the container always closes the popup, whatever the action code is.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
