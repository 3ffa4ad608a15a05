/*
 * Shows the first screen of a special offer built from the "datas" extra, which is split on "[##]"
 * into fields: field 1 is the title, field 2 is HTML for the WebView, field 4 is a "[#]"-separated
 * image list whose first entry is shown, and field 0 is sent to the server. The positive button
 * forwards the unsplit payload to SpecialOffer2 at page 0. The negative button shows the progress
 * dialog and runs Connection, which posts an encrypted request on a background thread. On success
 * onPostExecute closes the screen, and otherwise it reports through net_error. showSetting,
 * hideSetting and onResume share the show_status flag, so the status panel animates out only while
 * it is on screen.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.special;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class SpecialOffer extends Activity {
    ImageView img;
    private TextView tv_status_baslik;
    private TextView tv_status_message;
    private TransparentProgressDialog pd;
    LinearLayout top_left;
    private MyTextView negative;
    private MyTextView positive;
    /**
     * Kept unsplit so the positive button can forward the exact payload to SpecialOffer2, which
     * splits it again.
     */
    private String orj_data;
    /**
     * Fields of orj_data split on "[##]". onCreate and Connection read indices 0, 1, 2 and 4, so
     * the payload needs at least five fields.
     */
    String[] datas;
    WebView webView1;
    /**
     * Written by Connection.doInBackground from the JSON reply. part2 becomes the warning text
     * when part1 is "FAIL".
     */
    public String part1;
    public String part2;
    Activity m_activity;
    /**
     * True from the start of the show animation until the end of the hide animation. hideSetting
     * does nothing while it is false.
     */
    boolean show_status = false;
    LinearLayout lay_status;
    ImageView img_status;

    @Override
    protected void onResume() {
        super.onResume();
        // On returning to this screen, for example back from SpecialOffer2, any visible panel is
        // dropped at once without animation, and the flag is cleared so that an earlier timed
        // hideSetting finds nothing to hide.
        if (lay_status != null) {
            show_status=false;
            lay_status.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;

        orj_data=getIntent().getExtras().getString("datas");
        // The separator is a regex, so the brackets are escaped. "a[##]b[##]c" gives three fields.
        datas=orj_data.split("\\[##\\]");

        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout.z_special_customer);
        webView1 = findViewById(R.id.webView1);
        webView1.setBackgroundColor(Color.TRANSPARENT);
        // Loads the HTML string with an empty base URL. The transparent background lets the layout
        // show through behind the page.
        webView1.loadDataWithBaseURL("", datas[2], "text/html", "UTF-8", "");

        top_left=findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpecialOffer.this.finish();
            }
        });
        positive=findViewById(R.id.positive);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the original payload and page 0, so SpecialOffer2 shows the first entry
                // of its "[#]"-separated HTML list.
                SpecialOffer.this.startActivity(new Intent(m_activity, SpecialOffer2.class)
                        .putExtra("datas",orj_data)
                        .putExtra("page",0)
                );
            }
        });
        negative=findViewById(R.id.negative);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays up until Connection.onPostExecute dismisses it.
                pd.show();
                new SpecialOffer.Connection().execute("");
            }
        });

        MyTextView title=findViewById(R.id.title);
        title.setText(datas[1]);

        img = findViewById(R.id.img);
        // This screen uses image entry 0. SpecialOffer2 on page n uses entry n+1.
        String[] images=datas[4].split("\\[#\\]");

        // Ion loads the image into the view asynchronously and shows place_holder if loading
        // fails.
        Ion.with(img).error(R.drawable.place_holder).load(images[0]);

        // yukarıda çıkan bropdown menü
        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        // Tapping the panel hides it early. The later timed hide then finds show_status false and
        // does nothing.
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSetting();
            }
        });
        img_status = findViewById(R.id.img_status);

    }

    /**
     * Animates the panel out only while show_status is true. Taps are disabled for the duration,
     * and visibility and the flag are reset only when the animation ends.
     */
    protected void hideSetting() {
        if (show_status) {
            Animation dropDown = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            dropDown.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    lay_status.setEnabled(false);
                    lay_status.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    show_status=false;
                    lay_status.setVisibility(View.GONE);
                    lay_status.setEnabled(true);
                    lay_status.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            lay_status.startAnimation(dropDown);
        }
    }

    /**
     * Has no guard. The panel becomes visible and show_status becomes true as soon as the
     * animation starts, and taps stay blocked until it ends.
     */
    protected void showSetting() {
        Animation dropDown2 = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
        dropDown2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                lay_status.setVisibility(View.VISIBLE);
                show_status=true;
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
        lay_status.startAnimation(dropDown2);
    }

    /**
     * Picks the icon, background colour and heading by tip (0 success, 1 error, any other value
     * warning), shows data as the message, and schedules hideSetting 3000 ms later on a new
     * Handler.
     */
    public void net_error(int tip,String data) {
        // tip=0=bilgilendirme tip=1 hata tip=2 uyarı
        if (tip==0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (tip==1) {
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        } else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }
        tv_status_message.setText(data);
        showSetting();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);
    }


    /**
     * Sends the request off the main thread and returns a status word that onPostExecute maps to
     * the UI.
     */
    private class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(final String... args) {

            List<Pair<String,String>> data=new ArrayList<>();
            // Every value goes through APP.AESencrypt. param1 falls back to "0" when there is no
            // main_user, and param3 is the fixed code "4" here, while SpecialOffer2 sends its
            // selection_type.
            data.add(new Pair<>("param1", APP.AESencrypt(APP.main_user!=null ?APP.main_user.id:"0")));
            data.add(new Pair<>("param2", APP.AESencrypt(datas[0])));
            data.add(new Pair<>("param3", APP.AESencrypt("4")));
            // param4 and param5 both carry APP.android_id.
            data.add(new Pair<>("param4", APP.AESencrypt(APP.android_id)));
            data.add(new Pair<>("param5", APP.AESencrypt(APP.android_id)));
            data.add(new Pair<>("param6", APP.AESencrypt(APP.language_id)));
            data.add(new Pair<>("param7", APP.AESencrypt("A")));

            try {
                String sonuc = APP.AESdecrypt(APP.post1(m_activity, data, "https://service.example/app/mobil_tr/survey/send_special_offer_request.php"));
                // Outcomes: "true" when part1 is OK, "error" when it is FAIL, "hata" for any other
                // part1, "false" for a null or empty reply, and "catch" for any exception,
                // including a reply missing part1 or part2, because getString throws then.
                if (sonuc != null && !sonuc.contentEquals("")) {
                    JSONObject myObj = new JSONObject(sonuc);
                    part1 = myObj.getString("part1");
                    part2 = myObj.getString("part2");
                    if (part1.contentEquals("OK")) {
                        return "true";
                    } else if (part1.contentEquals("FAIL")) {
                        return "error";
                    }else {
                        return "hata";
                    }
                }
                else {
                    return "false";
                }
            } catch (Exception ex) {
                return "catch";
            }


        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. Only "true" and "error" get their own handling, so "hata",
            // "false" and "catch" all show the s_tekrar_deneyiniz error.
            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {
                // Success closes only this screen.
                finish();
            }else if (result.contentEquals("error")) {
                // A FAIL reply shows the server's own part2 text as a warning (tip 2).
                net_error(2,part2);
            } else {
                net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

}
