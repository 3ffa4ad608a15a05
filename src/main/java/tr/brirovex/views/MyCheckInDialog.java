/*
 * Full-screen dialog that finds the device's location, asks the backend for a nearby branch and
 * lets the user send a check-in request for it. The constructor builds the views and sets up the
 * map, and 1.5 s later calls updateCoordinates. That method polls the location tracker every 1.5 s
 * until it gets non-zero coordinates, centres the map and runs Connection, which fills part1 and
 * part2 and shows the branch row with its check button. Tapping that button runs Connection2 with
 * part1's first two entries and the same coordinates. Messages and retry choices appear in the
 * shared lay_temp overlay, whose two buttons are rebound for each case.
 */
package tr.brirovex.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.brirovex.extras.GPSTracker;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MyCheckInDialog extends Dialog {

    AppCompatActivity m_activity;

    TextView title, address, wr_title, wr_content;
    LinearLayout lay_check;
    SelectableRoundedImageView img;
    LinearLayout lay_branch;
    ImageView img_close;
    AppCompatTextView positive, negative;
    View view;
    LinearLayout lay_temp;
    private TransparentProgressDialog pd;

    public boolean main_visible = false;
    /**
     * Set before each branch lookup and cleared in Connection.onPostExecute, so updateCoordinates
     * starts no second lookup while one is pending.
     */
    public boolean on_work = false;

    private GoogleMap googleMap;

    /**
     * Last fix taken by updateCoordinates. Both requests read it on their worker thread, so it
     * must be set before Connection or Connection2 runs.
     */
    private LatLng current_coordiantes;

    SupportMapFragment smf;

    /**
     * Branch row from the last successful lookup, with each JSON array element turned into text.
     * Index 1 is shown as the title and index 2 as the address, and indexes 0 and 1 are sent with
     * the check-in request.
     */
    public String[] part1;
    /**
     * Message from the lookup reply: empty means success, and any other value is shown as the
     * error text.
     */
    public String part2;

    /**
     * Status and message of the last check-in reply. The request counts as done only when the
     * status is exactly "OK"; the message is shown in both outcomes.
     */
    public String checkPart1;
    public String checkPart2;

    public MyCheckInDialog(AppCompatActivity p_activity) {
        // A platform theme that fills the screen and has no title bar.
        super(p_activity, android.R.style.Theme_Black_NoTitleBar);
        m_activity = p_activity;

        setContentView(R.layout._a_my_check_in_dialog);

        // One progress dialog is shared by both requests; each caller shows it before starting a
        // request, and each onPostExecute dismisses it.
        pd= new TransparentProgressDialog(m_activity, "Lütfen bekleyiniz...", true);

        title = findViewById(R.id.title);
        address = findViewById(R.id.address);
        wr_title = findViewById(R.id.wr_title);
        wr_content = findViewById(R.id.wr_content);
        lay_check = findViewById(R.id.lay_check);
        lay_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check button becomes visible only after a successful lookup, so part1 is
                // filled by the time this request reads it.
                pd.show();
                new Connection2().execute("");
            }
        });
        img = findViewById(R.id.img);
        // The app logo resource is shown while the user's picture loads.
        Glide.with(m_activity).load(APP.main_user.getImage()).placeholder(R.mipmap.logo2).into(img);
        lay_branch = findViewById(R.id.lay_branch);
        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        positive = findViewById(R.id.positive);
        negative = findViewById(R.id.negative);
        view = findViewById(R.id.view);
        lay_temp = findViewById(R.id.lay_temp);
        // The empty listener makes the overlay clickable, so it consumes taps and keeps them from
        // reaching the views beneath it while a message is shown.
        lay_temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Any exception from map setup is only printed, and the dialog stays open.
        try {
            initilizeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to load map. If map is not created it will create it for you
     */
    private void initilizeMap() {
        // The branch row, check button and overlay stay hidden until a lookup result decides what
        // to show.
        lay_branch.setVisibility(View.GONE);
        lay_check.setVisibility(View.GONE);
        lay_temp.setVisibility(View.GONE);
        if (googleMap == null) {
            // The map fragment is looked up in the hosting activity's fragment manager; dismiss
            // removes it from there again.
            smf = (SupportMapFragment) m_activity.getSupportFragmentManager().findFragmentById(R.id.map);
            smf.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap1) {
                    googleMap = googleMap1;
                    // The map is display-only: all gestures and the zoom buttons are off, so it
                    // stays on the centred position.
                    googleMap.getUiSettings().setScrollGesturesEnabled(false);
                    googleMap.getUiSettings().setAllGesturesEnabled(false);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                }
            });
        }
        // If the map is still null when this first attempt runs, the camera move is skipped but
        // the lookup still starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCoordinates();
            }
        }, 1500);

    }

    private void updateCoordinates() {

        if (googleMap != null) {
            googleMap.clear();
        }

        // A new tracker is created for every attempt, including each 1.5 s retry.
        GPSTracker gps = new GPSTracker(m_activity);

        // check if GPS enabled
        if (gps.canGetLocation()) {

            current_coordiantes = new LatLng(gps.getLatitude(), gps.getLongitude());

            // A zero in either coordinate is taken as "no fix yet", and the attempt repeats after
            // 1.5 s with no limit. For example, a fix of (41.0, 0.0) also counts as no fix.
            if (gps.getLatitude() == 0 || gps.getLongitude() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateCoordinates();
                    }
                }, 1500);
            } else {
                // At zoom 15 the camera is centred on the fix. The progress dialog, the on_work
                // flag and the lookup start only when no lookup is pending.
                if (!on_work) {
                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(current_coordiantes, 15);
                    if (googleMap != null) {
                        googleMap.animateCamera(center);
                    }
                    pd.show();
                    on_work = true;
                    new Connection().execute("");
                }
            }

        } else {

            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings

            wr_title.setText(m_activity.getString(R.string.s_bilgi));
            // With no location source, the overlay explains the problem. The positive button opens
            // the system location settings and the negative one closes the dialog; no further
            // location attempt is scheduled from here.
            wr_content.setText(m_activity.getString(R.string.s_konum_aciklama));
            positive.setText(m_activity.getString(R.string.s_ayarlara_git));
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lay_temp.setVisibility(View.GONE);
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    m_activity.startActivity(intent);
                }
            });
            negative.setText(m_activity.getString(R.string.s_vazgec));
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lay_temp.setVisibility(View.GONE);
                    dismiss();
                }
            });
            lay_temp.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            negative.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Posts the user id ("0" when no user is signed in), the coordinates, the language id and a
     * fixed "A", each encrypted, then decrypts the reply. It returns "false" for an empty reply,
     * "true" when part2 is empty, "error" otherwise, and "catch" on any exception, including JSON
     * and network failures.
     */
    @SuppressLint("StaticFieldLeak")
    private class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(final String... params) {

            List<Pair> arrayList = new ArrayList<Pair>();
            arrayList.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            arrayList.add(new Pair("param2", APP.AESencrypt(current_coordiantes.latitude + "")));
            arrayList.add(new Pair("param3", APP.AESencrypt(current_coordiantes.longitude + "")));
            arrayList.add(new Pair("param4", APP.AESencrypt(APP.language_id)));
            arrayList.add(new Pair("param5", APP.AESencrypt("A")));

            try {
                String result = APP.AESdecrypt(APP.post1(m_activity, arrayList, "https://backend.example/app/mobil_tr/friendship_services/get_checkin_branch_data_list.php"));

                if (result == null || result.contentEquals("")) {
                    return "false";
                }

                JSONObject json = new JSONObject(result);

                JSONArray jsonArray = json.getJSONArray("part1");
                part2 = json.getString("part2");

                // An empty part2 marks success; any other value is the server's message for the
                // error case.
                if (part2.contentEquals("")) {

                    part1 = new String[jsonArray.length()];
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        try {
                            // An element that cannot be read is logged, and its slot stays null.
                            part1[i] = (jsonArray.length() > i) ? jsonArray.get(i).toString() : "";
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    return "true";
                }

                return "error";

            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            if (pd != null) {
                pd.dismiss();
            }

            // This branch needs at least three elements in part1 to fill the title and the
            // address.
            if (result.contentEquals("true")) {
                title.setText(part1[1]);
                address.setText(part1[2]);
                lay_branch.setVisibility(View.VISIBLE);
                lay_check.setVisibility(View.VISIBLE);
                APP.playSound(m_activity, R.raw.right);
            } else if (result.contentEquals("error")) {
                wr_title.setText("");
                wr_content.setText(part2);
                positive.setText(m_activity.getString(R.string.s_yenile));
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lay_temp.setVisibility(View.GONE);
                        pd.show();
                        on_work = true;
                        new Connection().execute("");
                    }
                });
                negative.setText(m_activity.getString(R.string.s_vazgec));
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lay_temp.setVisibility(View.GONE);
                        dismiss();
                    }
                });
                lay_temp.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                negative.setVisibility(View.VISIBLE);
            } else {
                // Empty replies and exceptions only pass the try-again message to APP.show_status
                // with type 1; the overlay is not shown.
                APP.show_status(m_activity, 1, m_activity.getString(R.string.s_tekrar_deneyiniz));
            }
            // Cleared for every outcome so that a later lookup can start.
            on_work = false;
        }
    }

    /**
     * Posts the user id, part1[0], part1[1], the same coordinates, the language id and "A", all
     * encrypted. It returns "true" only when the reply's part1 is "OK", "error" for any other
     * status, "false" for an empty reply and "catch" on any exception.
     */
    @SuppressLint("StaticFieldLeak")
    private class Connection2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(final String... params) {

            List<Pair> arrayList = new ArrayList<Pair>();
            arrayList.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            arrayList.add(new Pair("param2", APP.AESencrypt(part1[0])));
            arrayList.add(new Pair("param3", APP.AESencrypt(part1[1])));
            arrayList.add(new Pair("param4", APP.AESencrypt(current_coordiantes.latitude + "")));
            arrayList.add(new Pair("param5", APP.AESencrypt(current_coordiantes.longitude + "")));
            arrayList.add(new Pair("param6", APP.AESencrypt(APP.language_id)));
            arrayList.add(new Pair("param7", APP.AESencrypt("A")));

            try {
                String result = APP.AESdecrypt(APP.post1(m_activity, arrayList, "https://backend.example/app/mobil_tr/friendship_services/send_checkin_request.php"));

                if (result == null || result.contentEquals("")) {
                    return "false";
                }

                JSONObject json = new JSONObject(result);

                checkPart1 = json.getString("part1");
                checkPart2 = json.getString("part2");

                if (checkPart1.contentEquals("OK")) {
                    return "true";
                }

                return "error";

            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            if (pd != null) {
                pd.dismiss();
            }

            // After a successful check-in, the overlay shows the server's message with a single
            // button, because the negative button and its divider are hidden. Pressing it runs a
            // fresh branch lookup.
            if (result.contentEquals("true")) {
                wr_title.setText("");
                wr_content.setText(checkPart2);
                positive.setText(m_activity.getString(R.string.s_tamam));
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lay_temp.setVisibility(View.GONE);
                        pd.show();
                        on_work = true;
                        new Connection().execute("");
                    }
                });
                negative.setText(m_activity.getString(R.string.s_vazgec));
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lay_temp.setVisibility(View.GONE);
                        dismiss();
                    }
                });
                lay_temp.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                negative.setVisibility(View.GONE);
            } else if (result.contentEquals("error")) {
                wr_title.setText("");
                wr_content.setText(checkPart2);
                positive.setText(m_activity.getString(R.string.s_yenile));
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lay_temp.setVisibility(View.GONE);
                        pd.show();
                        new Connection2().execute("");
                    }
                });
                negative.setText(m_activity.getString(R.string.s_vazgec));
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lay_temp.setVisibility(View.GONE);
                        dismiss();
                    }
                });
                lay_temp.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                negative.setVisibility(View.VISIBLE);
            } else {
                APP.show_status(m_activity, 1, m_activity.getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // Every close goes through here, including a back press, which reaches dismiss through
        // cancel. The map fragment is removed from the activity before the dialog closes.
        m_activity.getSupportFragmentManager().beginTransaction().remove(smf).commit();
        super.dismiss();
    }

    /**
     * The listener is called after each dismissal, once the map fragment has been removed.
     */
    public void setCustomDismiss(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

}
