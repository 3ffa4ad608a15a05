/*
 * Shows a server-held quick-cart package as a grid and lets the user add products, change
 * quantities, delete items and go on to checkout. Connection fetches the item list, price list and
 * package counters; Connection2 sends an add or quantity change and Connection3 sends a delete,
 * and on success both start Connection again so the screen refreshes through fillComponents. Those
 * two tasks read the shared selected_item and selected_count, so callers set these first. Each
 * request chain shows pd at its start and dismisses it when it ends.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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
import com.twotoasters.jazzylistview.JazzyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.CeptenAlMakeOwnItem;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class CeptenAlMakeOwn extends Activity
{

    JazzyGridView list;
    private lazy adapter;
    TextView tv_package_total;
    LinearLayout lay_add;

    /**
     * results is what the adapter displays; results_temp is built by the background fetch and only
     * swapped into results on the main thread in fillComponents.
     */
    public ArrayList<CeptenAlMakeOwnItem> results;
    public ArrayList<CeptenAlMakeOwnItem> results_temp;
    String baslik;
    int package_limit = 1;
    String menu_type = "0";
    /**
     * Sent as param3 of the fetch: "0" on the first successful fetch and "1" on every later one.
     */
    boolean first_call = true;
    String sendPart1, sendPart2, delPart1, delPart2, part5, part6, part7;
    CeptenAlMakeOwnItem selected_item;
    /**
     * part3 and part4 come from the fetch response and gate checkout: the accept button needs
     * part3 >= part4.
     */
    int part3 = 0;
    int part4 = 0;
    Activity m_activity;
    /**
     * Starts empty so the accept handler's isEmpty check holds before the first fetch finishes.
     */
    ArrayList<String> prices = new ArrayList<>();
    int selected_count = 0;
    private TransparentProgressDialog pd;
    ArrayList<View> guide_elements;
    View target1;
    LinearLayout lay_accept;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_activity = this;
        guide_elements = new ArrayList<>();
        // Expects a "title" extra, which is shown in the header and passed on to the product
        // picker.
        baslik = getIntent().getExtras().getString("title");
        if (getIntent().hasExtra("menu_type"))
        {
            menu_type = getIntent().getStringExtra("menu_type");
        }
        first_call = true;
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);

        setContentView(R.layout._z_cepten_al_make_own);

        ViewStub imageViewStub = findViewById(R.id.lay_stub);
        imageViewStub.setLayoutResource(R.layout._b_top_img_txt_emp);
        imageViewStub.inflate();

        TextView title = findViewById(R.id.tv_baslik);
        title.setText(baslik);
        title.setTextColor(getResources().getColor(R.color.a_white11));

        LinearLayout top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        ImageView img_left = findViewById(R.id.img_left);
        img_left.setImageResource(R.drawable.b_prew);

        lay_add = findViewById(R.id.lay_add);
        lay_add.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Request code 1 is the one onActivityResult checks for the picked product.
                startActivityForResult(new Intent(m_activity, CeptenAlMakeOwnProducts.class).putExtra("title", baslik).putExtra("menu_type", menu_type), 1);
            }
        });

        list = findViewById(R.id.list);

        lay_accept = findViewById(R.id.lay_accept);
        lay_accept.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Checkout is allowed only when the server's part3 count has reached part4.
                // prices.get(0) is sent as the payment total, so the price list must also be
                // non-empty, which needs a successful fetch that returned a non-empty part2.
                if (part3 >= part4 && !prices.isEmpty())
                {
                    startActivity(new Intent(m_activity, SepetOut.class)
                            .putExtra("address", "")
                            .putExtra("order_total_item_count", "" + part3)
                            .putExtra("order_total_payment_amount", "" + prices.get(0))
                            .putExtra("menu_type", menu_type));
                }
                else
                {
                    APP.show_status(m_activity, 2, getString(R.string.s_you_must_add_atleast_x_product_for_this_order, part4));
                }
            }
        });

        tv_package_total = findViewById(R.id.tv_package_total);

        results = new ArrayList<CeptenAlMakeOwnItem>();
        adapter = new lazy();


        list.setAdapter(adapter);
        // results is still empty here, so getView is not called and part6, which it reads, is not
        // needed until a fetch has set it.
        adapter.notifyDataSetChanged();

        pd.show();

        new Connection().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A product picked in CeptenAlMakeOwnProducts is added with quantity 1 through
        // Connection2, which then refreshes the list.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            selected_item = (CeptenAlMakeOwnItem) data.getSerializableExtra("item");
            selected_count = 1;

            pd.show();

            new Connection2().execute();
        }
    }

    /**
     * Runs on the main thread after a successful fetch and applies the fetched list, add
     * permission and price text to the views.
     */
    private void fillComponents()
    {
        // Replacing the reference and notifying is enough because the adapter reads the results
        // field on every call.
        results = results_temp;
        adapter.notifyDataSetChanged();

        // part6 equal to "0" allows adding more products; any other value disables the add area
        // and shows the server text in part7.
        if(part6.contentEquals("0"))
        {
            lay_add.setEnabled(true);
            lay_add.setAlpha(1f);
        }
        else
        {
            lay_add.setEnabled(false);
            lay_add.setAlpha(0.5f);
            APP.show_status(m_activity, 2, part7);
        }

        // With two or more prices, index 1 is the first format argument and index 0, with part5
        // after a space, the second; for example prices ["45","50"] and part5 "X" give "50" and
        // "45 X". With one price only "45 X" is used.
        if(prices.size() > 1)
        {
            tv_package_total.setText(Html.fromHtml(getString(R.string.s_package_price_multiple, prices.get(1), (prices.get(0) + " " + part5))));
        }
        else
        {
            tv_package_total.setText(Html.fromHtml(getString(R.string.s_package_price, (prices.get(0) + " " + part5))));
        }

        // The 250 ms delay lets the refreshed layout settle before the guide for lay_add is shown.
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                guide_elements.add(lay_add);

                APP.show_guide(m_activity, "scr_3_10", guide_elements);
            }
        }, 250);
    }

    class Connection extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            // Both lists are rebuilt from scratch on every fetch, so prices is empty while a
            // request is running and the accept button refuses checkout meanwhile.
            results_temp = new ArrayList<CeptenAlMakeOwnItem>();
            prices = new ArrayList<String>();

            List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
            // Uses "0" as the user id when no user is signed in; every parameter is encrypted with
            // APP.AESencrypt before posting.
            nameValuePairs.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<String, String>("param2", APP.AESencrypt(menu_type)));
            nameValuePairs.add(new Pair<String, String>("param3", APP.AESencrypt(first_call ? "0" : "1")));
            nameValuePairs.add(new Pair<String, String>("param4", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair<String, String>("param5", APP.AESencrypt("A")));
            try
            {
                String text = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs, "https://shop.example/store/mobil_tr/cart_controls/get_quick_cart_product_data_list.php"));
                // A null or empty reply returns "false", and any exception (network, JSON or
                // number parsing) returns "catch"; onPostExecute shows the retry message for both.
                if (text != null && !text.contentEquals(""))
                {
                    JSONObject mainjson = new JSONObject(text);
                    JSONArray part1, part2;

                    part1 = mainjson.getJSONArray("part1");
                    part2 = mainjson.getJSONArray("part2");
                    part3 = Integer.parseInt(mainjson.getString("part3"));
                    part4 = Integer.parseInt(mainjson.getString("part4"));
                    part5 = mainjson.getString("part5");
                    part6 = mainjson.getString("part6");
                    part7 = mainjson.getString("part7");

                    for (int i = 0; i < part1.length(); i++)
                    {
                        // Each part1 entry is itself a JSON array read by position: indexes 0 to 7
                        // become the eight constructor arguments, and missing positions become "",
                        // so a three-element entry leaves positions 3 to 7 empty.
                        JSONArray jarr = new JSONArray(part1.get(i).toString());

                        CeptenAlMakeOwnItem mi = new CeptenAlMakeOwnItem(
                                jarr.length() > 0 ? jarr.get(0).toString() : "",
                                jarr.length() > 1 ? jarr.get(1).toString() : "",
                                jarr.length() > 2 ? jarr.get(2).toString() : "",
                                jarr.length() > 3 ? jarr.get(3).toString() : "",
                                jarr.length() > 4 ? jarr.get(4).toString() : "",
                                jarr.length() > 5 ? jarr.get(5).toString() : "",
                                jarr.length() > 6 ? jarr.get(6).toString() : "",
                                jarr.length() > 7 ? jarr.get(7).toString() : "");

                        results_temp.add(mi);
                    }
                    // part2 holds the price strings, kept in server order because fillComponents
                    // and the accept button use them by index.
                    for (int i = 0; i < part2.length(); i++)
                    {
                        prices.add(part2.get(i).toString());
                    }

                }
                else
                {
                    return "false";
                }
            }
            catch (Exception e)
            {
                return "catch";
            }
            return "true";
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The fetch ends every request chain, so its result always closes the progress dialog,
            // including after an add or delete.
            if (pd != null)
            {
                pd.dismiss();
            }
            if (result.contentEquals("true"))
            {
                // first_call is only flipped after success, so a failed first fetch still sends
                // "0" on the next try.
                if(first_call)
                {
                    first_call = false;
                }
                fillComponents();
            }
            else
            {
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    class Connection2 extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            // Sends the product id, its price id and the requested quantity in selected_count, so
            // selected_item must be set before this task starts.
            List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
            nameValuePairs.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<String, String>("param2", APP.AESencrypt(selected_item.getId())));
            nameValuePairs.add(new Pair<String, String>("param3", APP.AESencrypt("" + selected_count)));
            nameValuePairs.add(new Pair<String, String>("param4", APP.AESencrypt(selected_item.getPrice_id())));
            nameValuePairs.add(new Pair<String, String>("param5", APP.AESencrypt(menu_type)));
            nameValuePairs.add(new Pair<String, String>("param6", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair<String, String>("param7", APP.AESencrypt("A")));
            try
            {
                String text = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs, "https://shop.example/store/mobil_tr/cart_controls/send_add_item_to_quick_cart_request.php"));
                if (text != null && !text.contentEquals(""))
                {
                    JSONObject mainjson = new JSONObject(text);
                    sendPart1 = mainjson.getString("part1");
                    sendPart2 = mainjson.getString("part2");

                    // "OK" maps to "true" and "FAIL" to "error", whose reason is in part2; any
                    // other part1 value falls through to "false".
                    if (sendPart1.contentEquals("OK"))
                    {
                        return "true";
                    }
                    else if (sendPart1.contentEquals("FAIL"))
                    {
                        return "error";
                    }
                }
                else
                {
                    return "false";
                }
            }
            catch (Exception e)
            {
                return "catch";
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String result)
        {
            // On success the dialog stays up and the follow-up fetch dismisses it after redrawing
            // the list with the server's new quantities.
            if (result.contentEquals("true"))
            {
                selected_item = null;
                new Connection().execute();
            }
            else if(result.contentEquals("error"))
            {
                if (pd != null)
                {
                    pd.dismiss();
                }
                // sendPart2 holds the server's reason text, set in doInBackground before "error"
                // was returned.
                APP.show_status(m_activity, 2, sendPart2);
            }
            else
            {
                if (pd != null)
                {
                    pd.dismiss();
                }
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Removes selected_item from the quick cart; unlike Connection2 it sends no quantity, only the
     * product and price ids.
     */
    class Connection3 extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
            nameValuePairs.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<String, String>("param2", APP.AESencrypt(selected_item.getId())));
            nameValuePairs.add(new Pair<String, String>("param3", APP.AESencrypt(selected_item.getPrice_id())));
            nameValuePairs.add(new Pair<String, String>("param4", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair<String, String>("param5", APP.AESencrypt("A")));
            try
            {
                String text = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs, "https://shop.example/store/mobil_tr/cart_controls/send_delete_product_in_quick_cart_request.php"));
                if (text != null && !text.contentEquals(""))
                {
                    JSONObject mainjson = new JSONObject(text);
                    delPart1 = mainjson.getString("part1");
                    delPart2 = mainjson.getString("part2");

                    // Same reply contract as Connection2: "OK" succeeds, "FAIL" carries a reason
                    // in part2, anything else counts as a generic failure.
                    if (delPart1.contentEquals("OK"))
                    {
                        return "true";
                    }
                    else if (delPart1.contentEquals("FAIL"))
                    {
                        return "error";
                    }
                }
                else
                {
                    return "false";
                }
            }
            catch (Exception e)
            {
                return "catch";
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The item is gone on the server, so a fresh fetch rebuilds the grid without it.
            if (result.contentEquals("true"))
            {
                selected_item = null;
                new Connection().execute();
            }
            else if(result.contentEquals("error"))
            {
                if (pd != null)
                {
                    pd.dismiss();
                }
                APP.show_status(m_activity, 2, delPart2);
            }
            else
            {
                if (pd != null)
                {
                    pd.dismiss();
                }
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Grid adapter over the activity's results field; each row's buttons start the server requests
     * for that row's item.
     */
    public class lazy extends BaseAdapter
    {

        private LayoutInflater inflater = null;

        public lazy()
        {
            inflater = (LayoutInflater) LayoutInflater.from(m_activity);
        }

        public int getCount()
        {
            return results.size();
        }

        public CeptenAlMakeOwnItem getItem(int position)
        {
            return results.get(position);
        }

        public long getItemId(int position)
        {
            // Rows have no stable id of their own, so the position is used.
            return position;
        }

        public View getView(final int position, View row, ViewGroup parent)
        {
            final CeptenAlMakeOwnItem item = results.get(position);

            final ViewHolder holder;
            // Recycled rows keep their looked-up child views in a ViewHolder tag, so findViewById
            // runs only when a row is first inflated.
            if (row == null)
            {
                holder = new ViewHolder();
                row = inflater.inflate(R.layout._c_item_make_own, null);

                holder.count = row.findViewById(R.id.count);
                holder.price = row.findViewById(R.id.price);
                holder.name = row.findViewById(R.id.name);
                holder.size = row.findViewById(R.id.size);
                holder.number = row.findViewById(R.id.number);
                holder.img = row.findViewById(R.id.img);
                holder.img_delete = row.findViewById(R.id.img_delete);
                holder.img_add = row.findViewById(R.id.img_add);
                holder.img_remove = row.findViewById(R.id.img_remove);

                row.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) row.getTag();
            }

            holder.price.setText(item.getPrice());
            holder.name.setText(item.getName());
            holder.size.setText(item.getType());
            // Row numbers are 1-based, so position 0 is shown as 1.
            holder.number.setText(position + 1 + "");
            holder.count.setText(item.getCount() + "");

            Glide.with(m_activity)
                    .load(item.getImage())
                    .placeholder(R.drawable.icon_add1)
                    .into(holder.img);

            // The name is shown underlined along its whole length.
            SpannableString spanString = new SpannableString(item.getName());
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            holder.name.setText(spanString);

            // Listeners are set on every bind, so a recycled row always acts on the item it
            // currently shows.
            holder.img_delete.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    selected_item = item;
                    pd.show();
                    new Connection3().execute();
                }
            });

            holder.img_add.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    selected_item = item;
                    // Add asks for one more than the shown count; for example a count of 2 sends 3
                    // as param3.
                    selected_count = item.getCount() + 1;
                    pd.show();
                    new Connection2().execute();
                }
            });

            holder.img_remove.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    selected_item = item;
                    // Remove asks for one less than the shown count; the check below disables it
                    // at a count of 1, so this button never requests 0 and removal goes through
                    // delete.
                    selected_count = item.getCount() - 1;
                    pd.show();
                    new Connection2().execute();
                }
            });

            // Faded to half opacity and disabled unless at least two units are in the row.
            if(item.getCount() > 1)
            {
                holder.img_remove.setEnabled(true);
                holder.img_remove.setAlpha(1f);
            }
            else
            {
                holder.img_remove.setEnabled(false);
                holder.img_remove.setAlpha(0.5f);
            }

            // Follows the same part6 rule as the add area in fillComponents, so once the server
            // reports a non-"0" value no row can raise its quantity.
            if(part6.contentEquals("0"))
            {
                holder.img_add.setEnabled(true);
                holder.img_add.setAlpha(1f);
            }
            else
            {
                holder.img_add.setEnabled(false);
                holder.img_add.setAlpha(0.5f);
            }

            return row;
        }

        /**
         * Holds one row's child views so a recycled row can be rebound without looking them up
         * again.
         */
        public class ViewHolder
        {
            TextView name, size, price, number, count;
            SelectableRoundedImageView img;
            ImageView img_delete, img_add, img_remove;
        }
    }
}
