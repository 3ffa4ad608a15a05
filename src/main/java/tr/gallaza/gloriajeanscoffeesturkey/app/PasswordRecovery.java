/*
 * Checks the typed address with APP.isValidEmail, and only then shows the progress dialog and
 * starts a background task that posts the address and the language id, each AES-encrypted. The
 * task parses part1 and part2 from the decrypted JSON reply into activity fields. onPostExecute
 * dismisses the dialog and branches: a transport or parse failure gives a retry message, part1
 * "OK" shows part2 and finishes when that message is dismissed, and anything else shows part2 as
 * an error.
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
 * Asks for the e-mail address and posts a password recovery request; the server's answer is
 * shown, and a success closes the screen.
 */
public class PasswordRecovery extends Activity {
    Activity m_activity;
    EditText et_mail;
    TransparentProgressDialog pd;
    String respPart1 = "", respPart2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        setContentView(R.layout.z_password_recovery);
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_baslik)).setText(getString(R.string.s_sifremi_unuttum));
        et_mail = findViewById(R.id.et_mail);
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid address returns before the dialog is shown, so no request goes out
                // and no dialog is left open.
                if (!APP.isValidEmail(et_mail.getText().toString())) {
                    APP.show_status(m_activity, 2, getString(R.string.s_gecerli_mail));
                    return;
                }
                pd.show();
                new Connection().execute(et_mail.getText().toString());
            }
        });
    }

    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> vars = new ArrayList<>();
            vars.add(new Pair<>("param1", APP.AESencrypt(params[0])));
            vars.add(new Pair<>("param2", APP.AESencrypt(APP.language_id)));
            try {
                // The reply from post1 is decrypted before parsing. An exception anywhere here,
                // including a missing part1 or part2, makes the task return "catch".
                String reply = APP.AESdecrypt(APP.post1(m_activity, vars, "https://api.example/mobile/account_panel/send_password_recovery_request.php"));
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
                // finish runs from the dismiss callback, so the success message stays on screen
                // until the user closes it.
                APP.show_status_with_dismiss(m_activity, 0, respPart2, dialog -> finish());
            } else {
                APP.show_status(m_activity, 2, respPart2);
            }
        }
    }
}
