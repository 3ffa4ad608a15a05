/*
 * Shows one friend, taken from the launching intent, in a blurred popup. The user can change that
 * friend's block state or remove the friend, and each action is an encrypted POST to the server.
 * The block switch and the block row both start Connection1, which sends the requested state held
 * in selection. The switch's listener stays detached from the moment a request starts until
 * onPostExecute, so rolling the switch back on failure never starts another request. Removal goes
 * through a confirmation dialog to Connection2, and only a confirmed removal replaces the canceled
 * result with RESULT_OK before finishing.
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

import com.bumptech.glide.Glide;
import com.faradaj.blurbehind.BlurBehind;
import com.joooonho.SelectableRoundedImageView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.classes.FriendItem;
import tr.brirovex.views.MyApproveDialog;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

@SuppressWarnings("deprecation")
public class FriendsSub extends Activity {
    MyTextView name, city, ok;
    LinearLayout remove, main;
    FriendItem item;
    SelectableRoundedImageView img;
    private Intent returnIntent;
    Activity m_activity;
    private TransparentProgressDialog pd;
    /**
     * The block state last asked for. It is set on the main thread before each Connection1 starts,
     * read by the background step as "1" or "0", and used to undo the switch when the request
     * fails.
     */
    protected boolean selection;
    /**
     * Kept in a field so it can be detached from the switch while a request runs and reattached in
     * onPostExecute.
     */
    private CompoundButton.OnCheckedChangeListener listener;
    SwitchButton toggle;
    private LinearLayout block;
    /**
     * Filled from the server reply's part1 and part2 on the background thread and read in
     * onPostExecute; part2 is the text shown to the user or, after a removal, handed back to the
     * caller.
     */
    public String blockPart1, blockPart2, sendPart1, sendPart2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A canceled result with empty result and mes extras is set first, so closing through ok,
        // the backdrop or the back key reports that nothing was removed; only a successful
        // Connection2 replaces it.
        returnIntent = new Intent();
        returnIntent.putExtra("result", "");
        returnIntent.putExtra("mes", "");
        setResult(RESULT_CANCELED, returnIntent);

        m_activity = this;
        setContentView(R.layout.z_friends_menu);

        // One progress dialog serves both requests: it is shown before each execute and dismissed
        // at the start of each onPostExecute.
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        BlurBehind.getInstance().withAlpha(100).withFilterColor(Color.parseColor("#ffffff")).setBackground(this);

        // The caller must put a FriendItem under the key item; every view below and both requests
        // read from it.
        item = (FriendItem) getIntent().getExtras().getSerializable("item");

        img = findViewById(R.id.img);
        Glide.with(m_activity).load(item.getImage()).placeholder(R.mipmap.profil_holder).into(img);

        name = findViewById(R.id.name);
        name.setText(item.getName());

        city = findViewById(R.id.city);
        city.setText(item.getDetail());

        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        remove = findViewById(R.id.remove);
        remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final MyApproveDialog alert = new MyApproveDialog(m_activity, R.drawable.ic_friend_remove, getString(R.string.s_silme_talebi), getString(R.string.s_silme_talebi_aciklama), getString(R.string.s_sil),
                        getString(R.string.s_vazgec), true);
                alert.setNegativeClicl(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                // Only confirming sends the removal; the wait ends when Connection2 dismisses pd.
                alert.setPositiveClicl(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pd.show();
                        new Connection2().execute("");
                    }
                });
                alert.show();
            }
        });

        // Tapping the backdrop closes like the ok button, leaving the canceled result set in
        // onCreate.
        main = findViewById(R.id.main);
        main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Detaching first means the setChecked below and any rollback in
                // Connection1.onPostExecute cannot re-enter this listener and start a second
                // request.
                toggle.setOnCheckedChangeListener(null);
                SwitchButton temp = (SwitchButton) buttonView;
                // Must be set before execute, because doInBackground reads it when building
                // param3.
                selection = isChecked;
                temp.setChecked(isChecked);
                pd.show();
                new Connection1().execute("IMAGE_IDS");
            }
        };

        toggle = findViewById(R.id.toggle);
        block = findViewById(R.id.block);
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row flips the switch by hand. With the listener removed, the request is sent
                // for the opposite of the current state, and the switch is then set to match, so
                // only one request goes out. Example: the switch is on, the row is tapped,
                // selection becomes false, "0" is sent and the switch turns off.
                toggle.setOnCheckedChangeListener(null);
                boolean isChecked = toggle.isChecked();
                selection =!isChecked;
                pd.show();
                new Connection1().execute("IMAGE_IDS");
                toggle.setChecked(!isChecked);
            }
        });

        // The switch starts on only when the item's blocked flag is exactly "1"; any other value
        // starts it off. The listener is attached after setChecked, so this initial sync sends
        // nothing.
        toggle.setOnCheckedChangeListener(null);
        if(item.getBlocked().contentEquals("1")) selection = true;
        else selection = false;
        toggle.setChecked(selection);
        toggle.setOnCheckedChangeListener(listener);
    }

    /**
     * Sends the block or unblock request for item and maps the reply to a code for onPostExecute.
     * It returns "true" when part1 is OK and "error" when it is FAIL, "no" for any other part1,
     * "false" for a null or empty reply, and "catch" for any exception, such as a network failure
     * or a reply without part1 or part2.
     */
    private class Connection1 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
            // A signed-out user is sent as id "0". Every value, the fixed "A" included, goes
            // through APP.AESencrypt, and the reply is decrypted before parsing.
            list.add(new Pair<String, String>("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            list.add(new Pair<String, String>("param2", APP.AESencrypt(item.getId())));
            list.add(new Pair<String, String>("param3", APP.AESencrypt((selection ? "1" : "0"))));
            list.add(new Pair<String, String>("param4", APP.AESencrypt(APP.language_id)));
            list.add(new Pair<String, String>("param5", APP.AESencrypt("A")));
            try {
                String result = APP.AESdecrypt(
                        APP.post1(m_activity, list, "https://api.example/mobil_tr/friendship_services/send_blocked_user_request.php"));
                if (result != null && !result.contentEquals("")) {
                    JSONObject obj = new JSONObject(result);
                    blockPart1 = obj.getString("part1");
                    blockPart2 = obj.getString("part2");
                    if (blockPart1.contentEquals("OK")) return "true";
                    else if (blockPart1.contentEquals("FAIL")) return "error";
                    return "no";
                } else return "false";
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            // Each branch ends by reattaching the listener that was removed when the request
            // started.
            if (pd != null) pd.dismiss();
            if (result.contentEquals("true")) {
                toggle.setOnCheckedChangeListener(listener);
            } else if (result.contentEquals("error")) {
                // On FAIL the switch is set back to the state it had before the request, and
                // because the listener is still detached this rollback sends nothing. Example:
                // selection is true and FAIL comes back, so the switch goes back off and part2 is
                // shown.
                toggle.setChecked(!selection);
                APP.show_status(m_activity, 2, blockPart2);
                toggle.setOnCheckedChangeListener(listener);
            } else {
                // Covers "no", "false" and "catch" with the same rollback, but shows a generic
                // retry message instead of a server text.
                toggle.setChecked(!selection);
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
                toggle.setOnCheckedChangeListener(listener);
            }
        }
    }

    /**
     * Sends the friend removal. Unlike Connection1, it treats any part1 other than OK as "error",
     * so it never returns "no".
     */
    private class Connection2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
            list.add(new Pair<String, String>("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            list.add(new Pair<String, String>("param2", APP.AESencrypt(item.getId())));
            list.add(new Pair<String, String>("param3", APP.AESencrypt(APP.language_id)));
            list.add(new Pair<String, String>("param4", APP.AESencrypt("A")));
            try {
                String result = APP.AESdecrypt(
                        APP.post1(m_activity, list, "https://api.example/mobil_tr/friendship_services/send_remove_friend.php"));
                if (result != null && !result.contentEquals("")) {
                    JSONObject obj = new JSONObject(result);
                    sendPart1 = obj.getString("part1");
                    sendPart2 = obj.getString("part2");
                    if (sendPart1.contentEquals("OK")) return "true";
                    else return "error";
                } else return "false";
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            if (pd != null) pd.dismiss();
            if (result.contentEquals("true")) {
                // A fresh intent replaces the canceled one: result OK and the server's part2 under
                // mes go back to the caller, and the popup closes.
                returnIntent = new Intent();
                returnIntent.putExtra("result", "OK");
                returnIntent.putExtra("mes", sendPart2);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else if (result.contentEquals("error")) {
                // On any failure the popup stays open, so the user can confirm the removal again.
                APP.show_status(m_activity, 2, sendPart2);
            } else {
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
