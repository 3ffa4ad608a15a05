/*
 * Shows the quick-order products of one branch and lets the user pick amounts before moving on to
 * QuickOrderOptions. Each onResume shows a progress dialog and runs a Connection task. The task
 * posts encrypted parameters, decrypts the reply and parses its "part1" rows into
 * QuickOrderProductItem objects. On success it replaces results and rebuilds the rows through
 * fillComponents. Each row (lazy) changes the item's used amount through plus and minus buttons,
 * and holds a strip (lazy_sub) with one numbered image per remaining unit. Messages appear in the
 * lay_status popup, which net_error shows and which hides after three seconds or on a tap.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.quickorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.BranchesItem;
import tr.brirovex.classes.QuickOrderProductItem;
import tr.brirovex.extras.HorizontalListView;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MyQuickOrderBuyProductDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.CeptenAlMakeOwn;

public class QuickOrderProducts extends FragmentActivity {

    public MyTextView adres;
    public MyTextView name;
    Activity m_activity;
    public String[] part1;
    public String sendPart1;
    public String sendPart2;
    /**
     * Text from the reply's "part2" key. It is shown in the info panel of rows flagged as
     * unavailable, and when it is empty no rows are parsed at all.
     */
    private String part2;
    private LinearLayout main;
    /**
     * Recreated on every fillComponents call. It is only used to produce row views and is never
     * attached to an AdapterView.
     */
    private lazy adapter;
    LinearLayout top_left;
    private TextView tv_right,tv_baslik;
    /**
     * Points at the lay_target view of the row at position 0, reassigned each time the rows are
     * rebuilt.
     */
    public LinearLayout first_target;
    /**
     * Replaced as a whole, not appended to, by Connection after a successful load, so it always
     * holds exactly the items of the latest good reply.
     */
    public ArrayList<QuickOrderProductItem> results = new ArrayList<QuickOrderProductItem>();
    BranchesItem item;

    private int selected_pos;

    private TransparentProgressDialog pd = null;

    // Popup
    LinearLayout lay_status;
    /**
     * True from the start of the show animation until the end of the hide animation; hideSetting
     * does nothing while it is false.
     */
    boolean show_status = false;
    private TextView tv_status_baslik;
    private TextView tv_status_message;
    ImageView img_status;

    /**
     * Request code that onActivityResult answers by bringing Main to the front.
     */
    final int REQUEST_MESSAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_activity = this;

        // Created here but only shown in onResume and dismissed in Connection.onPostExecute.
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        String title = getIntent().getStringExtra("title");
        // The launching intent must carry extras with a serializable BranchesItem under "item",
        // since name, address and every request read from it.
        item = (BranchesItem) getIntent().getExtras().getSerializable("item");
        setContentView(R.layout.z_quick_order_products);

        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(title);
        tv_baslik.setTextColor(getResources().getColor(R.color.a_white11));

        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView top_left_img = findViewById(R.id.img_left);
        top_left_img.setImageResource(R.drawable.b_prew);

        MyTextView top_right = findViewById(R.id.tv_send);
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds one string of records for the items with a positive amount. Records are
                // joined by "[##]" and fields inside a record by "[#]". For example, amounts 2 and
                // 1 on two items give "idA[#]...[#]2[##]idB[#]...[#]1".
                String sendPart2="";
                boolean control = false;
                for(int i=0;i<results.size();i++)
                {
                    if(results.get(i).getUsed_amount()>0)
                    {
                        QuickOrderProductItem item = results.get(i);
                        // Field order in each record: product id, price id, product name, price
                        // type name, image, option status, used amount; the receiver must split in
                        // the same order.
                        String temp = item.getRequest_product_id()+"[#]"+item.getRequest_price_id()+"[#]"+item.getRequest_product_name()+"[#]"+item.getRequest_price_type_name()+"[#]"+item.getRequest_product_image()+"[#]"+item.getProduct_option_status()+"[#]"+item.getUsed_amount();
                        // The first record is written without a leading separator, so the string
                        // never starts with "[##]".
                        if(sendPart2.contentEquals(""))
                            sendPart2 = temp;
                        else
                            sendPart2+="[##]"+temp;

                        control = true;
                    }
                }

                // Only proceeds if at least one item has an amount above zero; otherwise an error
                // popup (type 1) asks the user to choose a quantity.
                if(control) {
                    // Here item is the activity's BranchesItem field, because the loop variable of
                    // the same name is out of scope, so branch_id is the branch id.
                    startActivity(new Intent(m_activity, QuickOrderOptions.class).putExtra("product_list", sendPart2).putExtra("branch_id",item.getId()));
                } else {
                    net_error(1,getString(R.string.s_lutfen_satin_almak_istediginiz_miktari_seciniz));
                }

            }
        });

        tv_right = findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to CeptenAlMakeOwn; without a main_user the login screen
                // opens instead.
                if (APP.main_user != null)
                    startActivity(new Intent(m_activity, CeptenAlMakeOwn.class).putExtra("title",getString(R.string.s_add_new_product)).putExtra("menu_type","3"));
                else {
                    startActivity(new Intent(m_activity, LoginMain.class));
                }
            }
        });

        main = findViewById(R.id.main);

        name = findViewById(R.id.name);
        name.setTypeface(APP.type2);
        name.setText(item.getName());
        adres = findViewById(R.id.adres);
        adres.setText(item.getDetail());

        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);

        // status lay
        lay_status = findViewById(R.id.lay_status);
        // Tapping the popup hides it before its three-second timer runs out.
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSetting();
            }
        });
        img_status = findViewById(R.id.img_status);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets the popup without animation, so a message from before the pause does not linger
        // over the reloaded list.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }

        // Every resume, including the first and the return from QuickOrderOptions, reloads the
        // list from the server.
        pd.show();
        new Connection().execute();

    }

    /**
     * Clickability is turned off while the animation runs so a tap cannot start it again. The view
     * only becomes GONE when the animation ends.
     */
    protected void hideSetting() {
        if (show_status) {
            Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            bottomDown.setAnimationListener(new Animation.AnimationListener() {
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
            lay_status.startAnimation(bottomDown);
        }
    }

    /**
     * Rows are inflated eagerly into a plain LinearLayout rather than a scrolling adapter view.
     * Old rows are removed first, and a null convertView makes every row a fresh inflation.
     */
    public void fillComponents() {
        adapter = new lazy();
        main.removeAllViewsInLayout();
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View v = adapter.getView(i, null, null);
            main.addView(v);
        }
    }

    /**
     * Visibility and show_status are set when the animation starts; clicks stay disabled until it
     * ends so the popup cannot be dismissed mid-animation.
     */
    protected void showSetting() {
        Animation bottomUp = AnimationUtils.loadAnimation(this,
                R.anim.grow_from_bottom
        );

        bottomUp.setAnimationListener(new Animation.AnimationListener() {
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
        lay_status.startAnimation(bottomUp);

    }

    /**
     * type 0 gives success styling, 1 gives error styling and any other value gives warning
     * styling.
     */
    public void net_error(int type, String m) {

        if (type == 0) {
            // başarılı
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (type == 1) {
            // hata
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        } else {
            // uyarı
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }


        tv_status_message.setText(m);
        showSetting();

        // The Handler is bound to the calling thread's looper, which is the UI thread for every
        // caller here. If the user already tapped the popup away, the delayed hideSetting finds
        // show_status false and does nothing.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reacts to any result code for this request, always opening Main with clear-top so the
        // screens above it are dropped.
        if (requestCode == REQUEST_MESSAGE) {
            Intent intent_open = new Intent(m_activity, Main.class);
            intent_open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent_open);
        }
    }

    /**
     * Per-item adapter for the horizontal strip, holding one QuickOrderProductItem.
     */
    public class lazy_sub extends BaseAdapter {
        private QuickOrderProductItem data;
        private LayoutInflater inflater = null;

        public lazy_sub(QuickOrderProductItem sub_data) {
            data = sub_data;
            inflater = LayoutInflater.from(m_activity);
        }

        @Override
        public int getCount() {
            // Number of units still available: balance minus used amount. For example, balance 5
            // with 2 used gives 3 images numbered 1 to 3.
            return (data.getRequest_total_balance() - data.getUsed_amount());
        }
        @Override
        public Object getItem(int position) {
            return "";
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new view is inflated on every call and convertView is ignored.
            View vi = inflater.inflate(R.layout.z_row_quick_order_products_single, null);

            TextView adet = vi.findViewById(R.id.number);
            ImageView img = vi.findViewById(R.id.img);
            // Ion loads the product image into the view asynchronously, so the row is returned
            // before the image arrives.
            Ion.with(img).load(data.getRequest_product_image());
            adet.setText("" +  (position+1) );

            return vi;
        }

        public class ViewHolder {
            ImageView img;

        }
    }

    /**
     * Row adapter over results; only fillComponents calls it, one position at a time.
     */
    public class lazy extends BaseAdapter {

        private LayoutInflater inflater = null;

        public lazy() {
            inflater = LayoutInflater.from(m_activity);
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public QuickOrderProductItem getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Captured as final so the button listeners below act on this row's item; it shadows
            // the activity's BranchesItem field.
            final QuickOrderProductItem item = results.get(position);

            View vi = inflater.inflate(R.layout.z_row_quick_order_products, null);


            final TextView tv_info = vi.findViewById(R.id.tv_info);
            final MyTextView remain = vi.findViewById(R.id.remain);
            final MyTextView name = vi.findViewById(R.id.name);
            final MyTextView size = vi.findViewById(R.id.size);
            final MyTextView count = vi.findViewById(R.id.count);
            final MyTextView order = vi.findViewById(R.id.order);
            final ImageView minus = vi.findViewById(R.id.img_minus);
            final ImageView plus = vi.findViewById(R.id.img_add);
            final ImageView info = vi.findViewById(R.id.img_info);
            HorizontalListView list = vi.findViewById(R.id.list);
            LinearLayout lay_content = vi.findViewById(R.id.lay_content);
            LinearLayout lay_buy = vi.findViewById(R.id.lay_buy);
            LinearLayout lay_target = vi.findViewById(R.id.lay_target);

            // Label is the item's remain text, then " : ", then the remaining count. For example,
            // total 5 with 2 used shows "...: 3".
            remain.setText(item.getRequest_remain_item()+" : "+(item.getRequest_total_balance() - item.getUsed_amount()));
            name.setText(item.getRequest_product_name());
            size.setText(item.getRequest_price_type_name());
            order.setText(item.getRequest_order_unit());
            count.setText("" + item.getUsed_amount());

            // Each row gets its own strip adapter, and the plus and minus handlers call
            // notifyDataSetChanged on it so the strip redraws with the new count.
            lazy_sub adapter_sub = new lazy_sub(item);
            list.setAdapter(adapter_sub);
            adapter_sub.notifyDataSetChanged();

            // Fills tv_info with part2 and toggles it. Tapping the panel itself hides it again.
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_info.setText(part2);
                    tv_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_info.setVisibility(View.GONE);
                        }
                    });


                    tv_info.setVisibility(tv_info.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });

            // Rows flagged "1" are dimmed to 30% and lose their plus, minus and buy listeners, so
            // their amount cannot change from this screen; only these rows show the info button.
            if(item.getRequest_product_unvisibled_control().contentEquals("1"))
            {
                lay_content.setAlpha(0.3f);
                info.setVisibility(View.VISIBLE);

                plus.setOnClickListener(null);
                minus.setOnClickListener(null);
                lay_buy.setOnClickListener(null);


            } else {

                lay_content.setAlpha(1f);
                info.setVisibility(View.GONE);

                plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setUsed_amount(1) is called only while units remain, and count shows its
                        // return value. The strip and remain label are refreshed even when nothing
                        // was changed.
                        if((item.getRequest_total_balance() - item.getUsed_amount())>0)
                            count.setText("" + item.setUsed_amount(1));

                        adapter_sub.notifyDataSetChanged();

                        remain.setText(item.getRequest_remain_item()+" : "+(item.getRequest_total_balance() - item.getUsed_amount()));
                    }
                });
                minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setUsed_amount(2) is called only while the used amount is above zero,
                        // and count shows its return value.
                        if(item.getUsed_amount()>0)
                            count.setText("" + item.setUsed_amount(2));

                        adapter_sub.notifyDataSetChanged();

                        remain.setText(item.getRequest_remain_item()+" : "+(item.getRequest_total_balance() - item.getUsed_amount()));
                    }
                });
                // Opens the buy dialog for this item. When it is dismissed, a new Connection
                // reloads the list and rebuilds all rows from freshly parsed items.
                lay_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final MyQuickOrderBuyProductDialog alert = new MyQuickOrderBuyProductDialog(m_activity, item);
                        alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface d) {
                                alert.dismiss();


                                new Connection().execute();
                            }
                        });

                        alert.show();

                    }
                });
            }

            // Only the first row sets first_target, so it always refers to the top row of the
            // current build.
            if(position==0) first_target = lay_target;




            return vi;
        }

    }

    /**
     * doInBackground runs on a worker thread and returns a status string; onPostExecute runs on
     * the UI thread and acts on it.
     */
    private class Connection extends AsyncTask<String, Void, String> {
        private ArrayList<QuickOrderProductItem> loaded;

        @Override
        protected String doInBackground(String... urls) {

            // A new list is filled here and handed to results only after a successful load, so a
            // failed load leaves the shown list as it was.
            loaded = new ArrayList<QuickOrderProductItem>();

            List<Pair> nameValuePairs = new ArrayList<Pair>();
            // Sends "0" as the user id when nobody is logged in. Every parameter goes through
            // APP.AESencrypt before posting.
            nameValuePairs.add(new Pair("param1", APP.AESencrypt((APP.main_user != null ? APP.main_user.id : "0"))));
            nameValuePairs.add(new Pair("param2", APP.AESencrypt(item.getId())));
            nameValuePairs.add(new Pair("param3", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair("param4", APP.AESencrypt("A")));

            try {
                String result = APP.post1(m_activity, nameValuePairs, "https://shop.example/app/mobil_tr/cart_controls/get_quick_ordered_data_list.php");
                result = APP.AESdecrypt(result);

                // A null or empty decrypted reply gives "false".
                if(result!=null && !result.contentEquals("")) {

                    JSONObject json = new JSONObject(result);

                    // getJSONArray and getString throw when the key is missing, which ends in the
                    // "catch" result.
                    JSONArray part1 = json.getJSONArray("part1");
                    // Written to the activity field from the worker thread, and set even when the
                    // load then ends in "error".
                    part2 = json.getString("part2");

                    // An empty part2 gives "error", and part1 is then not read at all.
                    if (!part2.contentEquals("")) {
                        for (int i = 0; i < part1.length(); i++) {

                            // Each element of part1 is itself an array. Its string form is parsed
                            // again here.
                            JSONArray jsonData = new JSONArray(part1.get(i).toString());


                            // Missing positions default to "", so short rows still build an item.
                            // For example, a row with 10 entries leaves order_unit and
                            // product_option_status empty.
                            String id = jsonData.length() > 0 ? jsonData.get(0).toString() : "";
                            String order_id = jsonData.length() > 1 ? jsonData.get(1).toString() : "";
                            String product_id = jsonData.length() > 2 ? jsonData.get(2).toString() : "";
                            String product_name = jsonData.length() > 3 ? jsonData.get(3).toString() : "";
                            String product_file = jsonData.length() > 4 ? jsonData.get(4).toString() : "";
                            String price_id = jsonData.length() > 5 ? jsonData.get(5).toString() : "";
                            String price_type_name = jsonData.length() > 6 ? jsonData.get(6).toString() : "";
                            String total = jsonData.length() > 7 ? jsonData.get(7).toString() : "";
                            String complete = jsonData.length() > 8 ? jsonData.get(8).toString() : "";
                            String remain = jsonData.length() > 9 ? jsonData.get(9).toString() : "";
                            String order_unit = jsonData.length() > 10 ? jsonData.get(10).toString() : "";
                            String product_option_status = jsonData.length() > 11 ? jsonData.get(11).toString() : "";


                            QuickOrderProductItem item = new QuickOrderProductItem(id,order_id,product_id,product_name,product_file,price_id,price_type_name,total,complete,remain,order_unit,product_option_status);
                            loaded.add(item);
                        }

                        return "true";
                    } else
                        return "error";

                } else
                    return "false";

            } catch (final Exception ex) {
                // Any exception from the network, decryption or JSON parsing gives "catch".
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // The progress dialog is dismissed whatever the outcome.
            if(pd !=null) pd.dismiss();

            // Only "true" swaps in the new list. "false", "error" and "catch" all show the same
            // retry message and keep the rows already on screen.
            if(result.contentEquals("true"))
            {
                results = loaded;
                fillComponents();
            } else {
                net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));
            }

        }
    }
}
