/*
 * Intro screen that plays a cropped background video behind a swipeable pager of intro pages
 * fetched from a remote service. onCreate starts the video, wires the pager and skip button, shows
 * a progress dialog and launches Connection3. Connection3 fills the shared results list and
 * APP.countries in the background. On success it attaches pageAdapter and the circle indicator and
 * stores a "welcome" preference; on failure it offers retry or exit. The skip button opens
 * LoginNew and passes along the current video position.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.koushikdutta.ion.Ion;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.CountryItem;
import tr.brirovex.classes.InitItem;
import tr.brirovex.extras.AutoScrollViewPager;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TextureVideoView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.app.LoginNew;

public class Welcome extends Activity {
    private Activity m_activity;
    public TransparentProgressDialog pd;
    CirclePageIndicator circleIndicator;
    /**
     * Intro pages parsed by Connection3; written on the background thread and read by
     * onPageSelected and pageAdapter once the adapter is attached.
     */
    public ArrayList<InitItem> results;
    private TextureVideoView mTextureVideoView;
    AutoScrollViewPager mJazzy;
    public String[] part3;
    public String[] part4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        setContentView(R.layout.z_welcome);

        mTextureVideoView = findViewById(R.id.cropTextureView);
        mTextureVideoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);

        AssetFileDescriptor videoAssetFileDescriptor = null;
        // The video is opened from the raw resource videowall as a file descriptor for
        // TextureVideoView, and playback starts before any network data arrives.
        videoAssetFileDescriptor = getResources().openRawResourceFd(R.raw.videowall);
        mTextureVideoView.setDataSource(videoAssetFileDescriptor);
        mTextureVideoView.play();

        final MyTextView tv_skip = findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read before finish() tears the screen down and is handed to
                // LoginNew as the "time" extra.
                int time = mTextureVideoView.getCurrentPosition();
                finish();

                startActivity(new Intent(m_activity, LoginNew.class)
                        .putExtra("time", time));
            }
        });

        mJazzy = findViewById(R.id.jazzy_pager);
        mJazzy.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) { }
                    @Override
                    public void onPageScrollStateChanged(int i) { }
                    @Override
                    public void onPageSelected(int i) {
                        // The skip button is shown only on the last page: with three results,
                        // selecting index 2 shows it, while indices 0 and 1 hide it.
                        if(i == results.size()-1) {
                            tv_skip.setVisibility(View.VISIBLE);
                        } else {
                            tv_skip.setVisibility(View.GONE);
                        }
                    }
                }
        );

        circleIndicator = findViewById(R.id.indicator);

        // This dialog stays up until Connection3's onPostExecute dismisses it, and the retry
        // button shows it again.
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        pd.show();
        new Connection3().execute("");
    }


    private class Connection3 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Both lists are replaced on every run, so a retry starts from empty rather than
            // appending to a failed attempt's partial data.
            results = new ArrayList<InitItem>();
            APP.countries = new ArrayList<CountryItem>();
            List<Pair<String, String>> postData = new ArrayList<Pair<String, String>>();

            // Every request value is AES-encrypted through APP; the device id goes in both param1
            // and param2, and "A" is a constant fourth value.
            postData.add(new Pair("param1", APP.AESencrypt(APP.android_id)));
            postData.add(new Pair("param2", APP.AESencrypt(APP.android_id)));
            postData.add(new Pair("param3", APP.AESencrypt(APP.language_id)));
            postData.add(new Pair("param4", APP.AESencrypt("A")));
            try {
                String response = APP.post1(m_activity, postData, "https://service.example/app/mobil_tr/get_intro_screen_items.php");
                // The reply is AES-decrypted before parsing. A null or empty result returns
                // "false", and any network, decryption or JSON failure (including a missing part1
                // or part3 array) is caught and returns "catch".
                response = APP.AESdecrypt(response);

                if(response != null && !response.contentEquals("")) {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jArr_1 = jObj.getJSONArray("part1");
                    JSONArray jArr_3 = jObj.getJSONArray("part3");

                    for (int j = 0; j < jArr_1.length(); j++) {
                        // Each part1 entry is itself a JSON array read by position as link, title,
                        // description, with missing positions becoming empty strings. For example,
                        // ["u","T"] gives link "u", title "T" and description "".
                        JSONArray list_item = new JSONArray(jArr_1.get(j).toString());
                        String link = list_item.length()>0?list_item.get(0).toString():"";
                        String title = list_item.length()>1?list_item.get(1).toString():"";
                        String desc = list_item.length()>2?list_item.get(2).toString():"";

                        InitItem item = new InitItem(link, title, desc);
                        results.add(item);
                    }

                    // part3 rows fill the app-wide APP.countries list by the same positional rule,
                    // three strings per CountryItem.
                    for (int j = 0; j < jArr_3.length(); j++) {
                        JSONArray list_item = new JSONArray(jArr_3.get(j).toString());
                        String first = list_item.length()>0?list_item.get(0).toString():"";
                        String second = list_item.length()>1?list_item.get(1).toString():"";
                        String third = list_item.length()>2?list_item.get(2).toString():"";
                        CountryItem item = new CountryItem(first, second, third);
                        APP.countries.add(item);
                    }

                    return "true";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String res) {
            if (pd != null) {
                pd.dismiss();
            }
            // Only "true" counts as success; "false" and "catch" both lead to the retry dialog.
            if(res.contentEquals("true")){
                pageAdapter mAdapter = new pageAdapter();
                mJazzy.setAdapter(mAdapter);
                circleIndicator.setViewPager(mJazzy);
                // The "welcome" flag is saved as "no" only after intro content has loaded, and
                // commit writes it synchronously.
                APP.e.putString("welcome", "no");
                APP.e.commit();
            } else {

                if (pd != null) {
                    pd.dismiss();
                }

                final MaterialDialog mMaterialDialog = new MaterialDialog(m_activity);
                mMaterialDialog.setTitle(getResources().getString(R.string.s_baglanti_hatasi))
                        .setMessage(getResources().getString(R.string.s_tekrar_deneyiniz))
                        .setPositiveButton(getResources().getString(R.string.s_yenile), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                                pd.show();
                                // Retrying needs a fresh Connection3 because an AsyncTask instance
                                // can be executed only once.
                                new Connection3().execute(new String[]{"IMAGE_IDS"});
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.s_vazgec), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                                // Cancelling closes the intro without opening LoginNew.
                                finish();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Builds one page per InitItem, showing its title and description plus an image loaded by Ion
     * that falls back to place_holder on error.
     */
    private class pageAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page itself as the key, so an identity
            // comparison matches a page to its view.
            return view == object;
        }

        @Override
        public int getCount() {
            return results.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            final View layout = new View(Welcome.this);

            // The page is inflated without a parent; it is added to the container explicitly below
            // and removed again in destroyItem.
            final View view = inflater.inflate(R.layout.z_welcome_row, null);

            final MyTextView	 wt			=	view.findViewById(R.id.wt);
            final MyTextView	 wd			=	view.findViewById(R.id.wd);
            final ImageView 	 wp			=	view.findViewById(R.id.wp);

            wt.setText(results.get(position).getTitle());
            wd.setText(results.get(position).getDesc());


            Ion.with(wp)
                    .error(R.drawable.place_holder)
                    .load(results.get(position).getLink());

            container.addView(view);

            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the page key.
            container.removeView((RelativeLayout) object);
        }
    }
}
