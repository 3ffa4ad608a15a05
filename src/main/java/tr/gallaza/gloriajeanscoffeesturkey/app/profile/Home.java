/*
 * Shows the signed-in user's profile screen: a list whose header holds the user's photo, name,
 * mail and two tappable counters, followed by menu rows loaded from a backend. onCreate builds the
 * views, works out whether fingerprint rows may appear, and shows a progress dialog. onResume
 * refreshes the header from APP.main_user and starts Connection, which fills results_temp off the
 * UI thread and then swaps it into results so the lazy adapter redraws. The prep string on each
 * row picks what a tap does: most rows open another screen, one starts Connection4 to show manual
 * pages in a dialog, and one signs the user out. After a successful load, a guide is shown over
 * five remembered views.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.kyleduo.switchbutton.SwitchButton;
import com.pro100svitlo.fingerprintAuthHelper.FahListener;
import com.pro100svitlo.fingerprintAuthHelper.FingerprintAuthHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.FriendMenuItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MyApproveDialog;
import tr.brirovex.views.MyUserManuelDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.CallCenter;
import tr.gallaza.gloriajeanscoffeesturkey.QrKod;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.Major;
import tr.gallaza.gloriajeanscoffeesturkey.app.fire.FiringHistory;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendMenu;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.Friends;
import tr.gallaza.gloriajeanscoffeesturkey.whatsapp.EntryActivity;

public class Home extends AppCompatActivity
{

    LinearLayout top_left;
    LinearLayout top_right;
    MyTextView tv_baslik;
    /**
     * Views passed to APP.show_guide in this order: target1 is the top-right button, and getView
     * sets target2 to target5 from the rows whose prep carries certain markers.
     */
    View target1 , target2, target3, target4, target5;
    /**
     * Receives target1 to target5 in order just before the guide is shown.
     */
    ArrayList<View> guide_elements;

    /**
     * Becomes true only when the device reports the fingerprint feature, the helper sees the
     * hardware enabled, and a fingerprint is enrolled; otherwise rows marked
     * PRESENTFORLOCALAUTHVIEW are dropped from the list.
     */
    boolean hasFingerPrint = false;
    protected boolean selection;
    protected String note = "";
    public String[] part1;

    /**
     * Points to this activity, so the anonymous listeners and the inner tasks can use it as a
     * Context.
     */
    AppCompatActivity m_activity;
    MyTextView tv_name, tv_mail;

    SelectableRoundedImageView img;

    MyTextView tv_major, tv_friend;

    private SwitchButton selected_toggle;
    private ListView list;
    /**
     * Reads results by position; it must be told of changes through notifyDataSetChanged on the UI
     * thread.
     */
    public lazy adapter;
    /**
     * Shared by both tasks: it is shown at the end of onCreate and before Connection4 starts, and
     * each task's onPostExecute dismisses it.
     */
    private TransparentProgressDialog pd;
    /**
     * Texts from the response's part2 and part3 keys, written into tv_major and tv_friend after a
     * successful load.
     */
    public String part2;
    public String part3;
    public String selected_toggle_type;
    public String sendPart1;

    /**
     * results_temp is built on the background thread, and results is what the adapter reads; the
     * reference is swapped only in onPostExecute, so the adapter never sees a list that is only
     * partly filled, and a failed load leaves the old rows in place.
     */
    ArrayList<FriendMenuItem> results_temp, results;
    /**
     * Page texts for the manual dialog, filled by Connection4 in server order.
     */
    ArrayList<String> results_manuel;

    /**
     * Created only when checkBiometricSupport passes; it is used here only to query the hardware
     * and enrollment.
     */
    private FingerprintAuthHelper mFAH;

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs after onCreate and again whenever the screen returns to the foreground, so changes made
     * on other screens to APP.main_user or to the server's list show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Loads the user's photo into the header image, showing the placeholder until the image
        // arrives or if it fails.
        Glide.with(m_activity)
                .load(APP.main_user.getImage())
                .placeholder(R.mipmap.ic_placeholder_profile_black2)
                .into(img);

        tv_mail.setText(APP.main_user.email);
        tv_name.setText(APP.main_user.name  + " " + APP.main_user.surname);

        // Each resume starts a new load; the empty-string argument is never read by
        // doInBackground.
        new Connection().execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        m_activity = this;

        // Check Finger-Print
        if(checkBiometricSupport())
        {
            // Both callbacks are left empty because no authentication is started on this screen;
            // only the helper's capability checks are used.
            mFAH = new FingerprintAuthHelper.Builder(m_activity, new FahListener() {
                @Override
                public void onFingerprintListening(boolean b, long l) {

                }

                @Override
                public void onFingerprintStatus(boolean b, int i, CharSequence characterSequence) {

                }
            }).build();

            // If checkBiometricSupport fails, this block is skipped and hasFingerPrint keeps its
            // initial false.
            if(mFAH.isHardwareEnable())
            {
                if(mFAH.isFingerprintEnrolled())
                {
                    hasFingerPrint = true;
                }
                else
                {
                    hasFingerPrint = false;
                }
            }
            else
            {
                hasFingerPrint = false;
            }
        }

        guide_elements = new ArrayList<View>();

        // Created before the layout is set and shown at the end of onCreate; the first Connection
        // started from onResume dismisses it.
        pd = new TransparentProgressDialog(m_activity, m_activity.getString(R.string.s_bekleyiniz), true);

        setContentView(R.layout.z_profil_home);

        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-left button simply closes this screen and returns to the previous one.
                finish();
            }
        });

        top_right = findViewById(R.id.top_right);
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(m_activity, ProfilUpdate.class).putExtra("title", getString(R.string.s_hesap_bilgilerim)));
            }
        });
        // The top-right button is the first step of the guide.
        target1 = top_right;

        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(getString(R.string.s_profil_ayarlarim));

        list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty_list_view));
        // The header row is inflated without a parent, and its views are found through this view
        // rather than the activity, because they belong to the header and not to the content
        // layout.
        View view = LayoutInflater.from(m_activity).inflate(R.layout.z_head_row, null);

        tv_name = view.findViewById(R.id.tv_name);
        tv_mail = view.findViewById(R.id.tv_mail);

        img = view.findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the photo passes the user's image and full name to APP.zoom.
                APP.zoom(m_activity, APP.main_user.image, APP.main_user.name + " " + APP.main_user.surname);
            }
        });

        tv_major = view.findViewById(R.id.tv_major);
        tv_major.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(m_activity, Major.class).putExtra("title", getString(R.string.s_major)));
            }
        });

        tv_friend = view.findViewById(R.id.tv_friend);
        tv_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(m_activity, Friends.class).putExtra("title", getString(R.string.s_arkadaslar)));
            }
        });

        // The header is added before setAdapter, so the ListView wraps lazy with its header, and
        // the positions lazy receives count only the menu rows, starting at 0.
        list.addHeaderView(view);

        // Starts empty, so getCount returns 0 until the first successful load.
        results = new ArrayList<FriendMenuItem>();
        adapter = new lazy();
        list.setAdapter(adapter);

        pd.show();
    }

    /**
     * doInBackground returns "true", "false" or "catch" as a status string, and onPostExecute
     * treats any value other than "true" as a failure.
     */
    private class Connection extends AsyncTask<String, Void, String>
    {
        public Connection() {}

        @Override
        protected String doInBackground(String... param) {

            // A new list is created on each run, so a run that fails never touches the results the
            // adapter is showing.
            results_temp = new ArrayList<FriendMenuItem>();

            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            // Every parameter is encrypted with APP.AESencrypt; the user id falls back to "0" when
            // nobody is signed in.
            params.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));

            params.add(new Pair("param2", APP.AESencrypt(APP.language_id)));

            params.add(new Pair("param3", APP.AESencrypt("A")));
            try
            {
                // The reply is decrypted before parsing; a null or empty result goes to the
                // "false" branch rather than to the JSON parser.
                String response = APP.AESdecrypt(APP.post1(m_activity, params, "https://backend.example/app/mobil_tr/account_panel/get_profile_settings_data_list.php"));
                if(response != null && !response.contentEquals(""))
                {
                    JSONObject jArray = new JSONObject(response);
                    // The expected reply is an object with a part1 array and the strings part2 and
                    // part3. Each part1 entry is turned back into a string and parsed again, so an
                    // entry may be either a nested array or a string holding one.
                    JSONArray part1 = jArray.getJSONArray("part1");
                    JSONArray arr;
                    part2 = jArray.getString("part2");
                    part3 = jArray.getString("part3");

                    for (int i = 0; i < part1.length(); i++)
                    {
                        arr = new JSONArray(part1.get(i).toString());
                        // Index 6 holds the marker that picks the row's action. A short entry
                        // falls back to "": for example, a 5-element entry yields "" for fields 5
                        // and 6.
                        String prep = arr.length() > 6 ? arr.get(6).toString() : "";

                        // Marked rows are kept only when fingerprint is usable; all other rows are
                        // kept, in server order.
                        if(prep.contentEquals("PRESENTFORLOCALAUTHVIEW"))
                        {
                            if(hasFingerPrint)
                            {
                                // The seven fields are read by position, and any field missing
                                // from a short entry becomes "".
                                FriendMenuItem item = new FriendMenuItem(
                                        arr.length() > 0 ? arr.get(0).toString() : "",
                                        arr.length() > 1 ? arr.get(1).toString() : "",
                                        arr.length() > 2 ? arr.get(2).toString() : "",
                                        arr.length() > 3 ? arr.get(3).toString() : "",
                                        arr.length() > 4 ? arr.get(4).toString() : "",
                                        arr.length() > 5 ? arr.get(5).toString() : "",
                                        arr.length() > 6 ? arr.get(6).toString() : ""
                                );

                                results_temp.add(item);
                            }
                        }
                        else
                        {
                            FriendMenuItem item = new FriendMenuItem(
                                    arr.length() > 0 ? arr.get(0).toString() : "",
                                    arr.length() > 1 ? arr.get(1).toString() : "",
                                    arr.length() > 2 ? arr.get(2).toString() : "",
                                    arr.length() > 3 ? arr.get(3).toString() : "",
                                    arr.length() > 4 ? arr.get(4).toString() : "",
                                    arr.length() > 5 ? arr.get(5).toString() : "",
                                    arr.length() > 6 ? arr.get(6).toString() : ""
                            );

                            results_temp.add(item);
                        }

                    }

                    return "true";
                }
                else
                {
                    return "false";
                }
            }
            catch (Exception e)
            {
                // Any exception, such as a network error or a missing part1, part2 or part3 key,
                // ends up here and leaves results unchanged.
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The progress dialog is dismissed on every outcome, before the result is checked.
            if(pd != null)
                pd.dismiss();

            if(result.contentEquals("true"))
            {
                // The swap happens on the UI thread, immediately before notifyDataSetChanged, so
                // the adapter and its list change together.
                results = results_temp;
                tv_major.setText(part2);
                tv_friend.setText(part3);
                adapter.notifyDataSetChanged();

                // The 500 ms delay gives the list time to lay out the new rows, which is when
                // getView assigns target2 to target5. A target whose row has not been drawn keeps
                // its earlier value.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        guide_elements.add(target1);
                        guide_elements.add(target2);
                        guide_elements.add(target3);
                        guide_elements.add(target4);
                        guide_elements.add(target5);

                        APP.show_guide(m_activity, "scr_3_5", guide_elements);
                    }
                }, 500);
            }
            else
            {
                // On failure the old rows stay on screen, and a status message is shown through
                // APP.show_status.
                APP.show_status(m_activity, 1, Home.this.getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Checks only the system feature flag; whether the hardware is enabled and a fingerprint is
     * enrolled is left to mFAH in onCreate.
     */
    private Boolean checkBiometricSupport()
    {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT))
        {
            return true;
        }
        else
            return false;
    }

    /**
     * Adapter over results with two row layouts, chosen by each item's type.
     */
    public class lazy extends BaseAdapter
    {
        private LayoutInflater inflater = null;
        public lazy()
        {
            inflater = LayoutInflater.from(m_activity);
        }
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public FriendMenuItem getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type "1" maps to view type 0 and any other value maps to 1. getView picks its layout
            // by the same test, so a recycled view always has the layout its row expects.
            return results.get(position).getType().contentEquals("1") ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View vi = convertView;
            final FriendMenuItem item = results.get(position);
            // A new view is inflated only when there is nothing to recycle. The tag records the
            // position at first inflation and is not updated when the view is reused.
            if(convertView==null)
            {
                if(results.get(position).getType().contentEquals("1"))
                    vi = inflater.inflate(R.layout._c_item_home, null);
                else
                    vi = inflater.inflate(R.layout._c_item_home2, null);

                vi.setTag(""+position);
            }

            MyTextView badge = vi.findViewById(R.id.badge);
            MyTextView title = vi.findViewById(R.id.title);
            SelectableRoundedImageView icon = vi.findViewById(R.id.img);
            SwitchButton toggle = vi.findViewById(R.id.toggle);

            title.setText(item.getName());
            badge.setText(item.getBadge());
            // The badge text is parsed as an integer: "3" shows the badge, while "0" or a negative
            // number hides it.
            if(Integer.parseInt(item.getBadge()) > 0)
                badge.setVisibility(View.VISIBLE);
            else
                badge.setVisibility(View.GONE);

            Glide.with(m_activity)
                    .load(results.get(position).getImage())
                    .placeholder(R.mipmap.logo2)
                    .into(icon);

            // A new listener is attached on every bind, capturing this row's item so a recycled
            // view acts for its current row.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Markers are tested with contains, in this order, and the first match wins; a
                    // prep that matches none of them makes the tap do nothing.
                    if(item.getPrep().contains("SEGUEFORINVOCESVIEW"))
                    {
                        startActivity(new Intent(m_activity, Invoices.class).putExtra("title", item.getName()));
                    }
                    else if(item.getPrep().contains("PRESENTFORLOCALAUTHVIEW"))
                    {
                        startActivity(new Intent(m_activity, FingerprintSetting.class).putExtra("title", item.getName()));
                    }
                    else if(item.getPrep().contains("PRESENTFORWHATSSTICKERSVIEW"))
                    {
                        startActivity(new Intent(m_activity, EntryActivity.class).putExtra("title", item.getName()));
                    }
                    else if(item.getPrep().contains("SEGEUFORFRIENDSETTINGSVIEW"))
                    {
                        startActivity(new Intent(m_activity, FriendMenu.class).putExtra("title", item.getName()));
                    }
                    else if(item.getPrep().contains("PRESENTFORFFIRINGHISTORYVIEW"))
                    {
                        startActivity(new Intent(m_activity, FiringHistory.class));
                    }
                    else if(item.getPrep().contains("PRESENTFORQRCODEVIEW"))
                    {
                        startActivity(new Intent(m_activity, QrKod.class));
                    }
                    else if(item.getPrep().contains("PRESENTFORPROFILESETTINSVIEW"))
                    {
                        startActivity(new Intent(m_activity, ProfilUpdate.class).putExtra("title", item.getName()));
                    }
                    else if(item.getPrep().contains("SEGUEFORNOTIFICATIONSETTINGSVIEW"))
                    {
                        startActivity(new Intent(m_activity, NotificationSettings.class).putExtra("title", item.getName()));
                    }
                    else if(item.getPrep().contains("SEGUEFORCHECKINHISTORYVIEW"))
                    {
                        startActivity(new Intent(m_activity, CheckInHistory.class).putExtra("title", item.getName()));
                    }
                    else if(item.getPrep().contains("SEGUEFORORDERHISTORY"))
                    {
                        startActivity(new Intent(m_activity, OrderHistory.class).putExtra("title", item.getName()));
                    }
                    else if(item.getPrep().contains("SEGUEFORUSERAGREEMENTSVIEW"))
                    {
                        startActivity(new Intent(m_activity, UserGuide.class).putExtra("title", item.getName()));

                    }
                    else if(item.getPrep().contains("PRESENTFORADDINGNOTEVIEW"))
                    {
                        startActivity(new Intent(m_activity, CallCenter.class));
                    }
                    else if(item.getPrep().contains("SEGUEFORHELPINGVIEW"))
                    {
                        startActivity(new Intent(m_activity, Help.class).putExtra("title", item.getName()));
                    }
                    else if(item.getPrep().contains("PRESENTFORUSERMANUELVIEW"))
                    {
                        // The progress dialog stays up while Connection4 loads, and its
                        // onPostExecute dismisses it.
                        pd.show();
                        new Connection4().execute();
                    }
                    else if(item.getPrep().contains("PASSTODEVICESETTINGSVIEW"))
                    {
                        // open the device setting
                        try
                        {
                            // Opens the system details page for APP.package_name. If no activity
                            // can handle that intent, the fallback opens the general list of
                            // applications.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + APP.package_name);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    }
                    else if(item.getPrep().contains("TOSIGNOUTFROMAPP"))
                    {
                        // Asks for confirmation first; the negative button only closes the dialog.
                        final MyApproveDialog alert = new MyApproveDialog(m_activity, 0, getString(R.string.s_hesap_cikis), getString(R.string.s_hesap_cikis_aciklama), getString(R.string.s_cikis), getString(R.string.s_vazgec), true);
                        alert.setNegativeClicl(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                        alert.setPositiveClicl(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                alert.dismiss();
                                // Clears the in-memory user, then sets the "USER" entry to null
                                // and commits it before the screen is left.
                                APP.main_user = null;
                                APP.e.putString("USER", null);
                                APP.e.commit();

                                // Closes this screen and opens LoginMain, so signing out leads
                                // straight to the login flow.
                                finish();
                                startActivity(new Intent(m_activity, LoginMain.class));
                            }
                        });

                        alert.show();
                    }
                    else if(item.getPrep().contains("PRESENTFORWHEREISMYCARGOVIEW"))
                    {
                        startActivity(new Intent(m_activity, WhereIsMyCargo.class).putExtra("title", item.getName()));
                    }

                }
            });

            // Records the view that currently shows each guide row for the delayed guide in
            // Connection. Because views are recycled, a target can later hold a view that has been
            // rebound to another row.
            if(item.getPrep().contains("SEGUEFORORDERHISTORY"))
                target2 = vi;
            else if(item.getPrep().contains("SEGUEFORINVOCESVIEW"))
                target3 = vi;
            else if(item.getPrep().contains("PRESENTFORFFIRINGHISTORYVIEW"))
                target4 = vi;
            else if(item.getPrep().contains("PRESENTFORUSERMANUELVIEW"))
                target5 = vi;

            return vi;
        }
    }

    /**
     * Sends the same three encrypted parameters as Connection to a different endpoint, and
     * collects each part1 entry as a string for the manual dialog.
     */
    public class Connection4 extends AsyncTask<String, Void, String>
    {
        public Connection4() {}

        @Override
        protected String doInBackground(String... param) {

            // Replaced on each run, so the dialog only gets pages from the latest reply.
            results_manuel = new ArrayList<String>();

            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            params.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            params.add(new Pair("param2", APP.AESencrypt(APP.language_id)));
            params.add(new Pair("param3", APP.AESencrypt("A")));
            try
            {
                String response = APP.AESdecrypt(APP.post1(m_activity, params, "https://backend.example/app/mobil_tr/get_user_manuel_data_list.php"));
                // A null or empty reply returns "false"; a reply without part1 throws and returns
                // "catch".
                if(response != null && !response.contentEquals(""))
                {
                    JSONObject jArray = new JSONObject(response);
                    JSONArray part1 = jArray.getJSONArray("part1");
                    for (int i = 0; i < part1.length(); i++)
                    {
                        results_manuel.add(part1.get(i).toString());
                    }

                    return "true";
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
        }

        @Override
        protected void onPostExecute(String result)
        {
            if(pd != null)
                pd.dismiss();

            // Only a "true" result opens the dialog, with the collected pages; any other result
            // shows the same retry message as Connection.
            if(result.contentEquals("true"))
            {
                MyUserManuelDialog x  = new MyUserManuelDialog(m_activity, results_manuel, 0);
                x.show();
            }
            else
            {
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

}
