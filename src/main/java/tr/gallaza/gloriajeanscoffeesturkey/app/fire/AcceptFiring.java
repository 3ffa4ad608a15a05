/*
 * Shows an item offered through a block code, lets the user accept or reject it, and gives up when
 * a countdown ends. onCreate wires up the views and starts Connection, which posts the block code
 * and fills results, part2 and part3 on a background thread. If at least one item comes back,
 * fillComponents starts the timer and binds two pagers: a looping image pager, and a hidden-count
 * pager that only drives the dot indicator. The accept and cancel buttons confirm with a dialog,
 * store "1" or "2" in status and run Connection2, whose reply decides whether the screen closes.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.fire;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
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

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.AwaitngFiringProductItem;
import tr.brirovex.extras.AutoScrollViewPager;
import tr.brirovex.extras.FocusView;
import tr.brirovex.extras.HorizontalListView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.transformations.SimpleTransformation;
import tr.brirovex.views.MyApproveDialog;
import tr.brirovex.views.MyInfoDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class AcceptFiring extends Activity {

    pageAdapter adapter_temp;
    TransparentProgressDialog pd;
    Activity m_activity;
    CountdownView timer;
    /**
     * Countdown length in milliseconds, taken from the part3 seconds value once loading succeeds.
     */
    long remaining_time = 0;
    String acceptPart1;
    String acceptPart2;
    /**
     * Description text from the load reply, shown in desc.
     */
    String part2;
    /**
     * Seconds left as a numeric string from the load reply; fillComponents parses it.
     */
    String part3;
    /**
     * Replaced with a new list on each load; fillComponents and the page listener index into it,
     * so it must not be empty when they run.
     */
    ArrayList<AwaitngFiringProductItem> results;
    TextView desc;
    TextView product;
    HorizontalListView list;
    LoopingViewPager pager;
    private InfiniteAdapter pagerAdapter;
    AutoScrollViewPager pager_temp;
    CirclePageIndicator circleIndicator;
    /**
     * Passed in by the launching intent and sent with both requests to identify what is being
     * answered.
     */
    private String block_code = "";
    /**
     * Answer sent by Connection2: "1" for accept and "2" for reject. A click handler sets it just
     * before starting the task, and onPostExecute reads it again to choose how to close.
     */
    private String status = "";
    /**
     * Raw position of the looping pager, which counts one extra page at each end.
     */
    int current_item = 0;
    /**
     * Index into results for the item now shown, derived from current_item by onPageSelected.
     */
    int real_pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra leaves block_code null, and that null is passed to the encryption helper
        // for both requests.
        block_code = getIntent().getStringExtra("block_code");

        m_activity = this;
        // One progress dialog is shared by both requests: it is shown before each task starts and
        // dismissed in that task's onPostExecute.
        pd = new TransparentProgressDialog(m_activity, "", true);

        setContentView(R.layout._z_acception_firing);

        // The stub is swapped for the top bar layout before its title, back area and image are
        // looked up, because those views only exist after inflate.
        ViewStub stub = findViewById(R.id.lay_stub);
        stub.setLayoutResource(R.layout._b_top_img_txt_emp);
        stub.inflate();

        TextView top_txt = findViewById(R.id.tv_baslik);
        top_txt.setText(getString(R.string.s_fire));
        top_txt.setTextColor(getResources().getColor(R.color.a_white11));

        LinearLayout top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View v) {
                // Rejecting needs a second confirmation; only the positive button sends anything,
                // and the negative one just closes the dialog.
                final MyApproveDialog alert = new MyApproveDialog(m_activity, 0, getString(R.string.s_reject_request), getString(R.string.s_your_request_will_be_processed_do_you_approve), getString(R.string.s_gonder), getString(R.string.s_vazgec), true);
                alert.setNegativeClicl(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        alert.dismiss();

                    }
                });
                alert.setPositiveClicl(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        alert.dismiss();

                        // Must be set before Connection2 runs, since doInBackground reads the
                        // field rather than taking an argument.
                        status = "2";

                        pd.show();
                        new Connection2().execute();
                    }
                });
                alert.show();
            }
        });

        TextView accept = findViewById(R.id.accept);
        accept.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View v) {
                final MyApproveDialog alert = new MyApproveDialog(m_activity, 0, getString(R.string.s_accept_request), getString(R.string.s_your_request_will_be_processed_do_you_approve), getString(R.string.s_gonder), getString(R.string.s_vazgec), true);
                alert.setNegativeClicl(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        alert.dismiss();

                    }
                });
                alert.setPositiveClicl(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        alert.dismiss();

                        // Same flow as reject, but "1" makes onPostExecute show the server message
                        // before closing.
                        status = "1";

                        pd.show();
                        new Connection2().execute();
                    }
                });
                alert.show();
            }
        });

        RelativeLayout layout = findViewById(R.id.root);
        timer = findViewById(R.id.timer);
        // When the countdown started in fillComponents reaches zero, the screen closes without
        // sending an answer.
        timer.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                finish();
            }
        });

        FocusView fv = ((FocusView)findViewById(R.id.hole));
        fv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallow clicks on the overlay
            }
        });

        ImageView left = findViewById(R.id.img_left);
        left.setImageResource(R.drawable.b_prew);

        desc = findViewById(R.id.desc);
        product = findViewById(R.id.product);
        list = findViewById(R.id.list);
        pager = findViewById(R.id.pager);
        pager_temp = findViewById(R.id.pager_temp);
        circleIndicator = findViewById(R.id.indicator);

        pager.setPageTransformer(true, new SimpleTransformation());

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Position 1 is the first real item, and position 0, which shows the last item, and
            // positions at or past the list size map to the last one. With 3 items, pages 0, 1, 2,
            // 3 and 4 map to 2, 0, 1, 2 and 2.
            @Override
            public void onPageSelected(int pos) {
                // Kept so the raw position survives for later calls to setCurrentItem.
                current_item = pos;

                if (pos == 1) {
                    real_pos = 0;

                } else if ((pos > results.size()) || (pos == results.size()) || pos == 0) {
                    real_pos = results.size() - 1;
                } else {
                    real_pos = pos - 1;
                }

                product.setText(results.get(real_pos).getName());

                // Keeps the indicator pager on the same index so the dots follow the looping
                // pager.
                pager_temp.setCurrentItem(real_pos);
            }
        });

        // Start on raw page 1, the first real item, so fillComponents opens the looping pager on
        // results index 0.
        real_pos = 0;
        current_item = 1;

        // Loading starts last, after all listeners exist; the dialog blocks input until Connection
        // finishes.
        pd.show();
        new Connection().execute();
    }


    /**
     * Runs on the UI thread only after Connection reported "true", so results holds at least one
     * item and part2 and part3 are set.
     */
    private void fillComponents() {

        desc.setText(part2);

        // Converts seconds to milliseconds; for example, "90" gives 90000.
        remaining_time = Integer.parseInt(part3) * 1000;

        timer.start(remaining_time);

        // The indicator pager only provides a page count equal to results.size() for
        // CirclePageIndicator, so it must be set up before the indicator is attached.
        adapter_temp = new pageAdapter();
        pager_temp.setAdapter(adapter_temp);
        circleIndicator.setViewPager(pager_temp);

        pagerAdapter = new InfiniteAdapter(m_activity, results, true);
        pager.setAdapter(pagerAdapter);

        // Shows the first name straight away, since setting the adapter does not run
        // onPageSelected for the starting page.
        product.setText(results.get(real_pos).getName());

        pager.setCurrentItem(current_item);

        // Keeps every item's page alive, so images already loaded by Glide are not rebound when
        // swiping back.
        pager.setOffscreenPageLimit(results.size());

    }


    /**
     * Inflates the detail layout without binding any data, so its pages are blank; only its count
     * matters, for the dots.
     */
    private class pageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout._c_item_awaiting_firings_detail, null);
            container.addView(viewLayout);
            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);

        }


        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Wraps results in the library's looping adapter with isInfinite set to true, so swiping past
     * the last item returns to the first.
     */
    public class InfiniteAdapter extends LoopingPagerAdapter<AwaitngFiringProductItem> {

        public InfiniteAdapter(Context ctx, ArrayList<AwaitngFiringProductItem> itemList, boolean isInfinite) {
            super(ctx, itemList, isInfinite);
        }

        @Override
        protected View inflateView(int viewType, ViewGroup container, int listPosition) {
            return LayoutInflater.from(context).inflate(R.layout._c_item_awaiting_firings_detail, container, false);
        }

        /**
         * Only the image is bound here; the name shows in the shared product text, which is set
         * from the page listener.
         */
        @Override
        protected void bindView(View convertView, int listPosition, int viewType) {
            SelectableRoundedImageView imageview = convertView.findViewById(R.id.img);
            Glide.with(m_activity)
                    .load(itemList.get(listPosition).getImage())
                    .into(imageview);
        }
    }

    /**
     * Loads the items, description and countdown for block_code, and reports "true", "false" or
     * "catch" to onPostExecute.
     */
    class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            // A fresh list is created on every run, so a repeated load does not stack items onto
            // earlier ones.
            results = new ArrayList<>();

            List<Pair> data = new ArrayList<Pair>();
            // With no logged-in user, "0" is sent as the user id.
            data.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            data.add(new Pair("param2", APP.AESencrypt(block_code)));
            data.add(new Pair("param3", APP.AESencrypt(APP.language_id)));
            data.add(new Pair("param4", APP.AESencrypt("A")));

            try {

                String response = APP.post1(m_activity, data, "https://service.example/app/mobil_tr/cart_controls/get_gift_for_acception_data_list.php");
                response = APP.AESdecrypt(response);
                // A null or empty decrypted reply counts as failure, not as an empty list.
                if (response != null && !response.contentEquals("")) {
                    JSONObject json = new JSONObject(response);

                    part2 = json.getString("part2");
                    part3 = json.getString("part3");

                    JSONArray part1 = json.getJSONArray("part1");

                    for (int i = 0; i < part1.length(); i++) {
                        // Each element of part1 is itself an array; missing first or second
                        // entries become empty strings, so short rows still yield an item.
                        JSONArray obj = new JSONArray(part1.get(i).toString());

                        AwaitngFiringProductItem item = new AwaitngFiringProductItem(
                                obj.length() > 0 ? obj.get(0).toString() : "",
                                obj.length() > 1 ? obj.get(1).toString() : ""
                        );
                        results.add(item);
                    }
                    // An empty item list is reported as "false", so fillComponents never indexes
                    // into an empty list.
                    return results.isEmpty() ? "false" : "true";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                // Any network or JSON error is collapsed into "catch", which onPostExecute treats
                // like "false".
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if (pd != null) {
                pd.dismiss();
            }

            // On any result other than "true" the screen stays open with only the top bar, and
            // shows a try-again message.
            if (result.contentEquals("true")) {
                fillComponents();
            } else {
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Sends the chosen status for block_code and maps the reply's part1 to "true" for OK, "error"
     * for FAIL, and "false" for anything else; part2 holds the message to show.
     */
    class Connection2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            List<Pair> data = new ArrayList<Pair>();
            data.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            data.add(new Pair("param2", APP.AESencrypt(status)));
            data.add(new Pair("param3", APP.AESencrypt(block_code)));
            data.add(new Pair("param4", APP.AESencrypt(APP.language_id)));
            data.add(new Pair("param5", APP.AESencrypt("A")));

            try {

                String response = APP.post1(m_activity, data, "https://service.example/app/mobil_tr/cart_controls/send_gift_acception_request.php");
                response = APP.AESdecrypt(response);
                if (response != null && !response.contentEquals("")) {
                    JSONObject json = new JSONObject(response);

                    acceptPart1 = json.getString("part1");
                    acceptPart2 = json.getString("part2");

                    // part2 is stored before this check, so the "error" branch in onPostExecute
                    // can still show the server's message.
                    if (acceptPart1.contentEquals("OK")) {
                        return "true";
                    } else if (acceptPart1.contentEquals("FAIL")) {
                        return "error";
                    } else {
                        return "false";
                    }

                } else {
                    return "false";
                }
            } catch (Exception e) {
                // Failures here leave acceptPart2 as it was, but only the generic retry branch is
                // used for "catch".
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if (pd != null) {
                pd.dismiss();
            }

            if (result.contentEquals("true")) {
                // A confirmed reject closes at once, with no message.
                if (status.contentEquals("2")) {
                    finish();
                    return;
                }

                // A confirmed accept shows the server's part2 text, and the screen closes only
                // when that dialog is dismissed.
                MyInfoDialog info = new MyInfoDialog(m_activity, acceptPart2);
                info.setCustomDismiss(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {

                        {
                            finish();
                        }
                    }
                });
                info.show();

            } else if (result.contentEquals("error")) {

                // A FAIL reply also ends the screen, but only after the user dismisses the
                // message.
                APP.show_status_with_dismiss(m_activity, 2, acceptPart2,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                finish();
                            }
                        }
                );

            } else {

                // For "false" and "catch" the activity stays open, so the user can press accept or
                // reject again.
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
