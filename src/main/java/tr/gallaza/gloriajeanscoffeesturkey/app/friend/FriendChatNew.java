/*
 * Shows a paged list of friends fetched from a remote service, lets the user filter it by name or
 * city, and opens a messaging screen for a tapped row. onResume resets paging and starts a
 * Connection task for page 0, and the scroll listener starts further Connection tasks when the
 * list comes to rest on its last row. Connection builds its request from APP fields and the page
 * counter, then parses the response rows in the background. Back on the UI thread it appends them
 * to the shared results list, creates the lazy adapter on page 0 and reapplies the current search
 * text. Failures raise the status banner through net_error, which slides it in and hides it after
 * three seconds, while the shared flags page, loading and last_page decide whether scrolling may
 * request more.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.friend;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.ChatNewItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class FriendChatNew extends Activity {
    String baslik = "";
    Activity m_activity;
    MyTextView cancel;
    EditText et_search;
    LinearLayout lay_search;
    /**
     * Zero-based page index sent as param2; onResume resets it to 0 and the scroll listener
     * increments it.
     */
    private int page = 0;
    /**
     * True from the moment a request starts until onPostExecute runs; while true, the scroll
     * listener starts no new request.
     */
    private boolean loading = false;
    /**
     * Set when a successful response brings no rows, which stops further scroll-triggered requests
     * until onResume resets it.
     */
    private boolean last_page = false;
    private TextWatcher searchWatcher;
    private ListView list;
    private TransparentProgressDialog pd;
    /**
     * Stays null until the first page-0 response succeeds.
     */
    public lazy adapter;
    private TextView tv_status_baslik, tv_status_message;
    ImageView img_status;
    int selected_pos;
    LinearLayout top_left, lay_status;
    /**
     * Tracks whether the status banner is on screen; hideSetting animates only while this is true.
     */
    boolean show_status = false;
    /**
     * True while the search field is expanded, so the search area's click listener opens search
     * only once.
     */
    boolean search = false;
    /**
     * Rows gathered across all pages loaded since the last page-0 request; page 0 replaces it with
     * a new list.
     */
    ArrayList<ChatNewItem> results;

    @Override
    protected void onResume() {
        super.onResume();
        // Drops any leftover status banner at once, without the slide animation hideSetting uses.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }

        // Clearing the field here also fires searchWatcher if a previous load attached one, so the
        // adapter is filtered back to every row.
        closeSearch();

        // Each resume reloads from page 0, so results is rebuilt rather than appended to.
        page = 0;
        last_page = false;
        // Set before the request so a scroll stop during the load starts no second request.
        loading = true;
        pd.show();
        new Connection().execute("");
    }

    private void openSearch() {
        search = true;
        cancel.setVisibility(View.VISIBLE);
        et_search.setText("");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) et_search
                .getLayoutParams();
        // The weight of 65 here against 20 in closeSearch widens the field's share of its row
        // while searching.
        params.weight = 65.0f;
        et_search.setLayoutParams(params);
        et_search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
        // The search area, whose click opens search, is hidden until closeSearch shows it again.
        lay_search.setVisibility(View.GONE);
    }

    private void closeSearch() {
        search = false;
        cancel.setVisibility(View.GONE);
        // As in onResume, this empties the filter through searchWatcher when one is attached.
        et_search.setText("");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) et_search
                .getLayoutParams();
        params.weight = 20.0f;
        et_search.setLayoutParams(params);
        hideKeyboard(et_search);
        lay_search.setVisibility(View.VISIBLE);
    }

    @SuppressLint("FindViewByIdCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_activity = this;
        // The starting intent must carry extras; getExtras() returns null otherwise and this line
        // throws.
        baslik = getIntent().getExtras().getString("title");

        // The dialog must exist before onResume, which shows it on every resume.
        pd = new TransparentProgressDialog(m_activity,
                getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout.z_chat_new);

        et_search = findViewById(R.id.et_search);
        cancel = findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeSearch();
            }
        });

        lay_search = findViewById(R.id.lay_search);
        lay_search.setOnClickListener(click);

        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        list = findViewById(R.id.list);
        // The empty view shows whenever the adapter is absent or has no rows, for example after a
        // filter that matches nothing.
        list.setEmptyView(findViewById(R.id.empty_list_view));
        list.setOnScrollListener(onScrollListener());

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

        page = 0;
    }

    /**
     * Opens search only when it is closed; the cancel button is the way to close it.
     */
    View.OnClickListener click = new View.OnClickListener() {
        public void onClick(View v) {
            if (!search)
                openSearch();
        }
    };

    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int threshold = 0;
                // getCount() is the adapter's filtered count, so while a filter narrows the list,
                // reaching the last filtered row also requests the next page.
                final int count = list.getCount();

                // Load the next page once scrolling stops at the end of the list
                if (scrollState == SCROLL_STATE_IDLE) {
                    // With threshold 0 this fires only when the last row is visible after
                    // scrolling stops. For example, with count 20 it fires once
                    // getLastVisiblePosition() reaches 19. Each such stop, while no load is
                    // running and more pages remain, increments page and requests one more page.
                    if (!loading && !last_page
                            && list.getLastVisiblePosition() >= count - 1 - threshold) {
                        loading = true;
                        page++;
                        pd.show();
                        new Connection().execute("");
                    }
                }
            }
        };
    }

    private void hideKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    protected void hideSetting() {

        // The check makes the delayed call from net_error do nothing if the banner was already
        // dismissed by a tap.
        if (show_status) {

            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    // Disabling the banner during the slide keeps taps from calling hideSetting
                    // again mid-animation.
                    lay_status.setEnabled(false);
                    lay_status.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // State and visibility change only when the slide finishes, so the banner
                    // stays visible while it animates out.
                    show_status = false;
                    lay_status.setVisibility(View.GONE);
                    lay_status.setEnabled(true);
                    lay_status.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            lay_status.startAnimation(slideDown);
        }
    }

    protected void showSetting() {

        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The banner becomes visible when the animation starts so the slide can be seen,
                // and show_status is set here so a later hideSetting will act.
                lay_status.setVisibility(View.VISIBLE);
                show_status = true;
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

        lay_status.startAnimation(slideUp);
    }

    // type: 0 = success, 1 = error, anything else = warning
    public void net_error(int type, String s) {

        // The type picks the icon, background color and title, and the message text is shown
        // unchanged for every type.
        if (type == 0) {

            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(
                    R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (type == 1) {

            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(
                    R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        } else {

            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(
                    R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }
        tv_status_message.setText(s);

        showSetting();

        // The Handler is created on the UI thread, so hideSetting runs there 3000 ms later whether
        // or not the banner was tapped first.
        final Handler settings_handler = new Handler();
        settings_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case (0):

                // Extras are read only for request code 0 with RESULT_OK; a "result" of "OK" shows
                // a success banner and reloads, "FAIL" shows a warning, and any other value or
                // null does nothing.
                if (resultCode == Activity.RESULT_OK) {

                    String value = data.getStringExtra("result");
                    String mes = data.getStringExtra("mes");
                    if (value != null) {
                        if (value.contentEquals("OK")) {
                            net_error(0, mes);
                            new Connection().execute("");
                        } else if (value.contentEquals("FAIL")) {
                            net_error(2, mes);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Adapter that renders shown_list, a view of arraylist that filter() may narrow.
     */
    public class lazy extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<ChatNewItem> shown_list = null;
        private ArrayList<ChatNewItem> arraylist;

        public lazy(ArrayList<ChatNewItem> shown_list) {
            this.shown_list = shown_list;
            mInflater = (LayoutInflater) m_activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // arraylist is the caller's list itself and is the source filter() rebuilds from, so
            // later additions are included. shown_list also starts as the caller's list.
            this.arraylist = shown_list;
        }

        public int getCount() {
            return shown_list.size();
        }

        public ChatNewItem getItem(int position) {
            return shown_list.get(position);
        }

        /**
         * Ids are positions in the current shown_list, so the same row gets a different id after
         * filtering.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.z_chat_friends_new_row, null);
                holder.name = convertView.findViewById(R.id.name);
                holder.img = convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reading shown_list on every call means rows always follow the latest filter.
            holder.name.setText(shown_list.get(position).getName());

            // Glide shows the placeholder until the image loads into the recycled image view.
            Glide.with(m_activity)
                    .load(shown_list.get(position).getImage())
                    .fitCenter()
                    .placeholder(R.mipmap.ic_placeholder_profile_black2)
                    .into(holder.img);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chat opens only when the main user's getChat() is anything other than "1";
                    // with "1" a tap does nothing.
                    if (!APP.main_user.getChat().contentEquals("1")) {
                        // The item is read from shown_list at click time, so it is the
                        // row from the currently filtered list.
                        ChatNewItem selected = shown_list.get(position);
                        // Messaging receives the row's name, id and image plus the current user's
                        // id.
                        Intent i = new Intent(m_activity, Messaging.class);
                        i.putExtra("title", selected.getName());
                        i.putExtra("receiver", selected.getId());
                        i.putExtra("image", selected.getImage());
                        i.putExtra("user_id", APP.main_user.id);
                        FriendChatNew.this.startActivity(i);
                    }
                }
            });

            return convertView;
        }

        public class ViewHolder {
            MyTextView name;
            ShapedImageView img;
        }

        /**
         * Matching is case-insensitive on name or city using the default locale. An empty query
         * restores every item from arraylist. Afterwards shown_list is a new list and no
         * longer shares the caller's list.
         */
        public void filter(String charText) {
            // With a Turkish default locale, "I" lowercases to a dotless "ı", so matching follows
            // that locale's rules.
            charText = charText.toLowerCase(Locale.getDefault());
            shown_list = new ArrayList<>();
            if (charText.length() == 0) {
                shown_list.addAll(arraylist);
            } else {
                for (ChatNewItem wp : arraylist) {
                    // For example, the query "an" keeps a row whose name contains "an" or whose
                    // city contains "An" in any case.
                    if (wp.getName().toLowerCase(Locale.getDefault())
                            .contains(charText)
                            || wp.getCity().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        shown_list.add(wp);
                    }
                }
            }
            // Callers such as the search watcher also call notifyDataSetChanged afterwards, so the
            // list is notified twice.
            notifyDataSetChanged();
        }
    }

    public String[] part1;

    /**
     * Loads one page of rows in the background and merges it into results on the UI thread.
     */
    private class Connection extends AsyncTask<String, Void, String> {

        /**
         * Rows from this task only; they reach results in onPostExecute, so the shared list is
         * changed on the UI thread.
         */
        private final ArrayList<ChatNewItem> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            // The list is reset only for the first page. Later pages append to the same results
            // object, which the adapter created on page 0 still reads through shown_list.
            if (page == 0) {
                results = new ArrayList<>();
            }

            List<Pair<String, String>> nameValuePairs = new ArrayList<>();
            // param1 is the user id, or "0" when no user is set, and param2 is the page number as
            // text, for example "2" on page 2; each value goes through APP.AESencrypt.
            nameValuePairs.add(new Pair<>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<>("param2", APP.AESencrypt((page) + "")));
            nameValuePairs.add(new Pair<>("param3", APP.AESencrypt((APP.language_id))));
            nameValuePairs.add(new Pair<>("param4", APP.AESencrypt("A")));

            try {

                // A null or empty decrypted response returns "false" without parsing.
                String response = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs, "https://service.example/app/mobil_tr/friendship_services/get_friends_list_for_new_chat.php"));
                if (response != null && !response.contentEquals("")) {

                    JSONObject jObject = new JSONObject(response);

                    JSONArray ja0 = jObject.getJSONArray("part1");
                    ChatNewItem item;
                    for (int i = 0; i < ja0.length(); i++) {
                        // Each element of "part1" is itself an array, parsed from its string form,
                        // and missing positions become "", so ["5","x"] yields "5","x","","","".
                        JSONArray j = new JSONArray(ja0.get(i).toString());
                        item = new ChatNewItem(j.length() > 0 ? (j.get(0) + "") : "", j.length() > 1 ? (j.get(1) + "") : "", j.length() > 2 ? (j.get(2) + "") : "", j.length() > 3 ? (j.get(3) + "") : "", j.length() > 4 ? (j.get(4) + "") : "");
                        loaded.add(item);
                    }

                    return "true";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                // Any exception while posting or parsing returns "catch", which onPostExecute
                // handles like "false".
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed and loading cleared on every outcome, so a failed page can
            // be retried by scrolling again.
            if (pd != null)
                pd.dismiss();
            loading = false;

            if (result.contentEquals("true")) {
                // For example, if page 3 returns no rows, last_page becomes true and scrolling
                // requests nothing more.
                results.addAll(loaded);
                if (loaded.isEmpty())
                    last_page = true;

                // Only page 0 builds a new adapter; later pages appended to results reach the
                // existing adapter through arraylist.
                if (page == 0) {
                    adapter = new lazy(results);
                    list.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                // Reapplying the current search text makes newly loaded rows respect the active
                // filter.
                adapter.filter(et_search.getText().toString());

                // The old watcher is removed before the new one is added, so each edit filters
                // only once.
                if (searchWatcher != null)
                    et_search.removeTextChangedListener(searchWatcher);
                searchWatcher = new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable s) {
                        String text = et_search.getText().toString()
                                .toLowerCase(Locale.getDefault());
                        adapter.filter(text);
                        adapter.notifyDataSetChanged();
                    }
                };
                et_search.addTextChangedListener(searchWatcher);
            } else {
                // Both "false" and "catch" show the retry error banner and leave results
                // unchanged.
                net_error(1, (getResources().getString(R.string.s_tekrar_deneyiniz)));
            }
        }
    }
}
