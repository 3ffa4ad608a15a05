/*
 * Notification inbox that reloads the user's notifications from a remote service whenever it comes
 * to the foreground, with an edit mode for deleting single entries on the server. ConnectionMail
 * fetches and parses the list, then componenets binds it through the lazy adapter. A row's delete
 * tap records the selected item and position and starts ConnectionRemove, which on success drops
 * that entry locally and rebinds. Both tasks share the progress dialog pd, and failures go through
 * net_error, which slides a colored status banner in and out.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.BildirimlerItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.USER;

public class BildirimlerMain extends Activity {
    private LinearLayout top_left;
    private Activity m_activity;
    /**
     * Notifications currently bound to the list; replaced wholesale by ConnectionMail on success
     * and shrunk by ConnectionRemove, with a new adapter built each time.
     */
    ArrayList<BildirimlerItem> arraylist;
    private lazy adapter;
    private USER main_user = APP.main_user;
    private ListView list;
    private TransparentProgressDialog pd;
    private MyTextView tv_edit;
    MyTextView tv_baslik;
    /**
     * Set by a row's delete tap just before ConnectionRemove starts; the task sends this item's id
     * and, on success, removes the entry at selected_pos.
     */
    BildirimlerItem selected_item;
    int selected_pos;
    /**
     * When true, rows show their delete area; toggled by tv_edit.
     */
    boolean edit = false;
    /**
     * True while the status banner is visible or sliding in; hideSetting does nothing while it is
     * false.
     */
    boolean show_status = false;

    ImageView img_status;
    LinearLayout lay_status;
    private TextView tv_status_baslik;
    private TextView tv_status_message;

    public SharedPreferences myPrefs;
    public SharedPreferences.Editor e;

    String user_id;

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after onCreate on first start and again on every return, so the list is
        // always refetched. The dialog is created here, once m_activity has been set in onCreate.
        if (pd == null) {
            pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        }

        // Any banner left from an earlier visit is hidden at once, without animation, and its flag
        // is reset.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }

        pd.show();
        new ConnectionMail().execute("");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The second assignment replaces the default preferences, so myPrefs and its editor e
        // refer to the private "myPrefs" file.
        myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        m_activity = this;
        e = myPrefs.edit();
        setContentView(R.layout.z_bildirimler2);

        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(getString(R.string.s_bildirim));

        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_edit = findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling only flips the flag and the button label; notifyDataSetChanged makes
                // getView run again so each row's delete area follows the new state.
                if (edit) {
                    edit = false;
                    tv_edit.setText(getString(R.string.s_duzenle));
                } else {
                    edit = true;
                    tv_edit.setText(getString(R.string.s_vazgec));
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        list = findViewById(R.id.list);
        // While the adapter has no rows, the list shows empty_list_view instead.
        list.setEmptyView(findViewById(R.id.empty_list_view));


        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        // Tapping the banner dismisses it early instead of waiting for net_error's timer.
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSetting();
            }
        });
        img_status = findViewById(R.id.img_status);
    }

    private void componenets() {
        // A new adapter is built around the current arraylist each time rather than updating the
        // old one.
        adapter = new lazy(m_activity, arraylist);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public String base64Encode(String str) {
        byte[] data = null;
        try {
            data = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT appends a line break, so "0" is sent as "MA==" followed by a newline.
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);

        return base64;
    }

    public String base64Decode(String str) {
        // Decoding uses the same DEFAULT flags; "fail" is returned only if UTF-8 were unsupported.
        byte[] data = Base64.decode(str, Base64.DEFAULT);
        String text = "fail";
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return text;
    }


    protected void hideSetting() {
        // The slide-out runs only while the banner is showing, so calling this when it is already
        // hidden does nothing.
        if (show_status) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The banner is disabled while animating so taps during the slide are ignored;
                    // its visibility and show_status change only when the animation ends.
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


    protected void showSetting() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility and the flag are set at the start so the banner is drawn during the
                // slide-in and an early hideSetting can act on it.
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
     * type picks the banner style: 0 for success, 1 for error, and any other value for warning
     * (ConnectionRemove passes 2). The message appears under the matching title.
     */
    public void net_error(int type, String message) {
        //success
        if (type == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));

            //error
        } else if (type == 1) {
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));

            //warning
        } else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }

        tv_status_message.setText(message);
        showSetting();

        // The banner hides itself after 3000 ms. Handler() binds to the calling thread's looper,
        // which is the main thread here because net_error is called from onPostExecute.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);
    }


    /**
     * List adapter for notification rows. Count, items and row content all come from shown_list,
     * the list passed in, while a separate copy is kept in arraylist.
     */
    public class lazy extends BaseAdapter {

        private Activity activity;
        private List<BildirimlerItem> shown_list = null;
        private ArrayList<BildirimlerItem> arraylist;
        private LayoutInflater inflater = null;
        Context mContext;

        public lazy(Context context, List<BildirimlerItem> shown_list) {
            mContext = context;
            this.shown_list = shown_list;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<BildirimlerItem>();
            // The copy is taken at construction, so later changes to the passed list show through
            // shown_list but not in this copy.
            this.arraylist.addAll(shown_list);
        }

        public class ViewHolder {
            TextView tv_name;
            TextView tv_date;
            TextView tv_notification;

            ImageView iv_letter;

            LinearLayout lay_reddet;
        }

        @Override
        public int getCount() {
            return shown_list.size();
        }

        @Override
        public BildirimlerItem getItem(int position) {
            return shown_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled: a new row is inflated only when no old view is offered, and its
            // child views are cached in the tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.z_bildirimler_row, null);

                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_date = convertView.findViewById(R.id.tv_date);
                holder.tv_notification = convertView.findViewById(R.id.tv_notification);
                holder.lay_reddet = convertView.findViewById(R.id.lay_reddet);
                holder.iv_letter = convertView.findViewById(R.id.iv_letter);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(shown_list.get(position).getTitle());
            holder.tv_notification.setText(shown_list.get(position).getText());
            holder.tv_date.setText(shown_list.get(position).getDate());

            // The listener is set again on every bind, so a recycled row deletes the item at its
            // current position rather than the one it first showed.
            holder.lay_reddet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected_pos = position;
                    selected_item = shown_list.get(position);
                    // The dialog shown here is dismissed by ConnectionRemove's onPostExecute.
                    pd.show();
                    new ConnectionRemove().execute("");
                }
            });

            holder.iv_letter.setVisibility(View.VISIBLE);

            if(edit) {
                holder.lay_reddet.setVisibility(View.VISIBLE);
            } else {
                holder.lay_reddet.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


    private class ConnectionMail extends AsyncTask<String, Void, String> {
        /**
         * Filled only on this task's background thread; the activity receives it in onPostExecute.
         */
        private final ArrayList<BildirimlerItem> loaded = new ArrayList<BildirimlerItem>();

        @Override
        protected String doInBackground(String... strings) {
            // The new list is built in the background and replaces arraylist on the main thread
            // only after a successful load, just before componenets runs.
            List<Pair<String, String>> postData = new ArrayList<Pair<String, String>>();

            // Values here are Base64-encoded rather than encrypted, yet the reply is still
            // AES-decrypted; without a logged-in user the id "0" is sent.
            postData.add(new Pair("param1", base64Encode(main_user != null?main_user.id:"0")));
            postData.add(new Pair("param2", base64Encode(APP.language_id)));
            postData.add(new Pair("param3", base64Encode("A")));

            try {
                String response = APP.post1(m_activity, postData, "https://service.example/app/mobil_tr/notifications/get_notifications.php");
                response = APP.AESdecrypt(response);

                if(response != null && !response.contentEquals("")) {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jArr1 = jObj.getJSONArray("part1");

                    for (int j = 0; j < jArr1.length(); j++) {
                        // Each part1 entry is a JSON array of up to five strings, passed in order
                        // to BildirimlerItem, with missing positions becoming "". For example, a
                        // three-element row gets empty fourth and fifth fields.
                        JSONArray list_item = new JSONArray(jArr1.get(j).toString());
                        String first = list_item.length()>0?list_item.get(0).toString():"";
                        String second = list_item.length()>1?list_item.get(1).toString():"";
                        String third = list_item.length()>2?list_item.get(2).toString():"";
                        String fourth = list_item.length()>3?list_item.get(3).toString():"";
                        String fifth = list_item.length()>4?list_item.get(4).toString():"";

                        BildirimlerItem item = new BildirimlerItem(first, second, third, fourth, fifth);
                        loaded.add(item);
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

            // On failure the previous list stays bound and an error banner appears.
            if (res.contentEquals("true") || res.contentEquals("bos")) {

                arraylist = loaded;
                componenets();

            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }


    /**
     * Written by ConnectionRemove's background thread and read by its onPostExecute; delPart2
     * holds the server text shown when a delete is refused.
     */
    public String delPart1;
    public String delPart2;
    public String respPart1;

    private class ConnectionRemove extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            List<Pair<String, String>> postData = new ArrayList<Pair<String, String>>();

            postData.add(new Pair("param1", base64Encode(main_user != null?main_user.id:"0")));
            // The notification to delete is identified by the id of the item chosen in the row
            // tap.
            postData.add(new Pair("param2", base64Encode(selected_item.getId())));

            postData.add(new Pair("param3", base64Encode(APP.language_id)));
            postData.add(new Pair("param4", base64Encode("A")));
            try {
                String response = APP.post1(m_activity, postData, "https://service.example/app/mobil_tr/notifications/send_remove_notification_request.php");
                response = APP.AESdecrypt(response);

                if(response != null && !response.contentEquals("")) {
                    JSONObject jObj = new JSONObject(response);

                    delPart1 = jObj.getString("part1");
                    delPart2 = jObj.getString("part2");


                    // Only a part1 of "OK" counts as deleted; any other value returns "bos", which
                    // onPostExecute shows as a warning with part2's text. A missing part1 or part2
                    // key throws and returns "catch".
                    if(delPart1.contentEquals("OK")) {

                        return "true";
                    } else {
                        return "bos";
                    }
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

            if (res.contentEquals("true")) {
                // The entry is removed by its saved position and the adapter is rebuilt without
                // refetching. For example, deleting the second of five rows leaves four, and the
                // former third row moves to position 1.
                arraylist.remove(selected_pos);
                adapter = new lazy(m_activity, arraylist);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } else if(res.contentEquals("bos")) {
                net_error(2, delPart2);
            } else {
                // Empty replies, network failures and parse errors all show the generic retry
                // message as an error.
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
