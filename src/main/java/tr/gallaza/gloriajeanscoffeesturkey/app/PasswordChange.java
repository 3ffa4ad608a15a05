/*
 * Validates the new password locally, then sends the user id, the current password, the new
 * password and the language id, each AES-encrypted, from a background task while a progress dialog
 * covers the screen. The task stores the reply's part1 and part2 in activity fields. On the main
 * thread, a part1 of "OK" copies the new password into the in-memory user, calls APP.updateUser,
 * and closes the screen once the success dialog is dismissed; any other part1 shows part2 as the
 * server's message.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Pair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * Changes the password: the server checks the current one; the new one must have six characters
 * or more and be typed twice the same. On success the saved user keeps the new one.
 */
public class PasswordChange extends Activity {
    Activity m_activity;
    EditText et_old, et_new, et_new2;
    TransparentProgressDialog pd;
    /**
     * Written by the background task and read in onPostExecute only when the task returned "true",
     * which happens only when both keys were present.
     */
    String respPart1 = "", respPart2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        setContentView(R.layout.z_password_change);
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_baslik)).setText(getString(R.string.s_sifre_degistir));
        et_old = findViewById(R.id.et_old);
        et_new = findViewById(R.id.et_new);
        et_new2 = findViewById(R.id.et_new2);
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String now = et_old.getText().toString(), next = et_new.getText().toString();
                // Length is checked before the match, so "abc12" (5 characters) gets the length
                // message even when both new fields differ.
                if (next.length() < 6) {
                    APP.show_status(m_activity, 2, getString(R.string.s_sifre_gir_aciklama));
                } else if (!next.equals(et_new2.getText().toString())) {
                    APP.show_status(m_activity, 2, getString(R.string.s_sifreler_ayni_degil));
                } else {
                    pd.show();
                    new Connection().execute(now, next);
                }
            }
        });
    }

    private class Connection extends AsyncTask<String, Void, String> {
        /**
         * Kept on the task so that onPostExecute stores the password that was actually sent, not
         * whatever the field holds by then.
         */
        String next;

        @Override
        protected String doInBackground(String... params) {
            next = params[1];
            List<Pair<String, String>> vars = new ArrayList<>();
            vars.add(new Pair<>("param1", APP.AESencrypt(APP.main_user.id)));
            vars.add(new Pair<>("param2", APP.AESencrypt(params[0])));
            vars.add(new Pair<>("param3", APP.AESencrypt(next)));
            vars.add(new Pair<>("param4", APP.AESencrypt(APP.language_id)));
            try {
                // A failure in posting, decrypting or parsing, including a missing part1 or part2,
                // falls to the catch and returns "catch".
                String reply = APP.AESdecrypt(APP.post1(m_activity, vars, "https://api.example/mobile/account_panel/send_change_password_request.php"));
                JSONObject obj = new JSONObject(reply);
                respPart1 = obj.getString("part1");
                respPart2 = obj.getString("part2");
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
            } else if (respPart1.contentEquals("OK")) {
                // The in-memory user is changed first, so updateUser(false) runs with the new
                // password already in place.
                APP.main_user.pass = next;
                APP.updateUser(false);
                APP.show_status_with_dismiss(m_activity, 0, respPart2, dialog -> finish());
            } else {
                APP.show_status(m_activity, 2, respPart2);
            }
        }
    }
}
