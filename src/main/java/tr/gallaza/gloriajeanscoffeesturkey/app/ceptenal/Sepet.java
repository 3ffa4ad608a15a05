/*
 * Shows the shopping cart screen. On every resume it fetches the cart from a server in a
 * background task, fills the ListView through the inner adapter and renders the server's HTML
 * summary in a WebView footer. Row controls (remove, plus/minus, delivery option popup) first
 * write shared fields (selected_item, update_count, request_cart_id, request_delivery_option) and
 * then start one of three request tasks. Each of those tasks re-runs the fetch when it succeeds,
 * and the fetch dismisses the progress dialog. Failures and server messages appear in a sliding
 * status banner that hides itself after three seconds, and the done button passes totals to the
 * checkout activity.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.util.Pair;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.brirovex.classes.SepetItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * Holds the cart state that the background tasks write and the adapter and click handlers read.
 * All tasks hand their results back through onPostExecute on the UI thread.
 */
public class Sepet extends Activity {

    public String[] part1;
    /**
     * The part2..part7 values are copied from the top-level keys of the cart response. part2 is
     * HTML for the footer, part3 goes out as order_total_payment_amount, part4 as
     * order_total_item_count, part5 is a warning text, part6 is a delivery status and part7 goes
     * out as delivery_amount.
     */
    public String part2;
    public String part3;
    public String part4;
    public String part5;
    public String part6;
    public String part7;
    /**
     * results is replaced by a new list at the start of every fetch and is handed to a new adapter
     * after a successful one. first_target and second_target hold the detail and promotion layouts
     * of the row last bound at position 0.
     */
    public LinearLayout first_target;    public ArrayList<SepetItem> results;
    public RelativeLayout second_target;
    Activity m_activity;
    /**
     * Tells whether the banner is shown. It becomes true when the show animation starts and false
     * only when the hide animation ends; hideSetting does nothing while it is false.
     */
    boolean show_status = false;
    /**
     * When true, every bound row shows its removal control (lay_reddet).
     */
    boolean editing = false;
    private ListView list;
    private MyTextView tv_baslik;
    private MyTextView tv_edit;
    private MyTextView tv_done;
    private TextView tv_status_baslik;
    private TextView tv_status_message;
    LinearLayout lay_status;
    ImageView img_status;
    LinearLayout top_left;
    /**
     * Set to 1 or -1 by a row's plus or minus button just before Connection3 starts, which sends
     * it as the quantity change.
     */
    int update_count = 0;
    private lazy adapter;

    /**
     * The part1/part2 fields of the delete, quantity and delivery responses. part1 is the status
     * word, and part2 is shown as the error text when part1 is FAIL.
     */
    public String delPart1;
    public String delPart2;
    public String addPart1;
    public String addPart2;
    public String deliveryPart1;
    public String deliveryPart2;
    /**
     * Written by the delivery popup just before Connection4 starts, which reads them on its
     * background thread.
     */
    public String request_cart_id;
    public String request_delivery_option;
    private WebView webView1;
    private TransparentProgressDialog pd;
    /**
     * The row item that the last remove or quantity tap targeted. Connection2 and Connection3 read
     * it in doInBackground, so it must be set before execute is called.
     */
    SepetItem selected_item;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_activity = Sepet.this;

        // Created once and shared by all requests. Handlers show it before starting a task, and it
        // is dismissed either by the fetch task or by a failure branch of the other tasks.
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);

        setContentView(R.layout.z_sepet);

        tv_baslik = findViewById(R.id.tv_baslik);

        top_left = findViewById(R.id.top_left);
        // The top-left area closes the screen.
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        tv_edit = findViewById(R.id.tv_edit);
        // Flips the label between its two strings and the editing flag. notifyDataSetChanged then
        // re-binds every row so getView shows or hides lay_reddet. The adapter stays null until
        // the first successful fetch.
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (editing) {
                    tv_edit.setText(getString(R.string.s_duzenle));
                } else {
                    tv_edit.setText(getString(R.string.s_vazgec));
                }
                editing = !editing;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        tv_done = findViewById(R.id.tv_done);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (results.size() > 0) {

                    // Starts from the server's part6. When part6 is "1" and at least one item has
                    // delivery type "1", the status sent becomes "2". For example, part6 "1" with
                    // item types "0","1" gives "2", and part6 "0" is sent unchanged whatever the
                    // items say.
                    String delivery = part6;

                    if (delivery.contentEquals("1")) {
                        for (int i = 0; i < results.size(); i++) {
                            if (results.get(i).getProduct_delivery_type().contentEquals("1")) {
                                delivery = "2";
                                break;
                            }
                        }
                    }

                    startActivity(new Intent(m_activity, SepetOut.class)
                            .putExtra("delivery_status", delivery)
                            .putExtra("order_total_item_count", part4)
                            .putExtra("order_total_payment_amount", part3)
                            .putExtra("menu_type", "1")
                            .putExtra("delivery_amount", part7));

                } else {
                    // An empty cart blocks checkout and shows the red error banner instead.
                    net_error(1, getString(R.string.s_sepetinizde_urun_bulunmamaktadir));
                }
            }
        });

        list = findViewById(R.id.list);
        LayoutInflater inflater = LayoutInflater.from(m_activity);
        // The footer holding the summary WebView is inflated once here in onCreate, before any
        // adapter is set on the list. Later fetches only reload its content.
        View footer = inflater.inflate(R.layout.z_row_footer_sepet, null);
        webView1 = footer.findViewById(R.id.webView1);
        list.addFooterView(footer);

        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        // Tapping the banner hides it before the three-second timer does.
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideSetting();
            }
        });
        img_status = findViewById(R.id.img_status);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets the banner without animation, so a banner left from an earlier visit does not
        // reappear.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }

        // Reloads the cart on every resume, so returning from checkout or another screen shows the
        // current contents.
        pd.show();
        Connection c = new Connection();
        c.execute("");
    }

    /**
     * Plays the grow_from_top animation and blocks taps on the banner while it runs. Only when the
     * animation ends does it clear show_status and hide the layout, so a second call during the
     * animation starts it again.
     */
    protected void hideSetting() {
        if (show_status) {

            Animation animFadeOut = AnimationUtils.loadAnimation(
                    this, R.anim.grow_from_top);
            animFadeOut.setAnimationListener(new Animation.AnimationListener() {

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

                @Override
                public void onAnimationStart(Animation animation) {
                    lay_status.setEnabled(false);
                    lay_status.setClickable(false);

                }

            });
            lay_status.startAnimation(animFadeOut);

        }
    }

    /**
     * Runs whatever the current state is. The banner becomes visible and show_status turns true
     * when the grow_from_bottom animation starts, and taps stay disabled until it ends.
     */
    protected void showSetting() {
        Animation animFadeIn = AnimationUtils.loadAnimation(
                this, R.anim.grow_from_bottom);
        animFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                lay_status.setEnabled(true);
                lay_status.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                lay_status.setVisibility(View.VISIBLE);
                show_status = true;

                lay_status.setClickable(false);
                lay_status.setEnabled(false);
            }

        });
        lay_status.startAnimation(animFadeIn);
    }

    /**
     * Type 0 styles the banner as success, 1 as error and any other value as warning. It then
     * fills in the message, slides the banner in and schedules a hide. Every call posts its own
     * timer, so after calls at 0 s and 2 s the first timer hides the second banner at 3 s.
     */
    public void net_error(int type, String text) {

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

        tv_status_message.setText(text);

        showSetting();

        // The Handler is bound to the calling thread's looper. All callers here run on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideSetting();
            }
        }, 3000);
    }

    /**
     * Fetches the cart. The user id ("0" when no user is set), the language id and the constant
     * "A" are each AES-encrypted and posted, and the reply is decrypted before it is parsed as
     * JSON.
     */
    private class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... sUrl1) {

            // A fresh list is assigned before the request. The current adapter keeps its own list
            // reference until a successful fetch builds a new adapter, so a failed fetch leaves
            // the shown rows as they were.
            results = new ArrayList<>();

            List<Pair> ion1 = new ArrayList<>();
            ion1.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            ion1.add(new Pair("param2", APP.AESencrypt(APP.language_id)));
            ion1.add(new Pair("param3", APP.AESencrypt("A")));

            try {
                String s1 = APP.post1(m_activity, ion1, "https://shop.example/mobile/cart_controls/get_cart_product_data_list.php");

                s1 = APP.AESdecrypt(s1);

                // A null or empty decrypted reply counts as failure ("false") without any parsing.
                if (s1 != null && !s1.contentEquals("")) {

                    JSONObject jsonobject = new JSONObject(s1);

                    JSONArray obj_part1 = jsonobject.getJSONArray("part1");
                    part2 = jsonobject.getString("part2");
                    part3 = jsonobject.getString("part3");
                    part4 = jsonobject.getString("part4");
                    part5 = jsonobject.getString("part5");
                    part6 = jsonobject.getString("part6");
                    part7 = jsonobject.getString("part7");

                    // An empty total (part3) is treated as an error, and none of the items are
                    // parsed.
                    if (!part3.contentEquals("")) {

                        for (int i = 0; i < obj_part1.length(); i++) {

                            // Each element of part1 is re-parsed as an array. Its positions 0 to
                            // 17 are passed in order to SepetItem, and any missing trailing
                            // position becomes "". For example, a 15-element row leaves the last
                            // three fields blank.
                            JSONArray c = new JSONArray(obj_part1.get(i).toString());

                            SepetItem idata = new SepetItem(
                                    c.length() > 0 ? c.get(0).toString() : "",
                                    c.length() > 1 ? c.get(1).toString() : "",
                                    c.length() > 2 ? c.get(2).toString() : "",
                                    c.length() > 3 ? c.get(3).toString() : "",
                                    c.length() > 4 ? c.get(4).toString() : "",
                                    c.length() > 5 ? c.get(5).toString() : "",
                                    c.length() > 6 ? c.get(6).toString() : "",
                                    c.length() > 7 ? c.get(7).toString() : "",
                                    c.length() > 8 ? c.get(8).toString() : "",
                                    c.length() > 9 ? c.get(9).toString() : "",
                                    c.length() > 10 ? c.get(10).toString() : "",
                                    c.length() > 11 ? c.get(11).toString() : "",
                                    c.length() > 12 ? c.get(12).toString() : "",
                                    c.length() > 13 ? c.get(13).toString() : "",
                                    c.length() > 14 ? c.get(14).toString() : "",
                                    c.length() > 15 ? c.get(15).toString() : "",
                                    c.length() > 16 ? c.get(16).toString() : "",
                                    c.length() > 17 ? c.get(17).toString() : "");

                            results.add(idata);
                        }
                        // "true" is the only result onPostExecute treats as success. "error",
                        // "false" and "catch" (any exception from the network, decryption or JSON)
                        // all get the same generic retry message.
                        return "true";

                    } else {
                        return "error";
                    }
                } else {
                    return "false";
                }

            } catch (Exception r) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismisses the dialog on both outcomes. This is where every successful remove,
            // quantity or delivery chain ends, since those tasks leave the dialog open.
            if (pd != null)
                pd.dismiss();

            if (result.contentEquals("true")) {

                // A new adapter is built on every successful fetch rather than the old one being
                // updated. Rebinding also refreshes first_target and second_target through
                // position 0.
                adapter = new lazy(results);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // The summary HTML from part2 is loaded with an empty base URL, JavaScript enabled
                // and a transparent background so the list background shows through.
                webView1.getSettings().setJavaScriptEnabled(true);
                webView1.setBackgroundColor(Color.TRANSPARENT);

                webView1.loadDataWithBaseURL("", part2, "text/html", "UTF-8", "");

                // part5 carries a warning message from the server
                if (!part5.contentEquals("")) {
                    // Type 2 gives the warning styling.
                    net_error(2, part5);
                }

            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Sends a delivery option change for one cart line. OK reloads the cart, FAIL shows the
     * server's part2, and any other status word or failure shows the generic retry text.
     */
    private class Connection4 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... sUrl1) {

            List<Pair> ion1 = new ArrayList<>();
            ion1.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            ion1.add(new Pair("param2", APP.AESencrypt(request_cart_id)));
            ion1.add(new Pair("param3", APP.AESencrypt(request_delivery_option)));
            ion1.add(new Pair("param4", APP.AESencrypt(APP.language_id)));
            ion1.add(new Pair("param5", APP.AESencrypt("A")));

            try {
                String s1 = APP.post1(m_activity, ion1, "https://shop.example/mobile/cart_controls/send_change_delivery_option_in_cart_request.php");

                s1 = APP.AESdecrypt(s1);

                if (s1 != null && !s1.contentEquals("")) {

                    JSONObject jsonobject = new JSONObject(s1);
                    deliveryPart1 = jsonobject.getString("part1");
                    deliveryPart2 = jsonobject.getString("part2");

                    if (deliveryPart1.contentEquals("OK")) {

                        return "true";

                    } else if (deliveryPart1.contentEquals("FAIL")) {

                        return "error";

                    } else {

                        // A status word other than OK or FAIL is handled like a network failure.
                        return "hata";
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

            if (result.contentEquals("true")) {

                // The dialog stays up on purpose, because the follow-up fetch dismisses it once
                // the refreshed cart is shown.
                new Connection().execute("");

            } else if (result.contentEquals("error")) {

                if (pd != null)
                    pd.dismiss();

                net_error(1, deliveryPart2);

            } else {

                if (pd != null)
                    pd.dismiss();

                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Removes one line from the cart, identified by the product, price and option ids of
     * selected_item. Its outcomes are handled the same way as in Connection4.
     */
    private class Connection2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... sUrl1) {

            List<Pair> ion1 = new ArrayList<>();
            ion1.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            ion1.add(new Pair("param2", APP.AESencrypt(selected_item.getProduct_id())));
            ion1.add(new Pair("param3", APP.AESencrypt(selected_item.getProduct_price_id())));
            ion1.add(new Pair("param4", APP.AESencrypt(selected_item.getProduct_option_id())));
            ion1.add(new Pair("param5", APP.AESencrypt(APP.language_id)));
            ion1.add(new Pair("param6", APP.AESencrypt("A")));

            try {
                String s1 = APP.post1(m_activity, ion1, "https://shop.example/mobile/cart_controls/send_delete_product_in_cart_request.php");

                s1 = APP.AESdecrypt(s1);

                if (s1 != null && !s1.contentEquals("")) {

                    JSONObject jsonobject = new JSONObject(s1);
                    delPart1 = jsonobject.getString("part1");
                    delPart2 = jsonobject.getString("part2");

                    if (delPart1.contentEquals("OK")) {

                        return "true";

                    } else if (delPart1.contentEquals("FAIL")) {

                        return "error";

                    } else {

                        return "hata";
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

            if (result.contentEquals("true")) {

                // The dialog stays open until the reload finishes.
                new Connection().execute("");

            } else if (result.contentEquals("error")) {

                if (pd != null)
                    pd.dismiss();

                net_error(1, delPart2);

            } else {

                if (pd != null)
                    pd.dismiss();

                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Changes the quantity of one cart line by update_count. The line is identified by the same
     * three ids as for removal, and its outcomes are handled the same way as in Connection4.
     */
    private class Connection3 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... sUrl1) {

            List<Pair> ion1 = new ArrayList<>();
            ion1.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            ion1.add(new Pair("param2", APP.AESencrypt(selected_item.getProduct_id())));
            // Sent as the text "1" or "-1".
            ion1.add(new Pair("param3", APP.AESencrypt("" + update_count)));
            ion1.add(new Pair("param4", APP.AESencrypt(selected_item.getProduct_price_id())));
            ion1.add(new Pair("param5", APP.AESencrypt(selected_item.getProduct_option_id())));
            ion1.add(new Pair("param6", APP.AESencrypt(APP.language_id)));
            ion1.add(new Pair("param7", APP.AESencrypt("A")));

            try {
                String s1 = APP.post1(m_activity, ion1, "https://shop.example/mobile/cart_controls/send_add_item_to_cart_request.php");

                s1 = APP.AESdecrypt(s1);

                if (s1 != null && !s1.contentEquals("")) {

                    JSONObject jsonobject = new JSONObject(s1);
                    addPart1 = jsonobject.getString("part1");
                    addPart2 = jsonobject.getString("part2");

                    if (addPart1.contentEquals("OK")) {

                        return "true";

                    } else if (addPart1.contentEquals("FAIL")) {

                        return "error";

                    } else {

                        return "hata";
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

            if (result.contentEquals("true")) {

                new Connection().execute("");

            } else if (result.contentEquals("error")) {

                if (pd != null)
                    pd.dismiss();

                net_error(1, addPart2);

            } else {

                if (pd != null)
                    pd.dismiss();

                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Binds each SepetItem to a cart row. It keeps the list it was given by reference and uses the
     * position as the item id.
     */
    public class lazy extends BaseAdapter {

        private ArrayList<SepetItem> data;
        private LayoutInflater inflater = null;

        public lazy(ArrayList<SepetItem> objects) {
            data = objects;
            inflater = LayoutInflater.from(m_activity);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public SepetItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            final SepetItem item = data.get(position);

            // ViewHolder pattern: the child views are looked up once per inflated row and kept in
            // its tag, then reused when the row is recycled.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.z_row_sepet, null);

                holder.product = convertView.findViewById(R.id.product);
                holder.size = convertView.findViewById(R.id.size);

                holder.title1 = convertView.findViewById(R.id.title1);
                holder.price1 = convertView.findViewById(R.id.price1);
                holder.title2 = convertView.findViewById(R.id.title2);
                holder.price2 = convertView.findViewById(R.id.price2);
                holder.total = convertView.findViewById(R.id.total);
                holder.count = convertView.findViewById(R.id.count);
                holder.prom_count = convertView.findViewById(R.id.prom_count);
                holder.tv_shipment = convertView.findViewById(R.id.tv_shipment);
                holder.img = convertView.findViewById(R.id.img);
                holder.img_add = convertView.findViewById(R.id.img_add);
                holder.img_minus = convertView.findViewById(R.id.img_minus);
                holder.prom = convertView.findViewById(R.id.prom);
                holder.gift = convertView.findViewById(R.id.gift);
                holder.lay_reddet = convertView.findViewById(R.id.lay_reddet);
                holder.lay_prom = convertView.findViewById(R.id.lay_prom);
                holder.lay_detail = convertView.findViewById(R.id.lay_detail);
                holder.lay_shipment = convertView.findViewById(R.id.lay_shipment);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The typeface is reapplied on every bind, which covers recycled rows too.
            holder.product.setTypeface(APP.type2);
            holder.size.setTypeface(APP.type2);

            if (editing) {
                holder.lay_reddet.setVisibility(View.VISIBLE);
            } else {
                holder.lay_reddet.setVisibility(View.GONE);
            }

            // Listeners are recreated on every bind so they capture this position's item, not the
            // item a recycled row showed before.
            holder.lay_reddet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected_item = item;
                    pd.show();
                    new Connection2().execute("");
                }
            });

            holder.img_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // update_count and selected_item are set before the task starts because the
                    // task reads them on its background thread.
                    update_count = -1;

                    selected_item = item;

                    pd.show();
                    new Connection3().execute("");
                }
            });

            holder.img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    update_count = 1;

                    selected_item = item;

                    pd.show();
                    new Connection3().execute("");
                }
            });

            // The product name is a JSON array: the first element is the title and the second the
            // size. Line breaks are removed before parsing. For example, ["Name","Size"] fills
            // both fields, and text that fails to parse leaves both blank.
            String product_desc = item.getProduct_name();

            product_desc = product_desc.replace("\n", "");

            String[] product_title = new String[0];

            try {
                JSONArray c = new JSONArray(product_desc);

                product_title = new String[c.length()];

                for (int i = 0; i < c.length(); i++) {
                    try {
                        product_title[i] = (c.length() > i ? c.get(i).toString() : "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            holder.product.setText(product_title.length > 0 ? product_title[0] : "");

            holder.size.setText(product_title.length > 1 ? product_title[1] : "");

            holder.title1.setText(item.getOrder_cash_title());
            holder.price1.setText(item.getProduct_price_initial());

            holder.title2.setText(item.getOrder_discount_title());
            holder.price2.setText(item.getProduct_price_discount());

            holder.total.setText(item.getProduct_price_total());

            holder.count.setText(item.getProduct_count_in_cart());

            holder.prom_count.setText(item.getPromotion_added_count());

            // The delivery row appears only when the item's shipped status is "1". Delivery type
            // "0" is labelled as pick-up from branch, and any other type gets the other label.
            if (item.getRequest_shipped_product_status().contentEquals("1")) {

                holder.lay_shipment.setVisibility(View.VISIBLE);

                if (item.getProduct_delivery_type().contentEquals("0")) {
                    holder.tv_shipment.setText(getString(R.string.s_pick_from_branch));
                } else {
                    holder.tv_shipment.setText(getString(R.string.s_receive_by_argo));
                }

            } else {

                holder.lay_shipment.setVisibility(View.GONE);
            }

            holder.lay_shipment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Lists the delivery_options array and updates the label at once. A request
                    // goes out only when the chosen index differs from the item's current type.
                    // For example, with type "1", choosing position 0 sends option "0" through
                    // Connection4, while choosing position 1 just closes the popup.
                    final ListPopupWindow popup = new ListPopupWindow(m_activity);
                    popup.setAnchorView(holder.lay_shipment);
                    popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
                    popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            holder.tv_shipment.setText(getString(position == 0 ? R.string.s_pick_from_branch : R.string.s_receive_by_argo));

                            if (!item.getProduct_delivery_type().contentEquals("" + position)) {

                                request_cart_id = item.getProduct_cart_id();
                                request_delivery_option = "" + position;

                                pd.show();
                                new Connection4().execute("");
                            }

                            popup.dismiss();
                        }
                    });
                    popup.setAdapter(new ArrayAdapter<String>(m_activity,
                            android.R.layout.simple_list_item_1, Arrays.asList(
                            getResources().getStringArray(R.array.delivery_options)
                    )));

                    popup.show();
                }
            });

            Ion.with(holder.img).load(item.getProduct_image());

            // The promotion block appears only when its image URL is not empty.
            if (item.getPromotion_image_url().contentEquals("")) {
                holder.lay_prom.setVisibility(View.GONE);
            } else {
                Ion.with(holder.prom).load(item.getPromotion_image_url());
                holder.lay_prom.setVisibility(View.VISIBLE);
            }

            if (item.getPromotion_gift_url().contentEquals("")) {
                holder.gift.setVisibility(View.GONE);
            } else {
                // A gift image takes priority and hides the promotion block even when a promotion
                // image URL is present.
                Ion.with(holder.gift).load(item.getPromotion_gift_url());
                holder.gift.setVisibility(View.VISIBLE);
                holder.lay_prom.setVisibility(View.GONE);
            }

            holder.img_add = convertView.findViewById(R.id.img_add);
            holder.img_minus = convertView.findViewById(R.id.img_minus);

            // These defaults apply when parsing fails. Both values are parsed in one try block, so
            // a valid count followed by an invalid maximum keeps the count and leaves the maximum
            // at 100.
            int cart_item_count = 0;
            int maximum_item_count = 100;

            try {
                cart_item_count = Integer.parseInt(item.getProduct_count_in_cart());
                maximum_item_count = Integer.parseInt(item.getMaximum_item_added());
            } catch (Exception r) {

            }

            // Below 2 the minus button is disabled and add stays enabled. From 2 up, add is
            // disabled once the count reaches the maximum. For example, count 1 disables minus
            // only, count 5 with maximum 5 disables add only, and count 3 with maximum 5 leaves
            // both enabled.
            if (cart_item_count < 2) {
                holder.img_minus.setEnabled(false);
                holder.img_minus.setAlpha(.3f);

                holder.img_add.setEnabled(true);
                holder.img_add.setAlpha(1f);
            } else {
                if (cart_item_count >= maximum_item_count) {
                    holder.img_add.setEnabled(false);
                    holder.img_add.setAlpha(.3f);

                    holder.img_minus.setEnabled(true);
                    holder.img_minus.setAlpha(1f);
                } else {
                    holder.img_add.setEnabled(true);
                    holder.img_add.setAlpha(1f);

                    holder.img_minus.setEnabled(true);
                    holder.img_minus.setAlpha(1f);
                }
            }

            // Because rows are recycled, these fields point at whichever view last bound position
            // 0.
            if (position == 0) {
                first_target = holder.lay_detail;
                second_target = holder.lay_prom;
            }

            return convertView;
        }

        /**
         * Caches one row's child views so rebinding does not have to call findViewById again.
         */
        public class ViewHolder {

            MyTextView product;
            MyTextView size;
            MyTextView title1;
            MyTextView price1;
            MyTextView title2;
            MyTextView price2;
            MyTextView total;
            MyTextView count;
            MyTextView prom_count;
            TextView tv_shipment;
            ImageView img;
            ImageView img_add;
            ImageView img_minus;
            LinearLayout lay_reddet;
            ImageView prom;
            ImageView gift;
            RelativeLayout lay_prom;
            LinearLayout lay_detail;
            LinearLayout lay_shipment;
        }
    }
}
