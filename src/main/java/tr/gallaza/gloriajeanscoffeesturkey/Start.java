/*
 * Shows a progress dialog and starts a background post of the user id, device id and language to
 * the intro-items endpoint, then opens Main and finishes at once without waiting for the reply.
 * Connection3 encrypts each parameter with APP.AESencrypt, decrypts the reply, and turns each
 * entry of its "part1" array into an InitItem. Its result string, "true", "false" or "catch",
 * decides in onPostExecute whether a retry dialog is offered.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.InitItem;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

public class Start extends Activity {

    private Activity m_activity;

    public TransparentProgressDialog pd;

    public String[] part1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;

        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        pd.show();

        new Connection3().execute("");

        startActivity(new Intent(m_activity, Main.class));
        finish();
    }

    /**
     * Keeps the parsed items only in results, which each run starts again as an empty list.
     */
    private class Connection3 extends AsyncTask<String, Void, String> {
        private ArrayList<InitItem> results;
        @Override
        protected String doInBackground(String... params) {

            results = new ArrayList<>();

            List<Pair<String, String>> parametersPost = new ArrayList<Pair<String, String>>();
            // When there is no main_user, the id "0" is sent.
            parametersPost.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            parametersPost.add(new Pair("param2", APP.AESencrypt(APP.android_id)));
            parametersPost.add(new Pair("param3", APP.AESencrypt(APP.language_id)));
            parametersPost.add(new Pair("param4", APP.AESencrypt("A")));//? = Android

            try {

                JSONObject jsonObj = null;

                // An empty or null decrypted reply yields "false". Any exception, whether from the
                // network call or from JSON parsing, yields "catch".
                String response_encrypted = APP.post1(m_activity, parametersPost, "https://server.example/app/mobil_tr/get_intro_screen_items.php");
                String response = APP.AESdecrypt(response_encrypted);

                if (response != null && !response.contentEquals("")) {
                    jsonObj = new JSONObject(response);

                    // Getting JSON Array node
                    JSONArray item_array = jsonObj.getJSONArray("part1");

                    for (int i = 0; i < item_array.length(); i++) {

                        // Each entry is itself an array, parsed again from its string form.
                        // Missing positions become empty strings, so ["a","b"] gives InitItem("a",
                        // "b", "").
                        JSONArray item = new JSONArray(item_array.get(i).toString());
                        InitItem result = new InitItem(item.length() > 0 ? item.get(0).toString() : "",
                                item.length() > 1 ? item.get(1).toString() : "",
                                item.length() > 2 ? item.get(2).toString() : "");

                        results.add(result);
                    }

                    return "true";
                }else{
                    return "false";
                }

            } catch (Exception e) {
                return "catch";
            }

        }

        @Override
        protected void onPostExecute(final String result) {
            // Start finishes as it opens Main, so a result that comes later has no screen to show on.
            if (isFinishing()) return;
            if (pd != null) pd.dismiss();

            if (!result.contentEquals("true")) {
                if (pd != null) pd.dismiss();

                final MaterialDialog mMaterialDialog = new MaterialDialog(m_activity);
                mMaterialDialog.setTitle(getResources().getString(R.string.s_baglanti_hatasi))
                        .setMessage(getResources().getString(R.string.s_tekrar_deneyiniz))
                        .setPositiveButton(getResources().getString(R.string.s_yenile), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                                pd.show();
                                // doInBackground does not read its argument, so the retry sends
                                // the same four parameters as the first try.
                                new Connection3().execute("IMAGE_IDS");
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.s_vazgec), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                                finish();
                            }
                        }).show();
            }

        }
    }




}
