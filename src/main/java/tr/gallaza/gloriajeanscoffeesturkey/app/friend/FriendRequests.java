/*
 * Shows the user's friend requests in two tabs, fetched from a remote service, and lets each row
 * be acted on. onResume and the tab clicks set selection and start Connection, which fills
 * results; fillComponents then wraps results in a new lazy adapter. A row button stores its item
 * in selected_item and starts Connection3 (with answer) or Connection2. When either reports
 * success, Connection runs again to reload the list. Every task ends with net_error, which slides
 * in a status banner and hides it after three seconds, or with fillComponents. The shared progress
 * dialog pd is shown before each task and dismissed when the task chain ends.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.FriendRequestItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TouchImageView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

public class FriendRequests extends Activity {
    LinearLayout top_left, radio1, radio2;
    ListView list;
    private TransparentProgressDialog pd;
    MyTextView tv_radio1, tv_radio2;
    /**
     * Replaced with a new list at the start of every Connection run, on the background thread, and
     * read later by fillComponents on the UI thread.
     */
    ArrayList<FriendRequestItem> results;
    private lazy adapter;
    Activity m_activity;
    /**
     * Either 1 or 2. It is sent as param2 to the list service and chooses which row buttons appear
     * and which task lay1 starts.
     */
    int selection = 1;
    /**
     * True while the status banner is shown or sliding in; hideSetting does nothing when it is
     * false.
     */
    boolean show_status = false;
    /**
     * call_type decides what the back control does, and only "0" leads to Main. answer is sent as
     * param3 by Connection3: lay1 on tab 1 sets "2" and lay2 sets "1".
     */
    private String call_type = "1", answer = "0";
    LinearLayout lay_status;
    ImageView img_status;
    private TextView tv_status_baslik, tv_status_message;
    /**
     * Set by a row click just before Connection2 or Connection3 starts; their background threads
     * read its id and user.
     */
    public FriendRequestItem selected_item;
    /**
     * The server's part1 status and part2 message from the last accept/reject or remove call. The
     * part2 value becomes the banner text.
     */
    public String answerPart1, answerPart2, removePart1, removePart2;
    public String[] part1, part2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry extras holding call_type, because the back handler later
        // calls contentEquals on this value.
        call_type = getIntent().getExtras().getString("call_type");


        m_activity = this;
        setContentView(R.layout.z_friend_request);
        // One dialog instance is reused for every request, shown by the caller and dismissed in
        // onPostExecute.
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);

        radio1 = findViewById(R.id.radio1);
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs only restyles the labels and reloads. The radio selected state is
                // set in fillComponents once the data arrives.
                selection = 1;
                tv_radio1.setTypeface(null, Typeface.BOLD);
                tv_radio2.setTypeface(null, Typeface.NORMAL);

                pd.show();
                new Connection().execute("");
            }
        });
        radio2 = findViewById(R.id.radio2);
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = 2;
                tv_radio2.setTypeface(null, Typeface.BOLD);
                tv_radio1.setTypeface(null, Typeface.NORMAL);

                pd.show();
                new Connection().execute("");
            }
        });
        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Any value other than "0" just closes this screen. With "0", Main is brought
                // forward, CLEAR_TOP removes activities above it, and then this one finishes.
                if (!call_type.contentEquals("0")) {
                    finish();
                } else {
                    Intent intent = new Intent(m_activity, Main.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                    finish();
                }
            }
        });
        list = findViewById(R.id.list);
        View view = this.findViewById(R.id.empty_list_view);
        // The ListView shows this view in place of rows whenever the adapter reports zero items.
        list.setEmptyView(view);

        tv_radio1 = findViewById(R.id.tv_radio1);
        tv_radio2 = findViewById(R.id.tv_radio2);

        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        // Tapping the banner hides it before its three-second timer fires.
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
        // The banner is hidden at once, without animation, so a message left from before the pause
        // does not linger.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }

        // Each resume returns to tab 1 and reloads, whichever tab was open before.
        selection = 1;
        tv_radio1.setTypeface(null, Typeface.BOLD);
        tv_radio2.setTypeface(null, Typeface.NORMAL);

        pd.show();
        new Connection().execute("");
    }

    /**
     * Runs only after a Connection result of "true". A new adapter is built over the current
     * results list instead of updating the old one.
     */
    public void fillComponents() {
        adapter = null;

        if (selection == 1) {
            radio1.setSelected(true);
            radio2.setSelected(false);
        } else {
            radio1.setSelected(false);
            radio2.setSelected(true);
        }

        adapter = new lazy(results);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * List adapter over friend request items. It reads the activity's selection each time a row is
     * bound, so the button layout follows the current tab.
     */
    public class lazy extends BaseAdapter {
        private ArrayList<FriendRequestItem> data;
        private LayoutInflater inflater = null;

        public lazy(ArrayList<FriendRequestItem> items) {
            data = items;
            inflater = LayoutInflater.from(m_activity);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public FriendRequestItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids are not stable across reloads.
            return position;
        }

        public class ViewHolder {
            MyTextView name, text1, text2, message;
            SelectableRoundedImageView img;
            LinearLayout lay1, lay2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            final FriendRequestItem item = data.get(position);

            // Standard holder pattern. A new row is inflated and its views cached in the tag; a
            // recycled convertView reuses the cached holder.
            if (convertView == null) {
                holder = new ViewHolder();

                vi = inflater.inflate(R.layout.z_friend_request_row, null);
                holder.name = vi.findViewById(R.id.name);
                holder.text1 = vi.findViewById(R.id.text1);
                holder.text2 = vi.findViewById(R.id.text2);

                holder.message = vi.findViewById(R.id.message);

                holder.img = vi.findViewById(R.id.img);

                holder.lay1 = vi.findViewById(R.id.lay1);
                holder.lay2 = vi.findViewById(R.id.lay2);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(item.getName());
            holder.message.setText(item.getMessage());
            // Glide shows the placeholder while loading and binds the image to this row's view. A
            // reused row therefore gets the new item's image.
            Glide.with(m_activity).load(item.getImage()).placeholder(R.mipmap.profil_holder).into(holder.img);

            // Listeners are reassigned on every bind so that a recycled row acts on the item it
            // now shows. On tab 1, lay1 sends answer "2" via Connection3; on tab 2 it runs
            // Connection2.
            holder.lay1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected_item = item;
                    if (selection == 1) {
                        answer = "2";
                        pd.show();
                        new Connection3().execute("");
                    } else {
                        pd.show();
                        new Connection2().execute("");
                    }

                }
            });


            holder.lay2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected_item = item;
                    answer = "1";
                    pd.show();
                    new Connection3().execute("");
                }
            });

            // Both branches set lay2's visibility and the button texts explicitly, so a reused row
            // never keeps the other tab's layout.
            if (selection == 1) {
                holder.lay2.setVisibility(View.VISIBLE);
                holder.text2.setText(getString(R.string.s_arkadaslik_kabult));
                holder.text1.setText(getString(R.string.s_arkadaslik_reddet));
            } else {
                holder.lay2.setVisibility(View.GONE);
                holder.text1.setText(getString(R.string.s_vazgec));
            }

            // Tapping anywhere else on the row opens the full-screen image viewer for that item.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zoom(item);
                }
            });


            return vi;
        }
    }

    /**
     * Opens a full-screen dialog with a zoomable picture of the item and its name. Back, an
     * outside tap or the close area dismisses it.
     */
    private void zoom(FriendRequestItem item) {
        final Dialog code_dialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        code_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        code_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        code_dialog.setContentView(R.layout.z_activity_single_touchimageview2);
        code_dialog.setCancelable(true);
        code_dialog.setCanceledOnTouchOutside(true);

        TouchImageView image = code_dialog.findViewById(R.id.img);

        // Ion loads the picture asynchronously. When the load fails, result is null and the
        // placeholder drawable is used instead.
        Ion.with(m_activity)
                .load(item.getImage())
                .withBitmap()
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        if (result != null) {
                            image.setImageBitmap(result);
                        } else {
                            image.setImageResource(R.drawable.profil_holder);
                        }
                    }
                });

        LinearLayout lyt_close = code_dialog.findViewById(R.id.lyt_close);
        lyt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code_dialog.dismiss();
            }
        });

        MyTextView tv1 = code_dialog.findViewById(R.id.name);
        tv1.setText(item.getName());
        image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                PointF point = image.getScrollPosition();
                RectF rect = image.getZoomedRect();
                float currentZoom = image.getCurrentZoom();
                boolean isZoomed = image.isZoomed();
            }
        });

        code_dialog.show();
    }

    /**
     * Fetches the request list for the current tab. It posts four encrypted parameters and returns
     * "true" when a non-empty response parses, "false" when the response is null or empty, and
     * "catch" on any exception.
     */
    private class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // results is replaced before the request. Only a "true" result calls fillComponents,
            // so after a failure the list keeps showing the previous adapter.
            results = new ArrayList<FriendRequestItem>();
            List<Pair<String, String>> settings = new ArrayList<>();

            settings.add(new Pair<>("param1", APP.AESencrypt(APP.main_user.id)));
            settings.add(new Pair<>("param2", APP.AESencrypt(selection + "")));
            settings.add(new Pair<>("param3", APP.AESencrypt(APP.language_id)));
            settings.add(new Pair<>("param4", APP.AESencrypt("A")));

            try {
                String response = APP.AESdecrypt(APP.post1(m_activity, settings, "https://service.example/app/mobil_tr/friendship_services/get_friend_request.php"));
                if (response != null && !response.contentEquals("")) {

                    JSONObject map = new JSONObject(response);
                    // The decrypted response must be a JSON object whose "part1" entry is an
                    // array. Each element of that array is itself a JSON array of strings.
                    JSONArray array_part1 = map.getJSONArray("part1");

                    for (int i = 0; i < array_part1.length(); i++) {
                        // Each inner array supplies up to five constructor values in order, and
                        // missing positions become "". For example, a three-element entry gives
                        // its three values followed by two empty strings.
                        JSONArray jsonArray = new JSONArray(array_part1.get(i).toString());

                        FriendRequestItem items = new FriendRequestItem(
                                jsonArray.length() > 0 ? jsonArray.get(0).toString() : "",
                                jsonArray.length() > 1 ? jsonArray.get(1).toString() : "",
                                jsonArray.length() > 2 ? jsonArray.get(2).toString() : "",
                                jsonArray.length() > 3 ? jsonArray.get(3).toString() : "",
                                jsonArray.length() > 4 ? jsonArray.get(4).toString() : ""
                        );
                        results.add(items);
                    }

                    return "true";
                }

                return "false";
            } catch (Exception ex) {
                return "catch";
            }
        }

        /**
         * Dismisses pd in every case. Both "false" and "catch" show the same type 1 retry message.
         */
        protected void onPostExecute(String result) {

            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {
                fillComponents();
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Sends the chosen answer for selected_item, including its id and user. A part1 of "OK" maps
     * to "true", "FAIL" to "error", and anything else to "false".
     */
    private class Connection3 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            List<Pair<String, String>> param = new ArrayList<>();

            param.add(new Pair<>("param1", APP.AESencrypt(APP.main_user.id)));
            param.add(new Pair<>("param2", APP.AESencrypt(selected_item.getId())));
            param.add(new Pair<>("param3", APP.AESencrypt(answer)));
            param.add(new Pair<>("param4", APP.AESencrypt(selected_item.getUser())));

            param.add(new Pair<>("param5", APP.AESencrypt(APP.language_id)));
            param.add(new Pair<>("param6", APP.AESencrypt("A")));

            try {
                String response = APP.AESdecrypt(APP.post1(m_activity, param, "https://service.example/app/mobil_tr/friendship_services/send_accept_reject_friend_request.php"));

                if (response != null && !response.contentEquals("")) {

                    JSONObject map = new JSONObject(response);
                    // getString throws when either key is absent, which makes the result "catch".
                    answerPart1 = map.getString("part1");
                    answerPart2 = map.getString("part2");


                    if (answerPart1.contentEquals("OK")) {
                        return "true";
                    } else if (answerPart1.contentEquals("FAIL")) {
                        return "error";
                    }
                    return "false";
                }

                return "false";
            } catch (Exception ex) {
                return "catch";
            }
        }

        protected void onPostExecute(String result) {
            // On success pd is left showing, because the chained Connection reload dismisses it
            // when the new list arrives.
            if (result.contentEquals("true")) {

                net_error(0, answerPart2);

                new Connection().execute("");
            } else if (result.contentEquals("error")) {
                if (pd != null) {
                    pd.dismiss();
                }
                // A FAIL reply shows the server's own part2 text as a type 2 banner.
                net_error(2, answerPart2);
            } else {
                if (pd != null) {
                    pd.dismiss();
                }
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }

        }
    }

    /**
     * Same request and result mapping as Connection3, but without answer or user, against the
     * remove endpoint. Only lay1 on tab 2 starts it.
     */
    private class Connection2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            List<Pair<String, String>> param = new ArrayList<>();

            param.add(new Pair<>("param1", APP.AESencrypt(APP.main_user.id)));
            param.add(new Pair<>("param2", APP.AESencrypt(selected_item.getId())));


            param.add(new Pair<>("param3", APP.AESencrypt(APP.language_id)));
            param.add(new Pair<>("param4", APP.AESencrypt("A")));

            try {
                String response = APP.AESdecrypt(APP.post1(m_activity, param, "https://service.example/app/mobil_tr/friendship_services/send_remove_friend_request.php"));
                if (response != null && !response.contentEquals("")) {

                    JSONObject map = new JSONObject(response);
                    removePart1 = map.getString("part1");
                    removePart2 = map.getString("part2");


                    // Any part1 other than "OK" or "FAIL" falls through to "false" and the generic
                    // retry message.
                    if (removePart1.contentEquals("OK")) {
                        return "true";
                    } else if (removePart1.contentEquals("FAIL")) {
                        return "error";
                    }
                    return "false";
                }

                return "false";
            } catch (Exception ex) {
                return "catch";
            }
        }

        protected void onPostExecute(String result) {
            if (result.contentEquals("true")) {

                // The success banner and the list reload start together, so the banner shows while
                // pd covers the fetch.
                net_error(0, removePart2);

                new Connection().execute("");
            } else if (result.contentEquals("error")) {
                if (pd != null) {
                    pd.dismiss();
                }
                net_error(2, removePart2);
            } else {
                if (pd != null) {
                    pd.dismiss();
                }
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }

        }
    }

    /**
     * Slides the banner out only if it is showing. Clicks are disabled while the animation runs so
     * a tap cannot restart it, and they are re-enabled once the view is gone.
     */
    protected void hideSetting() {
        if (show_status) {
            Animation _hidePanelAnimation = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            _hidePanelAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                    // show_status is cleared only when the exit animation ends, so a hide
                    // requested mid-animation still sees true and starts again.
                    show_status = false;
                    lay_status.setVisibility(View.GONE);

                    lay_status.setEnabled(true);
                    lay_status.setClickable(true);

                }
            });
            lay_status.startAnimation(_hidePanelAnimation);
        }
    }

    /**
     * Always animates the banner in, even if it is already visible. The view becomes visible and
     * show_status is set at the start of the animation.
     */
    protected void showSetting() {
        Animation _hidePanelAnimation;
        _hidePanelAnimation = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
        _hidePanelAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                // Clicks are re-enabled only after the entry animation, so the banner cannot be
                // dismissed while it is still sliding in.
                lay_status.setEnabled(true);
                lay_status.setClickable(true);
            }
        });
        lay_status.startAnimation(_hidePanelAnimation);
    }

    /**
     * Type 0 styles the banner as success and 1 as error; any other value, such as the 2 used for
     * FAIL replies, gives the warning style. The message is shown as given.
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

        // Every call schedules its own hide after 3000 ms, regardless of later calls. The
        // no-argument Handler posts to the calling thread, which is the UI thread here because
        // net_error runs from onPostExecute or a click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);
    }
}
