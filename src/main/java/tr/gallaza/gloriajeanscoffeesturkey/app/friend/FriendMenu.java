/*
 * Lists friendship settings loaded from the server and lets the user open sub-screens or flip
 * switches whose new state is saved remotely. Android calls onCreate before onResume: onCreate
 * wires the views and builds the shared checked-change listener, and each onResume shows the
 * progress dialog and runs Connection, whose rows feed a new lazy adapter. A switch change records
 * selection, selected_toggle and selected_toggle_type in activity fields that Connection2 reads on
 * its background thread; on completion it updates APP.main_user or turns the switch back.
 * net_error fills a coloured status banner that slides in and hides itself after three seconds.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.FriendMenuItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class FriendMenu extends Activity {
    Activity m_activity;
    MyTextView tv_baslik;
    private ListView list;
    /**
     * Replaced by a new adapter on each successful load.
     */
    public lazy adapter;
    public String[] part1;
    private TransparentProgressDialog pd;
    /**
     * Rows currently shown; getView and both switch listeners index it by the row position stored
     * in a tag, so it must match the adapter's data.
     */
    ArrayList<FriendMenuItem> results;
    private TextView tv_status_baslik, tv_status_message;
    ImageView img_status;
    LinearLayout lay_status;
    /**
     * True from the start of the show animation until the end of the hide animation; hideSetting
     * does nothing while it is false.
     */
    boolean show_status = false;
    LinearLayout top_left;

    @Override
    protected void onResume() {
        super.onResume();
        // Drops any banner left from before, without animation.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
        pd.show();
        new Connection().execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout.z_menu);
        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(getString(R.string.s_arkadaslik_ayarlari));
        list = findViewById(R.id.list);
        // An empty part1 array from the server leaves the list empty, so this view is shown
        // instead.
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
        // sends the new toggle state; the listener is detached until the request completes
        listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SwitchButton button = (SwitchButton) buttonView;
                selection = isChecked;
                selected_toggle = button;
                // The switch tag holds its row position as text, so a tag of "2" reads the toggle
                // type of results.get(2).
                selected_toggle_type = results.get(Integer.parseInt(button.getTag().toString())).getToggle();
                pd.show();
                new Connection2().execute("IMAGE_IDS");
                // Setting the state the button already has triggers no further listener call.
                button.setChecked(isChecked);
                selected_toggle.setOnCheckedChangeListener(null);
            }
        };
    }

    /**
     * Hides the banner with the grow_from_top animation and sets it GONE only when the animation
     * ends; taps are turned off meanwhile so they cannot start a second hide.
     */
    protected void hideSetting() {
        if (show_status) {
            Animation animation = AnimationUtils.loadAnimation(FriendMenu.this, R.anim.grow_from_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    lay_status.setEnabled(false);
                    lay_status.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    show_status = false;
                    lay_status.setVisibility(View.GONE);
                    lay_status.setEnabled(true);
                    lay_status.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            lay_status.startAnimation(animation);
        }
    }

    /**
     * Makes the banner visible as the slide-in starts; it only accepts taps again after the
     * animation ends.
     */
    protected void showSetting() {
        Animation animation = AnimationUtils.loadAnimation(FriendMenu.this, R.anim.grow_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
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
        lay_status.startAnimation(animation);
    }

    /**
     * type 0 shows success styling, 1 error styling and any other value warning styling; every
     * load or save failure here calls it with 1.
     */
    public void net_error(int type, String message) {
        if (type == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (type == 1) {
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));

        } else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }
        tv_status_message.setText(message);
        showSetting();
        // The Handler is created on the calling thread, the UI thread here; if the user already
        // tapped the banner away, show_status is false and this delayed hide does nothing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideSetting();
            }
        }, 3000);
    }


    /**
     * Builds rows in its own list and hands them to results only on success, so a failed reload
     * keeps the rows already on screen.
     */
    private class Connection extends AsyncTask<String, Void, String> {
        private ArrayList<FriendMenuItem> loaded;

        @Override
        protected String doInBackground(String... params) {
            loaded = new ArrayList<>();
            List<Pair<String, String>> param = new ArrayList<>();
            param.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            param.add(new Pair<String, String>("param2", APP.AESencrypt(APP.language_id)));
            param.add(new Pair<String, String>("param3", APP.AESencrypt("A")));
            try {
                String result = APP.AESdecrypt(APP.post1(m_activity, param,
                        "https://api.service.example/app/mobil_tr/friendship_services/get_friendship_settings_data_list.php"));
                if (result != null && !result.contentEquals("")) {
                    JSONObject jo = new JSONObject(result);
                    JSONArray temp1 = jo.getJSONArray("part1");
                    for (int i = 0; i < temp1.length(); i++) {
                        // Each part1 entry is an array that is turned into text and parsed again
                        // as its own JSONArray.
                        JSONArray temp2 = new JSONArray(temp1.get(i).toString());

                        // Missing trailing fields become "", so a row with five values passes ""
                        // as the sixth and seventh arguments.
                        FriendMenuItem temp = new FriendMenuItem(temp2.length() > 0 ? temp2.get(0).toString() : ""
                                , temp2.length() > 1 ? temp2.get(1).toString() : ""
                                , temp2.length() > 2 ? temp2.get(2).toString() : ""
                                , temp2.length() > 3 ? temp2.get(3).toString() : ""
                                , temp2.length() > 4 ? temp2.get(4).toString() : ""
                                , temp2.length() > 5 ? temp2.get(5).toString() : ""
                                , temp2.length() > 6 ? temp2.get(6).toString() : "");
                        loaded.add(temp);
                    }
                    // Reports success even when part1 is empty, which leaves an empty adapter.
                    return "true";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        protected void onPostExecute(String success) {
            if (pd != null) {
                pd.dismiss();
            }
            if (success.contentEquals("true")) {
                results = loaded;
                adapter = new lazy(results);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // Any status other than "true" shows the error banner and keeps the previous list.
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Adapter over the setting rows; type "1" rows act as links to sub-screens and type "2" rows
     * carry a switch.
     */
    public class lazy extends BaseAdapter {
        private LayoutInflater inflater = null;
        private ArrayList<FriendMenuItem> data;

        public lazy(ArrayList<FriendMenuItem> d) {
            data = d;
            inflater = LayoutInflater.from(m_activity);
        }

        public int getCount() {
            return data.size();
        }

        public FriendMenuItem getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            // The position itself serves as the row id.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            FriendMenuItem item = data.get(position);
            // The layout is picked from the row type only when a new view is inflated:
            // _c_item_home for type "1", _c_item_home2 otherwise.
            if (convertView == null) {
                if (item.getType().contentEquals("1")) {
                    convertView = inflater.inflate(R.layout._c_item_home, null);
                } else {
                    convertView = inflater.inflate(R.layout._c_item_home2, null);
                }
                convertView.setTag("" + position);
            }
            final MyTextView badge = convertView.findViewById(R.id.badge);
            final MyTextView title = convertView.findViewById(R.id.title);
            final SelectableRoundedImageView img = convertView.findViewById(R.id.img);
            final SwitchButton toggle = convertView.findViewById(R.id.toggle);
            title.setText(item.getName());
            badge.setText(item.getBadge());
            // The badge text must parse as an int; a value above zero shows it, so "3" is visible
            // and "0" is hidden.
            if (Integer.parseInt(item.getBadge()) > 0) {
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
            Glide.with(m_activity).load(results.get(position).getImage()).placeholder(R.mipmap.logo2).into(img);
            // Only type "2" rows get switch handling; the tag lets both listeners find the row in
            // results.
            if (item.getType().contentEquals("2")) {
                toggle.setTag("" + position);
                toggle.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        // The checked-change listener has already sent this switch's request.
                        if (v == selected_toggle) return;
                        final boolean value = ((SwitchButton) v).isChecked();
                        // Same steps as the checked-change listener: record the new state and
                        // switch, look up the toggle type, then start the request.
                        selection = value;
                        selected_toggle = (SwitchButton) v;
                        selected_toggle_type = results.get(Integer.parseInt(((SwitchButton) v).getTag().toString())).getToggle();
                        pd.show();
                        new Connection2().execute("IMAGE_IDS");
                        toggle.setChecked(value);
                    }
                });
                // Detaching before setting the server value and reattaching after keeps filling
                // the row from sending a request.
                toggle.setOnCheckedChangeListener(null);
                // A stored value of "1" means on; anything else means off.
                toggle.setChecked(item.getValue().contentEquals("1"));
                toggle.setOnCheckedChangeListener(listener);
            }
            // Only type "1" rows react to taps; the prep text decides which screen opens, and a
            // prep matching neither marker does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    if (item.getType().contentEquals("1")) {
                        if (item.getPrep().contains("SEGUEFORMYBLOCKLISTVIEW2")) {
                            startActivity(new Intent(m_activity, FriendBlocked.class).putExtra("title", item.getName()));
                        } else if (item.getPrep().contains("SEGUEFORMYREQUESTSVIEW2")) {
                            startActivity(new Intent(m_activity, FriendRequests.class).putExtra("call_type", "1"));
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * These fields are written on the UI thread just before Connection2 starts and are read by it
     * until it finishes.
     */
    protected boolean selection;
    private SwitchButton selected_toggle;
    public String selected_toggle_type;
    private CompoundButton.OnCheckedChangeListener listener;
    public String sendPart1;

    /**
     * doInBackground returns "true" when part1 is "OK", "no" for any other part1, "false" for a
     * null or empty reply and "catch" for any exception.
     */
    private class Connection2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> param = new ArrayList<>();
            param.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user.id)));
            param.add(new Pair<String, String>("param2", APP.AESencrypt(selected_toggle_type)));
            // The new switch state is sent as "1" for on and "0" for off.
            param.add(new Pair<String, String>("param3", APP.AESencrypt((selection ? "1" : "0"))));
            param.add(new Pair<String, String>("param4", APP.AESencrypt(APP.language_id)));
            param.add(new Pair<String, String>("param5", APP.AESencrypt("A")));
            try {
                String result = APP.AESdecrypt(APP.post1(m_activity, param,
                        "https://api.service.example/app/mobil_tr/friendship_services/send_close_setting_request.php"));
                if (result != null && !result.contentEquals("")) {
                    JSONObject jo = new JSONObject(result);
                    sendPart1 = jo.getString("part1");
                    if (sendPart1.contentEquals("OK")) {
                        return "true";
                    } else {
                        return "no";
                    }
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        protected void onPostExecute(String success) {

            if (pd != null) {
                pd.dismiss();
            }


            if (success.contentEquals("true")) {
                // Toggle type "1" updates the stored profile setting; any other type updates the
                // chat setting.
                if (selected_toggle_type.contentEquals("1")) {
                    APP.main_user.setProfile((selection ? "1" : "0"));
                } else {
                    APP.main_user.setChat((selection ? "1" : "0"));
                }
                // Reattaching here lets the next user change send a request again.
                selected_toggle.setOnCheckedChangeListener(listener);
            } else { // error: revert the toggle
                // Runs while the listener is still detached, so turning the switch back sends
                // nothing; for example, a failed attempt to switch on leaves it off.
                selected_toggle.setChecked(!selection);
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
                selected_toggle.setOnCheckedChangeListener(listener);
            }
        }

    }

}
