/*
 * Shows the signed-in user's friends in a searchable, pull-to-refresh list and sends a gift to the
 * friend the user confirms. onCreate reads the gift detail from the launching intent and runs
 * Connection. Connection posts AES-encrypted parameters, parses the reply and, on the UI thread,
 * replaces results and builds a fresh adapter. The adapter keeps its own filtered copy, which the
 * search box narrows. Tapping a row stores selected_item and, after confirmation, runs Connection2
 * to send the gift request; on success it opens the waiting-gift detail screen with the returned
 * countdown, returns RESULT_OK and closes.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.fire;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.AwaitngFiringItem;
import tr.brirovex.classes.AwaitngFiringProductItem;
import tr.brirovex.classes.FiringFriendItem;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MyApproveDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class FiringFriends extends Activity {

    /**
     * Shown before the first load and before each gift request, and dismissed in both tasks'
     * onPostExecute.
     */
    TransparentProgressDialog pd;
    Activity m_activity;
    /**
     * Full, unfiltered friend list; it stays null until the first Connection succeeds.
     */
    ArrayList<FiringFriendItem> results;
    RefreshLayout refreshLayout;
    JazzyListView list;
    EditText et_search;
    /**
     * Replaced after every successful load, so it is null until then; the search watcher checks
     * for that.
     */
    lazy adapter;

    /**
     * Taken from the "gift_detail" intent extra and sent as param3 of the gift request; it is null
     * when the extra is missing.
     */
    String gift_detail;
    /**
     * Written by Connection2 on its background thread and read in its onPostExecute and in the
     * dismiss callback.
     */
    String acceptPart1, acceptPart2, acceptPart3, acceptPart4, acceptPart5;

    /**
     * Set by a row click before Connection2 starts; Connection2 sends its id and the detail screen
     * is built from it.
     */
    FiringFriendItem selected_item;

    ArrayList<AwaitngFiringProductItem> products = new ArrayList();

    /**
     * Countdown in seconds parsed from part4; it is passed on in milliseconds.
     */
    int remaining_time = 0;

    /**
     * Sends the gift of gift_detail to selected_item and collects the products and countdown
     * returned for it.
     */
    class Connection2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            // A fresh list for each request, so a retried send does not append to the products of
            // an earlier attempt.
            products = new ArrayList();

            List nameValuePairs = new ArrayList<>();
            // A user id of "0" is sent when nobody is signed in.
            nameValuePairs.add(new Pair<>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<>("param2", APP.AESencrypt(selected_item.getId())));
            nameValuePairs.add(new Pair<>("param3", APP.AESencrypt(gift_detail)));
            nameValuePairs.add(new Pair<>("param4", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair<>("param5", APP.AESencrypt("A")));
            try {
                String resultJSON = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs,
                        "https://shop.example/api/mobil_tr/cart_controls/send_gift_products_request.php"));

                // An empty reply counts as a failure and leads to the generic retry message.
                if (resultJSON == null || resultJSON.contentEquals(""))
                    return "false";

                JSONObject jsonRootObject = new JSONObject(resultJSON);
                acceptPart1 = jsonRootObject.getString("part1");
                acceptPart2 = jsonRootObject.getString("part2");
                acceptPart3 = jsonRootObject.getString("part3");
                acceptPart4 = jsonRootObject.getString("part4");
                JSONArray part5_array = jsonRootObject.getJSONArray("part5");
                // Each part5 entry is itself a JSON array; its first two elements build a product,
                // and any missing element becomes "".
                for (int i = 0; i < part5_array.length(); i++) {
                    JSONArray part2_tmp = new JSONArray(part5_array.get(i).toString());
                    AwaitngFiringProductItem new_item = new AwaitngFiringProductItem(part2_tmp.length() > 0 ? part2_tmp.get(0).toString() : "",
                            part2_tmp.length() > 1 ? part2_tmp.get(1).toString() : "");
                    products.add(new_item);
                }
                acceptPart5 = jsonRootObject.getString("part5");

                // The result codes are "true" for OK, "error" for FAIL (shows the server's part2
                // text), "false" for any other status and "catch" for any exception; onPostExecute
                // treats "false" and "catch" the same.
                if (acceptPart1.contentEquals("OK")) {
                    return "true";
                } else if (acceptPart1.contentEquals("FAIL")) {
                    return "error";
                } else {
                    return "false";
                }
            } catch (Exception ex) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();

            if (result.contentEquals("true")) {

                // Reset first so that a non-numeric part4 leaves 0 instead of the previous value;
                // for example "90" gives 90 seconds and a "time" extra of 90000.
                remaining_time = 0;
                try{
                    remaining_time = Integer.parseInt(acceptPart4);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

                // The detail screen opens only after the user dismisses the success message.
                APP.show_status_with_dismiss(m_activity, 0, acceptPart2, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AwaitngFiringItem item = new AwaitngFiringItem(selected_item.getId(), selected_item.getName(), selected_item.getImage(),
                                "", "", acceptPart4, products, acceptPart3, "1");
                        // Multiplying by 1000L does the arithmetic in long, so large second counts
                        // cannot overflow int.
                        startActivity(new Intent(m_activity, AvaitingFiringsDetail.class).putExtra("item",item)
                                .putExtra("time", remaining_time * 1000L));


                        Intent returnIntent = new Intent();
                        // The result is set before finish so the calling screen receives
                        // RESULT_OK.
                        setResult(Activity.RESULT_OK, returnIntent);

                        finish();
                    }
                });
            } else if (result.contentEquals("error")) {
                APP.show_status(m_activity, 2, acceptPart2);
            } else {
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Loads the friend list; the parsed items reach results only on the UI thread.
     */
    class Connection extends AsyncTask<String, Void, String> {
        ArrayList<FiringFriendItem> loaded;

        @Override
        protected String doInBackground(String... strings) {

            // Filled in the background and handed to results only in onPostExecute, where the
            // adapter copies it.
            loaded = new ArrayList<FiringFriendItem>();

            List nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new Pair<>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<>("param2", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair<>("param3", APP.AESencrypt("A")));
            try {
                String resultJSON = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs,
                        "https://shop.example/api/mobil_tr/cart_controls/get_gift_to_friend_data_list.php"));

                if (resultJSON == null || resultJSON.contentEquals(""))
                    return "false";

                JSONObject jsonRootObject = new JSONObject(resultJSON);
                // Each part1 entry is a JSON array whose first four elements go to
                // FiringFriendItem in order; missing elements become "", and a missing part1
                // throws and returns "catch".
                JSONArray FriendsJSON = jsonRootObject.getJSONArray("part1");
                for (int i = 0; i < FriendsJSON.length(); i++) {
                    JSONArray part2_tmp = new JSONArray(FriendsJSON.get(i).toString());
                    FiringFriendItem new_item = new FiringFriendItem(part2_tmp.length() > 0 ? part2_tmp.get(0).toString() : "",
                            part2_tmp.length() > 1 ? part2_tmp.get(1).toString() : "",
                            part2_tmp.length() > 2 ? part2_tmp.get(2).toString() : "",
                            part2_tmp.length() > 3 ? part2_tmp.get(3).toString() : "");
                    loaded.add(new_item);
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
            // Ends the pull-to-refresh animation; this also runs after the initial load.
            if (refreshLayout != null)
                refreshLayout.finishRefresh();

            if (result.contentEquals("true")) {
                results = loaded;
                // A new adapter copies the new results; the search text is applied again only on
                // the next edit.
                adapter = new lazy();
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_activity = this;

        // getStringExtra returns null when the extra is absent.
        gift_detail = getIntent().getStringExtra("gift_detail");

        pd = new TransparentProgressDialog(m_activity, "", true);
        setContentView(R.layout._z_firing_friend);

        // The header views used next exist only after the stub is inflated, so inflate must come
        // first.
        ViewStub stub = findViewById(R.id.lay_stub);
        stub.setLayoutResource(R.layout._b_top_img_txt_emp);
        stub.inflate();
        ((TextView) findViewById(R.id.tv_baslik)).setText(getString(R.string.s_fire_new_coffee));
        ((TextView) findViewById(R.id.tv_baslik)).setTextColor(getResources().getColor(R.color.a_white11));
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.img_left)).setImageResource(R.drawable.b_prew);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new WaterDropHeader(this));
        // A pull reloads without the progress dialog, because the refresh header shows progress.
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
        // The empty view is shown while the adapter has no rows or before one is set.
        list.setEmptyView(findViewById(android.R.id.empty));

        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the list has been loaded
                if (adapter != null)
                    adapter.filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The first load runs with the blocking progress dialog.
        pd.show();
        new Connection().execute();
    }

    /**
     * Constructed only after a successful load, because its constructor copies results and would
     * fail on null.
     */
    public class lazy extends BaseAdapter {

        private LayoutInflater inflater = null;
        /**
         * The rows currently shown; filter replaces it, while results keeps the full set.
         */
        private List<FiringFriendItem> filteredList = null;

        public lazy() {
            inflater = LayoutInflater.from(m_activity);
            filteredList = new ArrayList<FiringFriendItem>();
            filteredList.addAll(results);
        }

        @Override
        public int getCount() {
            return filteredList.size();
        }

        @Override
        public FiringFriendItem getItem(int position) {
            return filteredList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because rows are not tracked by any stable key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final FiringFriendItem item = filteredList.get(position);
            final ViewHolder holder;
            // Reused rows keep their ViewHolder in the tag, so the child views are looked up only
            // once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout._c_item_firing_friends, null);

                holder.name = convertView.findViewById(R.id.name);
                holder.detail = convertView.findViewById(R.id.detail);
                holder.img = convertView.findViewById(R.id.img);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(item.getName());
            holder.detail.setText(item.getCity());
            // Glide shows the profile placeholder until the image loads.
            Glide.with(m_activity).load(item.getImage()).placeholder(R.mipmap.profil_holder).into(holder.img);


            // The listener is set again on each bind so a reused row refers to its current item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // Reads the filtered list at click time with the bound position, so it matches
                    // the row that was tapped.
                    selected_item = filteredList.get(position);

                    final MyApproveDialog alert = new MyApproveDialog(m_activity, 0, getString(R.string.s_fire),
                            getString(R.string.s_do_you_want_to_fire_the_selected_coffees_to_a_friend_named_x, selected_item.getName()),
                            getString(R.string.s_fire),
                            getString(R.string.s_vazgec), true);

                    alert.setNegativeClicl(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alert.dismiss();
                        }
                    });

                    alert.setPositiveClicl(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The dialog is closed before the request starts, so a second tap
                            // cannot start another send.
                            alert.dismiss();


                            pd.show();
                            new Connection2().execute();

                        }
                    });

                    alert.show();
                }
            });

            return convertView;
        }

        // Filters the friends by name or city
        public void filter(String charText) {
            // Both the query and the fields are lowercased with the same default locale, so
            // matching ignores case; for example "ank" matches a city "Ankara".
            charText = charText.toLowerCase(Locale.getDefault());
            // A new list is built instead of clearing the old one, which the adapter was still
            // showing.
            filteredList = new ArrayList<>();
            if (charText.length() == 0) {
                // Empty text brings back the whole list.
                filteredList.addAll(results);
            } else {
                for (FiringFriendItem item : results) {
                    if (item.getName().toLowerCase(Locale.getDefault()).contains(charText) ||
                            item.getCity().toLowerCase(Locale.getDefault()).contains(charText)) {
                        filteredList.add(item);
                    }
                }
            }
            // Tells the list to redraw from the new filteredList.
            notifyDataSetChanged();
        }


        public class ViewHolder {
            SelectableRoundedImageView img;
            TextView name,
                    detail;
        }
    }

}
