/*
 * Shows a pending request identified by the "block_code" intent extra, lets the user accept or
 * reject it, and closes itself when a server-supplied countdown runs out. On creation it shows a
 * progress dialog and runs Connection, which posts encrypted values, decrypts the JSON reply and
 * stores the results list plus the part2 and part3 values. Its onPostExecute then calls
 * fillComponents to set the text, start the timer and attach the lazy adapter. The accept and
 * cancel buttons confirm through a dialog, set the shared status field and run Connection2, whose
 * reply chooses between a closing info dialog and a status message.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.fire;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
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

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.AwaitngFiringItem;
import tr.brirovex.classes.AwaitngFiringProductItem;
import tr.brirovex.extras.HorizontalListView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MyApproveDialog;
import tr.brirovex.views.MyInfoDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class AcceptFiringOld extends Activity {

    /**
     * The activity itself, used as the context for dialogs, the network post and Glide image
     * loading.
     */
    Activity m_activity;
    /**
     * Shared progress dialog: it is shown before each request starts and dismissed in each task's
     * onPostExecute.
     */
    TransparentProgressDialog pd;

    HorizontalListView list;
    TextView desc;
    CountdownView timer;
    /**
     * Rebuilt on every Connection run and read by position from the lazy adapter.
     */
    ArrayList<AwaitngFiringItem> results;
    /**
     * part2 is the description text and part3 the countdown value from the list request;
     * acceptPart1 is the outcome code and acceptPart2 the message from the decision request.
     */
    String part2, part3, acceptPart1, acceptPart2;
    /**
     * Countdown length in milliseconds handed to the timer.
     */
    long remaining_time = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read first because both requests send it; this replaces the field's empty default, with
        // null if the intent lacks the extra.
        block_code = getIntent().getStringExtra("block_code");

        m_activity = this;
        pd = new TransparentProgressDialog(m_activity, "", true);

        setContentView(R.layout._z_acception_firing);

        // The stub must be inflated with the top-bar layout before tv_baslik and top_left can be
        // found, since those views only exist after inflate.
        ViewStub stub = findViewById(R.id.lay_stub);
        stub.setLayoutResource(R.layout._b_top_img_txt_emp);
        stub.inflate();
        TextView baslik = findViewById(R.id.tv_baslik);
        baslik.setText(getString(R.string.s_fire));
        baslik.setTextColor(getResources().getColor(R.color.a_white11));

        LinearLayout back_layout = findViewById(R.id.top_left);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        // Nothing is sent on tap; only the positive button of the confirmation dialog sets status
        // and starts the request.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyApproveDialog alert = new MyApproveDialog(m_activity, 0, getString(R.string.s_reject_request), getString(R.string.s_your_request_will_be_processed_do_you_approve), getString(R.string.s_gonder), getString(R.string.s_vazgec), true);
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
                        // "2" rejects the request
                        status = "2";
                        pd.show();
                        new Connection2().execute();
                    }
                });
                alert.show();
            }
        });
        findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyApproveDialog alert = new MyApproveDialog(m_activity, 0, getString(R.string.s_accept_request), getString(R.string.s_your_request_will_be_processed_do_you_approve), getString(R.string.s_gonder), getString(R.string.s_vazgec), true);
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
                        // "1" accepts the request
                        status = "1";
                        pd.show();
                        new Connection2().execute();

                    }
                });
                alert.show();
            }
        });
        timer = findViewById(R.id.timer);
        // When the countdown reaches zero the screen closes, so no decision can be sent from it
        // after the time runs out.
        timer.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {

                finish();
            }
        });

        ((ImageView)findViewById(R.id.img_left)).setImageResource(R.drawable.b_prew);

        desc = findViewById(R.id.desc);
        list = findViewById(R.id.list);

        // First load; Connection's onPostExecute dismisses this progress dialog.
        pd.show();
        new Connection().execute();
    }
    private String block_code = "";
    /**
     * Loads the request details and the product rows shown in the horizontal list.
     */
    class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // A new list is created on each run; when the run fails, fillComponents is not called
            // and no adapter is attached.
            results = new ArrayList<AwaitngFiringItem>();
            String link = "https://shop.example/mobile/cart_controls/get_gift_for_acception_data_list.php";
            List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
            // Every value is encrypted with APP.AESencrypt before posting; a signed-out user is
            // sent as "0".
            pairs.add(new Pair("param1", APP.AESencrypt(APP.main_user == null ? "0" : APP.main_user.id)));
            pairs.add(new Pair("param2", APP.AESencrypt(block_code)));
            pairs.add(new Pair("param3", APP.AESencrypt(APP.language_id)));
            pairs.add(new Pair("param4", APP.AESencrypt("A")));
            try {
                // The reply is decrypted before parsing; a null or empty result returns "false"
                // without touching part2 or part3.
                String results1 = APP.AESdecrypt(APP.post1(m_activity, pairs, link));
                if (results1 != null && !results1.contentEquals("")) {

                    JSONObject obj = new JSONObject(results1);
                    part2 = obj.getString("part2");
                    part3 = obj.getString("part3");
                    JSONArray part1Array = obj.getJSONArray("part1");
                    for (int i = 0; i < part1Array.length(); i++) {

                        // Each part1 entry is re-parsed from its string form as an array; index 6
                        // holds a nested array of product entries.
                        JSONArray udbArray = new JSONArray(part1Array.get(i).toString());
                        JSONArray udbSubArray = new JSONArray(udbArray.get(6).toString());
                        ArrayList<AwaitngFiringProductItem> item = new ArrayList<AwaitngFiringProductItem>();
                        for (int j = 0; j < udbSubArray.length(); j++) {

                            JSONArray array = new JSONArray(udbSubArray.get(j).toString());
                            // Each product takes the entry's first two elements, with "" for any
                            // that are missing.
                            AwaitngFiringProductItem it = new AwaitngFiringProductItem(array.length() > 0 ? array.get(0).toString() : "",
                                    array.length() > 1 ? array.get(1).toString() : "");
                            item.add(it);
                        }
                        // Elements go to the constructor in the order 0, 1, 3, 2, 4, 5, products,
                        // 7, 8, with "" for indexes past the end; for example an 8-element row
                        // gives "" only for index 8, while a row with fewer than 7 elements
                        // already throws at get(6) and the whole load returns "catch".
                        AwaitngFiringItem items = new AwaitngFiringItem(
                                udbArray.length() > 0 ? udbArray.get(0).toString() : "",
                                udbArray.length() > 1 ? udbArray.get(1).toString() : "",
                                udbArray.length() > 3 ? udbArray.get(3).toString() : "",
                                udbArray.length() > 2 ? udbArray.get(2).toString() : "",
                                udbArray.length() > 4 ? udbArray.get(4).toString() : "",
                                udbArray.length() > 5 ? udbArray.get(5).toString() : "", item,
                                udbArray.length() > 7 ? udbArray.get(7).toString() : "",
                                udbArray.length() > 8 ? udbArray.get(8).toString() : "");
                        results.add(items);
                    }
                    return "true";
                } else {

                    return "false";
                }
            } catch (Exception ex) {

                // Network and JSON failures become "catch", which the UI treats the same as
                // "false".
                return "catch";
            }
        }
        @Override
        protected void onPostExecute(final String _results) {
            if (pd != null) {
                pd.dismiss();
            }
            // Only "true" fills the screen; both "false" and "catch" show the generic retry
            // message.
            if (_results.contentEquals("true")) {
                fillComponents();
            } else {

                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    private void fillComponents() {

        desc.setText(part2);
        // part3 holds the remaining time in seconds
        remaining_time = Integer.parseInt(part3) * 1000;
        timer.start(remaining_time);
        // The adapter is attached only after results has been filled, so getCount sees the loaded
        // rows.
        lazy adapter = new lazy();
        list.setAdapter(adapter);
    }

    /**
     * Reads the outer results list directly, so it depends on Connection having finished first.
     */
    public class lazy extends BaseAdapter {

        private LayoutInflater inflater = null;

        public lazy() {

            inflater = (LayoutInflater) LayoutInflater.from(m_activity);
        }

        @Override
        public int getCount() {

            return results.size();
        }

        @Override
        public AwaitngFiringItem getItem(int position) {

            return results.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final AwaitngFiringItem items = results.get(position);
            View viewitem = convertView;
            ViewHolder holder;

            // A new row is inflated only when no recycled view is passed in; otherwise its
            // ViewHolder is taken from the tag, saving repeated findViewById calls.
            if (viewitem == null) {
                holder = new ViewHolder();
                viewitem = inflater.inflate(R.layout._c_item_acception_firing, null);
                holder.name = viewitem.findViewById(R.id.name);
                holder.size = viewitem.findViewById(R.id.size);
                holder.img = viewitem.findViewById(R.id.img);
                viewitem.setTag(holder);
            } else
                holder = (ViewHolder) viewitem.getTag();
            holder.name.setText(items.getName());
            // The underline flag is ORed into the existing flags, so setting it again on a
            // recycled row leaves them unchanged.
            holder.name.setPaintFlags(holder.name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.size.setText(items.getDetail());
            // Glide shows the app logo until the item's image loads, and reuses the recycled
            // ImageView as the target.
            Glide.with(m_activity)
                    .load(items.getImage())
                    .placeholder(R.mipmap.logo2)
                    .into(holder.img);
            return viewitem;
        }

        public class ViewHolder {

            TextView name, size;
            SelectableRoundedImageView img;
        }
    }
    /**
     * Set by the accept or cancel handler just before Connection2 starts, and sent as param2.
     */
    private String status = "";
    /**
     * Sends the accept or reject decision for the current block code and reports the server's
     * answer.
     */
    class Connection2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String link = "https://shop.example/mobile/cart_controls/send_gift_acception_request.php";
            List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
            // Same encryption and signed-out "0" rule as the list request, with status and
            // block_code in the second and third slots.
            pairs.add(new Pair("param1", APP.AESencrypt(APP.main_user == null ? "0" : APP.main_user.id)));
            pairs.add(new Pair("param2", APP.AESencrypt(status)));
            pairs.add(new Pair("param3", APP.AESencrypt(block_code)));
            pairs.add(new Pair("param4", APP.AESencrypt(APP.language_id)));
            pairs.add(new Pair("param5", APP.AESencrypt("A")));
            try {
                String results1 = APP.AESdecrypt(APP.post1(m_activity, pairs, link));
                if (results1 != null && !results1.contentEquals("")) {

                    JSONObject obj = new JSONObject(results1);
                    acceptPart1 = obj.getString("part1");
                    acceptPart2 = obj.getString("part2");
                    // "OK" maps to "true" and "FAIL" to "error"; any other part1 value falls
                    // through to "false".
                    if(acceptPart1.contentEquals("OK"))
                    {
                        return "true";
                    }
                    else if(acceptPart1.contentEquals("FAIL"))
                    {
                        return "error";
                    }
                }
                return "false";
            } catch (Exception ex) {
                return "catch";
            }
        }
        @Override
        protected void onPostExecute(final String _results) {

            if (pd != null) {
                pd.dismiss();
            }

            // On success the server message is shown, and closing that dialog finishes the
            // activity.
            if (_results.contentEquals("true")) {

                MyInfoDialog info = new MyInfoDialog(m_activity, acceptPart2);
                info.setCustomDismiss(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        finish();
                    }
                });
                info.show();
            }
            else
                if(_results.contentEquals("error"))
            {

                // A "FAIL" reply shows the server's own message with status type 2, while "false"
                // and "catch" show the generic retry text with type 1.
                APP.show_status(m_activity, 2, acceptPart2);
            }
            else
            {

                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
