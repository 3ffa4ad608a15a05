/*
 * Fetches the head office's four fields in a background task while a progress dialog is shown, and
 * keeps them in a shared array that the phone and e-mail click handlers also read. On success,
 * onPostExecute fills four TextViews from the array. On failure, it shows a retry message and
 * leaves the views as laid out.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * The head office: its name, address, phone (tap to call) and e-mail (tap to write), from the
 * server.
 */
public class BranchesHead extends Activity {
    Activity m_activity;
    TransparentProgressDialog pd;
    /**
     * Index 0 is the name, 1 the address, 2 the phone and 3 the e-mail, matching reply keys part1
     * to part4. Entries stay null until the task fills them.
     */
    String[] parts = new String[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        setContentView(R.layout.z_branches_head);
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_baslik)).setText(getString(R.string.s_genel_merkez));
        // Both handlers are registered before the data arrives. Each tap reads parts[2] or
        // parts[3] at that moment, so it uses whatever the task has stored by then.
        findViewById(R.id.phone).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + parts[2]))));
        findViewById(R.id.mail).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + parts[3]))));
        pd.show();
        new Connection().execute("");
    }

    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> vars = new ArrayList<>();
            vars.add(new Pair<>("param1", APP.AESencrypt(APP.language_id)));
            try {
                JSONObject obj = new JSONObject(APP.AESdecrypt(APP.post1(m_activity, vars, "https://api.example/mobil_tr/get_head_office_data.php")));
                // The loop maps i to the key "part" + (i + 1): i=0 reads part1 into parts[0], and
                // i=3 reads part4 into parts[3]. A missing key throws, and the task returns
                // "catch", possibly after filling the earlier entries.
                for (int i = 0; i < 4; i++) parts[i] = obj.getString("part" + (i + 1));
                return "true";
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            if (!result.contentEquals("true")) {
                APP.show_status(m_activity, 1, getString(R.string.s_tekrar_deneyiniz));
                return;
            }
            ((TextView) findViewById(R.id.name)).setText(parts[0]);
            ((TextView) findViewById(R.id.address)).setText(parts[1]);
            ((TextView) findViewById(R.id.phone)).setText(parts[2]);
            ((TextView) findViewById(R.id.mail)).setText(parts[3]);
        }
    }
}
