/*
 * Shows a pull-to-refresh list of pending approval requests from a backend, each row with a live
 * countdown. onResume and the refresh gesture start Connection, which posts encrypted parameters,
 * decrypts the JSON reply, builds items with end times and, on success, publishes them into the
 * static results list that the adapter reads. The static Handler links the adapter back to the
 * activity: message 1, sent when a row's countdown ends, reloads the list, and message 2, sent on
 * a row tap, opens a screen chosen by the item's request type using the static selected_item and
 * remaining_time. Connection2 posts a cancel request for selected_item and redraws the list when
 * the reply says OK.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.fire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.AwaitngFiringItem;
import tr.brirovex.classes.AwaitngFiringProductItem;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class AvaitingFirings extends Activity {
    Activity m_activity;
    /**
     * Filled by Connection2 from the reply's part1 and part2 keys; only part1 decides the outcome.
     */
    private String acceptPart1, acceptPart2;
    RefreshLayout refreshLayout;
    /**
     * Static so the static adapter and view holder can post messages to the activity; each
     * onCreate replaces it.
     */
    static Handler mHandler;
    TransparentProgressDialog pd;
    /**
     * Read directly by the adapter; a successful load replaces the whole list rather than editing
     * it.
     */
    static ArrayList<AwaitngFiringItem> results;
    static ArrayList<AwaitngFiringItem> results_temp;
    /**
     * Set by a row tap just before message 2 is sent, then read by the handler and by Connection2.
     */
    static AwaitngFiringItem selected_item;
    /**
     * Milliseconds left when the row was tapped; negative once the end time has passed.
     */
    static long remaining_time;
    JazzyListView list;
    lazy adapter;


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so pd already exists, and the list reloads each time the
        // screen returns to the front, for example after a detail screen closes.
        pd.show();
        new Connection().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        pd = new TransparentProgressDialog(m_activity, "", true);
        setContentView(R.layout._z_awaiting_firing);
        // Created on the main thread in onCreate, so messages from the adapter and the countdown
        // callbacks are handled there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    pd.show();
                    new Connection().execute();
                } else if (msg.what == 2) {
                    // Type "1" opens the detail screen with the whole item and its remaining time;
                    // any other type opens AcceptFiring with only the block code.
                    if (selected_item.getRequest_type().contentEquals("1")) {
                        startActivity(new Intent(m_activity, AvaitingFiringsDetail.class).putExtra("item", selected_item).putExtra("time", remaining_time));
                    } else {
                        startActivity(new Intent(m_activity, AcceptFiring.class).putExtra("block_code", selected_item.getBlock()));
                    }
                }
            }

        };
        // The stub must be inflated before looking up tv_baslik, top_left and img_left, because
        // those views exist only in the inflated layout.
        ViewStub stub = findViewById(R.id.lay_stub);
        stub.setLayoutResource(R.layout._b_top_img_txt_emp);
        stub.inflate();
        TextView tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(getString(R.string.s_awaiting_approval));
        tv_baslik.setTextColor(getResources().getColor(R.color.a_white11));
        ((LinearLayout) findViewById(R.id.top_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.img_left)).setImageResource(R.drawable.b_prew);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new WaterDropHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh gesture reloads without the progress dialog; onPostExecute ends the
                // refresh animation.
                new Connection().execute();

            }

        });
        list = findViewById(R.id.list);
        list.setTransitionEffect(10);
        list.setDivider(new ColorDrawable(getResources().getColor(R.color.a_black12)));
        list.setDividerHeight((int) getResources().getDimension(R.dimen.dp_half));
        // The empty view shows while no adapter is set or the adapter reports zero rows.
        list.setEmptyView(findViewById(android.R.id.empty));

        // Gives results a non-null value before the first load completes.
        results = new ArrayList<>();

    }

    class Connection2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> data = new ArrayList<>();
            // Uses "0" as the user id when nobody is logged in; each value is encrypted on its own
            // before posting.
            data.add(new Pair<>("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            data.add(new Pair<>("param2", APP.AESencrypt(selected_item.getId())));
            data.add(new Pair<>("param3", APP.AESencrypt(selected_item.getBlock())));
            data.add(new Pair<>("param4", APP.AESencrypt(APP.language_id)));
            data.add(new Pair<>("param5", APP.AESencrypt("A")));

            try {
                String response = APP.AESdecrypt(APP.post1(m_activity, data, "https://backend.example/shop/mobil_tr/cart_controls/send_gift_cancel_request.php"));

                // A null or empty decrypted reply counts as "false".
                if (response != null && !response.contentEquals("")) {

                    JSONObject object = new JSONObject(response);
                    acceptPart1 = object.getString("part1");
                    acceptPart2 = object.getString("part2");

                    // part1 "OK" maps to "true" and "FAIL" to "error", and anything else to
                    // "false"; a JSON error, such as a missing key, falls to the catch and yields
                    // "catch".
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
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) pd.dismiss();
            if (refreshLayout != null) refreshLayout.finishRefresh();

            // Only "true" redraws the list; "false", "error" and "catch" all show the same retry
            // message.
            if (result.contentEquals("true")) {
                // Redisplays the list from the last successful Connection without fetching it
                // again.
                results = results_temp;
                if (adapter == null) {
                    adapter = new lazy(m_activity);
                    list.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            } else {
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Reads the activity's static results list, not its own data field, so a new results list
     * followed by notifyDataSetChanged is enough to show new rows.
     */
    public static class lazy extends BaseAdapter {

        /**
         * Static and overwritten by each new adapter; the view holder uses it as the Glide
         * context.
         */
        static Context m_context;
        ArrayList<AwaitngFiringItem> data;
        private LayoutInflater inflater = null;

        public lazy(Context context) {
            m_context = context;
            inflater = LayoutInflater.from(m_context);
        }


        public int getCount() {
            return results.size();
        }

        public AwaitngFiringItem getItem(int position) {
            return results.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            final MyViewHolder holder;
            // A new row view gets a holder stored in its tag; a recycled view reuses the holder it
            // already carries.
            if (convertView == null) {
                view = inflater.inflate(R.layout._c_item_awaiting_firings, parent, false);
                holder = new MyViewHolder();
                holder.initView(view);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            holder.bindData(results.get(position));
            dealWithLifeCycle(holder, position);


            // A fresh listener is set on each bind so the tap refers to this position; the item is
            // looked up in results at tap time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected_item = results.get(position);
                    // With an end time of 1,000,090,000 and a current time of 1,000,000,000, the
                    // row passes 90000 ms to the next screen.
                    long time = results.get(position).getEndTime() - System.currentTimeMillis();
                    remaining_time = time;
                    mHandler.sendEmptyMessage(2);
                }
            });


            return view;
        }

        //处理一些生命周期问题
        private void dealWithLifeCycle(MyViewHolder holder, int position) {
            // A recycled row would otherwise keep earlier listeners bound to old positions and
            // restart its timer more than once.
            if (holder.attachListener != null) {
                holder.getCvCountdownView().removeOnAttachStateChangeListener(holder.attachListener);
            }
            holder.attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The timer is stopped on detach, so reattaching restarts it from the time
                    // left now rather than from the time left at bind.
                    AwaitngFiringItem itemData = results.get(position);
                    holder.refreshTime(itemData.getEndTime() - System.currentTimeMillis());

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    holder.getCvCountdownView().stop();
                }
            };
            holder.getCvCountdownView().addOnAttachStateChangeListener(holder.attachListener);
        }

        /**
         * Static nested class, so it reaches m_context and mHandler only through static fields.
         */
        static class MyViewHolder {
            TextView detail, name, status, tv_cancel;
            SelectableRoundedImageView img;
            CountdownView timer;
            private AwaitngFiringItem mItem;
            View.OnAttachStateChangeListener attachListener;

            public void initView(final View root) {
                detail = root.findViewById(R.id.detail);
                name = root.findViewById(R.id.name);
                status = root.findViewById(R.id.status);
                img = root.findViewById(R.id.img);
                timer = root.findViewById(R.id.timer);
                tv_cancel = root.findViewById(R.id.tv_cancel);
            }

            public void bindData(AwaitngFiringItem item) {
                mItem = item;
                name.setText(mItem.getName());
                detail.setText(mItem.getDetail());
                status.setText(mItem.getStatus());

                Glide.with(m_context).load(mItem.getImage()).placeholder(R.mipmap.logo2).into(img);

                // Replaced on every bind; when the countdown hits zero, message 1 reloads the
                // whole list, which recomputes every end time from the server's values.
                timer.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        mHandler.sendEmptyMessage(1);
                    }
                });

                // The cancel label appears only for request type "1", the same type that the tap
                // opens in the detail screen.
                if (mItem.getRequest_type().contentEquals("1")) {
                    tv_cancel.setVisibility(View.VISIBLE);
                } else {
                    tv_cancel.setVisibility(View.GONE);
                }
                // Starts the timer from the time left at the moment of binding.
                refreshTime(mItem.getEndTime() - System.currentTimeMillis());

            }

            public void refreshTime(long time) {
                // A positive value runs the countdown; zero or negative, such as an item whose end
                // time has passed, stops it and shows all zeros.
                if (time > 0) {
                    getCvCountdownView().start(time);
                } else {
                    getCvCountdownView().stop();
                    getCvCountdownView().allShowZero();
                }
            }


            public CountdownView getCvCountdownView() {
                return timer;
            }
        }


    }

    class Connection extends AsyncTask<String, Void, String> {
        /**
         * Built on the background thread and handed to the UI only in onPostExecute, so the
         * adapter never reads a half-filled list.
         */
        private ArrayList<AwaitngFiringItem> loaded;

        @Override
        protected String doInBackground(String... params) {
            loaded = new ArrayList<>();
            List<Pair<String, String>> data = new ArrayList<>();
            data.add(new Pair<>("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            data.add(new Pair<>("param2", APP.AESencrypt(APP.language_id)));
            data.add(new Pair<>("param3", APP.AESencrypt("A")));

            try {
                String response = APP.AESdecrypt(APP.post1(m_activity, data, "https://backend.example/shop/mobil_tr/cart_controls/get_gift_approvals_data_list.php"));
                if (response != null && !response.contentEquals("")) {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("part1");
                    for (int i = 0; i < array.length(); i++) {
                        // Each row is reparsed from its string form, so a nested array and a
                        // string holding array text parse the same way.
                        JSONArray tempArray1 = new JSONArray(array.get(i).toString());
                        // Index 6 holds the product sub-list; if it is missing, get throws, the
                        // catch returns "catch", and no rows from this reply are shown.
                        JSONArray tempArray2 = new JSONArray(tempArray1.get(6).toString());
                        ArrayList<AwaitngFiringProductItem> list = new ArrayList<AwaitngFiringProductItem>();
                        for (int j = 0; j < tempArray2.length(); j++) {
                            JSONArray tempJSON = new JSONArray(tempArray2.get(j).toString());
                            // Each product takes its first two entries and uses an empty string
                            // for any that is absent.
                            AwaitngFiringProductItem child = new AwaitngFiringProductItem(tempJSON.length() > 0 ? tempJSON.get(0).toString() : "", tempJSON.length() > 1 ? tempJSON.get(1).toString() : "");
                            list.add(child);
                        }
                        // Entries 0 to 5, 7 and 8 are passed by position, with an empty string for
                        // any missing one; slot 6 gets the parsed product list.
                        AwaitngFiringItem item = new AwaitngFiringItem(tempArray1.length() > 0 ? tempArray1.get(0).toString() : "", tempArray1.length() > 1 ? tempArray1.get(1).toString() : ""
                                , tempArray1.length() > 2 ? tempArray1.get(2).toString() : "", tempArray1.length() > 3 ? tempArray1.get(3).toString() : ""
                                , tempArray1.length() > 4 ? tempArray1.get(4).toString() : "", tempArray1.length() > 5 ? tempArray1.get(5).toString() : ""
                                , list, tempArray1.length() > 7 ? tempArray1.get(7).toString() : "", tempArray1.length() > 8 ? tempArray1.get(8).toString() : "");
                        // The time field holds whole seconds; text that does not parse leaves 0,
                        // so the row shows zeros at once.
                        int millisec = 0;
                        try {
                            millisec = Integer.parseInt(item.getTime());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        // For example "90" becomes 90000 ms, and the end time becomes the current
                        // time plus 90000, measured on this device's clock when the reply was
                        // parsed.
                        item.setCountdown(millisec * 1000);
                        item.setEndTime(System.currentTimeMillis() + item.getCountdown());

                        loaded.add(item);
                    }
                    // An empty part1 array still counts as success and leaves an empty list, which
                    // shows the empty view.
                    return "true";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) pd.dismiss();
            if (refreshLayout != null) refreshLayout.finishRefresh();

            if (result.contentEquals("true")) {
                // Both fields point to the new list, so a later successful Connection2 redisplays
                // these rows.
                results_temp = loaded;
                results = results_temp;
                // The adapter is created on the first successful load and reused after that.
                if (adapter == null) {
                    adapter = new lazy(m_activity);
                    list.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            } else {
                // On failure, the previous results stay on screen under the retry message.
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
