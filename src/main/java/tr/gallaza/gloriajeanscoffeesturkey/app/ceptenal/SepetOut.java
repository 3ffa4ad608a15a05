/*
 * Runs the checkout step before payment: it reads the cart totals from the launching intent, shows
 * a list of account-detail and address rows, and opens PaymentCard once the needed addresses are
 * present. The shared details list is indexed by meaning: index 0 holds the user's personal
 * details, index 1 holds part1 and index 2, when present, holds part2. Calls run in a fixed order:
 * onCreate adds a placeholder at index 0 and starts Connection, onResume fills index 0 and builds
 * the adapter, and Connection's onPostExecute appends index 1 and possibly index 2. same_address
 * and delivery_type then decide whether index 2 exists and whether the done button accepts the
 * order.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.classes.AddressItem;
import tr.brirovex.classes.SepetOutItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MyApproveDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.profile.ProfilUpdate;

public class SepetOut  extends Activity {
    Activity m_activity;
    /**
     * Request code for the Address screen; onActivityResult matches it to write the returned text
     * into an address row.
     */
    int REQUEST_ADDRESS_CHANGE = 1000;
    private ListView list;
    /**
     * Replaced by a new instance in onResume and in Connection.onPostExecute; the row click
     * handlers call notifyDataSetChanged on whichever instance is current.
     */
    private lazy adapter;
    private MyTextView tv_done;
    LinearLayout top_left, lay_status;
    /**
     * True from the start of the show animation until the end of the hide animation; hideSetting
     * does nothing while it is false, so a second hide request is ignored.
     */
    boolean show_status = false;
    ImageView img_status;
    /**
     * Stays empty unless the intent supplies it; the value "2" always adds the index 2 row and
     * takes its own branch in the done handler, and it is also sent to the server as param2.
     */
    String delivery_status = "";
    /**
     * Either 0 or 1 here: it becomes 1 when delivery_status is "2" or when the dialog's positive
     * button is pressed. It is passed on as a string extra and decides whether lay_same shows on
     * row 1.
     */
    int delivery_type = 0;
    private TransparentProgressDialog pd;
    /**
     * Flipped by the lay_same toggle on row 1; while true the last row of details has been
     * removed, so the done handler accepts the order without an index 2 row.
     */
    boolean same_address = false;
    /**
     * part1 to part3 stay null until Connection parses a response; part1 and part2 become the
     * index 1 and index 2 row values, and a non-empty part3 is the message of the delivery choice
     * dialog.
     */
    public String part1;
    public String part2;
    public String part3;
    public ArrayList<AddressItem> results;
    private TextView tv_status_baslik, tv_status_message;
    /**
     * Index 0 must exist before onResume runs, because onResume replaces it with set(0, ...)
     * rather than adding it.
     */
    ArrayList<SepetOutItem> details = new ArrayList<>();
    private String order_total_item_count, order_total_payment_amount, menu_type;
    /**
     * Falls back to "0" when the intent has no delivery_amount extra, so PaymentCard always
     * receives a value.
     */
    String delivery_amount = "0";
    /**
     * Request code for PaymentCard; a result code of 1 from that screen also closes this one.
     */
    public final int PAYMENT_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        // delivery_status and delivery_amount are optional extras, while the three reads below
        // assume getExtras() is not null.
        if (getIntent().hasExtra("delivery_status")) {
            delivery_status = getIntent().getExtras().getString("delivery_status");
        }
        order_total_item_count = getIntent().getExtras().getString("order_total_item_count");
        order_total_payment_amount = getIntent().getExtras().getString("order_total_payment_amount");
        menu_type = getIntent().getExtras().getString("menu_type");
        if (getIntent().hasExtra("delivery_amount")) {
            delivery_amount = getIntent().getExtras().getString("delivery_amount");
        }
        // The dialog is shown at the end of onCreate and dismissed first thing in onPostExecute,
        // so it covers the whole network call.
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout.z_sepet_out);
        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_done = findViewById(R.id.tv_done);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An address counts as chosen only when its trimmed text is longer than one
                // character: "  a " trims to "a", length 1, and is rejected with the error below.
                if (details.size() > 1 && details.get(1).getValue().trim().length() > 1) {
                    // With delivery_status "2", the index 2 row was added unconditionally, so only
                    // the same_address toggle can excuse its absence.
                    if (delivery_status.contentEquals("2")) {
                        if (same_address) {
                            startActivityForResult(new Intent(m_activity, PaymentCard.class)
                                    .putExtra("order_total_item_count", order_total_item_count)
                                    .putExtra("delivery_type", "" + delivery_type)
                                    .putExtra("delivery_amount", delivery_amount)
                                    .putExtra("menu_type", menu_type)
                                    .putExtra("order_total_payment_amount", order_total_payment_amount)
                                    , PAYMENT_CODE);
                        } else {
                            // Guards the index as well as the text, because the toggle may have
                            // removed index 2.
                            if (details.size() > 2 && details.get(2).getValue().trim().length() > 1) {
                                startActivityForResult(new Intent(m_activity, PaymentCard.class)
                                        .putExtra("order_total_item_count", order_total_item_count)
                                        .putExtra("menu_type", menu_type)
                                        .putExtra("delivery_type", "" + delivery_type)
                                        .putExtra("delivery_amount", delivery_amount)
                                        .putExtra("order_total_payment_amount", order_total_payment_amount)
                                        , PAYMENT_CODE);
                            } else {
                                net_error(1, getString(R.string.s_lutfen_teslimat_adresinizi_seciniz));
                            }
                        }
                    } else {
                        // An empty part3 means no delivery choice dialog was shown, so
                        // delivery_type is still 0 and the index 1 row alone is enough.
                        if (part3.contentEquals("")) {
                            startActivityForResult(new Intent(m_activity, PaymentCard.class)
                                    .putExtra("order_total_item_count", order_total_item_count)
                                    .putExtra("delivery_type", "" + delivery_type)
                                    .putExtra("delivery_amount", delivery_amount)
                                    .putExtra("menu_type", menu_type)
                                    .putExtra("order_total_payment_amount", order_total_payment_amount)
                                    , PAYMENT_CODE);
                        } else {
                            // delivery_type 0 means the dialog's negative option, which adds no
                            // index 2 row, so only index 1 is required.
                            if (same_address || delivery_type != 1) {
                                startActivityForResult(new Intent(m_activity, PaymentCard.class)
                                        .putExtra("order_total_item_count", order_total_item_count)
                                        .putExtra("delivery_type", "" + delivery_type)
                                        .putExtra("delivery_amount", delivery_amount)
                                        .putExtra("menu_type", menu_type)
                                        .putExtra("order_total_payment_amount", order_total_payment_amount)
                                        , PAYMENT_CODE);
                            } else {
                                if (details.size() > 2 && details.get(2).getValue().trim().length() > 1) {
                                    startActivityForResult(new Intent(m_activity, PaymentCard.class)
                                            .putExtra("order_total_item_count", order_total_item_count)
                                            .putExtra("menu_type", menu_type)
                                            .putExtra("delivery_amount", delivery_amount)
                                            .putExtra("delivery_type", "" + delivery_type)
                                            .putExtra("order_total_payment_amount", order_total_payment_amount)
                                            , PAYMENT_CODE);
                                } else {
                                    net_error(1, getString(R.string.s_lutfen_teslimat_adresinizi_seciniz));
                                }
                            }
                        }
                    }
                } else {
                    // Reached when the fetch failed or returned an index 1 value of one character
                    // or less.
                    net_error(1, getString(R.string.s_lutfen_fatura_adresinizi_seciniz));
                }
            }
        });
        list = findViewById(R.id.list);
        // The footer is added before any adapter is set on the list.
        View deliveryFooter = LayoutInflater.from(m_activity).inflate(R.layout.z_row_footer_sepet_out, null);
        list.addFooterView(deliveryFooter);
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
        // Placeholder for index 0, so the set(0, ...) in onResume does not go out of bounds and
        // the rows Connection appends land at indexes 1 and 2.
        details.add(new SepetOutItem("", ""));
        pd.show();
        new Connection().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the banner at once, without animation, and resets the flag, so a banner left over
        // from before the screen was covered is gone on return.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
        // Rebuilt from APP.main_user on every resume, with a blank line between each part, so
        // index 0 shows the values held there at the time of return.
        String result = APP.main_user.name + " " + APP.main_user.surname + "\n\n" + APP.main_user.email + "\n\n" + APP.main_user.mobile;
        details.set(0, new SepetOutItem(getString(R.string.s_kisisel_bilgiler), result));
        adapter = new lazy();
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    protected void hideSetting() {
        // The layout is disabled while the animation runs so taps cannot start it again; the end
        // callback hides the view and enables it again.
        if (show_status) {
            Animation transideFromTop;
            transideFromTop = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            transideFromTop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    lay_status.setEnabled(false);
                    lay_status.setClickable(false);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    show_status = false;
                    lay_status.setVisibility(View.GONE);
                    lay_status.setEnabled(true);
                    lay_status.setClickable(true);
                }
            });
            lay_status.startAnimation(transideFromTop);
        }
    }

    protected void showSetting() {
        // show_status is set in the start callback rather than the end callback, so a hideSetting
        // call made during the show animation still runs.
        Animation transideFromBottom = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
        transideFromBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                lay_status.setVisibility(View.VISIBLE);
                show_status = true;
                lay_status.setClickable(false);
                lay_status.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                lay_status.setEnabled(true);
                lay_status.setClickable(true);
            }
        });
        lay_status.startAnimation(transideFromBottom);
    }

    /**
     * status_type 0 picks the success style and 1 the error style; any other value falls to the
     * warning style. Each call shows the banner and schedules its own hide 3000 ms later.
     */
    public void net_error(int status_type, String message) {
        if (status_type == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (status_type == 1) {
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
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideSetting();
            }
        }, 3000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADDRESS_CHANGE) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                String message = data.getStringExtra("mes");
                // Defaults to index 1 when the Address screen sends no position; the value is used
                // directly with details.get, so it must name an existing row.
                int address_position = data.getIntExtra("address_position", 1);
                // The row is updated only when the result text is exactly "OK"; its value becomes
                // the "mes" extra, while the title stays unchanged.
                if (result != null && result.contentEquals("OK")) {
                    SepetOutItem tmp = this.details.get(address_position);
                    tmp.setValue(message);
                    this.details.set(address_position, tmp);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // Only PaymentCard's result code 1 closes this screen; any other payment result leaves
            // the addresses in place for another try.
            if (requestCode == PAYMENT_CODE) {
                if (resultCode == 1) {
                    finish();
                }
            }
        }
    }

    /**
     * Adapter over the activity's details list; it reads the list directly, so any change to
     * details must be followed by notifyDataSetChanged.
     */
    public class lazy extends BaseAdapter {
        private LayoutInflater inflater = null;

        public lazy() {
            inflater = LayoutInflater.from(m_activity);
        }

        public int getCount() {
            return details.size();
        }

        public Object getItem(int position) {
            return details.get(position);
        }

        /**
         * The id is just the position, which shifts whenever the toggle removes or appends the
         * last row.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // Recycles rows through the ViewHolder tag, so the listeners below are attached again
            // on every bind to capture the current position.
            if (convertView == null) {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.z_row_sepet_out, null);
                holder.title = vi.findViewById(R.id.title);
                holder.edit = vi.findViewById(R.id.edit);
                holder.detail = vi.findViewById(R.id.detail);
                holder.lay_same = vi.findViewById(R.id.lay_same);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            holder.edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Row 0 opens the profile editor without waiting for a result; onResume later
                    // refreshes the row. Every other row opens Address, with its position as a
                    // string ("1" or "2") in address_type.
                    if (position == 0) {
                        startActivity(new Intent(m_activity, ProfilUpdate.class).putExtra("title", getString(R.string.s_hesap_bilgilerim)));
                    } else {
                        startActivityForResult(new Intent(m_activity, Address.class).putExtra("address_type", String.valueOf(position)), REQUEST_ADDRESS_CHANGE);
                    }
                }
            });
            holder.title.setText(details.get(position).getTitle());
            holder.detail.setText(details.get(position).getValue());
            holder.lay_same.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Switching on removes the last row, which is index 2. Switching off appends a
                    // new index 2 row built from part2, so text set earlier through
                    // onActivityResult for that row is not kept.
                    same_address = !same_address;
                    if (same_address) {
                        details.remove(details.size() - 1);
                    } else {
                        details.add(new SepetOutItem(getString(R.string.s_teslimat_adresi), part2));
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            // The toggle appears only on row 1, and only once a delivery type of 1 is chosen; its
            // selected state mirrors same_address.
            if (position == 1) {
                holder.lay_same.setSelected(same_address);
                if (delivery_type < 1) {
                    holder.lay_same.setVisibility(View.GONE);
                } else {
                    holder.lay_same.setVisibility(View.VISIBLE);
                }
            } else {
                holder.lay_same.setVisibility(View.GONE);
            }
            return vi;
        }

        public class ViewHolder {
            MyTextView title, edit, detail;
            LinearLayout lay_same;
        }
    }

    /**
     * Fetches the address texts on a background thread and reports one of the strings "true",
     * "false" or "catch" to onPostExecute.
     */
    class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            List<Pair<String, String>> parameters = new ArrayList<Pair<String, String>>();
            // The user id falls back to "0" when no user is loaded; each of the four parameters is
            // passed through APP.AESencrypt before posting.
            parameters.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            parameters.add(new Pair("param2", APP.AESencrypt(delivery_status)));
            parameters.add(new Pair("param3", APP.AESencrypt(APP.language_id)));
            parameters.add(new Pair("param4", APP.AESencrypt("A")));
            try {
                // The response is decrypted before parsing; an empty or null result returns
                // "false" without touching part1 to part3.
                String response = APP.AESdecrypt(APP.post1(m_activity, parameters, "https://api.example/shop/mobil_tr/cart_controls/get_checkout_data_list.php"));
                if (response != null && !response.contentEquals("")) {
                    JSONObject obj = new JSONObject(response);
                    part1 = obj.getString("part1");
                    part2 = obj.getString("part2");
                    part3 = obj.getString("part3");
                    return "true";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                // Any failure, including a missing part1, part2 or part3 key, ends here, and the
                // fields may then be only partly filled.
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            // On success index 1 is always appended first, so the rows that follow land at index
            // 2.
            if (result.contentEquals("true")) {
                details.add(new SepetOutItem(getString(R.string.s_fatura_adresi), part1));
                // The "2" branch notifies the adapter created in onResume instead of building a
                // new one, as the other branch does.
                if (delivery_status.contentEquals("2")) {
                    delivery_type = 1;
                    details.add(new SepetOutItem(getString(R.string.s_teslimat_adresi), part2));
                    adapter.notifyDataSetChanged();
                } else {
                    if (!part3.contentEquals("")) {
                        // The dialog is shown only for a non-empty part3. Its negative button
                        // keeps delivery_type 0 with no index 2 row, and its positive button sets
                        // 1 and appends the index 2 row from part2.
                        final MyApproveDialog alert = new MyApproveDialog(m_activity, 0, getString(R.string.s_teslimat_sekli), part3, m_activity.getString(R.string.s_adrese_teslim), m_activity.getString(R.string.s_subeden_teslim), false);
                        alert.setNegativeClicl(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        alert.dismiss();
                                        delivery_type = 0;
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                        alert.setPositiveClicl(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        alert.dismiss();
                                        delivery_type = 1;
                                        details.add(new SepetOutItem(getString(R.string.s_teslimat_adresi), part2));
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                        alert.show();
                    }
                    // The adapter is rebuilt while the dialog is still open; the dialog's click
                    // handlers then notify this new instance.
                    adapter = new lazy();
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // On "false" or "catch" no address rows are added, so pressing the done button
                // shows the index 1 error.
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
