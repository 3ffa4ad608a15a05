/*
 * Start-up gate that asks for location and storage permissions and, whatever the answer, runs
 * MainStart. MainStart reads the device ids, app version and welcome flag, then posts the language
 * and version to the start endpoint. Connection reads the reply's status in "part1": "GO" fills
 * APP.screens_tr and APP.screens_en from "part3" and "part4", and onPostExecute then routes to
 * Main, LoginMain or Welcome. "VERSION" and "REPAIR" show an info dialog built from "part2";
 * anything else, or a failure, offers a retry. The static pInfo and version set in MainStart are
 * read by other screens, as UpdateApp does with pInfo.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.thebrownarrow.permissionhelper.ActivityManagePermission;
import com.thebrownarrow.permissionhelper.PermissionResult;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MyInfoDialog;
import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

public class StartMain extends ActivityManagePermission {

    private Activity m_activity;

    public TransparentProgressDialog pd;

    /**
     * Written by the background task and read in onPostExecute, which runs only after
     * doInBackground has returned.
     */
    public String part1, part2;
    /**
     * Static so other screens can read them; they are set only once MainStart has run in this
     * process.
     */
    public static PackageInfo pInfo;
    public static String version;

    /**
     * Passed on unchanged to Main when StartMenu is chosen; stays "DEFAULT" when the launching
     * intent has no call_type.
     */
    String call_type = "DEFAULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;

        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);

        if (getIntent().hasExtra("call_type")) {
            call_type = getIntent().getStringExtra("call_type");
        }

        // All three outcomes call MainStart, so start-up goes on even when the permissions are
        // refused.
        askCompactPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new PermissionResult() {
            @Override
            public void permissionGranted() {
                MainStart();
            }

            @Override
            public void permissionDenied() {
                MainStart();
            }

            @Override
            public void permissionForeverDenied() {
                MainStart();
            }
        });

    }

    private void MainStart() {
        APP.android_id = APP.getDeviceId(m_activity);

        // Rereads the stored push token, so a token that SplashScreen's request has saved since
        // launch is picked up here.
        APP.device_id = APP.myPrefs.getString("regId", "");

        pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = pInfo.versionName;


        // A missing value counts as "yes", so on a first run with nobody signed in the Welcome
        // screen opens.
        APP.welcome = APP.myPrefs.getString("welcome", "yes");

        pd.show();

        new Connection().execute("IMAGE_IDS");
    }

    public void start() {

        startActivity(new Intent(m_activity, LoginMain.class));
        finish();
    }

    public void StartMenu() {
        startActivity(new Intent(m_activity, Main.class).putExtra("call_type", call_type));
        finish();
    }

    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> parametersPost = new ArrayList<Pair<String, String>>();
            parametersPost.add(new Pair("param1", APP.AESencrypt(APP.language_id)));
            parametersPost.add(new Pair("param2", APP.AESencrypt(version)));


            try {

                JSONObject jsonObj = null;

                String response_encrypted = APP.post1(m_activity, parametersPost, "https://server.example/app/mobil_tr/start.php");
                String response = APP.AESdecrypt(response_encrypted);

                if (response != null && !response.contentEquals("")) {
                    jsonObj = new JSONObject(response);

                    part1 = jsonObj.getString("part1");
                    part2 = jsonObj.getString("part2");


                    // Both arrays are read before the status is checked. A reply without "part3"
                    // or "part4" therefore throws and returns "catch", even when the status is
                    // "VERSION" or "REPAIR".
                    JSONArray arr3 = jsonObj.getJSONArray("part3");

                    JSONArray arr4 = jsonObj.getJSONArray("part4");


                    if (part1.contentEquals("GO")) {

                        // Each entry is a pair [key, [values]]. For example, ["menu", ["a","b"]]
                        // stores the list [a, b] under "menu" in screens_tr; part4 fills
                        // screens_en the same way.
                        for (int i = 0; i < arr3.length(); i++) {

                            JSONArray item = new JSONArray(arr3.get(i).toString());

                            JSONArray item2 = new JSONArray(item.get(1).toString());
                            ArrayList<String> parList = new ArrayList<>();
                            for (int k = 0; k < item2.length(); k++) {
                                parList.add(item2.get(k).toString());
                            }

                            APP.screens_tr.put(item.get(0).toString(), parList);

                        }

                        for (int i = 0; i < arr4.length(); i++) {

                            JSONArray item = new JSONArray(arr4.get(i).toString());

                            JSONArray item2 = new JSONArray(item.get(1).toString());
                            ArrayList<String> parList = new ArrayList<>();
                            for (int k = 0; k < item2.length(); k++) {
                                parList.add(item2.get(k).toString());
                            }

                            APP.screens_en.put(item.get(0).toString(), parList);
                        }

                        return "true";
                    } else if (part1.contentEquals("VERSION")) {
                        return "version";
                    } else if (part1.contentEquals("REPAIR")) {
                        return "repair";
                    } else {
                        return "false";
                    }

                } else {
                    return "false";
                }

            } catch (Exception e) {
                return "catch";
            }

        }

        @Override
        protected void onPostExecute(final String result) {

            if (result.contentEquals("true")) {
                if (pd != null) pd.dismiss();

                // A saved user goes to Main only when the id, email and password are all non-empty
                // and the email passes APP.isValidEmail; any gap sends them to LoginMain instead.
                if (APP.main_user != null && APP.main_user.id != null && !APP.main_user.id.isEmpty()) {
                    if (APP.main_user.email != null && APP.main_user.email.length() > 0) {
                        if (APP.main_user.pass != null && APP.main_user.pass.length() > 0) {
                            if (APP.isValidEmail(APP.main_user.email)) {
                                StartMenu();
                            } else {
                                start();
                            }
                        } else {
                            start();
                        }
                    } else {
                        start();
                    }
                } else {

                    // With no usable user, "yes" in the welcome preference opens Welcome; any
                    // other value opens LoginMain.
                    if (APP.welcome.contentEquals("yes")) {
                        startActivity(new Intent(m_activity, Welcome.class));
                        finish();
                    } else {
                        if (pd != null) pd.dismiss();
                        start();
                    }
                }


            } else if (result.contentEquals("version") || result.contentEquals("repair")) {
                if (pd != null) pd.dismiss();

                // part2 is split on the literal "[-]", and the fourth piece picks the button's
                // action. "CLS" finishes this activity, "ACT" opens the URI in the third piece,
                // and anything else only closes the dialog. With fewer than four pieces the button
                // does nothing; for "t[-]m[-]u[-]ACT" it opens u.
                final String[] infos = part2.split("\\[-\\]");

                final MyInfoDialog alert = new MyInfoDialog(m_activity, part2);

                alert.setButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (infos.length>3) {
                            if (infos[3].contentEquals("CLS")) {
                                m_activity.finish();
                            } else if (infos[3].contentEquals("ACT")) {
                                Uri uri = Uri.parse(infos.length > 2 ? infos[2] : "market://details?id=" + APP.package_name);
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(goToMarket);
                                    m_activity.finish();
                                } catch (ActivityNotFoundException e) {
                                    // If no app can handle the URI, a toast is shown and the
                                    // activity stays open.
                                    Toast.makeText(m_activity, "Google Play Uygulaması yüklü değil...", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                alert.dismiss();
                            }
                        }

                    }
                });

                alert.show();


            } else {
                if (pd != null) pd.dismiss();

                final MaterialDialog mMaterialDialog = new MaterialDialog(m_activity);
                mMaterialDialog.setTitle(getResources().getString(R.string.s_baglanti_hatasi))
                        .setMessage(getResources().getString(R.string.s_tekrar_deneyiniz))
                        .setPositiveButton(getResources().getString(R.string.s_yenile), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                                pd.show();
                                // Retrying shows the progress dialog again and resends the same
                                // language and version; the "IMAGE_IDS" argument is not read.
                                new Connection().execute("IMAGE_IDS");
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
