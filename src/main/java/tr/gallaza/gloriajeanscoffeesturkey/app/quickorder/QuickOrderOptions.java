/*
 * Lets the user choose an option for each product in a quick order, then hands the order to
 * QuickOrderNote. onCreate reads a branch id and a "[#]"-joined product string from the launching
 * intent, shows a progress dialog and starts Connection. Connection posts those values and fills
 * results and the title text part2 from the reply. The lazy adapter draws one row per entry in
 * results; tapping a row's selection area stores selected_row and opens show(), whose dialog
 * writes the chosen value back into results. The done button checks the required selections and
 * builds the extras for the next screen, and net_error drives a sliding status banner used for
 * every failure and warning.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.quickorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.brirovex.classes.QuickOrderOptionItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

public class QuickOrderOptions extends FragmentActivity {
    Activity m_activity;
    private TransparentProgressDialog pd;
    public String[] part1;
    final int REQUEST_MESSAGE = 1;
    public String part2;
    private ListView list;
    /**
     * Replaced by Connection on its background thread, then read directly by the adapter, the done
     * button and show(); after loading, the selection is the only value the shown code changes in
     * an entry.
     */
    public ArrayList<QuickOrderOptionItem> results;
    private lazy adapter;
    public MyTextView title;
    public String sendPart1;
    public String sendPart2;
    public MyTextView tv_done;
    /**
     * Set by a row's click listener just before show() runs, so the dialog knows which entry in
     * results to read and update.
     */
    protected int selected_row;
    public View first_target;
    public String option_selections;
    private String branch_id;
    private TextView tv_status_baslik;
    private TextView tv_status_message;
    LinearLayout lay_status;
    LinearLayout top_left;
    ImageView img_status;
    /**
     * True while the banner is on screen; hideSetting checks it so a hide request on a banner that
     * is already gone does nothing.
     */
    boolean show_status = false;
    String[] coming_infos;
    String coming_infos_orj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        // Both extras are required: getExtras() is used without a check and product_list is split
        // at once, so launching without them fails here.
        branch_id = getIntent().getExtras().getString("branch_id");
        coming_infos_orj = getIntent().getExtras().getString("product_list");
        // The brackets are escaped because split takes a regular expression and "[#]" unescaped
        // would be a character class.
        coming_infos = coming_infos_orj.split("\\[#\\]");
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout.z_quick_order_options);
        title = findViewById(R.id.title);
        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list = findViewById(R.id.list);
        tv_done = findViewById(R.id.tv_done);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt from empty on each tap so repeated taps don't keep appending; every
                // row's selection is added, including empty ones for rows without options.
                option_selections = "";
                boolean is_valid = true;
                for (int i = 0; i < results.size(); i++) {
                    // Stops at the first row whose option status is "1" and has no selection.
                    // Otherwise that row's value is joined with commas; for selections "Oat", ""
                    // and "Large", the list is "Oat", then "Oat,", then "Oat,,Large".
                    if (results.get(i).getProduct_option_status().contentEquals("1") &&
                            results.get(i).getSelection().contentEquals("")) {
                        is_valid = false;
                        break;
                    } else {
                        if (option_selections.contentEquals("")) {
                            option_selections = results.get(i).getSelection();
                        } else {
                            option_selections = option_selections + "," + results.get(i).getSelection();
                        }
                    }
                }
                if (is_valid) {
                    String send_product_list = "";
                    // Each item's six fields are joined with "[#]" and items with "[##]", e.g.
                    // "id1[#]price1[#]name1[#]size1[#]img1[#]1[##]id2[#]..."; the selections
                    // travel separately in option_list.
                    for (int i = 0; i < results.size(); i++) {
                        String info_str = results.get(i).getProduct_id() + "[#]" +
                                results.get(i).getProduct_price_id() + "[#]" +
                                results.get(i).getProduct_new_name() + "[#]" +
                                results.get(i).getProduct_size() + "[#]" +
                                results.get(i).getProduct_image() + "[#]" +
                                results.get(i).getProduct_option_status();

                        if (send_product_list.contentEquals("")) {
                            send_product_list = info_str;
                        } else {
                            send_product_list = send_product_list + "[##]" + info_str;
                        }
                    }
                    startActivity(new Intent(m_activity, QuickOrderNote.class)
                            .putExtra("branch_id", branch_id)
                            .putExtra("product_list", send_product_list)
                            .putExtra("option_list", option_selections));
                } else {
                    // Type 2 falls into net_error's last branch, the warning style.
                    net_error(2, getString(R.string.s_lutfen_tum_secimleri_yapiniz));
                }
            }
        });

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
        pd.show();
        // The string argument is not read by doInBackground; the task relies on the fields set
        // above.
        new Connection().execute("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the banner at once, without animation, so a message left from before the user
        // moved to another screen is not shown again on return.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
    }

    /**
     * Only acts while the banner is showing. The layout is disabled during the animation so
     * another tap cannot start a second hide; it becomes GONE and clickable again when the
     * animation ends.
     */
    protected void hideSetting() {
        if (show_status == true) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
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
     * Runs unconditionally. The banner becomes visible and show_status true as soon as the
     * animation starts, but it ignores taps until the animation finishes.
     */
    protected void showSetting() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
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
     * Type 0 gives the success style, 1 the error style and any other value the warning style.
     * Icon, background and heading are set before the slide-in, and a hide is scheduled 3000 ms
     * later. If the user has already tapped the banner away, show_status is false by then and the
     * delayed hide does nothing.
     */
    public void net_error(int message_type, String message_text) {
        if (message_type == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (message_type == 1) {
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        } else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }
        tv_status_message.setText(message_text);
        showSetting();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);
    }

    /**
     * doInBackground returns "true" on a parsed reply, "false" for a null or empty decrypted
     * reply, "error" when part2 is empty and "catch" for any exception, including bad JSON.
     * onPostExecute treats every value except "true" as a failure.
     */
    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Cleared before the request, so a failed run leaves results empty rather than holding
            // the previous list.
            results = new ArrayList<>();
            List<Pair<String, String>> params_2 = new ArrayList<Pair<String, String>>();
            // Every value goes through APP.AESencrypt; the user id falls back to "0" when no user
            // is signed in, and param5 is always "A".
            params_2.add(new Pair<>("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            params_2.add(new Pair<>("param2", APP.AESencrypt(coming_infos_orj)));
            params_2.add(new Pair<>("param3", APP.AESencrypt(branch_id)));
            params_2.add(new Pair<>("param4", APP.AESencrypt(APP.language_id)));
            params_2.add(new Pair<>("param5", APP.AESencrypt("A")));

            try {
                String base64Encoded = APP.post1(m_activity, params_2, "https://shop.example/app/mobil_tr/cart_controls/get_quick_ordered_option_data_list.php"); // send
                String temp = APP.AESdecrypt(base64Encoded);
                if (temp != null && !temp.contentEquals("")) {
                    JSONObject json_obj = new JSONObject(temp);
                    JSONArray json = json_obj.getJSONArray("part1");
                    // part2 becomes the screen title; when it is empty the whole reply is
                    // rejected, even if part1 has entries.
                    part2 = json_obj.getString("part2");
                    if (part2.contentEquals("")) {
                        return "error";
                    } else {
                        for (int i = 0; i < json.length(); i++) {
                            // Each part1 element is parsed again as its own array; positions 0 to
                            // 8 fill the constructor in order, missing positions become "" and any
                            // extra ones are ignored.
                            JSONArray message = new JSONArray(json.get(i).toString());
                            QuickOrderOptionItem item = new QuickOrderOptionItem((message.length() > 0) ? message.get(0).toString() : "",
                                    (message.length() > 1) ? message.get(1).toString() : "",
                                    (message.length() > 2) ? message.get(2).toString() : "",
                                    (message.length() > 3) ? message.get(3).toString() : "",
                                    (message.length() > 4) ? message.get(4).toString() : "",
                                    (message.length() > 5) ? message.get(5).toString() : "",
                                    (message.length() > 6) ? message.get(6).toString() : "",
                                    (message.length() > 7) ? message.get(7).toString() : "",
                                    (message.length() > 8) ? message.get(8).toString() : "");
                            results.add(item);
                        }
                    }

                    // Also returned when part1 is empty, in which case the list is simply shown
                    // with no rows.
                    return "true";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed for every result, so the progress dialog never stays up after the task
            // ends.
            if (pd != null) pd.dismiss();
            if (result.contentEquals("true")) {
                title.setText(part2);
                // A new adapter is made on each successful load; it reads results directly, so the
                // new data shows without copying.
                adapter = new lazy();
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * When a result with request code REQUEST_MESSAGE arrives, Main is started with CLEAR_TOP and
     * BROUGHT_TO_FRONT, so activities stacked above an existing Main are closed and it comes to
     * the front.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MESSAGE) {
            Intent i = new Intent(m_activity, Main.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(i);
        }
    }

    /**
     * Backs the list with the shared results field, so any change show() makes appears once
     * notifyDataSetChanged is called.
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
        public QuickOrderOptionItem getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View create;
            // A new row is inflated on every call instead of reusing convertView, so each row gets
            // fresh views and a listener bound to its own position.
            create = inflater.inflate(R.layout.z_row_quick_order_options, null);
            MyTextView name = create.findViewById(R.id.name);
            MyTextView size = create.findViewById(R.id.size);
            ImageView img = create.findViewById(R.id.img);
            LinearLayout lay_option = create.findViewById(R.id.lay_option);
            MyTextView title = create.findViewById(R.id.title);
            final LinearLayout lay_selection = create.findViewById(R.id.lay_selection);
            final MyTextView selection = create.findViewById(R.id.selection);
            MyTextView number = create.findViewById(R.id.number);

            name.setText(results.get(position).getProduct_new_name());
            size.setText(results.get(position).getProduct_size());
            // Ion loads the image from the item's image value into the row's ImageView.
            Ion.with(img).load(results.get(position).getProduct_image());
            // Row numbers start at 1 on screen, while position starts at 0.
            number.setText("" + (position + 1));
            // Only rows with option status "1" show the option area; other rows hide it.
            if (results.get(position).getProduct_option_status().contentEquals("1")) {
                lay_option.setVisibility(View.VISIBLE);
                selection.setText(results.get(position).getSelection());
            } else {
                lay_option.setVisibility(View.GONE);
            }
            title.setText(results.get(position).getProduct_option_parent_name());
            selection.setText(results.get(position).getSelection());

            // The listener captures this row's position, which becomes selected_row before the
            // dialog opens.
            lay_selection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected_row = position;
                    show();
                }
            });
            if (position == 0) {
                first_target = lay_selection;
            }
            return create;
        }
    }

    /**
     * Builds a full-screen, transparent, cancellable dialog listing the selected row's choices.
     * Tapping the backdrop closes it, and picking a choice stores it as that row's selection and
     * redraws the list. Depends on selected_row having been set by a row tap first.
     */
    public void show() {
        final Dialog dialog2 = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
        dialog2.getWindow().getAttributes().windowAnimations = R.style.Exit_exit;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.z_dialog_list_selection);
        dialog2.setCancelable(true);
        dialog2.setCanceledOnTouchOutside(true);
        JSONArray my_list = null;
        try {
            // The row's option data list must be a JSON array string; each element's string form
            // becomes one choice.
            my_list = new JSONArray(results.get(selected_row).getProduct_option_data_list());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String[] items = new String[my_list.length()];
        for (int i = 0, l = my_list.length(); i < l; i++) {
            try {
                items[i] = my_list.length() > i ? my_list.get(i).toString() : "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LinearLayout lay_main = dialog2.findViewById(R.id.main);
        lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        MyTextView title = dialog2.findViewById(R.id.title);
        // The dialog heading reuses the row's option parent name, the same text shown in the row
        // itself.
        title.setText(results.get(selected_row).getProduct_option_parent_name());
        ListView list = dialog2.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                dialog2.dismiss();
                // Writes the choice into the item, stores it back at the same index and refreshes,
                // so the row shows its new selection and the done button sees it.
                QuickOrderOptionItem temp = results.get(selected_row);
                temp.setSelection(items[row]);
                results.set(selected_row, temp);
                adapter.notifyDataSetChanged();
            }
        });
        // Each choice is drawn with a simple text row layout, with the choices in their JSON
        // order.
        ArrayAdapter<String> tempAdapter = new ArrayAdapter<String>(this, R.layout.z_dialog_list_selection_row_trans_back_black_text,
                items);
        list.setAdapter(tempAdapter);
        dialog2.show();
    }
}
