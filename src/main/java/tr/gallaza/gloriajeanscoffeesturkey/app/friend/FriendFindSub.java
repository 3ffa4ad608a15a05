/*
 * Shows a found user's picture, name and city over a blurred backdrop and lets the user send that
 * person a friend request. onCreate first stores a cancelled result with empty "result" and "mes"
 * extras, so leaving through the ok button or the background area reports RESULT_CANCELED. Tapping
 * send copies the item's id into selected_id, shows the progress dialog and starts Connection2,
 * which posts the encrypted ids off the UI thread. Its onPostExecute then replaces the result with
 * RESULT_OK carrying "OK" or "FAIL" plus a message, and closes the screen.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.util.Pair;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.faradaj.blurbehind.BlurBehind;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.classes.FriendSearchItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class FriendFindSub extends Activity {
    ShapedImageView img;
    MyTextView name, city, ok;
    LinearLayout main, send;
    FriendSearchItem item;
    private TransparentProgressDialog pd;
    /**
     * Written on the UI thread just before Connection2 starts and read by its background step.
     */
    protected String selected_id;
    private Intent returnIntent;
    Activity m_activity;
    /**
     * Filled from the server reply's part1 and part2; sendPart2 becomes the "mes" extra when the
     * server answered.
     */
    public String sendPart1, sendPart2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        returnIntent = new Intent();
        returnIntent.putExtra("result", "");
        returnIntent.putExtra("mes", "");
        // Default result, so pressing back or tapping outside the card returns RESULT_CANCELED
        // with empty extras.
        setResult(Activity.RESULT_CANCELED, returnIntent);
        m_activity = this;
        setContentView(R.layout.z_friend_find_list_sub);
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        // Uses BlurBehind's image, filtered with white at alpha 100, as this window's background.
        BlurBehind.getInstance()
                .withAlpha(100)
                .withFilterColor(Color.parseColor("#ffffff"))
                .setBackground(this);
        // The launching intent must carry a Serializable FriendSearchItem under "item"; if the
        // intent has no extras, getExtras() returns null and this line throws.
        item = (FriendSearchItem) getIntent().getExtras().getSerializable("item");
        img = findViewById(R.id.img);
        Glide.with(m_activity).load(item.getImage()).fitCenter().placeholder(R.mipmap.ic_placeholder_profile_black2).into(img);
        name = findViewById(R.id.name);
        name.setText(item.getName());
        city = findViewById(R.id.city);
        city.setText(item.getCity());
        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with the cancelled result set in onCreate.
                finish();
            }
        });
        send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_id = item.getId();
                pd.show();
                // The "" argument is ignored by doInBackground, which reads selected_id instead.
                new Connection2().execute("");
            }
        });
        main = findViewById(R.id.main);
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * doInBackground returns a status word: "true" when part1 is "OK", "error" for any other
     * part1, "false" for a null or empty reply, and "catch" for any exception, such as a failed
     * post, failed decryption or a missing JSON key.
     */
    private class Connection2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            List<Pair<String, String>> param = new ArrayList<>();
            // Sends "0" as the user id when no user is held in APP.main_user.
            param.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            param.add(new Pair<String, String>("param2", APP.AESencrypt(selected_id)));
            param.add(new Pair<String, String>("param3", APP.AESencrypt(APP.language_id)));
            param.add(new Pair<String, String>("param4", APP.AESencrypt("A")));
            try {
                // The reply is decrypted before parsing and must be a JSON object holding both
                // part1 and part2.
                String result = APP.AESdecrypt(APP.post1(m_activity, param,
                        "https://api.service.example/app/mobil_tr/friendship_services/send_friend_request.php"));
                if (result != null && !result.contentEquals("")) {
                    JSONObject jo = new JSONObject(result);
                    sendPart1 = jo.getString("part1");
                    sendPart2 = jo.getString("part2");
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

        /**
         * Runs on the UI thread after doInBackground, so it can dismiss the dialog and set the
         * result.
         */
        protected void onPostExecute(String success) {

            if (pd != null) {
                pd.dismiss();
            }


            // Every branch reports RESULT_OK; the caller tells success from the "result" extra,
            // "OK" or "FAIL".
            if (success.contentEquals("true")) {
                returnIntent = new Intent();
                returnIntent.putExtra("result", "OK");
                returnIntent.putExtra("mes", sendPart2);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();

            } else if (success.contentEquals("error")) {
                returnIntent = new Intent();
                returnIntent.putExtra("result", "FAIL");
                returnIntent.putExtra("mes", sendPart2);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else {
                returnIntent = new Intent();
                returnIntent.putExtra("result", "FAIL");
                returnIntent.putExtra("mes", getResources().getString(R.string.s_tekrar_deneyiniz));
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }

    }


}
