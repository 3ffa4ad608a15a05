/*
 * Loads the address fields for one address slot from a server, shows each field as a titled
 * editable row, and sends the edited values back. onCreate first records a cancelled result and
 * then starts Connection. Its onPostExecute builds one row per entry of results through
 * fillComponents, so child i of lay_main always matches results.get(i), and both button handlers
 * rely on that index match. The done handler checks required fields, joins the values with "[#]"
 * into new_values and starts Connection2, which sets RESULT_OK and finishes on an OK reply.
 * Validation and server failures appear through net_error, a status banner that slides in and
 * hides itself after three seconds.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.AddressItem;
import tr.brirovex.views.MyApproveDialog;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class Address extends Activity {
    Activity m_activity;
    private Intent returnIntent;

    public String[] part1;
    /**
     * delPart1 and delPart2 are filled by Connection2 from the reply keys part1 and part2.
     * delPart2 is shown to the user when part1 is "FAIL".
     */
    public String delPart1;
    public String delPart2;
    /**
     * Fields returned by the server, in row order. The list is emptied when loading fails.
     */
    public ArrayList<AddressItem> results;

    LinearLayout lay_main, lay_status;
    private MyTextView tv_cancel, tv_done;
    private TransparentProgressDialog progressDialog;
    ImageView img_status;
    private TextView tv_status_baslik, tv_status_message;
    /**
     * True while the banner is shown or sliding in. hideSetting acts only when this is set.
     */
    boolean show_status = false;
    /**
     * Rebuilt on every done tap. Connection2 sends it, and onPostExecute reformats it for the
     * caller.
     */
    String new_values = "";
    String address_type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        // The caller must pass address_type as a decimal integer string, because Integer.parseInt
        // below throws otherwise.
        address_type = getIntent().getStringExtra("address_type");
        // A cancelled result with empty result and mes is set before anything else. Back, cancel,
        // or a failed load therefore still report address_position to the caller.
        returnIntent = new Intent();
        returnIntent.putExtra("result", "");
        returnIntent.putExtra("mes", "");
        returnIntent.putExtra("address_position", Integer.parseInt(address_type));
        setResult(RESULT_CANCELED, returnIntent);
        progressDialog = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout.z_address);

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares each row's current text with the value loaded for it. Any difference
                // asks for confirmation before leaving. When the list is empty after a failed
                // load, nothing is compared and cancel finishes at once.
                boolean flag = false;
                for (int i = 0; i < results.size(); i++) {
                    View row = lay_main.getChildAt(i);
                    EditText info = row.findViewById(R.id.info);
                    String value = info.getText().toString();
                    if (!value.contentEquals(results.get(i).getValue())) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    // The positive button finishes and drops the edits, keeping the cancelled
                    // result. The negative button only closes the dialog.
                    final MyApproveDialog alert = new MyApproveDialog(m_activity, R.drawable.icon_info1, getString(R.string.s_uyari), getString(R.string.s_degisiklikler_kaydedilmeyecek), getString(R.string.s_evet), getString(R.string.s_hayir), true);
                    alert.setNegativeClicl(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.dismiss();
                        }
                    });
                    alert.setPositiveClicl(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    alert.show();
                } else {
                    finish();
                }
            }
        });
        tv_done = findViewById(R.id.tv_done);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_values = "";
                String checker_not_ok = "";
                boolean flag = true;

                // Stops at the first required field ("1") whose trimmed text is empty, and uses
                // its title in the warning. Optional blank fields still add an empty segment, so
                // positions stay aligned. For example, "Home", "", "34000" becomes
                // "Home[#][#]34000".
                for (int i = 0; i < results.size(); i++) {
                    View row = lay_main.getChildAt(i);
                    EditText info = row.findViewById(R.id.info);
                    String value = info.getText().toString();
                    if (results.get(i).getReqıired().contentEquals("1") && value.trim().length() < 1) {
                        checker_not_ok = results.get(i).getTitle();
                        flag = false;
                        break;
                    } else {
                        if (i == 0) {
                            new_values = value;
                        } else {
                            new_values += "[#]" + value;
                        }
                    }
                }

                if (flag) {
                    progressDialog.show();
                    // doInBackground ignores its argument; the array only satisfies execute.
                    String[] ar = {""};
                    new Connection2().execute(ar);
                } else {
                    // Flag 2 selects the warning style in net_error.
                    net_error(2, checker_not_ok + " " + getString(R.string.s_gerekli));
                }
            }
        });

        lay_main = findViewById(R.id.lay_main);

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

        // The initial field load starts with the progress dialog shown. Connection's onPostExecute
        // dismisses the dialog.
        progressDialog.show();
        String[] arr = {""};
        new Connection().execute(arr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the banner at once, without animation, whenever the screen returns.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the banner out only if it is showing. A delayed hide that arrives after the user has
     * already tapped the banner away therefore does nothing. Clicks are disabled during the
     * animation so another tap cannot restart it.
     */
    protected void hideSetting() {
        if (show_status) {
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            slideUp.setAnimationListener(new Animation.AnimationListener() {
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
            lay_status.startAnimation(slideUp);
        }
    }

    /**
     * Always plays the slide-in. show_status is set as soon as it starts, and taps are ignored
     * until it ends.
     */
    protected void showSetting() {
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);

        slideUp.setAnimationListener(new Animation.AnimationListener() {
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

        lay_status.startAnimation(slideUp);
    }

    /**
     * flag 0 uses the success style, 1 the error style, and any other value the warning style. The
     * Handler is created on the calling thread, which here is always a UI callback. That makes the
     * hide three seconds later run on the UI thread.
     */
    public void net_error(int flag, String mes) {
        if (flag == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (flag == 1) {
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));

        } else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }
        tv_status_message.setText(mes);
        showSetting();
        Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        };
        h.postDelayed(r, 3000);
    }

    /**
     * Rebuilds every row from results and tags each row with its index. Type "4" gives
     * sentence-capitalised text. Type "6" gives digits only, at most 5 characters. Type "7" gives
     * digits with no length limit. Other types keep the layout's default input.
     */
    public void fillComponents() {
        lay_main.removeAllViews();

        for (int i = 0; i < results.size(); i++) {
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = vi.inflate(R.layout.z_row_address, null);
            row.setTag(i);

            MyTextView title = row.findViewById(R.id.title);
            EditText info = row.findViewById(R.id.info);
            if (results.get(i).getType().contentEquals("4") == true) {
                info.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            } else if (results.get(i).getType().contentEquals("6") == true) {
                info.setInputType(InputType.TYPE_CLASS_NUMBER);
                info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                info.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            } else if (results.get(i).getType().contentEquals("7") == true) {
                info.setInputType(InputType.TYPE_CLASS_NUMBER);
                info.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            }

            title.setText(results.get(i).getTitle());
            // The prefilled value is what the cancel handler later compares against.
            info.setText(results.get(i).getValue());

            lay_main.addView(row);
        }
    }

    /**
     * Fetches the field list for address_type. It returns "true", "false" for an empty or null
     * reply, or "catch" for any exception, including JSON errors.
     */
    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            // The list is replaced before the request is sent. On failure it is emptied again in
            // onPostExecute, even if parsing filled part of it.
            results = new ArrayList<AddressItem>();
            List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
            // Uses the logged-in user's id, or "0" when there is none. Every parameter passes
            // through APP.AESencrypt.
            nameValuePairs.add(new Pair<>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<>("param2", APP.AESencrypt(address_type)));
            nameValuePairs.add(new Pair<>("param3", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair<>("param4", APP.AESencrypt("A")));

            try {
                String stringData = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs, "https://shop-api.example/mobil_tr/cart_controls/get_address_list.php"));

                if (stringData != null && !stringData.contentEquals("")) {
                    JSONObject jb1 = new JSONObject(stringData);

                    JSONArray jr1 = jb1.getJSONArray("part1");
                    for (int i = 0; i < jr1.length(); i++) {
                        // Each part1 element is parsed as an array of up to five strings. Missing
                        // positions become "", so a two-element entry still yields an item whose
                        // last three values are empty.
                        JSONArray jb2 = new JSONArray(jr1.get(i).toString());
                        if (jb2.length() > 1) {
                            jb2.get(1).toString().split("\\[#\\]");
                        }
                        AddressItem addressItem = new AddressItem(
                                jb2.length() > 0 ? jb2.get(0).toString() : "",
                                jb2.length() > 1 ? jb2.get(1).toString() : "",
                                jb2.length() > 2 ? jb2.get(2).toString() : "",
                                jb2.length() > 3 ? jb2.get(3).toString() : "",
                                jb2.length() > 4 ? jb2.get(4).toString() : ""
                        );
                        results.add(addressItem);
                    }
                    // An empty part1 array still counts as success and produces no rows.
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
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result.contentEquals("true")) {
                fillComponents();
            } else {
                // Drops any items parsed before a failure, so the button handlers find nothing to
                // compare or submit.
                results.clear();
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Submits new_values for address_type. It maps reply part1 "OK" to "true" and "FAIL" to
     * "error". Any other part1 becomes "hata", and a missing key throws and becomes "catch".
     */
    private class Connection2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
            nameValuePairs.add(new Pair<>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<>("param2", APP.AESencrypt(new_values)));
            nameValuePairs.add(new Pair<>("param3", APP.AESencrypt(address_type)));
            nameValuePairs.add(new Pair<>("param4", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair<>("param5", APP.AESencrypt("A")));
            try {
                String stringData = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs, "https://shop-api.example/mobil_tr/cart_controls/add_address_request.php"));

                if (stringData != null && !stringData.contentEquals("")) {
                    JSONObject jb1 = new JSONObject(stringData);
                    delPart1 = jb1.getString("part1");
                    delPart2 = jb1.getString("part2");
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
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result.contentEquals("true")) {
                // Replaces the cancelled result. mes turns the separators into " | ", for example
                // "Home[#]Main St" becomes "Home | Main St".
                returnIntent = new Intent();
                returnIntent.putExtra("result", "OK");
                returnIntent.putExtra("mes", new_values.replaceAll("\\[#\\]", " | "));
                returnIntent.putExtra("address_position", Integer.parseInt(address_type));
                setResult(RESULT_OK, returnIntent);
                finish();
            } else if (result.contentEquals("error")) {
                // Shows the server's own message from part2. Every other failure gets the generic
                // retry text.
                net_error(1, delPart2);
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
