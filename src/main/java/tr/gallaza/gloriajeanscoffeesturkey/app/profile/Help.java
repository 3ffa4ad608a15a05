/*
 * Shows the entry's title, then posts the user id and the language id, AES-encrypted, from a
 * background task under a progress dialog. The reply's part1 is kept in a field and, on the main
 * thread, loaded into the WebView as HTML with no base URL. A failure shows a retry message
 * instead.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.profile;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.util.Pair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * Home's help entry: the server's help page (part1, HTML), under the entry's "title".
 */
public class Help extends Activity {
    Activity m_activity;
    TransparentProgressDialog pd;
    WebView webView1;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has finished.
     */
    String part1 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        setContentView(R.layout.z_order_history);
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_baslik)).setText(getIntent().getStringExtra("title"));
        webView1 = findViewById(R.id.webView1);
        pd.show();
        new Connection().execute("");
    }

    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> vars = new ArrayList<>();
            // Without a logged-in user, "0" is sent in place of an id, so the help page can load
            // without a login.
            vars.add(new Pair<>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            vars.add(new Pair<>("param2", APP.AESencrypt(APP.language_id)));
            try {
                part1 = new JSONObject(APP.AESdecrypt(APP.post1(m_activity, vars, "https://api.example/app/mobil_tr/profile/get_help_data_list.php"))).getString("part1");
                return "true";
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            if (result.contentEquals("true")) {
                // With a null base URL the page is treated as about:blank, so relative links in
                // the HTML have nothing to resolve against.
                webView1.loadDataWithBaseURL(null, part1, "text/html", "UTF-8", null);
            } else {
                APP.show_status(m_activity, 1, getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
