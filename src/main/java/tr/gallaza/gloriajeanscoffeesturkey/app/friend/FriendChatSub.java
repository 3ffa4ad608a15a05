/*
 * Shows a popup profile card for a chat contact over a BlurBehind background, with actions to open
 * a conversation, toggle a block flag, or send or withdraw a friendship request. Both server calls
 * run as AsyncTasks that post AES-encrypted form pairs through APP.post1 and parse a JSON reply
 * whose part1 is a status and part2 a message. The block task rolls the switch back on failure.
 * The friendship task always ends the activity and reports its outcome through the result intent.
 * The field selection carries the requested block state from the UI thread into Connection1 and
 * back into its rollback.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.core.util.Pair;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.faradaj.blurbehind.BlurBehind;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.classes.ChatFriendItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class FriendChatSub extends Activity {
    /**
     * Copied from item when send is tapped; Connection2 posts it as param2.
     */
    protected String selected_id;
    Activity m_activity;
    ChatFriendItem item;
    MyTextView name, city;
    ShapedImageView img;
    MyTextView ok, tv_send;
    LinearLayout send;
    LinearLayout main;
    LinearLayout block;
    private TransparentProgressDialog pd;
    private Intent returnIntent;
    SwitchButton toggle;
    LinearLayout chat;
    private CompoundButton.OnCheckedChangeListener listener;
    /**
     * Block state requested by the latest switch change or block tap. Connection1 sends it as
     * param3 ("1" or "0"), and on failure the switch is reset to its inverse.
     */
    boolean selection;
    /**
     * Raw part1 and part2 of the last block reply, written in doInBackground and read in
     * onPostExecute; blockPart2 is shown to the user when part1 is FAIL.
     */
    public String blockPart1;
    public String blockPart2;
    /**
     * Same pair for the friendship reply; sendPart2 becomes the mes extra of the result.
     */
    public String sendPart1;
    public String sendPart2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presets a cancelled result with empty result and mes extras, so leaving through ok, the
        // background tap or Back reports RESULT_CANCELED; only Connection2 replaces it.
        returnIntent = new Intent();
        returnIntent.putExtra("result", "");
        returnIntent.putExtra("mes", "");
        setResult(RESULT_CANCELED, returnIntent);
        this.m_activity = this;
        setContentView(R.layout.z_chat_list_sub);
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz),
                true);
        BlurBehind.getInstance()
                .withAlpha(100)
                .withFilterColor(Color.parseColor("#ffffff"))
                .setBackground(this);
        // The caller must pass a serializable ChatFriendItem under "item"; getExtras() is not
        // null-checked, so starting this activity without extras fails here.
        this.item = (ChatFriendItem) getIntent().getExtras().getSerializable("item");
        img = findViewById(R.id.img);
        Glide.with(this.m_activity).load(this.item.getImage()).fitCenter().placeholder(R.mipmap.ic_placeholder_profile_black2).into(img);
        name = findViewById(R.id.name);
        name.setText(this.item.getName());
        city = findViewById(R.id.city);
        city.setText(this.item.getCity());
        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendChatSub.this.finish();
            }
        });
        tv_send = findViewById(R.id.tv_send);
        // Status "0" shows the send-request label and any other status shows the remove label,
        // matching the endpoint Connection2 picks from the same status.
        if (item.getStatus().contentEquals("0")) {
            tv_send.setText(getString(R.string.s_arkadas_istek_gonder));
        } else {
            tv_send.setText(getString(R.string.s_arkadasliktan_cikar));
        }
        send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_id = item.getId();
                pd.show();
                FriendChatSub.Connection2 backgroundTask = new FriendChatSub.Connection2();
                backgroundTask.execute("");
            }
        });

        chat = findViewById(R.id.chat);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Messaging unless the signed-in user's chat flag equals "1". APP.main_user
                // must be set here, unlike in the tasks, which fall back to "0".
                if (!APP.main_user.getChat().contentEquals("1")) {
                    Intent message = new Intent(FriendChatSub.this.m_activity, Messaging.class);
                    message.putExtra("title", item.getName());
                    message.putExtra("receiver", item.getId());
                    message.putExtra("image", item.getImage());
                    message.putExtra("user_id", APP.main_user.id);
                    startActivity(message);
                }
            }
        });
        main = findViewById(R.id.main);
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendChatSub.this.finish();
            }
        });
        // The listener detaches itself before doing anything, so the setChecked calls here and in
        // Connection1.onPostExecute cannot fire a second request; onPostExecute reattaches it in
        // every branch.
        listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggle.setOnCheckedChangeListener(null);
                SwitchButton b = (SwitchButton) buttonView;
                selection = isChecked;
                b.setChecked(isChecked);
                pd.show();
                Connection1 backgroundTask = new Connection1();
                backgroundTask.execute("IMAGE_IDS");
            }
        };
        toggle = findViewById(R.id.toggle);
        block = findViewById(R.id.block);
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row works like flipping the switch. With the listener off, it
                // records the opposite of the current state, starts the request, then flips the
                // switch without triggering another one. Example: the switch is off, the row is
                // tapped, selection becomes true and the switch turns on.
                toggle.setOnCheckedChangeListener(null);
                boolean hole = toggle.isChecked();
                selection = !hole;
                pd.show();
                Connection1 backgroundTask = new Connection1();
                backgroundTask.execute("IMAGE_IDS");
                toggle.setChecked(!hole);
            }
        });
        // Sets the initial off state with the listener detached, so opening the card sends no
        // block request.
        toggle.setOnCheckedChangeListener(null);
        selection = false;
        toggle.setChecked(selection);
        toggle.setOnCheckedChangeListener(listener);
    }

    /**
     * Sends the block setting for item to the server. The return code drives onPostExecute: "true"
     * for part1 OK, "error" for FAIL, "no" for any other part1, "false" for a null or empty reply,
     * and "catch" for any exception, including a missing JSON key.
     */
    private class Connection1 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> data = new ArrayList<>();
            // With no signed-in user, the id "0" is sent instead.
            data.add(new Pair("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            data.add(new Pair("param2", APP.AESencrypt(item.getId())));
            data.add(new Pair("param3", APP.AESencrypt((selection) ? "1" : "0")));
            data.add(new Pair("param4", APP.AESencrypt(APP.language_id)));
            data.add(new Pair("param5", APP.AESencrypt("A")));
            try {
                String response = APP.AESdecrypt(APP.post1(m_activity, data, "https://service.example/app/mobil_tr/friendship_services/send_blocked_user_request.php"));
                if (response != null && !response.contentEquals("")) {
                    JSONObject json = new JSONObject(response);
                    blockPart1 = json.getString("part1");
                    blockPart2 = json.getString("part2");
                    if (blockPart1.contentEquals("OK")) {
                        return "true";
                    } else if (blockPart1.contentEquals("FAIL")) {
                        return "error";
                    } else {
                        return "no";
                    }
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (pd != null)
                pd.dismiss();
            // On success the switch keeps its new state; otherwise it is reset to !selection
            // before the listener is restored. Example: the user turns blocking on and the server
            // answers FAIL, so the switch goes back to off and part2 is shown with status 2. The
            // codes "no", "false" and "catch" show the retry text with status 1.
            if (s.contentEquals("true")) {
                toggle.setOnCheckedChangeListener(listener);
            } else if (s.contentEquals("error")) {
                toggle.setChecked(!selection);
                APP.show_status(m_activity, 2, blockPart2);
                toggle.setOnCheckedChangeListener(listener);
            } else {
                toggle.setChecked(!selection);
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
                toggle.setOnCheckedChangeListener(listener);
            }
        }
    }

    /**
     * Sends or withdraws a friendship request for selected_id. A part1 of OK yields "true", any
     * other part1 "error", an empty reply "false" and an exception "catch".
     */
    private class Connection2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> data = new ArrayList<>();
            data.add(new Pair("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            data.add(new Pair("param2", APP.AESencrypt(selected_id)));
            data.add(new Pair("param3", APP.AESencrypt(APP.language_id)));
            data.add(new Pair("param4", APP.AESencrypt("A")));
            try {
                String response;
                // Status is read again here, so this picks the endpoint that matches the label set
                // in onCreate: "0" posts a new request, and anything else posts the removal.
                if (item.getStatus().contentEquals("0")) {
                    response = APP.AESdecrypt(APP.post1(m_activity, data, "https://service.example/app/mobil_tr/friendship_services/send_friend_request.php"));
                } else {
                    response = APP.AESdecrypt(APP.post1(m_activity, data, "https://service.example/app/mobil_tr/friendship_services/send_send_remove_friend_request.php"));
                }
                if (response != null && !response.contentEquals("")) {
                    JSONObject json = new JSONObject(response);
                    sendPart1 = json.getString("part1");
                    sendPart2 = json.getString("part2");
                    if (sendPart1.contentEquals("OK")) {
                        return "true";
                    } else {
                        return "error";
                    }
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (pd != null)
                pd.dismiss();

            // Every branch replaces the preset result with RESULT_OK and closes, so the caller
            // must read the result extra (OK or FAIL) to learn the outcome. The mes extra holds
            // part2, or the retry string when no usable reply arrived.
            if (s.contentEquals("true")) {
                returnIntent = new Intent();
                returnIntent.putExtra("result", "OK");
                returnIntent.putExtra("mes", sendPart2);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else if (s.contentEquals("error")) {
                returnIntent = new Intent();
                returnIntent.putExtra("result", "FAIL");
                returnIntent.putExtra("mes", sendPart2);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                returnIntent = new Intent();
                returnIntent.putExtra("result", "FAIL");
                returnIntent.putExtra("mes", getResources().getString(R.string.s_tekrar_deneyiniz));
                setResult(RESULT_OK, returnIntent);
                finish();
            }

        }
    }
}
