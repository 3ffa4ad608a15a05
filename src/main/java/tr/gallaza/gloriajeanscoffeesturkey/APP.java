/*
 * Holds app-wide state in static fields, along with helpers shared across screens: the persisted
 * login user, language choice, shared preferences, fonts and first-run guide tracking. onCreate
 * must run first, since it opens the preferences and editor that updateUser, getIntroTitles and
 * make_guide_view write through, and it restores main_user from saved JSON. Network calls go
 * through post1, which adds the user's access token to every form and posts it synchronously. It
 * then hands the reply to checkUser, which decrypts it with AESdecrypt and either refreshes the
 * stored token or logs the user out. The remaining helpers format numbers, times and relative
 * dates, and show dialogs and step-by-step guide overlays.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import tr.brirovex.classes.CountryItem;
import tr.brirovex.extras.MyStatusDialog;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TouchImageView;
import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;

public class APP extends MultiDexApplication implements LifecycleObserver {
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    public static String package_name="tr.gallaza.gloriajeanscoffeesturkey";
    /**
     * The player last handed to PreparedListener, null until then.
     */
    public  static MediaPlayer mediaPlayer=null;
    public static String file_prefix = "GJCs";
    /**
     * Shared prepared-listener that keeps the prepared player in mediaPlayer and starts it looping
     * with zero volume. If that player is already playing, it is stopped, released and swapped for
     * a new instance before the start calls. Any error is only printed.
     */
    public static MediaPlayer.OnPreparedListener PreparedListener=new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaplayer) {
            mediaPlayer = mediaplayer;
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                mediaPlayer.setVolume(0f, 0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Folder for saved audio, set in onCreate according to the API level.
     */
    public static String path_save_aud="";
    public static ArrayList<CountryItem> countries;
    public static String[] part_cities;
    public static String welcome;
    /**
     * Intro guide titles per screen key, one map for Turkish and one for other languages; onCreate
     * replaces both with empty maps.
     */
    static HashMap<String, ArrayList<String>> screens_tr = new HashMap<>();
    static HashMap<String, ArrayList<String>> screens_en = new HashMap<>();
    public static SharedPreferences myPrefs;
    /**
     * Single shared editor for myPrefs, created in onCreate; every preference write in this class
     * commits through it.
     */
    public static SharedPreferences.Editor e;
    /**
     * Dash-separated list of screen keys whose guide was finished, for example "3-7", and null
     * until the first one is saved.
     */
    public static String SEEN_SCREENS;

    /**
     * Loaded from the "FINGERPRINT" preference in onCreate.
     */
    public static boolean USE_FINGERPRINT=false;
    /**
     * "1" when the device language is Turkish, otherwise "2", kept in step by onCreate and
     * onConfigurationChanged.
     */
    public static String language_id="1";
    public static String device_id="";
    public static String android_id="-";
    public static final String path="https://app.example/api/mobil_tr";
    public static String online="https://app.example/check_con.php";
    /**
     * Extra name/value pair appended to every post1 form next to access_token.
     */
    public static String TOKEN_PARAM_NAME="";
    public static String TOKEN_PARAM_VALUE="";

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        // Compares only the language code, so any Turkish locale such as tr_TR gives "1" and every
        // other language gives "2".
        if(Locale.getDefault().getLanguage().equals(new Locale("tr").getLanguage())) {
            language_id="1";
        }else{
            language_id="2";
        }
    }

    /**
     * Logged-in user restored from preferences in onCreate; post1 sends its token and checkUser
     * refreshes it.
     */
    public static USER main_user;
    public static Typeface type;
    public static Typeface type2;
    private static final String FORMAT = "%02d:%02d";
    public static Animation shake;
    /**
     * Key and IV for AESencrypt and AESdecrypt, read as UTF-8 bytes. AES needs a 16, 24 or 32-byte
     * key and a 16-byte IV, otherwise both methods return null.
     */
    public static String ENCRYPTION_KEY="";
    public static String ENCRYPTION_IV="";
    public static int item=0;
    /**
     * Builds a URL-encoded query string: pairs a=1 and b="x y" give "a=1&b=x+y", and an empty list
     * gives "".
     */
    public static String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            if (first) first = false;
            else result.append("&");
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }
    /**
     * Encrypts with AES/CBC/PKCS5 using the static key and IV, then returns the result as Base64
     * without line breaks. Any failure prints the error and returns null.
     */
    public static String AESencrypt(String s) {
        String base64EncryptedString = "";
        try {
            IvParameterSpec iv = new IvParameterSpec(ENCRYPTION_IV.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(ENCRYPTION_KEY.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(s.getBytes());
            base64EncryptedString = Base64.encodeToString(encrypted, Base64.NO_WRAP);
            return base64EncryptedString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Reverses AESencrypt by Base64-decoding, decrypting and building a string. Bad Base64, a
     * wrong key or a padding error all end in null, which checkUser treats as no usable reply.
     */
    public static String AESdecrypt(String s) {
        String base64DecryptedString = "";
        try {
            IvParameterSpec iv = new IvParameterSpec(ENCRYPTION_IV.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(ENCRYPTION_KEY.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] decrypted = cipher.doFinal(Base64.decode(s, Base64.NO_WRAP));
            base64DecryptedString = new String(decrypted);
            return base64DecryptedString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Persists main_user as JSON under "USER". On logout it clears the field and removes the key,
     * because putString with null removes it. commit writes synchronously, and it needs e from
     * onCreate.
     */
    public static void updateUser(boolean is_logout){
        if(!is_logout) {
            if (main_user != null) {
                Gson gson = new Gson();
                String json = gson.toJson(main_user);
                e.putString("USER", json);
            }
        }else{
            main_user=null;
            e.putString("USER", null);
        }
        e.commit();
    }

    /**
     * Posts parameters as a form and returns the raw reply body, or "fail" on any error. It blocks
     * on execute(), so it must run off the main thread. It also adds two pairs to the caller's
     * list, so the list must be mutable, and reusing the list repeats them.
     */
    public static String post1(final Activity activity, List<? extends Pair> parameters, String url) {
        String tmp="";
        // When the app.backend system property is set, it replaces only the leading scheme and
        // host of url and keeps the path.
        String urls = System.getProperty("app.backend") == null ? url : url.replaceFirst("^https?://[^/]+", System.getProperty("app.backend"));
        ((List<Pair>) parameters).add(new Pair("access_token", (main_user!=null)?main_user.getToken():""));
        ((List<Pair>) parameters).add(new Pair(TOKEN_PARAM_NAME, TOKEN_PARAM_VALUE));
        try {
            FormBody.Builder builder=new FormBody.Builder();
            // Each entry is read as a String pair; a null name or value throws while building, and
            // the outer catch turns that into "fail".
            for (Pair<String, String> item : parameters) {
                builder.add(item.first, item.second);
            }
            RequestBody requestBody = builder.build();
            Request.Builder request = new Request.Builder().url(urls).post(requestBody);

            OkHttpClient.Builder builder1 = new OkHttpClient.Builder();
            // Two-minute connect, read and write timeouts, with a new client built for each call.
            builder1.connectTimeout(120, TimeUnit.SECONDS);
            builder1.readTimeout(120, TimeUnit.SECONDS);
            builder1.writeTimeout(120, TimeUnit.SECONDS);
            OkHttpClient client = builder1.build();
            try {
                Response response = client.newCall(request.build()).execute();
                tmp = response.body().string();
                // checkUser works on its own decrypted copy, so the body is returned unchanged,
                // exactly as the server sent it.
                checkUser(tmp, activity);
                return tmp;
            } catch (IOException e) {
                return "fail";
            }
        }
        catch (Exception exx){
            return "fail";
        }
    }
    /**
     * Decrypts the reply and reads its token object. When that object is absent, a default with
     * status_code 0 and an empty access_token leaves everything unchanged. status_code 2 logs the
     * user out and restarts at LoginMain. status_code 1 stores the new access_token if a user is
     * logged in. Parse errors are printed and ignored.
     */
    private static void checkUser(String tmp, Activity activity){
        JSONObject json=null;
        tmp=AESdecrypt(tmp);
        if(tmp!=null && !tmp.contentEquals("fail")) {
            try {
                json = new JSONObject(tmp);
                JSONObject token=new JSONObject();
                token.put("status_code", 0);
                token.put("access_token", "");
                if (json.has("token")) {
                    token=json.getJSONObject("token");
                }
                if(Integer.parseInt(token.get("status_code").toString())==2){
                    updateUser(true);
                    // finishAffinity closes this activity and those beneath it in the task with
                    // the same affinity before the login screen starts.
                    ActivityCompat.finishAffinity(activity);
                    activity.startActivity(new Intent(activity, LoginMain.class));
                }else if(Integer.parseInt(token.get("status_code").toString())==1 && main_user!=null){
                    main_user.setToken(token.get("access_token").toString());
                    updateUser(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always gives two decimals with a '.' separator, regardless of locale, and no grouping: 3.5
     * gives "3.50" and 1234.567 gives "1234.57".
     */
    public static String formatFigureTwoPlaces(Double data) {
        DecimalFormat twoPlaces = new DecimalFormat("##0.00");
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        twoPlaces.setMaximumFractionDigits(2);
        twoPlaces.setMinimumFractionDigits(2);
        twoPlaces.setDecimalFormatSymbols(otherSymbols);
        return twoPlaces.format(data);
    }
    /**
     * Text of the first element with that tag anywhere in the document, or "" when there is none.
     */
    public static String getElement(Document doc, String key) {
        return doc.getElementsByTagName(key).getLength() > 0 ? doc.getElementsByTagName(key).item(0).getTextContent() : "";
    }
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
    /**
     * Returns the ANDROID_ID setting, Build.SERIAL when that is null, or "" if reading fails.
     */
    public static  String getDeviceId(Context c){
        try {
            String android_id = Settings.Secure.getString(c.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return (android_id==null)?Build.SERIAL:android_id;
        }catch (Exception ex){
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Returns a copy of the guide titles for screen in the current language, or an empty list when
     * screen is already in the saved dash list. With "3-7" saved, "7" gives [] and "5" gives its
     * titles. The screen must have an entry in the language map, since copying a null list throws.
     */
    public static ArrayList<String> getIntroTitles(String screen){
        ArrayList<String> titles=new ArrayList<>();
        // Re-reads the saved list so the static copy matches what make_guide_view last committed.
        SEEN_SCREENS=myPrefs.getString("SEEN_SCREENS", null);
        if(SEEN_SCREENS!=null) {
            ArrayList<String> screens = new ArrayList<>(Arrays.asList(SEEN_SCREENS.split("-")));
            if (!screens.contains(screen)) {
                titles=(language_id.contentEquals("1")) ? new ArrayList<>(screens_tr.get(screen)) : new ArrayList<>(screens_en.get(screen));
            }
        }else{
            titles=(language_id.contentEquals("1"))?new ArrayList<>(screens_tr.get(screen)):new ArrayList<>(screens_en.get(screen));
        }
        return titles;
    }

    /** Plays the sound once and releases its player when it ends. */
    public static void playSound(Context context, int resId) {
        // The application context keeps the player from referencing the caller's activity.
        MediaPlayer mp = MediaPlayer.create(context.getApplicationContext(), resId);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }
    /**
     * Shows a MyStatusDialog for the given status code and message; the variant below also runs
     * callback when the dialog closes.
     */
    public static void show_status(Activity m_activity, int stat, String str){
        MyStatusDialog myStatusDialog=new MyStatusDialog(m_activity, m_activity,  stat, str);
        myStatusDialog.show();
    }
    public static void show_status_with_dismiss(Activity m_activity, int stat, String str, DialogInterface.OnDismissListener callback){
        MyStatusDialog myStatusDialog=new MyStatusDialog(m_activity, m_activity,  stat, str);
        myStatusDialog.setCustomDismiss(callback);
        myStatusDialog.show();
    }
    public static Date currentDate() {
        Calendar calendar = Calendar.getInstance();

        return calendar.getTime();
    }

    /**
     * Turns a past date into a localized phrase built from string resources, ending with the
     * suffix resource. Null, future or non-positive times give null. The distance in whole minutes
     * picks a band, and counts inside bands use integer division: 150 minutes gives about 2 hours
     * and 3000 minutes gives 2 days.
     */
    public static String getTimeAgo(Date then, Context context) {
        if (then == null) {
            return null;
        }
        // Holds epoch milliseconds, compared with the current time on the next line.
        long seconds = then.getTime();
        if (seconds > currentDate().getTime() || seconds <= 0) {
            return null;
        }
        int timeDistance = APP.getTimeDistanceInMinutes(seconds);
        String timeAgo = "";
        if (timeDistance == 0) {
            timeAgo = context.getResources().getString(R.string.date_util_term_less);
        }
        else if (timeDistance == 1) {
                timeAgo = "1 " + context.getResources().getString(R.string.date_util_unit_minute);
        }
        else if (timeDistance >= 2 && timeDistance <= 44) {
            timeAgo = timeDistance + " " + context.getResources().getString(R.string.date_util_unit_minutes);
        }
        else if (timeDistance >= 45 && timeDistance <= 89) {
            timeAgo = context.getResources().getString(R.string.date_util_prefix_about) + " " + context.getResources().getString(R.string.date_util_term_an) + " " + context.getResources().getString(R.string.date_util_unit_hour);
        }
        else if (timeDistance >= 90 && timeDistance <= 1439) {
            timeAgo = context.getResources().getString(R.string.date_util_prefix_about) + " " + (Math.round(timeDistance / 60)) + " " + context.getResources().getString(R.string.date_util_unit_hours);
        }
        else if (timeDistance >= 1440 && timeDistance <= 2519) {
            timeAgo = "1 " + context.getResources().getString(R.string.date_util_unit_day);
        }
        else if (timeDistance >= 2520 && timeDistance <= 43199) {
            timeAgo = (Math.round(timeDistance / 1440)) + " " + context.getResources().getString(R.string.date_util_unit_days);
        }
        else if (timeDistance >= 43200 && timeDistance <= 86399) {
            timeAgo = context.getResources().getString(R.string.date_util_prefix_about) + " " + context.getResources().getString(R.string.date_util_term_a) + " " + context.getResources().getString(R.string.date_util_unit_month);
        }
        else if (timeDistance >= 86400 && timeDistance <= 525599) {
            timeAgo = (Math.round(timeDistance / 43200)) + " " + context.getResources().getString(R.string.date_util_unit_months);
        }
        else if (timeDistance >= 525600 && timeDistance <= 655199) {
            timeAgo = context.getResources().getString(R.string.date_util_prefix_about) + " " + context.getResources().getString(R.string.date_util_term_a) + " " + context.getResources().getString(R.string.date_util_unit_year);
        }
        else if (timeDistance >= 655200 && timeDistance <= 914399) {
            timeAgo = context.getResources().getString(R.string.date_util_prefix_over) + " " + context.getResources().getString(R.string.date_util_term_a) + " " + context.getResources().getString(R.string.date_util_unit_year);
        }
        else if (timeDistance >= 914400 && timeDistance <= 1051199) {
            timeAgo = context.getResources().getString(R.string.date_util_prefix_almost) + " 2 " + context.getResources().getString(R.string.date_util_unit_years);
        } else {
            // From 1051200 minutes on, years are minutes / 525600, so 1100000 minutes gives about
            // 2 years.
            timeAgo = context.getResources().getString(R.string.date_util_prefix_about) + " " + (Math.round(timeDistance / 525600)) + " " + context.getResources().getString(R.string.date_util_unit_years);
        }
        return timeAgo + " " + context.getResources().getString(R.string.date_util_suffix);
    }

    /**
     * Absolute distance to now in whole minutes with leftover seconds dropped, so 119,999 ms gives
     * 1.
     */
    private static int getTimeDistanceInMinutes(long time) {
        long timeDistance = currentDate().getTime() - time;
        return (int) Math.round(Math.abs(timeDistance) / 1000 / 60);
    }

    /**
     * Formats the minutes and seconds within the current hour as mm:ss and drops the hours:
     * 3,725,000 ms (1 h 2 min 5 s) gives "02:05".
     */
    public static String parseTime(long duration) {
        return String.format(FORMAT,
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }
    /**
     * Wraps a single JSONObject in a one-element array and passes arrays through unchanged; any
     * other type throws ClassCastException.
     */
    public static JSONArray covertJsonObjectToJsonArray(Object obj){
        JSONArray jsonArray;
        if(obj instanceof JSONArray){
            jsonArray=(JSONArray)obj;
        } else {
            jsonArray=new JSONArray();
            jsonArray.put((JSONObject) obj);
        }
        return jsonArray;
    }
    /**
     * Shows a full-screen dialog with the image at path, loaded asynchronously by Ion. A
     * placeholder appears when loading fails, and the dialog also holds the title and a close
     * area.
     */
    public static void zoom(final Activity activity, String path, String title){
        final Dialog dialog=new Dialog(activity,android.R.style.Theme_Black_NoTitleBar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.z_activity_single_touchimageview2);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final TouchImageView image = dialog.findViewById(R.id.img);
        Ion.with(activity).load(path).withBitmap().asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        if (result != null) {
                            image.setImageBitmap(result);
                        }  else {
                            image.setImageResource(R.drawable.profil_holder);
                        }
                    }
                });
        final MyTextView tv=dialog.findViewById(R.id.name);
        final LinearLayout lyt_close = dialog.findViewById(R.id.lyt_close);
        lyt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv.setText(title);
        image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {

            @Override
            public void onMove() {
                image.getScrollPosition();
                image.getZoomedRect();
                image.getCurrentZoom();
                image.isZoomed();
            }
        });

        dialog.show();
    }
    /**
     * Starts the guide at the first target only when this screen still has unseen titles.
     */
    public static  void show_guide(Activity m_activity, String screen_number, ArrayList<View> items){
        ArrayList<String> targets=APP.getIntroTitles(""+screen_number);
        if(targets.size()>0) {
            make_guide_view(m_activity, screen_number, 0, items, targets);
        }
    }
    /**
     * Shows one highlight overlay for items[target_number] titled targets[target_number], and
     * dismissing it anywhere shows the next, so items must be at least as long as targets. After
     * the last one, the screen key is appended to SEEN_SCREENS and committed, so the guide is not
     * offered again.
     */
    public static void make_guide_view(Activity m_activity, String screen_number, int target_number, ArrayList<View> items, ArrayList<String> targets){
        new GuideView.Builder(m_activity)
                .setTitle(targets.get(target_number))
                .setContentText("")
                .setGravity(GuideView.Gravity.center)
                .setTargetView(items.get(target_number))
                .setDismissType(GuideView.DismissType.anywhere)
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        if(target_number==targets.size()-1){
                            if(SEEN_SCREENS==null){
                                SEEN_SCREENS=""+screen_number;
                            }else {
                                SEEN_SCREENS = SEEN_SCREENS + "-" + screen_number;
                            }
                            e.putString("SEEN_SCREENS", SEEN_SCREENS);
                            e.commit();
                        }else{
                            make_guide_view(m_activity, screen_number, target_number+1, items, targets);
                        }
                    }
                })
                .build()
                .show();
    }
    /**
     * Sets up libraries and static state before any screen runs; the preference and editor fields
     * that the helpers above use are valid only after this.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Enable verbose OneSignal logging to debug issues if needed.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);

        // Starts both guide title maps empty on each process start.
        screens_tr = new HashMap<>();
        screens_en = new HashMap<>();

        type = Typeface.createFromAsset(getAssets(), "Fonts/SnellRoundandScript.ttf");
        type2 =Typeface.createFromAsset(getAssets(), "Fonts/Noteworthy_Bold.otf");
        APP.myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Replaces the default preferences just assigned, so all reads and writes go to the
        // "myPrefs" file.
        APP.myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        e = APP.myPrefs.edit();
        USE_FINGERPRINT=APP.myPrefs.getBoolean("FINGERPRINT", false);
        SEEN_SCREENS=APP.myPrefs.getString("SEEN_SCREENS", null);
        String json="";
        APP.main_user=null;
        Gson gson = new Gson();
        json = APP.myPrefs.getString("USER", null);
        if (json!=null) {
            // Restores the logged-in user saved by updateUser; with no saved JSON, main_user stays
            // null.
            APP.main_user = gson.fromJson(json, USER.class);
        }else{
            APP.main_user=null;
        }

        if(Locale.getDefault().getLanguage().equals(new Locale("tr").getLanguage())) {
            language_id="1";
        }else{
            language_id="2";
        }
        APP.shake = AnimationUtils.loadAnimation(APP.this, R.anim.shake);

        // Fetches the Firebase instance token asynchronously and saves it as "regId" only on
        // success; a failure leaves any earlier value in place.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (task.isSuccessful()) {

                            APP.e.putString("regId", task.getResult().getToken());
                            APP.e.commit();
                        }
                    }
                });
        // From API 30, files go under Downloads/GJCs, and on older versions under the external
        // storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            APP.path_save_aud = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS)
                    + File.separator + APP.file_prefix;
        }else{
            APP.path_save_aud = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP.file_prefix;
        }
        File maksfolder = new File(APP.path_save_aud);
        // mkdirs also creates missing parents; both calls return false without error when the
        // folder exists or cannot be made.
        maksfolder.mkdir();
        maksfolder.mkdirs();
    }

}
