/*
 * Shows a popup profile card for a user found in a friend search, over a BlurBehind background,
 * with actions to zoom the photo, open a chat, toggle a block flag and send a friend request. Each
 * server call runs in an AsyncTask that posts AES-encrypted form pairs via APP.post1 and parses a
 * JSON reply of part1 status and part2 message. The block task, Connection1, leaves the switch as
 * set on success and restores it on failure, guided by the shared selection field. The request
 * task, Connection2, always finishes the activity and hands its outcome back in the result intent.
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

import tr.brirovex.classes.FriendItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class FriendFindListSub extends Activity {
    Activity m_activity;
    FriendItem item;
    MyTextView name, city;
    ShapedImageView img;
    MyTextView ok;
    LinearLayout send;
    LinearLayout main;
    LinearLayout block;
    private TransparentProgressDialog pd;
    private Intent returnIntent;
    SwitchButton toggle;
    LinearLayout chat;
    private CompoundButton.OnCheckedChangeListener listener;
    /**
     * Requested block state, shared between the UI callbacks and Connection1, which uses it for
     * param3 and for rollback.
     */
    boolean selection;
    /**
     * Last block reply fields, filled in doInBackground before onPostExecute reads them.
     */
    public String blockPart1;
    public String blockPart2;
    public String sendPart1;
    public String sendPart2;
    /**
     * Read from the "type" extra, defaulting to 1 when absent.
     */
    private int type;
    /**
     * Set from item when send is tapped and posted as param2 by Connection2.
     */
    protected String selected_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A default cancelled result with empty extras covers every exit except a completed friend
        // request.
        returnIntent = new Intent();
        returnIntent.putExtra("result", "");
        returnIntent.putExtra("mes", "");
        setResult(RESULT_CANCELED, returnIntent);
        this.m_activity = this;
        setContentView(R.layout.z_friend_find_list_sub);
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz),
                true);
        BlurBehind.getInstance()
                .withAlpha(100)
                .withFilterColor(Color.parseColor("#ffffff"))
                .setBackground(this);
        // Requires a serializable FriendItem under "item"; a missing extras bundle throws here.
        this.item = (FriendItem) getIntent().getExtras().getSerializable("item");
        type = getIntent().getIntExtra("type", 1);
        img = findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                APP.zoom(m_activity, item.getImage(), item.getName());
            }
        });
        Glide.with(this.m_activity).load(this.item.getImage()).fitCenter().placeholder(R.mipmap.ic_placeholder_profile_black2).into(img);
        name = findViewById(R.id.name);
        name.setText(this.item.getName());
        city = findViewById(R.id.city);
        // The city view is filled from getDetail().
        city.setText(this.item.getDetail());
        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendFindListSub.this.finish();
            }
        });
        send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_id = item.getId();
                pd.show();
                new Connection2().execute("");
            }
        });
        chat = findViewById(R.id.chat);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Messaging opens only when the signed-in user's chat flag is not "1". This reads
                // APP.main_user without the null fallback used by the tasks.
                if (!APP.main_user.getChat().contentEquals("1")) {
                    Intent message = new Intent(FriendFindListSub.this.m_activity, Messaging.class);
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
                FriendFindListSub.this.finish();
            }
        });
        // Unhooking the listener first keeps its own setChecked call, and the later rollback in
        // onPostExecute, from starting more requests; every onPostExecute branch hooks it back.
        listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggle.setOnCheckedChangeListener(null);
                SwitchButton b = (SwitchButton) buttonView;
                selection = isChecked;
                b.setChecked(isChecked);
                pd.show();
                new Connection1().execute("IMAGE_IDS");
            }
        };
        toggle = findViewById(R.id.toggle);
        block = findViewById(R.id.block);
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the block row mirrors a switch flip: the request is started for the
                // inverse of the current state, and the switch is then flipped while unhooked.
                toggle.setOnCheckedChangeListener(null);
                boolean hole = toggle.isChecked();
                selection = !hole;
                pd.show();
                new Connection1().execute("IMAGE_IDS");
                toggle.setChecked(!hole);
            }
        });
        // Initialising to off with the listener unhooked avoids sending a block request on open.
        toggle.setOnCheckedChangeListener(null);
        selection = false;
        toggle.setChecked(selection);
        toggle.setOnCheckedChangeListener(listener);
    }

    /**
     * Posts the block flag for item and maps the reply: part1 OK to "true", FAIL to "error", other
     * text to "no", a null or empty reply to "false", and any exception to "catch".
     */
    private class Connection1 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> data = new ArrayList<>();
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
            // Only "true" keeps the switch state; every other code sets it back to !selection.
            // Example: the switch is on and the user turns it off, so selection is false. If the
            // reply is empty, the switch returns to on and the retry text shows with status 1; a
            // FAIL shows part2 with status 2 instead.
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
     * Always posts a friend request for selected_id, whatever item's status. A part1 of OK gives
     * "true", and any other part1 gives "error".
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
                String response = APP.AESdecrypt(APP.post1(m_activity, data, "https://service.example/app/mobil_tr/friendship_services/send_friend_request.php"));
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

            // All three outcomes set RESULT_OK and finish, so the caller tells success from
            // failure by the result extra; mes carries part2 or the retry string.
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
