/*
 * Shows a pending gift ("firing") that waits for a friend's approval. It reads the item and a
 * countdown time from the launching Intent, and closes the screen when the countdown ends. The
 * item's products appear in a looping pager, and the selected page sets the product name label and
 * moves a second pager that only drives the indicator. The cancel button asks for confirmation;
 * Connection2 then posts an encrypted cancel request off the main thread and shows the server's
 * answer. Other code can push a message through the static update(), which shows it and finishes
 * the screen once dismissed; that path needs onResume to have created the handler.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.fire;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.classes.AwaitngFiringItem;
import tr.brirovex.classes.AwaitngFiringProductItem;
import tr.brirovex.extras.AutoScrollViewPager;
import tr.brirovex.extras.FocusView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.transformations.SimpleTransformation;
import tr.brirovex.views.MyApproveDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class AvaitingFiringsDetail extends Activity {

    AwaitngFiringItem item;
    TransparentProgressDialog pd;
    /**
     * Passed to the countdown view; comes from the "time" extra and is 0 when that extra is
     * absent.
     */
    long remaining_time = 0;
    Activity m_activity;
    /**
     * Raw looping-pager position. It starts at 1, which onPageSelected maps to the first product,
     * so the pager opens on that product.
     */
    int current_item = 1;
    ArrayList<AwaitngFiringProductItem> results;
    private InfiniteAdapter pagerAdapter;
    TextView product;
    /**
     * Written by Connection2 from the server's JSON: part1 decides the outcome and part2 is the
     * text shown to the user.
     */
    String acceptPart1;
    String acceptPart2;
    /**
     * Index into results for the page on screen; onPageSelected keeps it in step with
     * current_item.
     */
    int real_pos = 0;

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    /**
     * Static, so every instance shares it: true from onResume until onPause.
     */
    public static boolean visible;

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Recreated on each resume on the main thread, so update() messages are handled there.
        // Each message shows the "KEY" text and finishes this screen when its status dialog is
        // dismissed.
        myHandler = new Handler() {
            public void handleMessage(Message msg) {
                String aResponse = msg.getData().getString("KEY");
                APP.show_status_with_dismiss(m_activity, 2, aResponse, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
            }
        };
    }

    static Handler myHandler;

    /**
     * Delivers through myHandler, so it needs onResume to have run at least once; before that,
     * myHandler is still null.
     */
    public static void update(String param) {
        Message m = new Message();
        Bundle b = new Bundle();
        b.putString("KEY", param);
        m.setData(b);
        myHandler.sendMessage(m);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        // The Intent must carry a serialized AwaitngFiringItem under "item". Its products list
        // must be non-empty, because the label below reads index 0.
        item = (AwaitngFiringItem) getIntent().getSerializableExtra("item");
        remaining_time = getIntent().getLongExtra("time", 0);
        real_pos = 0;
        current_item = 1;
        results = item.getProducts();

        pd = new TransparentProgressDialog(m_activity, "", true);

        setContentView(R.layout._z_awaiting_firing_detail);
        ViewStub stub = findViewById(R.id.lay_stub);
        stub.setLayoutResource(R.layout._b_top_img_txt_emp);
        stub.inflate();
        TextView topText = findViewById(R.id.tv_baslik);
        topText.setText(getString(R.string.s_awaiting_approval));
        topText.setTextColor(getResources().getColor(R.color.a_white11));
        LinearLayout layout = findViewById(R.id.top_left);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        product = findViewById(R.id.product);
        TextView cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MyApproveDialog alert = new MyApproveDialog(m_activity, 0, getString(R.string.s_cancel_request), getString(R.string.s_your_request_will_be_processed_do_you_approve)
                        , getString(R.string.s_gonder), getString(R.string.s_vazgec), true);
                alert.setNegativeClicl(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();

                    }
                });
                alert.setPositiveClicl(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                        // The progress dialog stays up until Connection2.onPostExecute dismisses
                        // it.
                        pd.show();
                        new Connection2().execute();
                    }
                });
                alert.show();

            }
        });
        CountdownView cd = findViewById(R.id.timer);
        cd.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                // The screen closes as soon as the countdown started below reaches zero.
                finish();
            }
        });
        FocusView focusView6 = findViewById(R.id.hole);
        // An empty listener still makes the view clickable, so taps on it are consumed instead of
        // reaching views underneath.
        focusView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        RelativeLayout all = findViewById(R.id.root);
        long time = remaining_time;
        cd.start(time);


        ((ImageView) findViewById(R.id.img_left)).setImageResource(R.drawable.b_prew);

        TextView text = findViewById(R.id.desc);
        text.setText(getString(R.string.s_your_coffess_was_fired_to_your_friend_named_x_your_friends_approval_is_awaiting_for_the_progress_to_complete, item.getName()));


        // Secondary pager with one blank page per product, used to drive the circle indicator;
        // onPageSelected moves it to real_pos.
        final AutoScrollViewPager pager_temp = findViewById(R.id.pager_temp);
        pager_temp.setAdapter(new pageAdapter());
        CirclePageIndicator titleIndicator = findViewById(R.id.indicator);
        titleIndicator.setViewPager(pager_temp);

        LoopingViewPager pager = findViewById(R.id.pager);
        pagerAdapter = new InfiniteAdapter(m_activity, results, true);
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new SimpleTransformation());
        pager.setCurrentItem(current_item);
        // Setting the offscreen limit to the product count keeps every page alive, so swiping does
        // not reinflate pages or reload images.
        pager.setOffscreenPageLimit(results.size());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                current_item = i;
                // map the looping pager position to an index in results
                if (current_item == 1) {
                    real_pos = 0;
                } else if (current_item > results.size() || current_item == results.size() || current_item == 0) {
                    // Worked example with 3 products: positions 1, 2 and 3 give indexes 0, 1 and
                    // 2. Position 0 also gives index 2, and any position at or past the list size
                    // is clamped to the last index.
                    real_pos = results.size() - 1;
                } else {
                    real_pos = current_item - 1;
                }
                // Both the label and the indicator follow the mapped index, never the raw
                // position.
                product.setText(results.get(real_pos).getName());
                pager_temp.setCurrentItem(real_pos);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The listener is registered after setCurrentItem, so the first label is set here using
        // real_pos 0.
        product.setText(results.get(real_pos).getName());
    }


    /**
     * Pages are bare inflated item layouts with nothing bound, one per product; only their count
     * matters to the indicator.
     */
    private class pageAdapter extends PagerAdapter {


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout._c_item_awaiting_firings_detail, null);
            container.addView(view);

            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the item layout's root view to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the views themselves, so an identity comparison matches a page to its key.
            return arg0 == arg1;
        }

    }

    public class InfiniteAdapter extends LoopingPagerAdapter<AwaitngFiringProductItem> {

        public InfiniteAdapter(Context context, ArrayList<AwaitngFiringProductItem> itemList, boolean isInfinite) {
            super(context, itemList, isInfinite);
        }

        @Override
        protected View inflateView(int viewType, ViewGroup container, int listPosition) {
            // Inflated with the container only for layout params, not attached to it.
            return LayoutInflater.from(context).inflate(R.layout._c_item_awaiting_firings_detail, container, false);

        }

        @Override
        protected void bindView(View convertView, int listPosition, int viewType) {
            SelectableRoundedImageView ph = convertView.findViewById(R.id.img);
            // listPosition indexes itemList directly, so each page shows that product's image
            // loaded by Glide.
            Glide.with(m_activity).load(itemList.get(listPosition).getImage()).into(ph);

        }
    }


    /**
     * Cancel request. doInBackground returns "true", "error", "false" or "catch", and
     * onPostExecute turns that into a status dialog on the main thread.
     */
    class Connection2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            List<Pair<String, String>> japarams = new ArrayList<>();
            // With no logged-in user the id sent is "0". Every value, including the fixed "A", is
            // encrypted with APP.AESencrypt before posting.
            japarams.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            japarams.add(new Pair("param2", APP.AESencrypt(item.getId())));
            japarams.add(new Pair("param3", APP.AESencrypt(item.getBlock())));
            japarams.add(new Pair("param4", APP.AESencrypt(APP.language_id)));
            japarams.add(new Pair("param5", APP.AESencrypt("A")));
            try {

                String jparsedData = APP.AESdecrypt(APP.post1(m_activity, japarams, "https://shop.example/app/mobil_tr/cart_controls/send_gift_cancel_request.php"));
                // A null or empty decrypted response counts as "false", the same retry outcome as
                // an unrecognised part1.
                if ((jparsedData == null) || (jparsedData.contentEquals(""))) {
                    return "false";
                } else {
                    JSONObject obj = new JSONObject(jparsedData);
                    acceptPart1 = obj.getString("part1");
                    acceptPart2 = obj.getString("part2");
                    // Example: part1 "OK" returns "true", "FAIL" returns "error", and any other
                    // value returns "false".
                    if (acceptPart1.contentEquals("OK")) {
                        return "true";
                    } else if (acceptPart1.contentEquals("FAIL")) {
                        return "error";
                    } else {
                        return "false";
                    }
                }


            } catch (Exception e) {
                // Any exception from posting, decrypting or parsing, such as a missing part1 or
                // part2 key, yields "catch".
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            // "false" and "catch" both fall through to the generic try-again message. Only "true"
            // and "error" show the server's part2 text.
            if (result.contentEquals("true")) {
                APP.show_status(m_activity, 0, acceptPart2);
            } else if (result.contentEquals("error")) {
                APP.show_status(m_activity, 2, acceptPart2);
            } else {
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
