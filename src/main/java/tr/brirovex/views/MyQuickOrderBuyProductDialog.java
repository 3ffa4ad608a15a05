/*
 * Shows a quick-order dialog for one product: it fills name, size, image and price from a
 * QuickOrderProductItem, lets the user change a quantity of at least 1 with a running total, and
 * on confirm posts the order through a background task. Connection2 reads the shared amount field,
 * encrypts each argument, posts them and turns the JSON reply into a result string. onPostExecute
 * then hides the progress dialog and either opens SepetOut with the total or shows a status
 * message. The progress dialog is shown before the task starts and dismissed only in
 * onPostExecute.
 */
package tr.brirovex.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.classes.QuickOrderProductItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.SepetOut;

public class MyQuickOrderBuyProductDialog extends Dialog {
    Activity m_context;
    QuickOrderProductItem item;
    TextView name, size, tv_total, positive;
    ImageView img, img_close, img_minus, img_add;
    MyTextView count;
    /**
     * Quantity times unit price; recomputed whenever amount changes and passed to the next screen
     * as the payment amount.
     */
    double total_amount = 0;
    /**
     * Quantity chosen by the user; starts at 1, and the minus button never takes it below 1.
     */
    int amount = 1;
    /**
     * sendPart1 holds the server's status word and sendPart2 its message, which is shown to the
     * user when the status is FAIL.
     */
    private String sendPart1;
    private String sendPart2;
    private final TransparentProgressDialog pd;

    public MyQuickOrderBuyProductDialog(Activity context, QuickOrderProductItem info) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        setContentView(R.layout._a_my_quick_order_buy_product_dialog);
        m_context = context;
        item = info;

        pd = new TransparentProgressDialog(m_context, "Lütfen bekleyiniz...", true);

        img = findViewById(R.id.img);
        Ion.with(img).load(item.getRequest_product_image());
        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        name = findViewById(R.id.name);
        name.setText(item.getRequest_product_name());
        size = findViewById(R.id.size);
        size.setText(item.getRequest_price_type_name());
        tv_total = findViewById(R.id.tv_total);
        // Shows the initial 0 only until the line below overwrites it with the formatted price.
        tv_total.setText("" + total_amount);
        count = findViewById(R.id.count);
        count.setText("" + amount);

        // The price arrives as a string, so a non-numeric value makes parseDouble throw here,
        // inside the constructor; for example amount 1 and price "12.50" give 12.5.
        total_amount = amount * Double.parseDouble(item.getRequest_product_price());
        tv_total.setText(Html.fromHtml(context.getString(R.string.s_package_price, APP.formatFigureTwoPlaces(total_amount))));


        positive = findViewById(R.id.positive);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown on the UI thread before the task runs, so the user cannot tap again while
                // the request is in flight; onPostExecute dismisses it.
                pd.show();
                new Connection2().execute();
            }
        });
        img_minus = findViewById(R.id.img_minus);
        img_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps the quantity at 1 or more: pressing minus at 1 leaves 1 and the
                // total unchanged.
                if (amount > 1)
                    amount--;
                count.setText("" + amount);
                total_amount = amount * Double.parseDouble(item.getRequest_product_price());
                tv_total.setText(Html.fromHtml(context.getString(R.string.s_package_price, APP.formatFigureTwoPlaces(total_amount))));
            }
        });
        img_add = findViewById(R.id.img_add);
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit here; for example price "12.50" and amount 3 give 37.5, which
                // APP.formatFigureTwoPlaces formats to two places.
                amount++;
                count.setText("" + amount);
                total_amount = amount * Double.parseDouble(item.getRequest_product_price());
                tv_total.setText(Html.fromHtml(context.getString(R.string.s_package_price, APP.formatFigureTwoPlaces(total_amount))));
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setCustomDismissListener(DialogInterface.OnDismissListener listener) {
        this.setOnDismissListener(listener);
    }

    /**
     * Sends the add-to-quick-cart request and hands onPostExecute one of "true", "error", "false"
     * or "catch".
     */
    class Connection2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> arguments = new ArrayList<>();

            Pair p;
            // Without a logged-in user the id "0" is sent instead; every value, the fixed ones
            // included, goes through APP.AESencrypt before sending.
            p = new Pair<>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0"));
            arguments.add(p);// 0

            p = new Pair<>("param2", APP.AESencrypt(item.getRequest_product_id()));
            arguments.add(p);// 1

            // amount is read on the background thread when the task runs, so it is the quantity at
            // the moment of the tap.
            p = new Pair<>("param3", APP.AESencrypt("" + amount));
            arguments.add(p);// 2

            p = new Pair<>("param4", APP.AESencrypt(item.getRequest_price_id()));
            arguments.add(p);// 3

            p = new Pair<>("param5", APP.AESencrypt("4"));
            arguments.add(p);// 4

            p = new Pair<>("param6", APP.AESencrypt(APP.language_id));
            arguments.add(p);

            p = new Pair<>("param7", APP.AESencrypt("A"));
            arguments.add(p);

            try {
                // The reply is decrypted before parsing; a null or empty result becomes "false",
                // and any exception, including a missing part1 or part2 key, becomes "catch".
                String returned = APP.AESdecrypt(APP.post1(m_context, arguments, "https://shop.example/app/mobil_tr/cart_controls/send_add_item_to_quick_cart_request.php"));
                if (returned == null || returned.contentEquals(""))
                    return "false";

                JSONObject jsonObject = new JSONObject(returned);
                sendPart1 = jsonObject.getString("part1");
                sendPart2 = jsonObject.getString("part2");

                // OK maps to success, FAIL to an error that carries the server's message in
                // sendPart2, and any other status to the generic retry message.
                if (sendPart1.contentEquals("OK"))
                    return "true";
                else if (sendPart1.contentEquals("FAIL")) {
                    return "error";
                }
                return "false";

            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();
            // On success the cart screen gets an empty address, an item count of "1" and the total
            // as a string, for example "37.5".
            if (result.contentEquals("true")) {
                m_context.startActivity(new Intent(m_context, SepetOut.class).
                        putExtra("address", "").
                        putExtra("order_total_item_count", "1").
                        putExtra("order_total_payment_amount", "" + total_amount).putExtra("menu_type", "4"));
            } else if (result.contentEquals("error")) {

                // Status code 2 goes with the server's message; code 1 goes with the retry text,
                // used for both the "false" and "catch" results.
                APP.show_status(m_context, 2, sendPart2);
            } else
                APP.show_status(m_context, 1, m_context.getResources().getString(R.string.s_tekrar_deneyiniz));
        }
    }
}
