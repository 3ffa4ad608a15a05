/*
 * Lets the user pick a branch near their current location and returns the choice to the calling
 * activity. When a location is available, a background task posts the encrypted user id, latitude,
 * longitude, language id and a fixed flag to a server. It decrypts the JSON reply and fills
 * results with BranchesItem objects. On success the list appears with a header row that shows the
 * selected branch's name, address and map marker; tapping a row moves that branch into the header,
 * and tapping done returns it. A server message opens a blurred message screen, and other failures
 * show a status banner that hides itself after three seconds.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app;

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

/**
 * The result stays RESULT_CANCELED with an empty "result" extra unless the done button in the
 * header is tapped. That sets RESULT_OK with "result" = "OK" and the chosen branch in "mes".
 */
public class FeedbackBranch extends FragmentActivity {

    /**
     * Created in onCreate and read again from the worker thread in doInBackground for the current
     * latitude and longitude.
     */
    GPSTracker gps;
    //region header declarations
    Activity m_activity;
    /**
     * Replaced with a new intent when a branch is confirmed, so the cancel extras set in onCreate
     * are not carried into the OK result.
     */
    private Intent returnIntent;
    /**
     * Loading layout; visible until the branch list is shown.
     */
    private LinearLayout lay1;
    /**
     * Holds the branch list; made visible only after a successful load.
     */
    private RelativeLayout lay2;
    private ListView list;
    public GoogleMap mMap;
    /**
     * Rebuilt by each Connection run on the worker thread. List row n (after the header at
     * position 0) maps to results index n - 1.
     */
    public ArrayList<BranchesItem> results;
    private lazy adapter;
    //endregion
    //region header-static variables
    protected int head_height;
    public String[] part1;
    /**
     * Message from the server; empty means the branch list is valid, non-empty is shown on the
     * message screen.
     */
    public String part2;
    public View temp_view;
    //endregion
    //region header-status layout
    private TextView tv_status_baslik;
    private TextView tv_status_message;
    LinearLayout lay_status;
    ImageView img_status;
    /**
     * True from the start of the show animation until the hide animation ends; hideSetting does
     * nothing while it is false.
     */
    boolean show_status = false;
    String title = "";
    //endregion
    //region header-top layout
    LinearLayout top_left;
    //endregion
    //region head layout
    public LinearLayout lay_head;
    public MyTextView name;
    public MyTextView adres;
    public MyTextView tv_done;
    //endregion
    //region row
    public View first_target;
    /**
     * Index into results of the branch currently in the header. It is also compared in the image
     * callback to drop loads for an earlier selection.
     */
    private int selected_pos;
    //endregion

    //region header-onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;

        // The cancel result is set before anything else, so closing the screen by back or the
        // top-left button returns RESULT_CANCELED.
        returnIntent = new Intent();
        returnIntent.putExtra("result", "");
        setResult(RESULT_CANCELED, returnIntent);

        setContentView(R.layout.z_quick_order_branch);

        // Falls back to a default string when the caller passes no "title" extra.
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        } else {
            title = getString(R.string.s_hizli_siparis);
        }

        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);

        temp_view = findViewById(R.id.temp_view);

        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(_top_left);

        list = findViewById(R.id.list);
        list.setOnItemClickListener(_list);

        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        lay_status.setOnClickListener(_lay_status);
        img_status = findViewById(R.id.img_status);
        gps = new GPSTracker(m_activity);
        // The task starts only when a location is available. doInBackground does not read the
        // "IMAGE_IDS" argument.
        if (gps.canGetLocation()) {
            lay1.setVisibility(View.VISIBLE);
            lay2.setVisibility(View.GONE);
            new Connection().execute("IMAGE_IDS");
        } else {
            // No request is made on this path; the dialog only offers to open the system location
            // settings.
            settingsAlert();
        }
    }
    //endregion

    //region header-onResume
    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen hides the banner at once, without the slide animation, and
        // resets its flag.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
    }
    //endregion

    //region header-settingsAlert
    private void settingsAlert() {
        // Two-button dialog: cancel only closes it, the other button closes it and opens location
        // settings. Back closes it, but a touch outside does not.
        final Dialog mydialog = new Dialog(m_activity);
        mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // requestWindowFeature has to run before setContentView, or Android throws when the window
        // content already exists.
        mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mydialog.setContentView(R.layout.z_dialog_selection);
        mydialog.setCancelable(true);
        mydialog.setCanceledOnTouchOutside(false);

        TextView tv_cancel = mydialog.findViewById(R.id.tv_cancel);
        tv_cancel.setText(getString(R.string.s_vazgec));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });
        TextView tv_call = mydialog.findViewById(R.id.tv_call);
        tv_call.setText(getString(R.string.s_ayarlara_git));
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
                final Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                m_activity.startActivity(intent);
            }
        });
        TextView txt_no = mydialog.findViewById(R.id.txt_no);
        txt_no.setText(getString(R.string.s_konum_aciklama));
        mydialog.show();
    }
    //endregion
    //region row-class lazy
    public class lazy extends BaseAdapter {

        private ArrayList<BranchesItem> data;
        private LayoutInflater inflater = null;

        public lazy(ArrayList<BranchesItem> d) {
            data = d;
            inflater = LayoutInflater.from(m_activity);
        }

        public class ViewHolder {
            MyTextView name;
            MyTextView adres;
            LinearLayout lay_path;
        }

        public int getCount() {
            return data.size();
        }

        public BranchesItem getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row shows name and address, and its lay_path area opens driving directions to that
         * branch.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            // a new row is inflated every time; convertView is not reused
            View vi = inflater.inflate(R.layout.z_row_quick_order_branch, null);
            ViewHolder holder = new ViewHolder();
            holder.name = vi.findViewById(R.id.name);
            holder.adres = vi.findViewById(R.id.adres);
            holder.lay_path = vi.findViewById(R.id.lay_path);

            holder.name.setTypeface(APP.type2);
            holder.name.setText(data.get(position).getName());
            holder.adres.setText(data.get(position).getDetail());
            holder.lay_path.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String latitude = data.get(position).getLat();
                    String longitude = data.get(position).getLng();
                    String label = getString(R.string.app_name);
                    double lat = Double.parseDouble(latitude);
                    double lon = Double.parseDouble(longitude);
                    String uriBegin = "http://maps.google.com/maps?daddr=";
                    String uriString = uriBegin + String.format(Locale.ENGLISH, "%f,%f (%s)", lat, lon, label);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString));
                    // First aims at the Maps app by class name. If that is not installed, the same
                    // URI is sent without a target so any app, such as a browser, can handle it.
                    // If nothing can, a toast is shown.
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        try {
                            Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString));
                            startActivity(unrestrictedIntent);
                        } catch (ActivityNotFoundException innerEx) {
                            Toast.makeText(m_activity, "Google Haritalar y\u00fckl\u00fc de\u011fil...", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            // Holds the view most recently built for adapter position 0, the first branch rather
            // than the header.
            if (position == 0)
                first_target = vi;
            return vi;
        }
    }
    //endregion

    //region header-_lay_status
    View.OnClickListener _lay_status = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideSetting();
        }
    };

    /**
     * Clicks are disabled while the slide runs, so repeated taps cannot restart it; the banner
     * becomes GONE only when the animation ends.
     */
    protected void hideSetting() {
        if (show_status) {
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            slide.setAnimationListener(new Animation.AnimationListener() {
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
            lay_status.startAnimation(slide);
        }
    }

    /**
     * Unlike hideSetting there is no guard, so calling it while the banner is showing replays the
     * animation.
     */
    protected void showSetting() {
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
        slide.setAnimationListener(new Animation.AnimationListener() {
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
        lay_status.startAnimation(slide);
    }
    //endregion

    //region header-net_error
    public void net_error(int type, String message) {
        // type 0 is success, 1 is error, and any other value is warning; each sets its own icon,
        // colour and title.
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
        // Auto-hide after 3000 ms. If the user already tapped the banner away, show_status is
        // false and this call does nothing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideSetting();
            }
        }, 3000);
    }
    //endregion

    //region header-_top_left
    View.OnClickListener _top_left = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    //endregion

    //region header-Connection
    private class Connection extends AsyncTask<String, Void, String> {

        /**
         * Header row for the list, inflated once per task instance.
         */
        View head = null;

        @Override
        protected String doInBackground(String... params) {
            String response;
            // A fresh list is assigned before the request, so a failed run leaves results empty or
            // partly filled.
            results = new ArrayList<BranchesItem>();
            double current_lat = gps.getLatitude();
            double current_lon = gps.getLongitude();
            List<Pair<String, String>> params1 = new ArrayList<Pair<String, String>>();
            // The user id is sent as "0" when no user is set; every value goes through
            // APP.AESencrypt and the reply through APP.AESdecrypt.
            params1.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            params1.add(new Pair<String, String>("param2", APP.AESencrypt(current_lat + "")));
            params1.add(new Pair<String, String>("param3", APP.AESencrypt(current_lon + "")));
            params1.add(new Pair<String, String>("param4", APP.AESencrypt(APP.language_id)));
            params1.add(new Pair<String, String>("param5", APP.AESencrypt("A")));
            try {
                response = APP.AESdecrypt(APP.post1(m_activity, params1, "https://branches.example/app/mobil_tr/cart_controls/get_nearest_branches_data_list.php"));
                // A null or empty reply yields "false", which leads to the generic error banner.
                if (response != null && !response.contentEquals("")) {
                    String part2;
                    // Expected shape: an object with "part1", an array of arrays, and "part2", a
                    // string.
                    JSONObject jObject = new JSONObject(response);
                    JSONArray jArray = jObject.getJSONArray("part1");
                    part2 = jObject.getString("part2");
                    FeedbackBranch.this.part2 = part2;
                    if (part2.contentEquals("")) {
                        for (int i = 0; i < jArray.length(); i++) {
                            // Each element is read as its own array, and any index it lacks
                            // becomes "". Indexes 6 and 7 are passed before 4 and 5 in the
                            // constructor's argument order.
                            JSONArray jArray2 = new JSONArray(jArray.get(i).toString());
                            BranchesItem item = new BranchesItem(
                                    jArray2.length() > 0 ? jArray2.get(0).toString() : "",
                                    jArray2.length() > 1 ? jArray2.get(1).toString() : "",
                                    jArray2.length() > 2 ? jArray2.get(2).toString() : "",
                                    jArray2.length() > 3 ? jArray2.get(3).toString() : "",
                                    jArray2.length() > 6 ? jArray2.get(6).toString() : "",
                                    jArray2.length() > 7 ? jArray2.get(7).toString() : "",
                                    jArray2.length() > 4 ? jArray2.get(4).toString() : "",
                                    jArray2.length() > 5 ? jArray2.get(5).toString() : "",
                                    jArray2.length() > 8 ? jArray2.get(8).toString() : "");
                            results.add(item);
                        }
                        return "true";
                    } else {
                        return "error";
                    }
                } else {
                    return "false";
                }
            } catch (Exception e) {
                // Any failure in the network call, decryption or JSON parsing ends here and leads
                // to the generic error banner.
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result_long) {
            // doInBackground returns "true", "error", "false" or "catch"; the last two share the
            // else branch.
            if (result_long.contentEquals("true")) {
                final Handler handler = new Handler();
                // The list is revealed 1500 ms after the data arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setHeadRow();
                        lay1.setVisibility(View.GONE);
                        lay2.setVisibility(View.VISIBLE);
                        // The adapter is set right away, but the header is added later inside the
                        // map callback. For a short time the list can show without it.
                        adapter = new lazy(results);
                        list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }, 1500);
            } else if (result_long.contentEquals("error")) {
                try {
                    // Takes a blurred snapshot of the screen, then opens BluredMessageMenu2 with
                    // part2. finish() runs without waiting for the blur. A failure in the blur
                    // call is ignored and the activity still closes.
                    BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
                        @Override
                        public void onBlurComplete() {
                            Intent intent = new Intent(m_activity, BluredMessageMenu2.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("item", part2);
                            intent.putExtra("caller", getString(R.string.s_hizli_siparis));
                            startActivity(intent);
                            overridePendingTransition(R.anim.grow_from_bottom, R.anim.grow_from_top);
                        }
                    });
                } catch (Exception ex) {
                }
                finish();
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }

        //region setHeadRow
        protected void setHeadRow() {
            // The null check means one header is added per task instance, even if setHeadRow is
            // called again.
            if (head == null) {
                head = LayoutInflater.from(m_activity).inflate(R.layout.z_quick_order_branch_head_row, null);
                // The map fragment lives in the activity layout, not in the header row, so it is
                // looked up through the fragment manager.
                WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;
                        mMap.getUiSettings().setZoomControlsEnabled(false);

                        //region find the views by id
                        lay_head = head.findViewById(R.id.lay_head);
                        name = head.findViewById(R.id.name);
                        name.setTypeface(APP.type2);
                        adres = head.findViewById(R.id.adres);
                        tv_done = head.findViewById(R.id.tv_done);
                        //endregion
                        tv_done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The result joins id and name with "[#]". For example, id "12"
                                // and name "Center" give "12[#]Center".
                                String s_result = results.get(selected_pos).getId() + "[#]" + results.get(selected_pos).getName();
                                returnIntent = new Intent();
                                returnIntent.putExtra("result", "OK");
                                returnIntent.putExtra("mes", s_result);
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        });
                        ViewTreeObserver vto_head_layout = head.getViewTreeObserver();
                        // After the header's first layout pass, temp_view is pushed down by the
                        // header height. The listener removes itself first so this runs only once.
                        vto_head_layout.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                head.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                head_height = head.getMeasuredHeight();
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) temp_view.getLayoutParams();
                                lp.setMargins(0, head_height, 0, 0);
                                temp_view.setLayoutParams(lp);
                            }
                        });
                        list.addHeaderView(head);
                        Animation slide = AnimationUtils.loadAnimation(m_activity, R.anim.pulse);
                        tv_done.startAnimation(slide);
                        // The header starts on the first branch when the list is not empty.
                        if (!results.isEmpty())
                            updateHead(0);
                    }
                });
            }
        }
        //endregion

    }
    //endregion

    //region updateHead
    public void updateHead(final int selected) {
        // Needs mMap and the header views, which are set only in onMapReady; the list click
        // handler checks that mMap is not null.
        this.selected_pos = selected;
        final BranchesItem item = results.get(selected);
        name.setText(item.getName());
        adres.setText(item.getDetail());
        // Clears the previous branch's marker, so at most one marker from this screen is on the
        // map.
        mMap.clear();
        final LatLng center = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
        // The image loads in the background. If it fails, or another branch was picked meanwhile,
        // no marker is added and the camera does not move, but the name and address are already
        // updated.
        Ion.with(m_activity).load(item.getImage()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap loaded) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                // A newer updateHead call changes selected_pos, so a late image for an earlier
                // branch does not add a marker or move the camera.
                if (loaded == null || selected_pos != selected) {
                    return;
                }
                // The image is scaled to a dp40 square.
                Bitmap bitmap = Bitmap.createScaledBitmap(loaded, (int) getResources().getDimension(R.dimen.dp40), (int) getResources().getDimension(R.dimen.dp40), false);
                BitmapDescriptorFactory.fromBitmap(bitmap);
                // The snippet "name#detail" is split back apart by MyInfoWindowAdapter. The camera
                // then animates to the branch at zoom 14.
                mMap.addMarker((new MarkerOptions().snippet(item.getName() + "#" + item.getDetail()).position(center).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_branch_pin))));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 14F));
            }
        });
        // A new info window adapter is set on every call.
        mMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
    }
    //endregion

    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{

        private final View myContentsView;

        MyInfoWindowAdapter(){
            myContentsView = getLayoutInflater().inflate(R.layout.n_layout_map_row, null);
        }

        @Override
        public View getInfoContents(Marker marker) {

            MyTextView tvTitle = ((MyTextView)myContentsView.findViewById(R.id.title));
            MyTextView tvDetail = ((MyTextView)myContentsView.findViewById(R.id.detail));

            // The -1 limit keeps trailing empty parts, so "Name#" gives ["Name", ""] and
            // details[1] exists. If the name or detail itself contains '#', only the first two
            // pieces are shown.
            String[] details = marker.getSnippet().split("#", -1);
            tvTitle.setText(details[0]);
            tvDetail.setText(details[1]);

            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker arg0) {
            return null;
        }

    }

    //region list
    AdapterView.OnItemClickListener _list = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Position 0 is the header and is ignored. Taps made before the map is ready are
            // ignored too.
            if (position > 0 && mMap != null) {
                updateHead(position - 1);
                // The scroll is posted so it runs after the current click handling finishes,
                // bringing the updated header into view.
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.smoothScrollToPosition(0);
                    }
                });
            }
        }
    };
    //endregion
}
