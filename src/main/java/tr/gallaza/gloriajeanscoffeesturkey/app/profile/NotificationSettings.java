/*
 * One AsyncTask class does two jobs, chosen by its first argument. "get" loads the settings rows
 * into the shared results list. "set", with a position and "1" or "0", posts that row's id and
 * value and, on an "OK" reply, writes the value into the row. Every run ends by rebuilding the
 * adapter from results, so a refused or failed change redraws the switch from the unchanged stored
 * value.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.profile;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * The kinds of notification the user gets (part1 rows: id, name, "1" when on), each with a switch
 * that sends the new value; a refused change puts the switch back.
 */
public class NotificationSettings extends Activity {
    Activity m_activity;
    TransparentProgressDialog pd;
    ListView list;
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
        pd.show();
        new Connection().execute("get");
    }

    private class Connection extends AsyncTask<String, Void, String> {
        /**
         * The row being changed, taken from results by position; it is written only in the "set"
         * branch.
         */
        String[] changed;

        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> vars = new ArrayList<>();
            vars.add(new Pair<>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            vars.add(new Pair<>("param2", APP.AESencrypt(APP.language_id)));
            try {
                if (params[0].contentEquals("get")) {
                    JSONArray rows = new JSONObject(APP.AESdecrypt(APP.post1(m_activity, vars, "https://api.example/app/mobil_tr/profile/get_notification_settings_data_list.php"))).getJSONArray("part1");
                    results.clear();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONArray row = rows.getJSONArray(i);
                        results.add(new String[]{row.optString(0), row.optString(1), row.optString(2)});
                    }
                    return "list";
                }
                // params[1] is the list position as text: "2" picks the third row, whose id
                // becomes param3, with the new value as param4.
                changed = results.get(Integer.parseInt(params[1]));
                vars.add(new Pair<>("param3", APP.AESencrypt(changed[0])));
                vars.add(new Pair<>("param4", APP.AESencrypt(params[2])));
                JSONObject obj = new JSONObject(APP.AESdecrypt(APP.post1(m_activity, vars, "https://api.example/app/mobil_tr/profile/send_notification_setting_request.php")));
                if (!obj.getString("part1").contentEquals("OK")) return "refused";
                // Only an "OK" reply updates the stored value, so results keeps the values the
                // server accepted.
                changed[2] = params[2];
                return "set";
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // Failures show a retry message but still fall through to the rebuild below, which
            // resets the switches.
            if (result.contentEquals("catch") || result.contentEquals("refused")) {
                APP.show_status(m_activity, 1, getString(R.string.s_tekrar_deneyiniz));
            }
            list.setAdapter(new ArrayAdapter<String[]>(m_activity, R.layout.z_row_setting, R.id.title, results) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    ((TextView) row.findViewById(R.id.title)).setText(results.get(position)[1]);
                    SwitchCompat toggle = row.findViewById(R.id.toggle);
                    // The listener is removed before setChecked, so restoring the state of a
                    // recycled or rebuilt row does not itself start a request.
                    toggle.setOnCheckedChangeListener(null);
                    toggle.setChecked(results.get(position)[2].contentEquals("1"));
                    toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean checked) {
                            pd.show();
                            // position is a final parameter, so the task changes the row this view
                            // showed when it was bound.
                            new Connection().execute("set", "" + position, checked ? "1" : "0");
                        }
                    });
                    return row;
                }
            });
        }
    }
}
