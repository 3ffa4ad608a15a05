/*
 * Lists branches returned by a server call that receives the device position, and lets the user
 * filter them by typing a name or city. onCreate reads the GPS position once, wires the header,
 * map and search controls, and starts Connection. Its onPostExecute builds the lazy adapter from
 * the static results, hooks the search box to the adapter's filter and, shortly after, hands three
 * views to the guide overlay. Failures appear in a coloured status banner that slides in and hides
 * itself, and every return to the screen closes the search and clears the banner.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.BranchesItem;
import tr.brirovex.extras.GPSTracker;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class Branches extends Activity {
    Activity m_activity;
    private ListView list;
    EditText et_search;
    LinearLayout lay_search;
    /**
     * Static, so it outlives this activity. Connection replaces it with a new list on every load,
     * and the adapter takes it as its first shown list.
     */
    public static ArrayList<BranchesItem> results;
    public String[] part1;
    public lazy adapter;
    private TextView tv_status_baslik, tv_status_message;
    LinearLayout lay_status;
    ImageView img_status;
    MyTextView tv_baslik, cancel;
    LinearLayout top_left, top_right;
    private TransparentProgressDialog pd;
    /**
     * True while the status banner is on screen. hideSetting does nothing when it is false, so a
     * banner already dismissed by a tap is not animated out again by the timed hide in net_error.
     */
    boolean show_status = false;
    /**
     * True while search mode is open; the lay_search click listener opens search only when it is
     * false.
     */
    boolean search = false;
    ArrayList<View> guide_elements;
    /**
     * Views pointed at by the guide overlay: target1 and target2 are the first row and its more
     * view, captured in getView, and target3 is the header's right button.
     */
    View target1, target2, target3;
    /**
     * These stay 0 when GPSTracker cannot give a location, and are then sent as "0.0".
     */
    double lat = 0, lon = 0;
    private MyTextView tv_map;

    @Override
    protected void onResume() {
        super.onResume();
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
        closeSearch();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_activity = this;

        guide_elements = new ArrayList<>();

        // The position is read once here and never refreshed, so the request uses where the device
        // was when the screen opened.
        GPSTracker gps = new GPSTracker(m_activity);
        if (gps.canGetLocation()) {
            lat = gps.getLatitude();
            lon = gps.getLongitude();
        }

        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);

        setContentView(R.layout.z_branches);

        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        top_right = findViewById(R.id.top_right);
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(m_activity, BranchesHead.class));
            }
        });
        target3 = top_right;

        tv_map = findViewById(R.id.tv_map);
        tv_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(m_activity, BranchesMap.class));
            }
        });

        list = findViewById(R.id.list);
        // ListView shows this view while it has no adapter or the adapter is empty. That covers
        // both the wait for Connection and a search with no match.
        list.setEmptyView(findViewById(R.id.empty_list_view));

        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSetting();
            }
        });
        img_status = findViewById(R.id.img_status);

        et_search = findViewById(R.id.et_search);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });

        lay_search = findViewById(R.id.lay_search);
        lay_search.setOnClickListener(click);

        // pd is dismissed in Connection.onPostExecute on both success and failure.
        pd.show();
        new Connection().execute("");
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!search) openSearch();
        }
    };

    /**
     * Widens the field from weight 20 to 65 and hides lay_search, the view that took the tap.
     * Clearing the text also restores the full list once the TextWatcher from Connection is
     * attached.
     */
    private void openSearch() {
        search = true;
        cancel.setVisibility(View.VISIBLE);
        et_search.setText("");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) et_search.getLayoutParams();
        params.weight = 65.0f;
        et_search.setLayoutParams(params);
        et_search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
        lay_search.setVisibility(View.GONE);
    }

    /**
     * Reverses openSearch. Clearing the text here, with the watcher attached, runs filter("") and
     * puts every branch back.
     */
    private void closeSearch() {
        search = false;
        cancel.setVisibility(View.GONE);
        et_search.setText("");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) et_search.getLayoutParams();
        params.weight = 20.0f;
        et_search.setLayoutParams(params);
        hideKeyboard(et_search);
        lay_search.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard(EditText edtSearch) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
    }

    /**
     * Runs only when the banner is up. Clicks are disabled for the length of the animation so a
     * second tap cannot restart it, and show_status is cleared only once the view is gone.
     */
    protected void hideSetting() {
        if (show_status) {
            Animation animation = AnimationUtils.loadAnimation(Branches.this, R.anim.grow_from_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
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
            lay_status.startAnimation(animation);
        }
    }

    /**
     * The banner becomes visible and show_status turns true as the animation starts, and taps on
     * it are ignored until the slide-in ends.
     */
    protected void showSetting() {
        Animation animation = AnimationUtils.loadAnimation(Branches.this, R.anim.grow_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lay_status.setVisibility(View.VISIBLE);
                show_status = true;
                lay_status.setClickable(false);
                lay_status.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lay_status.setEnabled(true);
                lay_status.setClickable(true);
            }
        });
        lay_status.startAnimation(animation);
    }

    /**
     * resp picks the style: 0 is success, 1 is error, and any other value is a warning. The banner
     * then hides itself after 3000 ms; if the user has already tapped it away, show_status is
     * false by then and the timed hideSetting does nothing.
     */
    public void net_error(int resp, String mesaj) {
        if (resp == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (resp == 1) {
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        } else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }
        tv_status_message.setText(mesaj);
        showSetting();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);
    }

    /**
     * shown_list is the list being shown. arraylist is a copy of the constructor list
     * made once, and every filter starts from that copy, so later changes to the passed list are
     * not seen.
     */
    public class lazy extends BaseAdapter {
        /**
         * Points at the constructor list, which here is the static results, until the first filter
         * call swaps in a new list.
         */
        private List<BranchesItem> shown_list = null;
        private ArrayList<BranchesItem> arraylist;
        private LayoutInflater mInflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public lazy(ArrayList<BranchesItem> in_put_list) {
            shown_list = in_put_list;
            arraylist = new ArrayList<BranchesItem>();
            arraylist.addAll(shown_list);
        }

        @Override
        public int getCount() {
            return shown_list.size();
        }

        @Override
        public BranchesItem getItem(int position) {
            return shown_list.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            final BranchesItem item = shown_list.get(i);
            final View temp_view;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are inflated only when the ListView has no view to recycle; a recycled row
                // reuses the ViewHolder stored in its tag instead of looking up its child views
                // again.
                temp_view = mInflater.inflate(R.layout.z_branches_row, null);
                holder.name = temp_view.findViewById(R.id.name);
                holder.address = temp_view.findViewById(R.id.address);
                holder.num = temp_view.findViewById(R.id.num);
                holder.city = temp_view.findViewById(R.id.city);
                holder.more = temp_view.findViewById(R.id.more);
                temp_view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                temp_view = convertView;
            }
            holder.name.setText(item.getName());
            holder.address.setText(item.getDetail());
            holder.city.setText(item.getCity());
            // The number is the 1-based position in the list now shown, so it changes with
            // filtering: the third match shows 3 whatever its place in the full list.
            holder.num.setText((i + 1) + "");
            // The listener is replaced on every bind because a recycled row may now show a
            // different branch; a tap opens BranchesSingle with this BranchesItem under the key
            // item.
            temp_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(m_activity, BranchesSingle.class);
                    intent.putExtra("item", item);
                    Branches.this.startActivity(intent);
                }
            });
            // Whichever view is bound for position 0 becomes a guide target, so after scrolling or
            // filtering these fields hold the latest bind of the first row.
            if (i == 0) {
                target1 = temp_view;
                target2 = holder.more;
            }
            return temp_view;
        }

        /**
         * Builds a new shown list from the full copy on each call. Matching is a case-insensitive
         * substring test on name or city in the default locale, so "ank" keeps a branch whose city
         * is Ankara. An empty string restores every branch in the original order.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            shown_list = new ArrayList<BranchesItem>();
            if (charText.length() == 0) {
                shown_list.addAll(arraylist);
            } else {
                for (BranchesItem item : arraylist) {
                    if (item.getName().toLowerCase(Locale.getDefault()).contains(charText) || item.getCity().toLowerCase(Locale.getDefault()).contains(charText)) {
                        shown_list.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public class ViewHolder {
            MyTextView name, address, num, more, city;
        }
    }

    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // results is replaced before the request, so a load that fails early leaves it empty
            // rather than holding an earlier list.
            results = new ArrayList<BranchesItem>();
            List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
            // A signed-out user is sent as id "0", and the coordinates go as the text of their
            // double values.
            list.add(new Pair<String, String>("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            list.add(new Pair<String, String>("param2", APP.AESencrypt(lat + "")));
            list.add(new Pair<String, String>("param3", APP.AESencrypt(lon + "")));
            list.add(new Pair<String, String>("param4", APP.AESencrypt(APP.language_id)));
            list.add(new Pair<String, String>("param5", APP.AESencrypt("A")));
            try {
                String result = APP
                        .AESdecrypt(APP.post1(m_activity, list, "https://api.example/mobil_tr/get_branches_data_list.php"));
                if (result != null && !result.contentEquals("")) {
                    JSONObject obj = new JSONObject(result);
                    // part1 is an array whose entries are each parsed again as a JSON array of
                    // branch fields.
                    JSONArray names = obj.getJSONArray("part1");
                    for (int i = 0; i < names.length(); i++) {
                        JSONArray in_part = new JSONArray(names.get(i).toString());
                        // Missing trailing fields become empty strings, so an entry with only five
                        // values still builds an item, with positions 5 to 8 empty.
                        BranchesItem temp = new BranchesItem(in_part.length() > 0 ? in_part.get(0).toString() : "", in_part.length() > 1 ? in_part.get(1).toString() : "",
                                in_part.length() > 2 ? in_part.get(2).toString() : "", in_part.length() > 3 ? in_part.get(3).toString() : "",
                                in_part.length() > 4 ? in_part.get(4).toString() : "", in_part.length() > 5 ? in_part.get(5).toString() : "",
                                in_part.length() > 6 ? in_part.get(6).toString() : "", in_part.length() > 7 ? in_part.get(7).toString() : "",
                                in_part.length() > 8 ? in_part.get(8).toString() : "");
                        // only keep branches whose coordinates start with 2, 3 or 4
                        if ((temp.getLat().startsWith("2") || temp.getLat().startsWith("3") || temp.getLat().startsWith("4")) && (temp.getLng().startsWith("2") || temp.getLng().startsWith("3") || temp.getLng().startsWith("4")))
                            results.add(temp);
                    }
                    // Success does not depend on how many branches survive the coordinate check;
                    // with none, the list stays empty and the empty view shows.
                    return "true";
                } else return "false";
            } catch (Exception e) {
                // Any parse or network failure lands here, even after some branches were added to
                // results; the screen then shows only the error banner and no list.
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            if (pd != null) pd.dismiss();
            // Any code but "true" falls through to the error banner with the generic retry
            // message.
            if (result.contentEquals("true")) {
                // The adapter and the text watcher are created only after a successful load, so
                // text typed before then is applied only on the next change.
                adapter = new lazy(results);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable arg0) {
                        String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                        adapter.filter(text);
                        adapter.notifyDataSetChanged();
                    }
                });
                // The 250 ms delay gives the list time to lay out and bind row 0, which sets
                // target1 and target2; with no rows, both are still null when they are added.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        guide_elements.add(target1);
                        guide_elements.add(target2);
                        guide_elements.add(target3);
                        APP.show_guide(m_activity, "scr_3_15", guide_elements);
                    }
                }, 250);
            } else net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
        }
    }
}
