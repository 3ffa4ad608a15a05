/*
 * Shows a login screen whose rows are sized from the display height, checks the typed email and
 * password locally, then posts them with device details to a backend on a background task. An "OK"
 * reply is turned into a USER that is placed in APP.main_user and saved as JSON in shared
 * preferences, and the activity finishes with RESULT_OK. Any other outcome shows a status banner
 * that slides in and hides itself after three seconds. The result is set to RESULT_CANCELED at
 * creation, so leaving by any other path reports cancellation to the caller. The login button and
 * the Enter key on the password field run the same checks, and both start Connection, which reads
 * logEmail and LogPass from the UI thread's last capture.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.extras.GPSTracker;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.CallCenter;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.StartMain;
import tr.gallaza.gloriajeanscoffeesturkey.USER;

public class Login extends Activity {

    /**
     * Holds the result sent back to the caller: its "result" extra is "" while cancelled and "OK"
     * after a successful login.
     */
    Intent returnIntent;
    private LinearLayout lay_call_center;
    LinearLayout top_left;
    LinearLayout lay1,lay2,lay3,lay4,lay5,lay6,lay7,lay8,lay9,lay10,lay11,lay12;
    MyTextView tv_login,tv_forget;
    private Activity m_activity;

    /**
     * Sent in their string form as param3 and param4, so a value still at 0 goes out as "0.0".
     */
    double lat = 0;
    double lon = 0;

    EditText et_user,et_pass;
    /**
     * Copied from the text fields on the UI thread just before Connection starts, then read by
     * doInBackground. LogPass is also stored in the USER that is built on success.
     */
    String logEmail,LogPass;

    boolean passSeen = false;

    GPSTracker gps;

    /**
     * Pixel heights for rows lay1 to lay12, computed in onCreate from the display size before the
     * layout is inflated.
     */
    private int height;
    private int height1;
    private int height2;
    private int height3;
    private int height4;
    private int height5;
    private int height6;
    private int height7;
    private int height8;
    private int height9;
    private int height10;
    private int height11;
    private int height12;

    private TransparentProgressDialog pd;

    /**
     * Cleared at the start of every login attempt, on both the button and the Enter key paths.
     */
    boolean checkMail = false,checkValid = false,checkPass = false;

    MyTextView tv_error;

    private Animation shake;

    LinearLayout lay_status;
    private TextView tv_status_baslik;
    private TextView tv_status_message;
    ImageView img_status;

    /**
     * Written by doInBackground from the reply's "part1" and "part2". onPostExecute runs after it
     * on the UI thread, so respPart2 is ready to use there as the warning message.
     */
    private String respPart1;
    private String respPart2;


    /**
     * Sent encrypted as param5 and param6. They keep their empty default unless assigned.
     */
    private String city = "";
    private String sub_city = "";


    /**
     * True from the start of the show animation until the hide animation ends. hideSetting does
     * nothing while it is false, so a second hide request is ignored.
     */
    boolean show_status = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Refills both fields from the logged-in user each time the screen returns to the front.
        // The banner is closed at once with no animation, which also resets show_status.
        if(et_user!=null && et_pass!=null) {
            if (APP.main_user != null) {
                et_user.setText(APP.main_user.email);
                et_pass.setText(APP.main_user.pass);
            }
        }
        if(lay_status!=null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
    }

    /**
     * Views handed to APP.show_guide, in this order: lay2, second_target, lay9.
     */
    ArrayList<View> guide_elements;

    View first_target,second_target,thirt_target;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cancelled result is set first, so the back key, top_left or any early exit reports
        // RESULT_CANCELED with an empty "result".
        returnIntent = new Intent();
        returnIntent.putExtra("result", "");
        setResult(RESULT_CANCELED, returnIntent);

        m_activity = this;

        guide_elements = new ArrayList<View>();

        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The fractions below add up to 1.0, so the twelve rows share 95% of the display height.
        // For example, with size.y = 2000, degerOrtak is 1900, which gives height1 = 133, height2
        // = 190, height5 to height7 = 228 each and height10 = 38. The int casts truncate, so the
        // total can come out a few pixels short.
        int degerOrtak = (int) (size.y * 0.95f);

        height1 = (int) (degerOrtak * 0.07f);
        height2 = (int) (degerOrtak * 0.1f);
        height3 = (int) (degerOrtak * 0.07f);
        height4 = (int) (degerOrtak * 0.05f);
        height5 = (int) (degerOrtak * 0.12f);
        height6 = height5;
        height7 = height5;
        height8 = (int) (degerOrtak * 0.1f);
        height9 = height8;
        height10 = (int) (degerOrtak * 0.02f);
        height11 = (int) (degerOrtak * 0.05f);
        height12 = (int) (degerOrtak * 0.08f);

        // The layout must be inflated before any findViewById call below, or those calls would
        // return null.
        setContentView(R.layout.z_login);

        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay3 = findViewById(R.id.lay3);
        lay4 = findViewById(R.id.lay4);
        lay5 = findViewById(R.id.lay5);
        lay6 = findViewById(R.id.lay6);
        lay7 = findViewById(R.id.lay7);
        lay8 = findViewById(R.id.lay8);
        lay9 = findViewById(R.id.lay9);
        lay10 = findViewById(R.id.lay10);
        lay11 = findViewById(R.id.lay11);
        lay12 = findViewById(R.id.lay12);

        // Picks the three guide targets. Two of them are rows that also get resized below.
        first_target = lay2;
        guide_elements.add(first_target);
        second_target = findViewById(R.id.second_target);
        guide_elements.add(second_target);
        thirt_target = lay9;
        guide_elements.add(thirt_target);

        // Each row gets a new LayoutParams with full width and its computed fixed height. This
        // replaces whatever size and margins the layout XML gave it.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height1);
        lay1.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height2);
        lay2.setLayoutParams(lp2);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height3);
        lay3.setLayoutParams(lp3);

        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height4);
        lay4.setLayoutParams(lp4);

        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height5);
        lay5.setLayoutParams(lp5);

        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height6);
        lay6.setLayoutParams(lp6);

        LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height7);
        lay7.setLayoutParams(lp7);

        LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height8);
        lay8.setLayoutParams(lp8);

        LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height9);
        lay9.setLayoutParams(lp9);

        LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height10);
        lay10.setLayoutParams(lp10);

        LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height11);
        lay11.setLayoutParams(lp11);

        LinearLayout.LayoutParams lp12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height12);
        lay12.setLayoutParams(lp12);

        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here keeps the RESULT_CANCELED set in onCreate.
                finish();
            }
        });

        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: email not empty, then password not empty, then
                // email format. Only the first failure is shown, and no request is sent. With both
                // fields empty, only the "enter email" message appears.
                checkMail = false;
                checkPass = false;
                checkValid = false;
                // The keyboard is hidden before the progress dialog appears; the Enter key path
                // below does not do this.
                hideKeyboard(et_user);
                logEmail = et_user.getText().toString();
                LogPass = et_pass.getText().toString();
                if (logEmail.length() > 0) {
                    if (LogPass.length() > 0) {
                        if (APP.isValidEmail(logEmail)) {
                            // The dialog is shown before the task starts. onPostExecute dismisses
                            // it whatever the outcome.
                            pd.show();
                            new Connection().execute("");
                        } else {
                            // GEÇERLİ MAİL ADRESİ GİRMELİSİNİZ!
                            error(getResources().getString(R.string.s_gecerli_mail));
                        }
                    } else {
                        // ŞİFRENİZİ GİRMELİSİNİZ!
                        error(getResources().getString(R.string.s_sifre_gir));
                    }
                } else {
                    // E-POSTA ADRESİNİZİ GİRMELİSİNİZ!
                    error(getResources().getString(R.string.s_eposta_gir));
                }
            }
        });

        // These fields are bound after the tv_login listener is set, which works because that
        // listener can only fire once onCreate has returned.
        et_user = findViewById(R.id.et_user);
        et_pass = findViewById(R.id.et_pass);
        et_pass.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter"
                // button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Only the key-down of Enter is handled, so one press starts one request.
                    // Returning true consumes it, and all other keys fall through to the default
                    // handling.
                    checkMail = false;
                    checkPass = false;
                    checkValid = false;
                    logEmail = et_user.getText().toString();
                    LogPass = et_pass.getText().toString();
                    if (logEmail.length() > 0) {
                        if (LogPass.length() > 0) {
                            if (APP.isValidEmail(logEmail)) {
                                pd.show();
                                new Connection().execute("");
                            } else {
                                // GEÇERLİ MAİL ADRESİ GİRMELİSİNİZ!
                                error(getResources().getString(R.string.s_gecerli_mail));
                            }
                        } else {
                            // ŞİFRENİZİ GİRMELİSİNİZ!
                            error(getResources().getString(R.string.s_sifre_gir));
                        }
                    } else {
                        // E-POSTA ADRESİNİZİ GİRMELİSİNİZ!
                        error(getResources().getString(R.string.s_eposta_gir));
                    }
                    return true;
                }
                return false;
            }
        });

        tv_forget = findViewById(R.id.tv_forget);
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password recovery is opened without waiting for a result, and this screen stays
                // underneath it.
                startActivity(new Intent(m_activity, PasswordRecovery.class));
            }
        });

        lay_call_center = findViewById(R.id.lay_call_center);
        lay_call_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(m_activity, CallCenter.class));
            }
        });

        // Loaded once here and reused by every call to error().
        shake  = AnimationUtils.loadAnimation(this, R.anim.shake);

        tv_error = findViewById(R.id.tv_error);
        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        // Tapping the banner closes it before its three-second timer runs out.
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSetting();
            }
        });
        img_status = findViewById(R.id.img_status);

        final Handler handler1 = new Handler();
        // The guide keyed "scr_3_2" is shown 250 ms after creation rather than at once, so the
        // views can be laid out first.
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                APP.show_guide(m_activity, "scr_3_2", guide_elements);
            }
        },250);
    }

    /**
     * Shows the message in tv_error and starts the shake 150 ms later. The text stays visible
     * until a later call replaces it.
     */
    protected void error(String error) {
        tv_error.setVisibility(View.VISIBLE);
        tv_error.setText(error);
        final Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_error.startAnimation(shake);
            }
        },150);
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * While the hide animation runs, the banner is disabled and not clickable, so taps cannot
     * start it again. Only at its end is the banner set to GONE and made clickable for the next
     * time it is shown.
     */
    protected void hideSetting() {
        if(show_status) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    lay_status.setEnabled(false);
                    lay_status.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    show_status = false;
                    lay_status.setVisibility(View.GONE);
                    lay_status.setEnabled(true);
                    lay_status.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            lay_status.startAnimation(anim);
        }
    }

    /**
     * Unlike hideSetting, this has no show_status guard, so a call while the banner is already up
     * restarts the slide-in.
     */
    protected void showSetting() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lay_status.setVisibility(View.VISIBLE);
                show_status = true;
                lay_status.setClickable(false);
                lay_status.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lay_status.setEnabled(true);
                lay_status.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        lay_status.startAnimation(anim);
    }

    /**
     * A which of 0 picks the success style and 1 the error style; any other value picks the
     * warning style. onPostExecute passes 2 for a server rejection and 1 for failures. The banner
     * hides after 3000 ms, and if it was tapped away earlier, that timed call finds show_status
     * false and does nothing.
     */
    public void net_error(int which, String message) {
        if(which==0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        }
        else if(which==1){
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        }
        else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }
        tv_status_message.setText(message);
        showSetting();
        final Handler handler =  new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);
    }

    /**
     * Runs the login request off the UI thread and returns a code: "true" for a part1 of "OK",
     * "error" for any other part1, "false" for an empty or null reply, and "catch" for any
     * exception.
     */
    private class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Loads the saved "regId" into APP.device_id, or "" when none is stored.
            APP.device_id = APP.myPrefs.getString("regId","");

            String model = "";
            String release = "";
            try {
                // Builds the model as the manufacturer, a space and the model name. If this
                // throws, model and release keep "" and the request still goes out.
                model = Build.MANUFACTURER + " " + Build.MODEL;
                release = Build.VERSION.RELEASE;
            } catch (Exception e) {
                e.printStackTrace();
            }


            String MAINPAGE = "https://app-backend.example/mobil_tr/account_panel/login_in.php";

            // Every value is passed through APP.AESencrypt before sending. APP.android_id goes out
            // twice, as param8 and param12, and param15 is always "A".
            List<Pair<String, String>> request_data = new ArrayList<Pair<String, String>>();
            request_data.add(new Pair<String, String>("param1", APP.AESencrypt(logEmail)));
            request_data.add(new Pair<String, String>("param2", APP.AESencrypt(LogPass)));
            request_data.add(new Pair<String, String>("param3", APP.AESencrypt((lat + ""))));
            request_data.add(new Pair<String, String>("param4", APP.AESencrypt((lon + ""))));
            request_data.add(new Pair<String, String>("param5", APP.AESencrypt(city)));
            request_data.add(new Pair<String, String>("param6", APP.AESencrypt(sub_city)));
            request_data.add(new Pair<String, String>("param7", APP.AESencrypt(APP.device_id)));
            request_data.add(new Pair<String, String>("param8", APP.AESencrypt(APP.android_id)));
            request_data.add(new Pair<String, String>("param10", APP.AESencrypt(model)));
            request_data.add(new Pair<String, String>("param11", APP.AESencrypt(release)));
            request_data.add(new Pair<String, String>("param12", APP.AESencrypt(APP.android_id)));
            request_data.add(new Pair<String, String>("param13", APP.AESencrypt(StartMain.version!=null ? StartMain.version : "")));
            request_data.add(new Pair<String, String>("param14", APP.AESencrypt(APP.language_id)));
            request_data.add(new Pair<String, String>("param15", APP.AESencrypt("A")));

            try {
                // The reply is decrypted before parsing. A null or empty result skips parsing and
                // returns "false".
                String temp_result = APP.AESdecrypt(APP.post1(m_activity, request_data, MAINPAGE));
                if (temp_result != null && !temp_result.contentEquals("")) {
                    JSONObject jObjResult = new JSONObject(temp_result);
                    // getString throws when a key is missing, which ends up in the catch block as
                    // "catch".
                    respPart1 = jObjResult.getString("part1");
                    respPart2 = jObjResult.getString("part2");
                    if (respPart1.contentEquals("OK")) {
                        String token = jObjResult.getString("token");
                        JSONArray jArray = jObjResult.getJSONArray("part3");
                        // Reads up to 11 entries of part3 into the USER by position. Missing
                        // positions become "" and any entries past index 10 are ignored; with a
                        // 3-entry array, positions 3 to 10 are "". The typed password is passed
                        // last.
                        USER user = new USER((jArray.length() > 0) ? jArray.get(0).toString() : "",
                                (jArray.length() > 1) ? jArray.get(1).toString() : "",
                                (jArray.length() > 2) ? jArray.get(2).toString() : "",
                                (jArray.length() > 3) ? jArray.get(3).toString() : "",
                                (jArray.length() > 4) ? jArray.get(4).toString() : "",
                                (jArray.length() > 5) ? jArray.get(5).toString() : "",
                                (jArray.length() > 6) ? jArray.get(6).toString() : "",
                                (jArray.length() > 7) ? jArray.get(7).toString() : "",
                                (jArray.length() > 8) ? jArray.get(8).toString() : "",
                                (jArray.length() > 9) ? jArray.get(9).toString() : "",
                                (jArray.length() > 10) ? jArray.get(10).toString() : "",
                                LogPass);
                        user.setToken(token);
                        APP.main_user = user;

                        // Stores the user as Gson JSON under "USER" and sets "welcome" to "no".
                        // commit writes synchronously, which is fine here because this runs on the
                        // background thread.
                        Gson gson = new Gson();
                        String gson_user = gson.toJson(user);
                        APP.e.putString("USER", gson_user);
                        APP.e.putString("welcome", "no");
                        APP.e.commit();
                    } else {
                        // Any reply other than "OK" logs the user out in memory and removes the
                        // saved "USER" entry.
                        APP.main_user = null;
                        APP.e.putString("USER", null);
                        APP.e.commit();
                    }
                    if (respPart1.contentEquals("OK")) {
                        return "true";
                    } else {
                        return "error";
                    }
                }
                else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before any branch runs, so it never stays open after a reply
            // or a failure.
            if (pd != null)
                pd.dismiss();
            // A successful login sends RESULT_OK with "result" set to "OK" and closes the screen.
            if(result.contentEquals("true")) {
                returnIntent = new Intent();
                returnIntent.putExtra("result", "OK");
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
            else if(result.contentEquals("error")) {
                // The server's own part2 text is shown with the warning style.
                net_error(2, respPart2);
            }
            else {
                // Both "false" and "catch" end here and show the generic try-again message with
                // the error style.
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

}
