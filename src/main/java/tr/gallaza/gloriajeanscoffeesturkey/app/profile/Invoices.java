/*
 * Loads the user's invoice rows in a background task and stores each as a three-string array in
 * the results list, which both the adapter and the click handler read. After a successful load,
 * onPostExecute sets an adapter whose rows show index 0 and index 1. A tap looks up index 2 for
 * the same position and opens it with ACTION_VIEW. The empty view is attached up front, so it
 * shows while the list has no adapter or no rows.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * The user's invoices (part1 rows: title, detail, address of the invoice document); tapping one
 * opens its document.
 */
public class Invoices extends Activity {
    Activity m_activity;
    TransparentProgressDialog pd;
    ListView list;
    /**
     * Cleared and refilled on the background thread before any adapter exists; positions in it
     * match list positions.
     */
    final ArrayList<String[]> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        setContentView(R.layout.z_menu);
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_baslik)).setText(getIntent().getStringExtra("title"));
        list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty_list_view));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String document = results.get(position)[2];
            // Tapping a row whose third field is empty does nothing, and the same holds when the
            // JSON row lacked that field, since optString then gave "".
            if (!document.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(document)));
        });
        pd.show();
        new Connection().execute("");
    }

    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> vars = new ArrayList<>();
            // Without a logged-in user, "0" is sent as the id.
            vars.add(new Pair<>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            vars.add(new Pair<>("param2", APP.AESencrypt(APP.language_id)));
            try {
                JSONArray rows = new org.json.JSONObject(APP.AESdecrypt(APP.post1(m_activity, vars, "https://api.example/app/mobil_tr/profile/get_invoices_data_list.php"))).getJSONArray("part1");
                results.clear();
                for (int i = 0; i < rows.length(); i++) {
                    JSONArray row = rows.getJSONArray(i);
                    // optString gives "" for each missing index, so a short row does not fail:
                    // ["A","B"] becomes {"A","B",""}.
                    results.add(new String[]{row.optString(0), row.optString(1), row.optString(2)});
                }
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
            // The row layout and its title view are passed so that ArrayAdapter can inflate and
            // recycle rows. getView then overwrites the default text with the row's title and
            // detail.
            list.setAdapter(new ArrayAdapter<String[]>(m_activity, R.layout.z_row_two_lines, R.id.title, results) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    ((TextView) row.findViewById(R.id.title)).setText(results.get(position)[0]);
                    ((TextView) row.findViewById(R.id.detail)).setText(results.get(position)[1]);
                    return row;
                }
            });
        }
    }
}
