/*
 * Runs a three-page sign-up wizard in a pager: page 0 picks a gender, page 1 collects first and
 * last name, and page 2 collects mail, phone, password and consent to the agreement. The go button
 * on the last page starts DeleteData, which gathers device and location details, posts the
 * encrypted form and, on an "OK" reply, builds a pending USER and opens an SMS code dialog. A code
 * equal to the server's loginPart4 starts Connection1, which confirms the code and stores the user
 * as APP.main_user before the activity finishes with RESULT_OK. Form values live in activity
 * fields shared by the page listeners and the background tasks, and failures appear in a sliding
 * status banner driven by net_error.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.lguipeng.library.animcheckbox.AnimCheckBox;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import tr.brirovex.extras.CustomViewPager;
import tr.brirovex.extras.GPSTracker;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.extras.XMLParser;
import tr.brirovex.views.MySmsVerificationDialog;
import tr.brirovex.views.MyWebviewDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.StartMain;
import tr.gallaza.gloriajeanscoffeesturkey.USER;

/**
 * The activity result starts as RESULT_CANCELED with an empty "result" extra. It becomes RESULT_OK
 * with "OK" only when the account is confirmed or a type 0 banner closes.
 */
public class NewUser extends AppCompatActivity {

    private AppCompatActivity m_activity;
    private TransparentProgressDialog pd;
    /**
     * Holds the page titles in page order. Its length also sets the adapter's page count, so a new
     * page needs a title here.
     */
    int[] titles = {R.string.s_cinsiyet, R.string.s_kullanici, R.string.s_iletisim_bilgileri};
    /**
     * Paging is turned off with setPagingEnabled(false) in components. Page changes in this class
     * come from setCurrentItem calls made by the go buttons and by top_left.
     */
    private CustomViewPager mJazzy;
    private LinearLayout top_left;
    /**
     * onPageSelected keeps this in step with the pager. top_left reads it to step back one page,
     * or to close the activity from page 0.
     */
    int selected_page = 0;
    private MyTextView tv_baslik;
    private Animation shake;
    XMLParser parser;
    private TextView tv_status_baslik, tv_status_message;
    ImageView img_status;
    LinearLayout lay_status;
    /**
     * Set to true when the show animation starts and to false when the hide animation ends.
     * hideSetting does nothing while this is false.
     */
    boolean show_status = false;
    AnimCheckBox acb;
    String s_name, s_surname;
    String s_mail, s_tel, s_pass;
    /**
     * Mirrors the agreement checkbox. It is reset to false each time page 2 is built, so consent
     * must be given again on a rebuilt page.
     */
    boolean is_check;
    int keyDel;
    public ImageView img;
    /**
     * Supplies the window token that hideKeyboard needs during back navigation, when the page's
     * own fields are not in scope.
     */
    EditText et_temp;
    public String part1, part2;
    /**
     * Set by Connection4 to the agreement content that MyWebviewDialog displays.
     */
    public String contPart1;
    /**
     * Built by DeleteData after a successful registration reply. It becomes APP.main_user only
     * after Connection1 confirms the SMS code.
     */
    USER temp_user;
    private Intent returnIntent;
    public String s_country_name = "";

    /**
     * Hides the soft keyboard using the window token of the given field. Any view attached to this
     * window can be passed.
     */
    private void hideKeyboard(EditText ET) {
        InputMethodManager imm = (InputMethodManager) getSystemService(NewUser.this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ET.getWindowToken(), 0);
    }

    /**
     * True between onResume and onPause. The SMS dialog's dismiss handler reads it and acts only
     * while the activity is in the foreground.
     */
    boolean is_visible = false;

    /**
     * A banner left open when the activity was paused is hidden at once, with no animation, and
     * show_status is reset so the next hideSetting call starts from a consistent state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        is_visible = true;
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
    }

    /**
     * The cancelled result is set before any UI exists, so leaving by the back key or by top_left
     * on page 0 reports cancellation with an empty "result" extra.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_activity = NewUser.this;
        returnIntent = new Intent();
        returnIntent.putExtra("result", "");
        setResult(RESULT_CANCELED, returnIntent);
        // Must run before the listener is attached, because components creates mJazzy and sets its
        // adapter.
        components();

        // Keeps the header title and selected_page in step with the page the pager shows.
        mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tv_baslik.setText(titles[position]);
                selected_page = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mJazzy.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every page alive. This matters because rebuilding
        // page 0 resets s_gender to "N/A" and rebuilding page 2 resets is_check, which would
        // discard choices already made.
        mJazzy.setOffscreenPageLimit(3);
        selected_page = 0;
    }

    /**
     * setContentView has to come first, because each findViewById below looks in that inflated
     * layout.
     */
    private void components() {
        setContentView(R.layout.z_new_account);

        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation moves one page at a time: page 2 goes to 1, page 1 goes to 0,
                // and page 0 calls finish with the cancelled result set in onCreate.
                if (selected_page == 2) {
                    mJazzy.setCurrentItem(1, true);
                    hideKeyboard(et_temp);
                } else if (selected_page == 1) {
                    mJazzy.setCurrentItem(0, true);
                    hideKeyboard(et_temp);
                } else {
                    finish();
                }
            }
        });

        et_temp = findViewById(R.id.et_temp);
        shake = AnimationUtils.loadAnimation(NewUser.this, R.anim.shake);
        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        img_status = findViewById(R.id.img_status);
        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(titles[0]);

        mJazzy = findViewById(R.id.jazzy_pager);
        mJazzy.setPagingEnabled(false);
        // The adapter's listeners write into this activity's fields, so the adapter is set after
        // those views are bound.
        mJazzy.setAdapter(new pageAdapter());
    }


    /**
     * Makes the page's error text visible with the message, then posts the shake 150 ms later,
     * after the visibility change has been applied.
     */
    protected void error(String message, final MyTextView tv_error) {
        tv_error.setVisibility(View.VISIBLE);
        tv_error.setText(message);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                tv_error.startAnimation(shake);
            }
        }, 150);
    }

    /**
     * Upper-cases the first character of the field after each edit. onTextChanged records the end
     * of the edit (start + count) in mStart. afterTextChanged builds the capitalised text, and if
     * it differs it adds a one-shot watcher and calls setText. The one-shot watcher moves the
     * cursor to mStart and removes itself. setText fires this watcher again, but the text now
     * matches, so no further change is made. Example: typing "a" into an empty field gives mStart
     * = 1, and the field becomes "A" with the cursor at 1.
     */
    public void setCapitalizeTextWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            int mStart = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mStart = start + count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                // An empty field, such as after deleting the last character, is left alone, so
                // substring(0, 1) is never reached on empty text.
                if (s1.length() >= 1) {
                    String firstChar = s1.substring(0, 1).toUpperCase();
                    String result = firstChar + s1.substring(1);
                    if (!result.equals(editText.getText().toString())) {
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                editText.setSelection(mStart);
                                editText.removeTextChangedListener(this);
                            }
                        });
                        editText.setText(result);
                    }
                }
            }
        });
    }

    /**
     * Styles the banner by type: 0 is success, 1 is error, and any other value is a warning. The
     * callers in this class pass 1 or 2. A tap on the banner and a 3000 ms timer lead to the same
     * outcome. For a non-zero type the banner is hidden. For type 0 the activity reports RESULT_OK
     * with "OK" and finishes. Both paths can run, but hideSetting ignores the timer's call once
     * the banner has already finished hiding after a tap.
     */
    public void net_error(final int type, String message) {
        if (type == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (type == 1) {
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        } else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }
        tv_status_message.setText(message);
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 0) {
                    hideSetting();
                } else {
                    returnIntent = new Intent();
                    returnIntent.putExtra("result", "OK");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        });
        showSetting();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (type != 0) {
                    hideSetting();
                } else {
                    returnIntent = new Intent();
                    returnIntent.putExtra("result", "OK");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        }, 3000);
    }

    /**
     * Slides the banner away only while it is shown. Clicks stay disabled during the animation.
     * The view is set to GONE and made clickable again only when the animation ends.
     */
    protected void hideSetting() {
        if (show_status == true) {
            Animation animSlideUp = AnimationUtils.loadAnimation(NewUser.this, R.anim.grow_from_top);
            Animation.AnimationListener al = new Animation.AnimationListener() {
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
            };
            animSlideUp.setAnimationListener(al);
            lay_status.startAnimation(animSlideUp);
        }
    }

    /**
     * The banner becomes visible when the animation starts, but it stays unclickable until the
     * animation ends, so a tap while it slides in does not trigger the listener set by net_error.
     */
    protected void showSetting() {
        Animation animSlideDown = AnimationUtils.loadAnimation(NewUser.this, R.anim.grow_from_bottom);
        Animation.AnimationListener al = new Animation.AnimationListener() {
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
        };
        animSlideDown.setAnimationListener(al);
        lay_status.startAnimation(animSlideDown);
    }

    @Override
    protected void onPause() {
        super.onPause();
        is_visible = false;
    }

    /**
     * Filled from the registration reply. part1 is the status and part2 is the server message
     * shown on "FAIL". part3 is the account id, used in USER and sent by Connection1. part4 is
     * compared with the SMS code the user types.
     */
    public String loginPart1;
    public String loginPart2;
    public String loginPart3;
    public String loginPart4;

    /**
     * Registration request. doInBackground returns a status word, and onPostExecute chooses the
     * next step from it on the UI thread.
     */
    private class DeleteData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String model = "";
            String android_version = "";
            // If reading the build fields throws, model and version are sent as empty strings.
            try {
                model = Build.MANUFACTURER + " " + Build.MODEL;
                android_version = Build.VERSION.RELEASE;
            } catch (Exception e) {
                e.printStackTrace();
            }
            double latitude = 0;
            double longitude = 0;
            String addressLocality = "", streetAddress = "";
            GPSTracker gpsTracker = new GPSTracker(NewUser.this);
            // Without a location, 0 and 0 are sent as the coordinates and both address fields stay
            // empty. A Geocoder IOException keeps the coordinates but leaves the address fields
            // empty.
            if (gpsTracker.canGetLocation()) {
                latitude = gpsTracker.getLatitude();
                longitude = gpsTracker.getLongitude();
                Geocoder geocoder = new Geocoder(NewUser.this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addresses != null && addresses.size() > 0) {
                        // Only the first geocoder result is used. Its admin area goes into
                        // streetAddress (param11) and its sub-admin area goes into addressLocality
                        // (param12).
                        streetAddress = addresses.get(0).getAdminArea();
                        addressLocality = addresses.get(0).getSubAdminArea();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Every value is passed through APP.AESencrypt before posting. The keys and their
            // meanings must match what the server expects. param13 and param17 both carry
            // APP.android_id.
            List<Pair<String, String>> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new Pair<>("param1", APP.AESencrypt(s_name)));// Name
            nameValuePairs.add(new Pair<>("param2", APP.AESencrypt(s_surname)));// Surname
            nameValuePairs.add(new Pair<>("param3", APP.AESencrypt(s_mail)));// Mail
            nameValuePairs.add(new Pair<>("param4", APP.AESencrypt(s_pass)));// Password
            nameValuePairs.add(new Pair<>("param5", APP.AESencrypt(s_tel)));// Tel
            nameValuePairs.add(new Pair<>("param6", APP.AESencrypt(s_city)));// City
            nameValuePairs.add(new Pair<>("param7", APP.AESencrypt(s_gender)));// Gender
            nameValuePairs.add(new Pair<>("param8", APP.AESencrypt(APP.device_id)));// Telefon ID
            nameValuePairs.add(new Pair<>("param9", APP.AESencrypt("" + latitude)));// Lat
            nameValuePairs.add(new Pair<>("param10", APP.AESencrypt("" + longitude)));// Lng
            nameValuePairs.add(new Pair<>("param11", APP.AESencrypt(streetAddress)));// Admin area
            nameValuePairs.add(new Pair<>("param12", APP.AESencrypt(addressLocality)));// Sub-admin area
            nameValuePairs.add(new Pair<>("param13", APP.AESencrypt(APP.android_id)));// ID
            nameValuePairs.add(new Pair<>("param14", APP.AESencrypt(model)));// Model
            nameValuePairs.add(new Pair<>("param16", APP.AESencrypt(android_version)));// Version
            nameValuePairs.add(new Pair<>("param17", APP.AESencrypt(APP.android_id)));// ID
            // A null StartMain.version is sent as an empty string.
            nameValuePairs.add(new Pair<>("param18", APP.AESencrypt(StartMain.version != null ? StartMain.version : "")));// App version
            nameValuePairs.add(new Pair<>("param19", APP.AESencrypt(s_country_name)));// Country name
            nameValuePairs.add(new Pair<>("param20", APP.AESencrypt(APP.language_id)));// Language
            nameValuePairs.add(new Pair<>("param21", APP.AESencrypt("A")));
            String account_panel_url = "https://api.example/app/mobil_tr/account_panel/send_new_account_request.php";
            // Maps the reply to a status. part1 "OK" gives "true", part1 "FAIL" gives "error", and
            // any other part1 or an empty or null decrypted reply gives "false". Any exception
            // gives "catch", including a missing part1, part2 or token key, because getString
            // throws on a missing key.
            try {
                String returnText = APP.post1(m_activity, nameValuePairs, account_panel_url);
                returnText = APP.AESdecrypt(returnText);
                if (returnText != null && !returnText.contentEquals("")) {
                    JSONObject jsonObject = new JSONObject(returnText);
                    loginPart1 = jsonObject.getString("part1");
                    loginPart2 = jsonObject.getString("part2");
                    if (jsonObject.has("part3"))
                        loginPart3 = jsonObject.getString("part3");
                    if (jsonObject.has("part4"))
                        loginPart4 = jsonObject.getString("part4");
                    if (loginPart1.contentEquals("OK")) {
                        String Token = jsonObject.getString("token");
                        // The pending user gets loginPart3 as its id, plus the form values and
                        // token. It is held in temp_user and is not saved until Connection1
                        // succeeds.
                        temp_user = new USER(loginPart3, s_name, s_surname, s_mail, "", s_tel, s_city, "", "0", "0", "", s_pass);
                        temp_user.setGender(s_gender);
                        temp_user.setToken(Token);
                        return "true";
                    } else {
                        if (loginPart1.contentEquals("FAIL"))
                            return "error";
                        else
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
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();
            // On success the SMS dialog opens. A "FAIL" reply shows the server's part2 text as a
            // warning (type 2). Both "catch" and "false" show the same retry message as an error
            // (type 1).
            if (result.contentEquals("true")) {
                final MySmsVerificationDialog alert = new MySmsVerificationDialog(m_activity, "90000");
                alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Acts only while the activity is visible. An empty return_code, as when
                        // the dialog closes without input, does nothing. A code equal to
                        // loginPart4 starts Connection1. Any other code shows a type 2 status
                        // through APP.show_status.
                        if (is_visible) {
                            sms_code = alert.return_code;
                            if (!sms_code.contentEquals("")) {
                                if (sms_code.contentEquals(loginPart4)) {
                                    pd.show();
                                    new Connection1().execute();
                                } else {
                                    APP.show_status(m_activity, 2, m_activity.getString(R.string.s_entered_verification_code_is_wrong));
                                }
                            }
                        }
                    }
                });
                alert.show();
            } else if (result.contentEquals("error")) {
                net_error(2, loginPart2);
            } else if (result.contentEquals("catch")) {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Fetches the user agreement text. A logged-out state sends "0" as the user id. Only a
     * non-empty part1 opens the web view dialog. The "hata", "false" and "catch" statuses all show
     * the same retry error.
     */
    private class Connection4 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new Pair<>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));// ID
            nameValuePairs.add(new Pair<>("param2", APP.AESencrypt(APP.android_id)));
            nameValuePairs.add(new Pair<>("param3", APP.AESencrypt(APP.language_id)));// Language
            nameValuePairs.add(new Pair<>("param4", APP.AESencrypt("A")));
            String menu_link = "https://api.example/app/mobil_tr/account_panel/get_user_agreement_contract.php";
            try {
                String returnText = APP.post1(m_activity, nameValuePairs, menu_link);
                returnText = APP.AESdecrypt(returnText);
                if (returnText != null && !returnText.contentEquals("")) {
                    JSONObject jsonObject = new JSONObject(returnText);
                    contPart1 = jsonObject.getString("part1");
                    if (!contPart1.contentEquals(""))
                        return "true";
                    else
                        return "hata";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();
            if (result.contentEquals("true")) {
                new MyWebviewDialog(m_activity, getString(R.string.s_contract), contPart1).show();
            } else {
                net_error(1, getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Confirms the SMS code with the server by sending the account id from loginPart3, the entered
     * code and the phone. It uses the same status words as DeleteData: "true", "error", "false"
     * and "catch".
     */
    private class Connection1 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new Pair<>("param1", APP.AESencrypt(loginPart3)));// ID
            nameValuePairs.add(new Pair<>("param2", APP.AESencrypt(sms_code)));// SMS Code
            nameValuePairs.add(new Pair<>("param3", APP.AESencrypt(s_tel)));// Tel
            nameValuePairs.add(new Pair<>("param4", APP.AESencrypt(APP.language_id)));// Language
            nameValuePairs.add(new Pair<>("param5", APP.AESencrypt("A")));
            String account_panel_url = "https://api.example/app/mobil_tr/account_panel/send_sms_verification_request.php";
            try {
                String returnText = APP.post1(m_activity, nameValuePairs, account_panel_url);
                returnText = APP.AESdecrypt(returnText);
                if (returnText != null && !returnText.contentEquals("")) {
                    JSONObject jsonObject = new JSONObject(returnText);
                    smsPart1 = jsonObject.getString("part1");
                    smsPart2 = jsonObject.getString("part2");

                    // On "OK" the pending user becomes APP.main_user and is serialised with Gson
                    // under the key "USER". commit writes it synchronously, which is acceptable
                    // here because this runs off the UI thread.
                    if (smsPart1.contentEquals("OK")) {
                        APP.welcome = "no";
                        APP.main_user = temp_user;
                        Gson gson = new Gson();
                        String what = gson.toJson(APP.main_user);
                        APP.e.putString("USER", what);
                        APP.e.commit();
                        return "true";
                    } else {
                        if (smsPart1.contentEquals("FAIL"))
                            return "error";
                        else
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
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();
            // Success closes the activity directly with RESULT_OK and "OK", without showing the
            // banner. A "FAIL" reply shows the server's part2 text as a warning.
            if (result.contentEquals("true")) {
                returnIntent = new Intent();
                returnIntent.putExtra("result", "OK");
                setResult(RESULT_OK, returnIntent);
                finish();
            } else if (result.contentEquals("error")) {
                net_error(2, smsPart2);
            } else if (result.contentEquals("catch")) {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Set by Connection1 from the confirmation reply. smsPart2 is the message shown when part1 is
     * "FAIL".
     */
    private String smsPart1, smsPart2;
    /**
     * Copied from the dialog's return_code on dismiss, then sent by Connection1 as param2.
     */
    String sms_code = "";


    /**
     * Builds one layout per position and wires its listeners to the activity's fields. For any
     * position other than 0, 1 or 2, an empty LinearLayout is added.
     */
    private class pageAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = new LinearLayout(NewUser.this);

            if (position == 0) {
                // Resets the gender each time page 0 is built, because the images below start
                // unselected.
                s_gender = "N/A";
                view = inflater.inflate(R.layout.z_page1, null);
                final MyTextView tv_go = view.findViewById(R.id.tv_go);
                tv_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mJazzy.setCurrentItem(1);
                    }
                });

                final MyTextView tv_female = view.findViewById(R.id.tv_female);
                final MyTextView tv_male = view.findViewById(R.id.tv_male);

                final ImageView img_female = view.findViewById(R.id.img_female);
                final ImageView img_male = view.findViewById(R.id.img_male);
                // Tapping the male image when no gender or the female value is set selects "Erkek"
                // and highlights only the male icon and label. Tapping it again when "Erkek" is
                // already set clears the choice back to "N/A".
                img_male.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (s_gender.contentEquals("N/A") || s_gender.contentEquals("Kad\u0131n")) {
                            s_gender = "Erkek";
                            img_male.setImageResource(R.drawable.ic_male2);
                            img_female.setImageResource(R.drawable.ic_female);
                            tv_female.setSelected(false);
                            tv_male.setSelected(true);
                        } else if (s_gender.contentEquals("Erkek")) {
                            s_gender = "N/A";
                            img_male.setImageResource(R.drawable.ic_male);
                            img_female.setImageResource(R.drawable.ic_female);
                            tv_female.setSelected(false);
                            tv_male.setSelected(false);
                        }
                    }
                });
                // Mirrors the male handler. It selects the female value unless that value is
                // already set, in which case it clears the choice to "N/A".
                img_female.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (s_gender.contentEquals("N/A") || s_gender.contentEquals("Erkek")) {
                            s_gender = "Kad\u0131n";
                            img_male.setImageResource(R.drawable.ic_male);
                            img_female.setImageResource(R.drawable.ic_female2);
                            tv_female.setSelected(true);
                            tv_male.setSelected(false);
                        } else if (s_gender.contentEquals("Kad\u0131n")) {
                            s_gender = "N/A";
                            img_male.setImageResource(R.drawable.ic_male);
                            img_female.setImageResource(R.drawable.ic_female);
                            tv_female.setSelected(false);
                            tv_male.setSelected(false);
                        }
                    }
                });
            }

            // Pressing Enter in the surname field and tapping go run the same checks. The name is
            // checked before the surname, so with both fields empty only the name message appears.
            // The wizard moves to page 2 only when both are non-empty.
            if (position == 1) {
                view = inflater.inflate(R.layout.z_page2, null);
                final MyTextView tv_error = view.findViewById(R.id.tv_error);
                final EditText et_name = view.findViewById(R.id.et_name);
                setCapitalizeTextWatcher(et_name);
                final EditText et_surname = view.findViewById(R.id.et_surname);
                setCapitalizeTextWatcher(et_surname);
                et_surname.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            // Perform action on Enter key press
                            s_name = et_name.getText().toString();
                            s_surname = et_surname.getText().toString();
                            if (s_name.length() > 0) {
                                if (s_surname.length() > 0) {
                                    hideKeyboard(et_name);
                                    tv_error.setVisibility(View.GONE);
                                    mJazzy.setCurrentItem(2);
                                } else
                                    error(getResources().getString(R.string.s_soyisim_gir), tv_error);
                            } else
                                error(getResources().getString(R.string.s_isim_gir), tv_error);

                            // Enter is consumed even when a check fails, so the key never reaches
                            // the field itself.
                            return true;
                        }
                        return false;
                    }
                });
                final MyTextView tv_go = view.findViewById(R.id.tv_go);
                tv_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        s_name = et_name.getText().toString();
                        s_surname = et_surname.getText().toString();
                        if (s_name.length() > 0) {
                            if (s_surname.length() > 0) {
                                tv_error.setVisibility(View.GONE);
                                hideKeyboard(et_name);
                                mJazzy.setCurrentItem(2);
                            } else
                                error(getResources().getString(R.string.s_soyisim_gir), tv_error);
                        } else
                            error(getResources().getString(R.string.s_isim_gir), tv_error);
                    }
                });
            }

            if (position == 2) {
                view = inflater.inflate(R.layout.z_page5, null);
                final MyTextView tv_error = view.findViewById(R.id.tv_error);
                final MyTextView tv_contract = view.findViewById(R.id.tv_contract);
                // Shows pd and loads the agreement through Connection4. The task's onPostExecute
                // dismisses pd.
                tv_contract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pd.show();
                        new Connection4().execute();
                    }
                });
                final EditText et_mail = view.findViewById(R.id.et_mail);
                final EditText et_pass = view.findViewById(R.id.et_pass);
                final EditText et_tel = view.findViewById(R.id.et_tel);
                // Consent is required again whenever this page is rebuilt.
                is_check = false;
                acb = view.findViewById(R.id.acb);

                acb.setOnCheckedChangeListener(new AnimCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onChange(AnimCheckBox cb, boolean checked) {
                        is_check = checked;
                    }
                });

                final MyTextView tv_go = view.findViewById(R.id.tv_go);
                tv_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        s_mail = et_mail.getText().toString();
                        s_tel = et_tel.getText().toString();
                        s_pass = et_pass.getText().toString();
                        // The checks run in order and only the first failure's message is shown: a
                        // valid mail, a phone that is non-blank after trimming, a password of 6 to
                        // 20 characters, then the checkbox. Example: a valid mail and phone with
                        // the password "abc12" (length 5) fails the length check and shows
                        // s_sifre_gir_aciklama.
                        if (APP.isValidEmail(s_mail)) {
                            if (s_tel.trim().length() > 0) {
                                if (s_pass.length() > 5 && s_pass.length() < 21) {
                                    if (is_check) {
                                        pd.show();
                                        // The string argument is not read by doInBackground. The
                                        // form values come from the fields assigned just above.
                                        new DeleteData().execute("");
                                        hideKeyboard(et_tel);
                                    } else
                                        error(getResources().getString(R.string.s_kullanici_sozlesmesi_hata_aciklama), tv_error);
                                } else
                                    error(getResources().getString(R.string.s_sifre_gir_aciklama), tv_error);
                            } else
                                error(getResources().getString(R.string.s_telefon_gir), tv_error);
                        } else
                            error(getResources().getString(R.string.s_gecerli_mail), tv_error);
                    }
                });
            }

            // The view itself is returned as the page key, which is what the identity check in
            // isViewFromObject relies on.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Equals titles.length, which is 3, matching the three positions built in
            // instantiateItem.
            return titles.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of each page layout to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * s_city is sent as param6 and placed into USER. s_gender starts as "N/A" and is changed only
     * by the image taps on page 0.
     */
    String s_city = "", s_gender = "N/A";
}
