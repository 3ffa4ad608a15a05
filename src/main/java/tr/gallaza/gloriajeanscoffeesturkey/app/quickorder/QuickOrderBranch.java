/*
 * Shows the branches nearest the device's location for quick ordering. A background task posts the
 * encrypted user id, coordinates, language and a fixed flag to the server, decrypts the reply and
 * fills results with BranchesItem rows. On success, a header row with the selected branch's name,
 * address and done button is added above the list once the map is ready, and tapping a row moves
 * the header and map pin to that branch. The done button opens QuickOrderProducts with the branch
 * at selected_pos. A server message in part2 opens a blurred message screen and closes this one;
 * other failures show a timed status banner.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.quickorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.BranchesItem;
import tr.brirovex.extras.GPSTracker;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.WorkaroundMapFragment;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2;

/**
 * Several fields used by updateHead and the header click handlers (name, adres, tv_done, mMap) are
 * only set inside the map-ready callback after a successful load, so those methods must not run
 * before it.
 */
public class QuickOrderBranch extends FragmentActivity {
    Activity m_activity;
    private ListView list;
    /**
     * Created only after a successful load, in the delayed runnable in onPostExecute.
     */
    private lazy adapter;
    /**
     * name, adres and tv_done belong to the inflated header row and stay null until the map is
     * ready.
     */
    public MyTextView name;
    public MyTextView adres;
    public MyTextView tv_done;
    /**
     * Holds the last row view built for data position 0.
     */
    public View first_target;
    public String[] part1;
    /**
     * Server message from the reply; an empty value means the branch list is valid, anything else
     * takes the message-screen path.
     */
    public String part2;
    private LinearLayout layoutLoading;
    private RelativeLayout layoutContent;
    /**
     * Its top margin is set to the header's measured height once the header has been laid out.
     */
    public View temp_view;
    /**
     * Rebuilt on the background thread by each load; list position p maps to results index p - 1
     * because of the header row.
     */
    public ArrayList<BranchesItem> results;
    LinearLayout top_left;
    public LinearLayout lay_head;
    private TextView tv_status_baslik;
    private TextView tv_status_message;
    ImageView img_status;
    LinearLayout lay_status;
    /**
     * True from the start of the show animation until the hide animation ends; hideSetting does
     * nothing while it is false.
     */
    boolean show_status = false;
    public GoogleMap mMap;
    /**
     * Index into results of the branch shown in the header. The done button reads it, and late
     * image callbacks for other branches are dropped by it.
     */
    private int selected_pos;
    GPSTracker gps;
    /**
     * Measured height of the header row, copied into temp_view's top margin.
     */
    protected int head_height;
    /**
     * Passed on to QuickOrderProducts; a caller may override the default quick-order title with
     * the "title" extra.
     */
    String title = "";

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        m_activity = this;
        setContentView(R.layout.z_quick_order_branch);
        if (getIntent().hasExtra("title"))
            title = getIntent().getStringExtra("title");
        else
            title = getString(R.string.s_hizli_siparis);
        layoutLoading = findViewById(R.id.lay1);
        layoutContent = findViewById(R.id.lay2);
        temp_view = findViewById(R.id.temp_view);
        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the header row itself, so only branch rows react, and only after
                // the map exists; position 3 selects results index 2.
                if (position > 0 && mMap != null) {
                    updateHead(position - 1);
                    // Scrolling is posted so it runs after the click, bringing the refreshed
                    // header back to the top.
                    list.post(new Runnable() {
                        @Override
                        public void run() {
                            list.smoothScrollToPosition(0);
                        }
                    });
                }
            }
        });
        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        // Tapping the banner hides it before the 3000 ms timer does.
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideSetting();
            }
        });
        img_status = findViewById(R.id.img_status);
        gps = new GPSTracker(m_activity);
        // Without a location fix no request is sent; the user is offered the location settings
        // instead, and the loading and content layouts stay as the layout defines them.
        if (gps.canGetLocation()) {
            // Loading is shown and content hidden until onPostExecute swaps them after a
            // successful load.
            layoutLoading.setVisibility(View.VISIBLE);
            layoutContent.setVisibility(View.GONE);
        /* start load data */
            new Connection().execute("IMAGE_IDS");
            /* end load data */
        } else {
            settingsAlert();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops any banner left from before the pause without animating, so the next hideSetting
        // call finds show_status false and does nothing.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a borderless dialog with a cancel button and a button that opens the system location
     * settings. The load is not retried here; only a new onCreate starts it again.
     */
    private void settingsAlert() {
        final Dialog callDialog = new Dialog(m_activity);
        callDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callDialog.setContentView(R.layout.z_dialog_selection);
        callDialog.setCancelable(true);
        // Back can dismiss the dialog, but a touch outside it cannot.
        callDialog.setCanceledOnTouchOutside(false);
        TextView txt_cancel = (TextView) callDialog
                .findViewById(R.id.tv_cancel);
        txt_cancel.setText(getString(R.string.s_vazgec));
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callDialog.dismiss();
            }
        });
        TextView txt_call = callDialog.findViewById(R.id.tv_call);
        txt_call.setText(getString(R.string.s_ayarlara_git));
        txt_call.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callDialog.dismiss();
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                m_activity.startActivity(intent);
            }
        });
        TextView txt_no = callDialog.findViewById(R.id.txt_no);
        txt_no.setText(getString(R.string.s_konum_aciklama));
        callDialog.show();
    }

    /**
     * List adapter over the branch rows; each row shows name and address and has a directions
     * button.
     */
    public class lazy extends BaseAdapter {

        private ArrayList<BranchesItem> data;
        private LayoutInflater inflater = null;

        public lazy(ArrayList<BranchesItem> d) {
            data = d;
            inflater = LayoutInflater.from(m_activity);
        }

        /**
         * Counts branches only; the header row added to the ListView is not part of this data.
         */
        public int getCount() {
            return data.size();
        }

        public BranchesItem getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            MyTextView name;
            MyTextView adres;
            LinearLayout lay_path;
        }

        /**
         * Inflates and binds a new row on every call, so no state carries over between rows.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = inflater.inflate(R.layout.z_row_quick_order_branch, null);
            ViewHolder holder;

            holder = new ViewHolder();
            holder.name = vi.findViewById(R.id.name);
            holder.adres = vi.findViewById(R.id.adres);
            holder.lay_path = vi.findViewById(R.id.lay_path);
            holder.name.setTypeface(APP.type2);
            holder.name.setText(data.get(position).getName());
            holder.adres.setText(data.get(position).getDetail());
            holder.lay_path.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Latitude and longitude are stored as strings and parsed at tap time; they
                    // must be numeric, or parseDouble throws.
                    double latitude = Double.parseDouble(data.get(position)
                            .getLat());
                    double longitude = Double.parseDouble(data.get(position)
                            .getLng());
                    // Locale.ENGLISH keeps a dot as the decimal separator; latitude 41.0 and
                    // longitude 29.5 give "daddr=41.000000,29.500000" followed by the app name in
                    // parentheses.
                    String strUri = String
                            .format(Locale.ENGLISH,
                                    "http://maps.google.com/maps?daddr=%f,%f (%s)",
                                    latitude, longitude,
                                    getString(R.string.app_name));
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(strUri));
                    // First targets the Google Maps activity directly so directions open there.
                    intent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // If that activity is missing, the same URI is offered to any app that can
                        // view it.
                        try {
                            Intent unrestrictedIntent = new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(strUri));
                            startActivity(unrestrictedIntent);
                        } catch (ActivityNotFoundException innerEx) {
                            // Reached only when no app at all can handle the URI.
                            Toast.makeText(m_activity,
                                    "Google Haritalar y\u00fckl\u00fc de\u011fil...",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            // Position here is the data index, not the list position, so index 0 is the first
            // branch row below the header.
            if (position == 0)
                first_target = vi;
            return vi;
        }
    }

    /**
     * Shows the branch at results index value in the header, clears the map and, once the branch
     * image loads, places a pin and zooms the camera to it. It needs results, name, adres and mMap
     * to be set, so it is only called after the map is ready.
     */
    public void updateHead(final int value) {
        selected_pos = value;
        final BranchesItem item = results.get(value);
        name.setText(item.getName());
        adres.setText(item.getDetail());
        mMap.clear();
        final LatLng point = new LatLng(Double.parseDouble(item.getLat()),
                Double.parseDouble(item.getLng()));
        // The marker is added once the image has loaded. If the load fails, the marker and the
        // camera move are skipped, and the map stays cleared from the line above.
        Ion.with(m_activity).load(item.getImage()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap myBitmap) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                // If another branch was selected while this image was loading, selected_pos no
                // longer equals value and this late result is ignored. That way only the current
                // branch gets a pin.
                if (myBitmap == null || selected_pos != value)
                    return;
                BitmapDescriptor marker = BitmapDescriptorFactory
                        .fromBitmap(Bitmap.createScaledBitmap(myBitmap,
                                (int) getResources().getDimension(R.dimen.dp40),
                                (int) getResources().getDimension(R.dimen.dp40), false));
                // The snippet joins name and detail with "#"; MyInfoWindowAdapter splits it back
                // into the two lines of the info window.
                mMap.addMarker(new MarkerOptions().snippet(item.getName() + "#" + item.getDetail())
                        .position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_branch_pin)));
                // Zoom level 14 centres the camera on the branch at street scale.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 14));
            }
        });
        // Set on every call, so each selection installs a new adapter that inflates its own info
        // view.
        mMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
    }

    /**
     * Slides the banner away and hides it at the end of the animation; the banner stays
     * unclickable while the animation runs so a second tap cannot restart it.
     */
    protected void hideSetting() {
        if (show_status) {
            Animation slideDown = AnimationUtils.loadAnimation(this,
                    R.anim.grow_from_top);
            slideDown
                    .setAnimationListener(new Animation.AnimationListener() {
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
                            // The flag is reset only when the animation finishes, so a hide
                            // requested mid-animation still runs.
                            show_status = false;
                            lay_status.setVisibility(View.GONE);
                            lay_status.setEnabled(true);
                            lay_status.setClickable(true);
                        }
                    });
            lay_status.startAnimation(slideDown);
        }
    }

    /**
     * Slides the banner in; it becomes visible and is marked shown as soon as the animation
     * starts, and becomes clickable only once it ends.
     */
    protected void showSetting() {
        Animation slideUp = AnimationUtils.loadAnimation(this,
                R.anim.grow_from_bottom);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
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

        lay_status.startAnimation(slideUp);
    }

    /**
     * Styles the banner by code: 0 is success, 1 is error, and any other value is a warning. It
     * then shows the message and hides it again after 3 seconds.
     */
    public void net_error(int whichError, String message) {
        if (whichError == 0) {// ok
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources()
                    .getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (whichError == 1) {// error
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(
                    R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        } else {// warning
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(
                    R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }
        tv_status_message.setText(message);
        showSetting();
        // The timed hide calls hideSetting, so it does nothing if the user already dismissed the
        // banner.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideSetting();
            }
        }, 3000);
    }

    /**
     * Loads the branch list off the main thread and reports one of four strings: "true" when
     * parsed, "error" when the server sent a message in part2, "false" for an empty reply, and
     * "catch" for any exception.
     */
    private class Connection extends AsyncTask<String, Void, String> {
        /**
         * Header row view, inflated at most once per task.
         */
        View head = null;

        @Override
        protected String doInBackground(String... params) {
            // A new list is assigned before the request, so a failed load leaves results empty
            // rather than holding old rows.
            results = new ArrayList<BranchesItem>();
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            String user_id;
            // Anonymous users are sent as id "0".
            if (APP.main_user != null)
                user_id = APP.main_user.id;
            else
                user_id = "0";
            // Each parameter value is encrypted on its own before posting; the reply is decrypted
            // the same way below.
            List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
            pairs.add(new Pair<String, String>("param1", APP
                    .AESencrypt(user_id)));
            pairs.add(new Pair<String, String>("param2", APP
                    .AESencrypt(latitude + "")));
            pairs.add(new Pair<String, String>("param3", APP
                    .AESencrypt(longitude + "")));
            pairs.add(new Pair<String, String>("param4", APP
                    .AESencrypt(APP.language_id)));
            pairs.add(new Pair<String, String>("param5", APP
                    .AESencrypt("A")));
            try {
                String str_result = APP.post1(m_activity, pairs,
                        "https://shop.example/mobile/cart_controls/get_nearest_branches_data_list.php");
                str_result = APP.AESdecrypt(str_result);
                // A null or empty decrypted reply counts as "false", not as a parse error.
                if (str_result != null && !str_result.contentEquals("")) {
                    JSONObject jsonObject = new JSONObject(str_result);
                    JSONArray jsonArray = jsonObject.getJSONArray("part1");
                    part2 = jsonObject.getString("part2");
                    // A non-empty part2 skips parsing entirely and returns "error".
                    if (part2.contentEquals("")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element of part1 is read as a nested JSON array by re-parsing
                            // its string form.
                            JSONArray mJsonArray = new JSONArray(jsonArray.get(i).toString());
                            // Missing trailing elements become empty strings, so a 5-element row
                            // fills indices 5 to 8 with "". Indices 6 and 7 are passed before 4
                            // and 5 in the constructor call.
                            BranchesItem item = new BranchesItem(
                                    mJsonArray.length() > 0 ? mJsonArray.get(0).toString() : "",
                                    mJsonArray.length() > 1 ? mJsonArray.get(1).toString() : "",
                                    mJsonArray.length() > 2 ? mJsonArray.get(2).toString() : "",
                                    mJsonArray.length() > 3 ? mJsonArray.get(3).toString() : "",
                                    mJsonArray.length() > 6 ? mJsonArray.get(6).toString() : "",
                                    mJsonArray.length() > 7 ? mJsonArray.get(7).toString() : "",
                                    mJsonArray.length() > 4 ? mJsonArray.get(4).toString() : "",
                                    mJsonArray.length() > 5 ? mJsonArray.get(5).toString() : "",
                                    mJsonArray.length() > 8 ? mJsonArray.get(8).toString() : "");
                            results.add(item);
                        }
                        return "true";// true for string success
                    } else {
                        return "error";
                    }
                } else {
                    return "false";
                }
            } catch (Exception e) {
                // Network, decryption and JSON failures all end here and lead to the error banner.
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // contentEquals needs a non-null result; doInBackground returns one of the four
            // literals on every path.
            if (result.contentEquals("true")) {
                // The list appears 1.5 seconds after the data arrives, after setHeadRow has
                // requested the map.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setHeadRow();
                        layoutLoading.setVisibility(View.GONE);
                        layoutContent.setVisibility(View.VISIBLE);
                        // The adapter wraps the same results list that updateHead and the done
                        // button index into.
                        adapter = new lazy(results);
                        list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }, 1500);
            } else if (result.contentEquals("error")) {
                try {
                    // Opens the message screen with part2 over a blurred capture of this screen
                    // once the blur completes.
                    BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
                        @Override
                        public void onBlurComplete() {
                            Intent i = new Intent(m_activity, BluredMessageMenu2.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            i.putExtra("item", part2);
                            i.putExtra("caller", getString(R.string.s_hizli_siparis));
                            startActivity(i);
                            overridePendingTransition(R.anim.grow_from_bottom, R.anim.grow_from_top);
                        }
                    });
                } catch (Exception ignored) {
                }
                // finish is called as soon as execute returns or throws, without waiting for the
                // blur callback.
                finish();
            } else {
                // Both "false" and "catch" show the same retry error banner.
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }

        /**
         * Inflates the header row and, when the map is ready, binds its views, attaches it to the
         * list and selects the first branch. The head null check keeps this from running twice for
         * the same task.
         */
        protected void setHeadRow() {
            if (head == null) {
                head = LayoutInflater.from(m_activity).inflate(
                        R.layout.z_quick_order_branch_head_row, null);
                // The map fragment lives in the activity layout, not in the header row.
                WorkaroundMapFragment mapFrag = (WorkaroundMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_map);
                mapFrag.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;
                        mMap.getUiSettings().setZoomControlsEnabled(false);
                        lay_head = (LinearLayout) head
                                .findViewById(R.id.lay_head);
                        name = head.findViewById(R.id.name);
                        name.setTypeface(APP.type2);
                        adres = head.findViewById(R.id.adres);
                        tv_done = head.findViewById(R.id.tv_done);
                        tv_done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the branch at selected_pos, which is the branch currently
                                // shown in the header.
                                startActivity(
                                        new Intent(m_activity, QuickOrderProducts.class)
                                                .putExtra("item", results.get(selected_pos))
                                                .putExtra("title", title));
                            }
                        });
                        head.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // The listener removes itself so the margin is set from
                                        // the first layout only.
                                        head.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        head_height = head.getMeasuredHeight();
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) temp_view.getLayoutParams();
                                        // Pushes temp_view down by the header height, for example
                                        // 180 px of header gives a 180 px top margin.
                                        params.setMargins(0, head_height, 0, 0);
                                        temp_view.setLayoutParams(params);
                                    }
                                });
                        // Adding the header shifts every branch row down by one list position,
                        // which the item click handler undoes.
                        list.addHeaderView(head);
                        Animation anim = AnimationUtils.loadAnimation(
                                m_activity, R.anim.pulse);
                        tv_done.startAnimation(anim);
                        // Selects the first branch in results, if any, which fills the header and
                        // places its marker.
                        if (!results.isEmpty())
                            updateHead(0);
                    }
                });
            }
        }
    }

    /**
     * Fills the default info-window frame with the branch name and address stored in the marker
     * snippet.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View myContentsView;

        /**
         * One view is inflated per adapter and reused for every marker it shows.
         */
        MyInfoWindowAdapter() {
            myContentsView = getLayoutInflater().inflate(
                    R.layout.n_layout_map_row, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            MyTextView tvTitle = ((MyTextView) myContentsView
                    .findViewById(R.id.title));
            MyTextView tvSnippet = ((MyTextView) myContentsView
                    .findViewById(R.id.detail));
            // The limit of -1 keeps trailing empty parts, so "Kadikoy#" still yields two entries
            // and temp[1] is "".
            String[] temp = marker.getSnippet().split("#", -1);
            tvTitle.setText(temp[0]);
            tvSnippet.setText(temp[1]);
            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the default window frame, so getInfoContents supplies only its
            // contents.
            return null;
        }

    }
}
