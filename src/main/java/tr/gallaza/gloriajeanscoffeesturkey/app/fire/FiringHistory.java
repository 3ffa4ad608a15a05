/*
 * Shows the user's past gifts under one of two tabs and reloads them from the server whenever the
 * screen resumes, a tab is tapped or the list is pulled. Connection captures the requested tab
 * when it is created, sends it to the server and parses each returned row into a
 * FiringHistoryItem. On success it swaps results and records in shown_selection which tab the
 * shown data belongs to. The adapter reads results directly, so swapping the reference and
 * notifying refreshes the rows. A row whose status id is "0" opens the accept screen, but only
 * while the tab 1 data is on screen.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.fire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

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

import tr.brirovex.classes.FiringHistoryItem;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class FiringHistory extends Activity {


    Activity m_activity;
    ArrayList<FiringHistoryItem> results, results_temp;
    RefreshLayout refreshLayout;
    JazzyListView list;
    TransparentProgressDialog pd;

    /**
     * Created once on the first successful load and reused for later ones.
     */
    private lazy adapter;

    /**
     * The tab requested by the user, 0 or 1; it is set before a load starts.
     */
    protected int selection = 0;
    /**
     * The tab whose data is currently in results; it differs from selection while a load for the
     * other tab is running.
     */
    private int shown_selection = 0;
    private String[] part1;

    private LinearLayout radio1, radio2;
    TextView tv_radio1, tv_radio2;

    /**
     * onResume follows onCreate and every return to this screen, so the list reloads, for example
     * after AcceptFiring closes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        pd.show();
        new Connection().execute();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // No load starts here because onResume always follows.
        super.onCreate(savedInstanceState);

        m_activity = this;
        pd = new TransparentProgressDialog(m_activity, "", true);
        setContentView(R.layout._z_firing_history);

        ViewStub stub = findViewById(R.id.lay_stub);
        stub.setLayoutResource(R.layout._b_top_img_txt_emp);
        stub.inflate();
        ((TextView) findViewById(R.id.tv_baslik)).setText(getString(R.string.s_past_firing));
        ((TextView) findViewById(R.id.tv_baslik)).setTextColor(getResources().getColor(R.color.a_white11));
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.img_left)).setImageResource(R.drawable.b_prew);

        tv_radio1 = findViewById(R.id.tv_radio1);
        tv_radio2 = findViewById(R.id.tv_radio2);

        radio1 = findViewById(R.id.radio1);
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the requested tab changes here; the highlight and the rows change when the
                // load succeeds.
                selection = 0;

                pd.show();
                new Connection().execute("");
            }
        });

        radio2 = findViewById(R.id.radio2);
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = 1;

                pd.show();
                new Connection().execute("");
            }
        });

        // Tab 0 is highlighted before the first load so the screen opens in a consistent state.
        selection = 0;
        tv_radio1.setTypeface(null, Typeface.BOLD);
        tv_radio2.setTypeface(null, Typeface.NORMAL);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new WaterDropHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                new Connection().execute();
            }
        });

        list = findViewById(R.id.list);
        list.setTransitionEffect(10);
        list.setDivider(new ColorDrawable(getResources().getColor(R.color.a_black12)));
        list.setDividerHeight((int) getResources().getDimension(R.dimen.dp_half));
        list.setEmptyView(findViewById(android.R.id.empty));

        // results starts empty rather than null.
        results = new ArrayList<>();

    }

    /**
     * Has no list of its own; each call reads the activity's current results.
     */
    public class lazy extends BaseAdapter {

        private LayoutInflater inflater = null;
        ArrayList<FiringHistoryItem> data;

        public lazy() {
            inflater = LayoutInflater.from(m_activity);
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public FiringHistoryItem getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final FiringHistoryItem item = results.get(position);
            final ViewHolder holder;
            // Reused rows keep their ViewHolder in the tag, so the child views are looked up only
            // once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout._c_item_firing_history, null);

                holder.name = convertView.findViewById(R.id.name);
                holder.detail = convertView.findViewById(R.id.detail);
                holder.date = convertView.findViewById(R.id.date);
                holder.status = convertView.findViewById(R.id.status);
                holder.img = convertView.findViewById(R.id.img);
                holder.img_status = convertView.findViewById(R.id.img_status);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(item.getName());
            holder.detail.setText(item.getDetail());
            holder.date.setText(item.getDate());
            holder.status.setText(item.getStatus());

            // Glide shows the logo placeholder until the image loads.
            Glide.with(m_activity).load(item.getImage()).placeholder(R.mipmap.logo2).into(holder.img);

            // The item's color is a hex string without alpha; prefixing "FF" makes it opaque, for
            // example "3FA34D" becomes "#FF3FA34D". A malformed value makes parseColor throw.
            holder.status.setTextColor(Color.parseColor("#FF" + item.getColor()));
            holder.img_status.setColorFilter(Color.parseColor("#FF" + item.getColor()));


            // Tapping the image opens it zoomed with the item's name.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    APP.zoom(m_activity, item.getImage(), item.getName());
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // The check uses shown_selection rather than selection, so it follows the tab
                    // of the rows actually on screen even while another tab is loading.
                    if(item.getStatus_id().contentEquals("0") && shown_selection == 1){
                        startActivity(new Intent(m_activity, AcceptFiring.class).putExtra("block_code",item.getBlock_code()));
                    }

                }
            });

            return convertView;
        }


        public class ViewHolder {
            SelectableRoundedImageView img;
            ImageView img_status;
            TextView name,
                    detail,
                    date,
                    status;
        }
    }

    /**
     * Fetches one tab of the gift history; the parsed rows replace results only on the UI thread.
     */
    class Connection extends AsyncTask<String, Void, String> {
        /**
         * Each task has its own list, so overlapping loads do not write into one another's rows.
         */
        ArrayList<FiringHistoryItem> results_temp;
        /**
         * This initializer runs on the UI thread when the task is created, so it fixes the tab at
         * that moment; tapping tab 1 then sends "1" even if selection changes before the request
         * runs.
         */
        final int task_selection = selection;

        @Override
        protected String doInBackground(String... strings) {

            results_temp = new ArrayList<FiringHistoryItem>();

            List nameValuePairs = new ArrayList<>();
            // A user id of "0" is sent when nobody is signed in.
            nameValuePairs.add(new Pair<>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<>("param2", APP.AESencrypt(task_selection + "")));
            nameValuePairs.add(new Pair<>("param3", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair<>("param4", APP.AESencrypt("A")));
            try {
                String resultJSON = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs,
                        "https://shop.example/api/mobil_tr/cart_controls/get_gift_history_data_list.php"));

                // An empty reply counts as a failure and keeps the current rows.
                if (resultJSON == null || resultJSON.contentEquals(""))
                    return "false";

                JSONObject jsonRootObject = new JSONObject(resultJSON);
                JSONArray OrdersJSON = jsonRootObject.getJSONArray("part1");
                // Each part1 entry is a JSON array whose first nine elements go to
                // FiringHistoryItem in order; missing elements become "", and a missing part1
                // throws and returns "catch".
                for (int i = 0; i < OrdersJSON.length(); i++) {
                    JSONArray part2_tmp = new JSONArray(OrdersJSON.get(i).toString());
                    FiringHistoryItem new_item = new FiringHistoryItem(part2_tmp.length() > 0 ? part2_tmp.get(0).toString() : "",
                            part2_tmp.length() > 1 ? part2_tmp.get(1).toString() : "",
                            part2_tmp.length() > 2 ? part2_tmp.get(2).toString() : "",
                            part2_tmp.length() > 3 ? part2_tmp.get(3).toString() : "",
                            part2_tmp.length() > 4 ? part2_tmp.get(4).toString() : "",
                            part2_tmp.length() > 5 ? part2_tmp.get(5).toString() : "",
                            part2_tmp.length() > 6 ? part2_tmp.get(6).toString() : "",
                            part2_tmp.length() > 7 ? part2_tmp.get(7).toString() : "",
                            part2_tmp.length() > 8 ? part2_tmp.get(8).toString() : "");
                    results_temp.add(new_item);
                }

                return "true";
            } catch (Exception ex) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();
            // Ends the pull-to-refresh animation; this also runs after loads started by tabs or
            // onResume.
            if (refreshLayout != null)
                refreshLayout.finishRefresh();

            if (result.contentEquals("true")) {
                results = results_temp;
                // Records which tab the new rows belong to, so row clicks check the right one.
                shown_selection = task_selection;

                if (adapter == null) {
                    adapter = new lazy();
                    list.setAdapter(adapter);
                }
                // Needed even after the adapter is first created, so the list picks up the swapped
                // results.
                adapter.notifyDataSetChanged();

                // The tab highlight follows the selection field: the chosen row is marked selected
                // and its label is set to bold.
                if (selection == 0) {
                    radio1.setSelected(true);
                    radio2.setSelected(false);

                    tv_radio1.setTypeface(null, Typeface.BOLD);
                    tv_radio2.setTypeface(null, Typeface.NORMAL);
                } else {
                    radio2.setSelected(true);
                    radio1.setSelected(false);

                    tv_radio2.setTypeface(null, Typeface.BOLD);
                    tv_radio1.setTypeface(null, Typeface.NORMAL);
                }

            } else {
                // On failure the previous rows and shown_selection are kept.
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

}
