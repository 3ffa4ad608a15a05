/*
 * Shows two promotion progress cards loaded from a server, and lets the user scan a code to claim
 * a promotion. On each resume, the Connection task posts encrypted parameters, decrypts the JSON
 * reply and parses it into the part2, part3, first_part and second_part fields; fillComponents
 * then binds those fields to the views on the UI thread. Tapping lay_scan starts DecoderActivity
 * for a result. onActivityResult sets from_activity_result so the next onResume skips its reload,
 * and Connection3 sends the scanned code for checking. Outcomes appear in the lay_status banner,
 * which showSetting slides in and hideSetting slides out, with show_status tracking whether it is
 * on screen.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.prom;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MyInfoDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.Gift;
import tr.gallaza.gloriajeanscoffeesturkey.QrKod;
import tr.gallaza.gloriajeanscoffeesturkey.R;

//Kampanya Ana Ekranı
public class Promotion extends Activity {

    /**
     * Heading text taken from the "title" intent extra and shown in tv_baslik.
     */
    private String baslik;
    MyTextView tv_baslik;
    MyTextView tv_count;
    TextView tv_desc;
    TextView tv_desc2;
    TextView tv_title;
    TextView tv_title2;
    TextView tv_title_bottom;
    TextView tv_title_bottom2;
    TextView tv_bottom_remaining;
    TextView tv_bottom_remaining2;
    TextView tv_remaining;
    TextView tv_remaining2;
    LinearLayout top_left;
    LinearLayout top_right;
    Activity m_activity;
    TransparentProgressDialog pd;
    /**
     * Set true when the banner's show animation starts and false when its hide animation ends;
     * hideSetting does nothing while it is false.
     */
    boolean show_status = false;
    LinearLayout lay_status;
    private TextView tv_status_baslik;
    private TextView tv_status_message;
    ImageView img_status;
    /**
     * Filled with target1 to target5, in that order, and passed to APP.show_guide once the data
     * has been bound.
     */
    ArrayList<View> guide_elements;
    View target1;
    View target2;
    View target3;
    View target4;
    View target5;

    String part1[];
    String part2;
    String part3;
    /**
     * Both arrays hold one card each, read by position: 0 title, 1 description, 2 progress as a
     * float, 3 remaining text, 4 bottom title, 5 bottom remaining text, 6 image URL for Glide.
     */
    String first_part[];
    String second_part[];
    CircleProgressbar crpv;
    CircleProgressbar crpv2;
    ImageView img_cup;
    ImageView img_cup2;

    /**
     * Values from the code-check reply: part1 must equal "OK" for success, part2 is the message
     * shown to the user, part3 equal to "YES" opens Gift, and part4 is passed on to Gift.
     */
    public String qrPart1;
    public String qrPart2;
    public String qrPart3;
    public String qrPart4;

    RelativeLayout lay_gift;
    RelativeLayout lay_scan;
    /**
     * Matched in onActivityResult, so only results from the DecoderActivity launch are handled.
     */
    protected final int CHECK_REQUEST_CODE = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        baslik = extras.getString("title");
        guide_elements = new ArrayList<>();
        m_activity = Promotion.this;
        setContentView(R.layout.z_prom);
        // Shown before each server request and dismissed in the tasks' onPostExecute.
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(baslik);
        tv_count = findViewById(R.id.tv_count);
        tv_desc = findViewById(R.id.tv_desc);
        tv_desc2 = findViewById(R.id.tv_desc2);
        tv_title = findViewById(R.id.tv_title);
        tv_title2 = findViewById(R.id.tv_title2);
        tv_title_bottom = findViewById(R.id.tv_title_bottom);
        tv_title_bottom2 = findViewById(R.id.tv_title_bottom2);
        tv_bottom_remaining = findViewById(R.id.tv_bottom_remaining);
        tv_bottom_remaining2 = findViewById(R.id.tv_bottom_remaining2);
        tv_remaining = findViewById(R.id.tv_remaining);
        tv_remaining2 = findViewById(R.id.tv_remaining2);
        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        top_right = findViewById(R.id.top_right);
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(m_activity, QrKod.class));
            }
        });
        // The target fields collect the views that the guide points at; their order is the order
        // in which they are added to guide_elements.
        target5 = top_right;
        lay_gift = findViewById(R.id.lay_gift);
        lay_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(m_activity, PromotionMyProms.class));
            }
        });
        target3 = lay_gift;

        lay_scan = findViewById(R.id.lay_scan);
        lay_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(m_activity, DecoderActivity.class), CHECK_REQUEST_CODE);
            }
        });
        target4 = lay_scan;
        crpv = findViewById(R.id.crpv);
        crpv2 = findViewById(R.id.crpv2);
        target1 = crpv;
        target2 = crpv2;
        img_cup = findViewById(R.id.img_cup);
        img_cup2 = findViewById(R.id.img_cup2);
        ShimmerFrameLayout shimmerFrameLayout =
                findViewById(R.id.shimmerlayout);
        shimmerFrameLayout.setBaseAlpha(0.7f);
        shimmerFrameLayout.setDropoff(0.1f);
        shimmerFrameLayout.setIntensity(0.1f);
        shimmerFrameLayout.setRepeatDelay(1000);
        shimmerFrameLayout.setRepeatMode(ValueAnimator.REVERSE);
        shimmerFrameLayout.setDuration(4000);
        shimmerFrameLayout.startShimmerAnimation();
        ShimmerFrameLayout shimmerFrameLayout2 =
                findViewById(R.id.shimmerlayout2);
        shimmerFrameLayout2.setBaseAlpha(0.7f);
        shimmerFrameLayout2.setDropoff(0.1f);
        shimmerFrameLayout2.setIntensity(0.1f);
        shimmerFrameLayout2.setRepeatDelay(1000);
        shimmerFrameLayout2.setRepeatMode(ValueAnimator.REVERSE);
        shimmerFrameLayout2.setDuration(4000);
        shimmerFrameLayout2.startShimmerAnimation();
        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        lay_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSetting();
            }
        });
        img_status = findViewById(R.id.img_status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A banner that was still showing when the screen was left is hidden at once, without
        // animation, and its flag is cleared so that hideSetting stays consistent.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
        // Android calls onActivityResult before onResume, so a return from the scanner finds the
        // flag set, skips this reload and clears the flag; Connection3 handles that case.
        if(!from_activity_result) {
            pd.show();
            new Connection().execute("");
        }
        else {
            from_activity_result = false;
        }
    }

    public void fillComponents(){
        // part3 is shown as is in the counter.
        tv_count.setText(part3);
        crpv.setVisibility(View.VISIBLE);
        crpv2.setVisibility(View.VISIBLE);
        // Every index is checked against the array length, so a short card leaves its views blank.
        // For example, a three-item array fills the title, description and progress, and sets
        // items 3 to 6 to empty, with Glide given an empty URL.
        tv_title.setText(first_part.length > 0 ? first_part[0] : "");
        tv_desc.setText(first_part.length > 1 ? first_part[1] : "");;
        tv_title_bottom.setText(first_part.length > 4 ? first_part[4] : "");
        tv_bottom_remaining.setText(first_part.length > 5 ? first_part[5] : "");
        tv_remaining.setText(first_part.length > 3 ? first_part[3] : "");
        // The progress value must parse as a float; when it is absent, "0" is used, so the ring
        // animates to zero over 1500 ms.
        crpv.setProgressWithAnimation(Float.parseFloat(first_part.length > 2 ? first_part[2] : "0"), 1500);
        Glide.with(m_activity).load(first_part.length > 6 ? first_part[6] : "").into(img_cup);

        tv_title2.setText(second_part.length > 0 ? second_part[0] : "");
        tv_desc2.setText(second_part.length > 1 ? second_part [1] : "");;
        tv_title_bottom2.setText(second_part.length > 4 ? second_part[4] : "");
        tv_bottom_remaining2.setText(second_part.length > 5 ? second_part[5] : "");
        tv_remaining2.setText(second_part.length > 3 ? second_part[3] : "");
        crpv2.setProgressWithAnimation(Float.parseFloat(second_part.length > 2 ? second_part[2] : "0"), 1500);
        Glide.with(m_activity).load(second_part.length > 6 ? second_part[6] : "").into(img_cup2);
        // A non-empty part2 is shown as a dialog message on top of the filled screen.
        if(!part2.contentEquals("")){
            final MyInfoDialog alert = new MyInfoDialog(m_activity, part2);
            alert.setCustomDismiss(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    alert.dismiss();
                }// End of onDismiss Listener method
            });
            alert.show();
        }

        // The guide starts after a 250 ms delay. Each call appends the five targets to the list
        // again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                guide_elements.add(target1);
                guide_elements.add(target2);
                guide_elements.add(target3);
                guide_elements.add(target4);
                guide_elements.add(target5);
                APP.show_guide(m_activity, "scr_3_11", guide_elements);
            }
        }, 250);
    }

    /**
     * Hides the banner only when it is shown. Clicks are disabled while the hide animation runs,
     * and the view is set to GONE and re-enabled once it ends.
     */
    protected void hideSetting() {
        if(show_status) {
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            slideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    lay_status.setEnabled(false);
                    lay_status.setClickable(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    show_status = false;
                    lay_status.setVisibility(View.GONE);
                    lay_status.setEnabled(true);
                    lay_status.setClickable(true);
                }
            });
            lay_status.startAnimation(slideUp);
        }
    }

    /**
     * Makes the banner visible when the animation starts rather than before, and keeps it
     * unclickable until the animation ends, so a tap cannot trigger hideSetting halfway through.
     */
    protected void showSetting() {
        Animation slideUp = AnimationUtils.loadAnimation( this,R.anim.grow_from_bottom );
        slideUp.setAnimationListener( new Animation.AnimationListener() {
            // make every button clickable after animating.
            @Override
            public void onAnimationStart(Animation arg0) {
                lay_status.setVisibility(View.VISIBLE);
                show_status = true;
                lay_status.setClickable(false);
                lay_status.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {}

            @Override
            public void onAnimationEnd(Animation arg0) {
                lay_status.setEnabled(true);
                lay_status.setClickable(true);
            }
        });

        lay_status.startAnimation( slideUp );
    }

    /**
     * id picks the banner style: 0 success, 1 error, and any other value warning. msg is the body
     * text. The banner hides itself after 3000 ms, or earlier if it is tapped.
     */
    public void net_error(int id, String msg) {
        if(id == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        }
        else if(id == 1) {
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        }
        else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }
        tv_status_message.setText(msg);
        showSetting();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);
    }

    /**
     * Loads the preview data. It writes the parsed fields on the background thread, and
     * fillComponents reads them after onPostExecute runs on the UI thread.
     */
    private class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            List<Pair<String, String>> list2 = new ArrayList<Pair<String, String>>();

            // Without a logged-in user, "0" is sent as the user id. Every value is passed through
            // APP.AESencrypt before posting.
            list2.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            list2.add(new Pair<String, String>("param2", APP.AESencrypt(APP.language_id)));
            list2.add(new Pair<String, String>("param3", APP.AESencrypt("A")));
            String response = "", json = "";
            try {
                response = APP.post1(m_activity, list2, "https://api.example/app1979/mobil_tr/promotions/get_promotions_preview_data.php");
                // The reply is decrypted before parsing; a null or empty result leads to "false",
                // and so to the error banner.
                json = APP.AESdecrypt(response);
                if (json != null && !json.contentEquals("")) {
                    JSONObject json_ = new JSONObject(json);
                    JSONArray parts = json_.getJSONArray("part1");
                    part2 = json_.getString("part2");
                    part3 = json_.getString("part3");
                    // Entries 0 and 1 of part1 are themselves JSON array strings and are parsed
                    // again. If part1 has fewer than two entries, an exception is thrown and the
                    // task returns "catch".
                    JSONArray first_array = new JSONArray(parts.get(0).toString());
                    JSONArray second_array = new JSONArray(parts.get(1).toString());

                    first_part = new String[first_array.length()];
                    // Every element is converted with toString, so numbers in the reply arrive as
                    // text; this is why the progress value is later parsed with Float.parseFloat.
                    for (int i = 0; i < first_array.length(); i++)
                        first_part[i] = first_array.get(i).toString();
                    second_part = new String[second_array.length()];
                    for (int i = 0; i < second_array.length(); i++)
                        second_part[i] = second_array.get(i).toString();
                    // Three results are possible: "true" for parsed data, "false" for an empty
                    // reply, and "catch" for any exception from the network or the JSON.
                    return "true";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute (String s){
            // A screen that the user left shows nothing more.
            if (isFinishing()) return;
            // The wait dialog is dismissed whatever the result; any result other than "true" shows
            // the error banner with the retry message.
            if (pd != null)
                pd.dismiss();
            if(s.contentEquals("true")){
                fillComponents();
            }
            else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * The scanned code, set in onActivityResult and sent by Connection3.
     */
    private String returnCode;
    private boolean from_activity_result = false;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHECK_REQUEST_CODE) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // The flag is set for any OK result, even when the code is empty and no request
                // follows, so the next onResume still skips its reload.
                from_activity_result = true;
                // The code is read from the "result" extra that DecoderActivity returns.
                returnCode = data.getStringExtra("result");
                if (returnCode != null && !returnCode.contentEquals("")) {
                    pd.show();
                    new Promotion.Connection3().execute("IMAGE_IDS");
                }
            }
        }
    }

    /**
     * Sends the scanned code for checking. doInBackground returns "true" only when part1 equals
     * "OK", "error" when the reply parsed but part1 is anything else, "false" for an empty reply,
     * and "catch" on any exception.
     */
    private class Connection3 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            List<Pair<String, String>> list2 = new ArrayList<Pair<String, String>>();

            // The same device id is sent in three parameters, param3 to param5.
            String android_id = APP.android_id;

            list2.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            list2.add(new Pair<String, String>("param2", APP.AESencrypt(returnCode)));
            list2.add(new Pair<String, String>("param3", APP.AESencrypt(android_id)));
            list2.add(new Pair<String, String>("param4", APP.AESencrypt(android_id)));
            list2.add(new Pair<String, String>("param5", APP.AESencrypt(android_id)));
            list2.add(new Pair<String, String>("param6", APP.AESencrypt(APP.language_id)));
            list2.add(new Pair<String, String>("param7", APP.AESencrypt("A")));
            String response = "", json = "";
            try {
                response = APP.post1(m_activity, list2, "https://api.example/app1979/mobil_tr/promotions/check_scanned_qrcode_android.php");
                json = APP.AESdecrypt(response);
                if (json != null && !json.contentEquals("")) {
                    JSONObject json_ = new JSONObject(json);
                    qrPart1 = json_.getString("part1");
                    qrPart2 = json_.getString("part2");
                    qrPart3 = json_.getString("part3");
                    qrPart4 = json_.getString("part4");
                    // The qrPart fields are filled before this check, so on "error" the server's
                    // part2 message is still available for the warning banner.
                    return qrPart1.contentEquals("OK") ? "true" : "error";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // When the code is accepted, there are two outcomes. If part3 is "YES", the screen
            // behind is blurred and Gift opens with part4 in the "infos" extra; otherwise a
            // success banner shows and the data reloads.
            if (s.contentEquals("true")) {
                if (qrPart3.contentEquals("YES")) {
                    try {
                        BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
                            @Override
                            public void onBlurComplete() {
                                Intent intent = new Intent(m_activity, Gift.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.putExtra("infos", qrPart4);
                                startActivity(intent);
                                // The grow animations replace the default transition; the intent
                                // already disables the platform animation with
                                // FLAG_ACTIVITY_NO_ANIMATION.
                                overridePendingTransition(R.anim.grow_from_bottom, R.anim.grow_from_top);
                            }
                        });
                    } catch (Exception ex) {

                    }

                }
                else{
                    // The wait dialog is left open here on purpose, because the new Connection
                    // task's onPostExecute dismisses it once the refreshed data arrives.
                    net_error(0, qrPart2);
                    new Connection().execute("");
                }
            } else {
                // A rejected code shows the server's own message as a warning. Empty replies and
                // exceptions fall through to the generic error banner with the retry text.
                if(s.contentEquals("error")) {
                    if (pd != null)
                        pd.dismiss();
                    net_error(2, qrPart2);
                }
                else {
                    if (pd != null)
                        pd.dismiss();
                    net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
                }
            }
        }
    }
}
