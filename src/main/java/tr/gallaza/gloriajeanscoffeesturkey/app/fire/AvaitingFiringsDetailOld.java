/*
 * Shows a pending gift waiting for a friend's approval. It reads the item and countdown time from
 * the launching Intent, closes itself when the countdown ends, and shows the item's product images
 * in an auto-playing AutoLoopPager. Each page change sets the product name label from the selected
 * product. The cancel button asks for confirmation; Connection2 then posts an encrypted cancel
 * request in the background and shows a status dialog built from the server's reply.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.fire;

import android.app.Activity;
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
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.wfl.autolooppager.AutoLoopPager;
import com.wfl.autolooppager.RecycleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.classes.AwaitngFiringItem;
import tr.brirovex.classes.AwaitngFiringProductItem;
import tr.brirovex.extras.FocusView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MyApproveDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class AvaitingFiringsDetailOld extends Activity {

    AwaitngFiringItem item;
    TransparentProgressDialog pd;
    long remaining_time = 0;
    Activity m_activity;
    /**
     * Index of the selected product; the pager's reported position is used directly as an index
     * into item.getProducts().
     */
    int current_item = 0;
    TextView product;
    /**
     * Set by Connection2 from the reply JSON: part1 picks the outcome and part2 holds the message
     * text.
     */
    String acceptPart1;
    String acceptPart2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        // Needs a serialized AwaitngFiringItem under "item" with at least one product, since the
        // label below reads index 0.
        item = (AwaitngFiringItem) getIntent().getSerializableExtra("item");
        // Falls back to 0 when the Intent has no "time" extra.
        remaining_time = getIntent().getLongExtra("time",0);
        current_item = 0;

        pd = new TransparentProgressDialog(m_activity,"",true);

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
                // Confirmation dialog; only the positive button starts the cancel request.
                final MyApproveDialog alert = new MyApproveDialog(m_activity,0,getString(R.string.s_cancel_request),getString(R.string.s_your_request_will_be_processed_do_you_approve)
                        ,getString(R.string.s_gonder),getString(R.string.s_vazgec),true);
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
                        // Stays visible until onPostExecute dismisses it.
                        pd.show();
                        new AvaitingFiringsDetailOld.Connection2().execute();
                    }
                });
                alert.show();

            }
        });
        CountdownView cd = findViewById(R.id.timer);
        cd.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                // The screen closes once the countdown started below reaches zero.
                finish();
            }
        });
        FocusView focusView6 = findViewById(R.id.hole);
        // An empty listener makes the view clickable, so it absorbs taps meant for views beneath
        // it.
        focusView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        RelativeLayout all = findViewById(R.id.root);
        long time = remaining_time;
        cd.start(time);


        ((ImageView)findViewById(R.id.img_left)).setImageResource(R.drawable.b_prew);

        TextView text = findViewById(R.id.desc);
        text.setText(getString(R.string.s_your_coffess_was_fired_to_your_friend_named_x_your_friends_approval_is_awaiting_for_the_progress_to_complete,item.getName()));


        MyAdapter adapter = new MyAdapter();
        AutoLoopPager pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Pages advance on their own; 1000 is the auto-play duration value handed to the library.
        pager.setAutoPlay(true);
        pager.setAutoDuration(1000);
        pager.setIndicatorAnimed(true);
        pager.setOnPageChangedListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                current_item = i;
                // get() only succeeds for positions 0 through size-1. This relies on the pager
                // reporting list positions rather than raw looping positions.
                product.setText(item.getProducts().get(current_item).getName());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Sets the label for product 0 before any page change is reported.
        product.setText(item.getProducts().get(current_item).getName());
    }

    /**
     * RecycleAdapter reuses ViewHolders; each bind loads the image of the product at that position
     * into the holder's cached view.
     */
    private class MyAdapter extends RecycleAdapter<MyAdapter.ViewHolder> {

        @Override
        protected int getCount() {
            // A null products list counts as zero pages instead of throwing.
            return item.getProducts() == null ? 0 : item.getProducts().size();
        }

        @Override
        protected ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout._c_item_awaiting_firings_detail, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, int position) {
            Glide.with(m_activity).load(item.getProducts().get(position).getImage()).into(holder.simpleDraweeView);
        }

        /**
         * Nothing is released on recycle; the next bind replaces the image through Glide.
         */
        @Override
        protected void onRecycleViewHolder(ViewHolder holder) {

        }

        public class ViewHolder extends RecycleAdapter.ViewHolder {

            /**
             * Looked up once in the constructor, so each bind skips findViewById.
             */
            private SelectableRoundedImageView simpleDraweeView;

            protected ViewHolder(View itemView) {
                super(itemView);
                simpleDraweeView = itemView.findViewById(R.id.img);
            }
        }
    }


    /**
     * Cancel request. The background step returns "true", "error", "false" or "catch", and
     * onPostExecute maps that to a status dialog on the main thread.
     */
    class Connection2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            List<Pair<String, String>> japarams = new ArrayList<>();
            // Sends "0" as the user id when nobody is logged in. Each parameter, including the
            // fixed "A", is encrypted with APP.AESencrypt.
            japarams.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            japarams.add(new Pair("param2", APP.AESencrypt(item.getId())));
            japarams.add(new Pair("param3", APP.AESencrypt(item.getBlock())));
            japarams.add(new Pair("param4", APP.AESencrypt(APP.language_id)));
            japarams.add(new Pair("param5", APP.AESencrypt("A")));
            try {

                String jparsedData = APP.AESdecrypt(APP.post1(m_activity, japarams,"https://shop.example/app/mobil_tr/cart_controls/send_gift_cancel_request.php"));
                // An empty or null decrypted reply is treated like an unknown part1 and returns
                // "false".
                if ((jparsedData == null) || (jparsedData.contentEquals(""))) {
                    return "false";
                } else {
                    JSONObject obj = new JSONObject(jparsedData);
                    acceptPart1 = obj.getString("part1");
                    acceptPart2 = obj.getString("part2");
                    // Example: part1 "OK" gives "true", "FAIL" gives "error", and anything else
                    // gives "false".
                    if (acceptPart1.contentEquals("OK")) {
                        return "true";
                    } else if (acceptPart1.contentEquals("FAIL")) {
                        return "error";
                    } else {
                        return "false";
                    }
                }


            } catch (Exception e) {
                // Any exception while posting, decrypting or reading the JSON, such as a missing
                // part1 or part2 key, ends here.
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            // Only "true" and "error" show the server's part2 text; "false" and "catch" both show
            // the generic try-again message.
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
