/*
 * Shows one page of a three-page special offer flow, using the same "[##]"-separated payload as
 * SpecialOffer plus a "page" extra. Field 3 holds "[#]"-separated HTML pages and field 4 the image
 * list, and page n is paired with image n+1 because image 0 belongs to the first screen. On pages
 * 0 and 1 the positive button opens a new SpecialOffer2 for the next page, and on page 2 it sends
 * selection "1". The negative button sends "2" on any page. Connection posts the encrypted request
 * on a background thread. On success it brings Main forward and then opens BluredMessageMenu2 over
 * a blurred capture with the server's part3, and on failure it uses the status panel through
 * net_error, showSetting and hideSetting.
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

import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

public class SpecialOffer2 extends Activity {
    ImageView img;
    private int page;
    private MyTextView positive;
    private MyTextView negative;
    private String orj_data;
    /**
     * Read by Connection as param3. It is "2" by default and after a negative tap, and "1" only
     * after the positive tap on page 2. Each click sets it on the main thread before starting the
     * task.
     */
    private String selection_type;
    String[] datas;
    WebView webView1;
    /**
     * Filled from the JSON reply: part2 is the FAIL message and part3 is the value passed to
     * BluredMessageMenu2 as "item".
     */
    public String part1;
    public String part2;
    public String part3;
    Activity m_activity;
    private TransparentProgressDialog pd;
    LinearLayout top_left;

    private TextView tv_status_baslik;
    private TextView tv_status_message;
    boolean show_status = false;
    LinearLayout lay_status;
    ImageView img_status;
    /**
     * Created during construction on the main thread, so the hide it posts runs on the main
     * thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        // Drops any visible panel at once when the screen comes back, for example after back from
        // the next page, and clears show_status so that a pending hide finds nothing to do.
        if (lay_status!=null) {
            show_status=false;
            lay_status.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;

        selection_type="2";
        // Bundle.getInt returns 0 when the extra is absent, so a launch without "page" shows the
        // first page.
        page=getIntent().getExtras().getInt("page");
        orj_data=getIntent().getExtras().getString("datas");
        datas=orj_data.split("\\[##\\]");
        // The page number indexes this list directly, so page 1 loads html[1].
        String[] html=datas[3].split("\\[#\\]");
        String[] images=datas[4].split("\\[#\\]");

        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout.z_special_customer2);

        MyTextView title=findViewById(R.id.title);
        title.setText(datas[1]);

        top_left=findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpecialOffer2.this.finish();
            }
        });


        positive=findViewById(R.id.positive);
        negative=findViewById(R.id.negative);
        webView1 = findViewById(R.id.webView1);
        webView1.setBackgroundColor(Color.TRANSPARENT);
        webView1.loadDataWithBaseURL("", html[page], "text/html", "UTF-8", "");


        // yukarıda çıkan bropdown menü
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


        img = findViewById(R.id.img);

        // Offset by one: page 0 shows images[1] and page 2 shows images[3], leaving images[0] to
        // SpecialOffer.
        Ion.with(img).error(R.drawable.place_holder).load(images[page+1]);

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative tap sends "2" on every page, including pages after an acceptance.
                selection_type="2";
                pd.show();
                new SpecialOffer2.Connection().execute("");
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 2 is the last page and submits with "1" instead of opening another. The
                // full path is SpecialOffer, then page 0, page 1, page 2, then the request.
                if (page==2) {
                    selection_type="1";
                    pd.show();
                    new SpecialOffer2.Connection().execute("");
                } else {
                    // Each step stacks a new instance, so back returns to the previous page, and
                    // top_left finishes only the current one. The whole payload is forwarded so
                    // the next instance can split it again.
                    SpecialOffer2.this.startActivity(new Intent(m_activity, SpecialOffer2.class)
                            .putExtra("datas",orj_data)
                            .putExtra("page",page+1));
                }
            }
        });
        // Page 0 gets the s_kabul_ediyorum and s_kabul_etmiyoum labels, and later pages get
        // s_devam and s_vazgec. Only the text changes, because the click handlers above already
        // decide by page.
        if (page==0) {
            positive.setText(getString(R.string.s_kabul_ediyorum));
            negative.setText(getString(R.string.s_kabul_etmiyoum));
        } else  {
            positive.setText(getString(R.string.s_devam));
            negative.setText(getString(R.string.s_vazgec));
        }

    }

    /**
     * No-op unless show_status is true. During the animation the panel is disabled, and only at
     * its end is the panel hidden and re-enabled and the flag cleared.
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
     * Unguarded. The panel is made visible and show_status set when the animation starts, so a
     * hideSetting call from then on can animate it out.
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
     * tip 0 is success, 1 is error and anything else is a warning. Each call replaces any pending
     * hide with its own after 3000 ms.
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
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);
    }


    /**
     * Runs the request off the main thread and hands a status word to onPostExecute.
     */
    private class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(final String... args) {

            List<Pair<String,String>> data=new ArrayList<>();
            // Each value goes through APP.AESencrypt. param1 is "0" without a main_user, and
            // param3 carries selection_type as it was set by the last click.
            data.add(new Pair<>("param1", APP.AESencrypt(APP.main_user!=null ?APP.main_user.id:"0")));
            data.add(new Pair<>("param2", APP.AESencrypt(datas[0])));
            data.add(new Pair<>("param3", APP.AESencrypt(selection_type)));
            data.add(new Pair<>("param4", APP.AESencrypt(APP.android_id)));
            data.add(new Pair<>("param5", APP.AESencrypt(APP.android_id)));
            data.add(new Pair<>("param6", APP.AESencrypt(APP.language_id)));
            data.add(new Pair<>("param7", APP.AESencrypt("A")));

            try {
                String sonuc = APP.AESdecrypt(APP.post1(m_activity, data, "https://service.example/app/mobil_tr/survey/send_special_offer_request.php"));
                // Outcomes: "true" for part1 OK, "error" for FAIL, "hata" for any other part1,
                // "false" for a null or empty reply, and "catch" for any exception.
                if (sonuc != null && !sonuc.contentEquals("")) {
                    JSONObject myObj = new JSONObject(sonuc);
                    part1 = myObj.getString("part1");
                    part2 = myObj.getString("part2");
                    // part3 is read for every reply, so a reply without it throws a JSONException
                    // and ends as "catch", even when part1 is FAIL.
                    part3 = myObj.getString("part3");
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
            // Runs on the main thread after doInBackground and dismisses the dialog first,
            // whatever the result.
            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {
                // If Main is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes every activity
                // above it, including these offer pages.
                Intent intent = new Intent(m_activity, Main.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                // The blur starts 100 ms after Main is launched. When BlurBehind completes,
                // BluredMessageMenu2 opens without a transition animation and gets part3 as
                // "item". Any exception thrown while starting the blur is ignored.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try{
                            BlurBehind.getInstance()
                            .execute(m_activity, new OnBlurCompleteListener() {
                                @Override
                                public void onBlurComplete() {
                                    Intent it = new Intent(m_activity, BluredMessageMenu2.class);
                                    it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    it.putExtra("item",part3);
                                    startActivity(it);
                                }
                            });
                        } catch (Exception ignored) {}
                    }
                }, 100);

            }else if (result.contentEquals("error")) {
                // A FAIL reply shows the server's part2 text as a warning (tip 2).
                net_error(2,part2);
            } else {
                // "hata", "false" and "catch" all show the s_tekrar_deneyiniz error, and the user
                // stays on the page and can tap again.
                net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

}
