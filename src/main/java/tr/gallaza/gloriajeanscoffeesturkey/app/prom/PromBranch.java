/*
 * Lets the user pick a nearby branch and returns it to the caller. onCreate first sets a cancelled
 * result, then checks location through GPSTracker and, if available, runs Connection. Connection
 * posts the user id, coordinates, language and a fixed flag to a server and parses the reply into
 * results. On success the list appears after 1.5 s with a header row holding a map, and tapping a
 * row moves that branch into the header and onto the map. The header's tv_done returns RESULT_OK
 * with "id[#]name". A server message opens BluredMessageMenu2 and finishes, while other failures
 * show a status banner for three seconds.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.prom;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class PromBranch extends FragmentActivity {

    /**
     * Filled on the background thread by Connection, then read by the adapter, updateHead and
     * tv_done; list positions are one higher than indexes here because of the header row.
     */
    public ArrayList<BranchesItem> results;
    private ListView list;
    /**
     * Created only after a successful load, wrapping results.
     */
    private lazy adapter;

    Activity m_activity;
    public String[] part1;
    public String part2;

    private RelativeLayout lay2;
    private LinearLayout lay1;
    public View first_target;
    /**
     * Measured height of the header row, used as the top margin of temp_view.
     */
    protected int head_height;
    private Intent returnIntent;
    /**
     * Index in results of the branch shown in the header; the image callback uses it to drop stale
     * loads and tv_done uses it to build the result.
     */
    private int selected_pos;
    public LinearLayout lay_head;
    public View temp_view;
    /**
     * These header views stay null until onMapReady fills them in setHeadRow.
     */
    public MyTextView adres, tv_done, name;

    /**
     * Null until the map is ready; row clicks are ignored while it is null.
     */
    public GoogleMap mMap;

    LinearLayout lay_status, top_left;
    ImageView img_status;
    private TextView tv_status_baslik;
    private TextView tv_status_message;
    /**
     * True while the status banner is shown or sliding in; hideSetting does nothing while it is
     * false.
     */
    boolean show_status = false;
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_activity = this;

        // Default result is RESULT_CANCELED with an empty "result", so leaving by back or top_left
        // reports a cancel; only tv_done replaces it.
        returnIntent = new Intent();
        returnIntent.putExtra("result", "");
        setResult(RESULT_CANCELED, returnIntent);

        setContentView(R.layout.z_quick_order_branch);

        // Falls back to the quick-order string when the caller passes no title.
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        } else {
            title = getString(R.string.s_hizli_siparis);
        }

        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        temp_view = findViewById(R.id.temp_view);
        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list = findViewById(R.id.list);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 is the header, so a tap on list position 3 shows results.get(2). Taps
                // are ignored until the map is ready, because updateHead needs mMap and the header
                // views.
                if (position > 0 && mMap != null) {
                    updateHead(position - 1);
                    // Posted so the scroll runs after click handling; scrolling to 0 brings the
                    // header map into view.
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
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideSetting();
            }
        });
        img_status = findViewById(R.id.img_status);

        gps = new GPSTracker(m_activity);

        // check if GPS enabled
        if (gps.canGetLocation()) {
            lay1.setVisibility(View.VISIBLE);
            lay2.setVisibility(View.GONE);
            new Connection().execute("IMAGE_IDS");
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            settingsAlert();
        }
    }

    /**
     * Hides any status banner without animation when the activity returns, for example from the
     * location settings screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
    }

    GPSTracker gps;
    /**
     * Reuses a two-button selection layout: tv_cancel dismisses, tv_call opens the system location
     * settings, and txt_no holds the explanation. The dialog closes on back but not on an outside
     * touch.
     */
    private void settingsAlert() {
        // custom dialog
        final Dialog callDialog = new Dialog(m_activity);
        callDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callDialog.setContentView(R.layout.z_dialog_selection);
        callDialog.setCancelable(true);
        callDialog.setCanceledOnTouchOutside(false);

        TextView d_title = callDialog.findViewById(R.id.tv_cancel);
        d_title.setText(getString(R.string.s_vazgec));
        d_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
            }
        });

        TextView d_yes = callDialog.findViewById(R.id.tv_call);
        d_yes.setText(getString(R.string.s_ayarlara_git));
        d_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                m_activity.startActivity(intent);
            }
        });

        TextView d_no = callDialog.findViewById(R.id.txt_no);
        d_no.setText(getString(R.string.s_konum_aciklama));

        callDialog.show();
    }

    /**
     * Needs mMap and the header views set and i a valid index in results. Coordinates are parsed
     * with Double.parseDouble, so an empty lat or lng (a missing column) throws
     * NumberFormatException.
     */
    public void updateHead(final int i) {
        selected_pos = i;
        final BranchesItem cart = results.get(i);

        name.setText(cart.getName());
        adres.setText(cart.getDetail());

        // Removes the previous branch's marker before the new one is added asynchronously.
        mMap.clear();
        final LatLng marker = new LatLng(Double.parseDouble(cart.getLat()), Double.parseDouble(cart.getLng()));
        // The image loads in the background. If loading fails, the error is printed and the
        // marker and camera move are skipped. A result for a branch no longer selected is ignored.
        Ion.with(m_activity)
                .load(cart.getImage()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap bitmap) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                // If the user taps branch 2 and then branch 5, the slower load for branch 2
                // finishes with selected_pos at 5 and is dropped, so only the latest branch gets a
                // marker.
                if (bitmap == null || i != selected_pos) {
                    return;
                }
                float logoSize = PromBranch.this.getResources().getDimension(R.dimen.dp40);
                // create the map logo for the mark
                Bitmap scaledMapLogo = Bitmap.createScaledBitmap(bitmap,
                        (int) logoSize, (int) logoSize, false);
                BitmapDescriptor b = BitmapDescriptorFactory.fromBitmap(scaledMapLogo);

                // The snippet joins name and detail with "#"; MyInfoWindowAdapter splits them
                // apart again.
                mMap.addMarker(new MarkerOptions().snippet(cart.getName() + "#" + cart.getDetail()).position(marker)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_branch_pin)));

                // Centres the camera on the branch at zoom level 14.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker, 14.0f));
            }
        });

        // Replaces the info window adapter on each call, so marker popups use the custom contents
        // layout.
        mMap.setInfoWindowAdapter(new PromBranch.MyInfoWindowAdapter());
    }

    /**
     * The banner is disabled during the slide-out so taps cannot restart it; it becomes GONE only
     * when the animation ends.
     */
    protected void hideSetting() {
        if (show_status) {
            Animation anim = AnimationUtils.loadAnimation(PromBranch.this, R.anim.grow_from_top);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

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
            });
            lay_status.startAnimation(anim);
        }

    }

    /**
     * show_status is set when the animation starts, so a hide requested while the banner slides in
     * still runs.
     */
    protected void showSetting() {
        Animation anim = AnimationUtils.loadAnimation(PromBranch.this, R.anim.grow_from_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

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
        });
        lay_status.startAnimation(anim);
    }

    /**
     * Inflates one contents view per adapter instance and refills it for each marker.
     * getInfoWindow returns null so the default frame wraps the contents from getInfoContents.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MyInfoWindowAdapter(){
            myContentsView = getLayoutInflater().inflate(R.layout.n_layout_map_row, null);
        }

        @Override
        public View getInfoContents(Marker marker) {

            MyTextView tvTitle = ((MyTextView)myContentsView.findViewById(R.id.title));
            MyTextView tvDetail = ((MyTextView)myContentsView.findViewById(R.id.detail));
            // The -1 limit keeps trailing empty strings, so "Name#" gives ["Name", ""] and temp[1]
            // exists. For "A#B#C", temp[1] is "B".
            String[] temp = marker.getSnippet().split("#", -1);
            tvTitle.setText(temp[0]);
            tvDetail.setText(temp[1]);

            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker arg0) {
            return null;
        }

    }

    /**
     * doInBackground reports its outcome as a string, "true", "false", "error" or "catch", which
     * onPostExecute turns into the list, a message screen or an error banner.
     */
    private class Connection extends AsyncTask<String, Void, String> {

        /**
         * Header view, built once in setHeadRow.
         */
        View head = null;

        @Override
        protected String doInBackground(String... params) {
            // The coordinates are read once when the task starts, on the worker thread.
            double lat = gps.getLatitude();
            double lng = gps.getLongitude();

            // A fresh list replaces any earlier one before parsing.
            results = new ArrayList<>();
            List <Pair<String, String>> plist = new ArrayList<Pair<String, String>>();
            // Sends "0" as the user id when no user is logged in. Each parameter goes through
            // APP.AESencrypt, and the reply is passed through APP.AESdecrypt.
            plist.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            plist.add(new Pair<String, String>("param2", APP.AESencrypt(lat + "")));
            plist.add(new Pair<String, String>("param3", APP.AESencrypt(lng + "")));
            plist.add(new Pair<String, String>("param4", APP.AESencrypt(APP.language_id)));
            plist.add(new Pair<String, String>("param5", APP.AESencrypt("A")));

            try {
                String ret = APP.AESdecrypt(APP.post1(m_activity, plist, "https://service.example/GJC1979/mobil_tr/cart_controls/get_nearest_branches_data_list.php"));
                // A null or empty reply gives "false", which shows the generic error banner.
                if (ret != null && !ret.contentEquals("")) {
                    JSONObject obj = new JSONObject(ret);
                    JSONArray arr = obj.getJSONArray("part1");
                    part2 = obj.getString("part2");
                    // An empty part2 means success; a non-empty part2 is a message for
                    // BluredMessageMenu2, and the rows are not read.
                    if (part2.contentEquals(""))
                    {
                        for (int i = 0; i < arr.length(); i++) {
                            // Each element is parsed again as a JSON array from its string form.
                            // Missing columns become "", so a row with five entries gets "" for
                            // columns 5 to 8. Columns are passed in the order 0,1,2,3,6,7,4,5,8.
                            JSONArray row = new JSONArray(arr.get(i).toString());
                            BranchesItem item = new BranchesItem(
                                    (row.length() > 0 ? row.get(0).toString() : ""),
                                    (row.length() > 1 ? row.get(1).toString() : ""),
                                    (row.length() > 2 ? row.get(2).toString() : ""),
                                    (row.length() > 3 ? row.get(3).toString() : ""),
                                    (row.length() > 6 ? row.get(6).toString() : ""),
                                    (row.length() > 7 ? row.get(7).toString() : ""),
                                    (row.length() > 4 ? row.get(4).toString() : ""),
                                    (row.length() > 5 ? row.get(5).toString() : ""),
                                    (row.length() > 8 ? row.get(8).toString() : "")
                            );
                            results.add(item);
                        }
                    }
                    else return "error";

                } else
                    return "false";
            } catch (Exception e) {
                // Any network or JSON exception ends up here and is handled like "false".
                return "catch";
            }
            return "true";
        }
        @Override
        protected void onPostExecute(String result) {
            if (result.contentEquals("true")) {

                // onPostExecute runs on the UI thread, so this Handler posts there. The loading
                // view stays for 1.5 s before the list replaces it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setHeadRow();

                        lay1.setVisibility(View.GONE);
                        lay2.setVisibility(View.VISIBLE);

                        adapter = new lazy(results);

                        list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }, 1500);
            } else if (result.contentEquals("error")) {
                // Errors from the blur are swallowed, and finish runs either way.
                try {
                    BlurBehind.getInstance()
                            .execute(PromBranch.this.m_activity, new OnBlurCompleteListener() {

                                @Override
                                public void onBlurComplete() {
                                    // part2 travels as the "item" extra, with the quick-order
                                    // label as "caller".
                                    final Intent intent = new Intent(PromBranch.this.m_activity, BluredMessageMenu2.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    intent.putExtra("item", part2);
                                    intent.putExtra("caller", PromBranch.this.getString(R.string.s_hizli_siparis));
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.grow_from_bottom, R.anim.grow_from_top);
                                }
                            });

                } catch (Exception e) {
                }
                finish();
            } else {
                // Status 1 selects the error colour, icon and title.
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }

        /**
         * The header is built only once, guarded by head being null. Its fields exist only after
         * the map is ready, and updateHead(0) then runs only when results has at least one branch.
         */
        protected void setHeadRow() {
            // Guards against adding a second header and a second map callback.
            if (head == null) {
                head = LayoutInflater.from(m_activity).inflate(
                        R.layout.z_quick_order_branch_head_row, null);

                WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;
                        mMap.getUiSettings().setZoomControlsEnabled(false);
                        lay_head = head.findViewById(R.id.lay_head);
                        name = head.findViewById(R.id.name);
                        name.setTypeface(APP.type2);
                        adres = (MyTextView) head
                                .findViewById(R.id.adres);
                        tv_done = head.findViewById(R.id.tv_done);
                        tv_done.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // For a branch with id "12" and name "Branch A", "mes" becomes
                                // "12[#]Branch A". selected_pos starts at 0 and updateHead(0) runs
                                // on map ready, so the first branch is returned unless another was
                                // tapped.
                                String product_id = results.get(selected_pos).getId() + "[#]" + results.get(selected_pos).getName();
                                returnIntent = new Intent();
                                returnIntent.putExtra("result", "OK");
                                returnIntent.putExtra("mes", product_id);
                                setResult(RESULT_OK, returnIntent);

                                finish();
                            }
                        });
                        // The listener removes itself on the first layout, so the header is
                        // measured once and that height pushes temp_view down by the same amount.
                        head.getViewTreeObserver()
                                .addOnGlobalLayoutListener(
                                        new ViewTreeObserver.OnGlobalLayoutListener() {

                                            @Override
                                            public void onGlobalLayout() {
                                                head.getViewTreeObserver()
                                                        .removeOnGlobalLayoutListener(this);
                                                head_height = head
                                                        .getMeasuredHeight();

                                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) temp_view
                                                        .getLayoutParams();

                                                lp.setMargins(0, head_height, 0, 0);
                                                temp_view.setLayoutParams(lp);
                                            }
                                        });
                        // The header becomes list position 0, which is why row clicks subtract
                        // one.
                        list.addHeaderView(head);

                        Animation anim1 = AnimationUtils.loadAnimation(m_activity, R.anim.pulse);
                        tv_done.startAnimation(anim1);

                        // Skips filling the header when the server returned no branches.
                        if (!results.isEmpty()) {
                            updateHead(0);
                        }
                    }
                });
            }
        }

    }

    /**
     * Adapter over the loaded branches; item ids are the positions.
     */
    public class lazy extends BaseAdapter {

        private ArrayList<BranchesItem> data;
        private LayoutInflater inflater = null;

        public lazy(ArrayList<BranchesItem> d) {
            data = d;
            inflater = (LayoutInflater) LayoutInflater.from(m_activity);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public BranchesItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; the holder only
            // groups the lookups.
            ViewHolder vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.z_row_quick_order_branch,
                    null);
            vh.name = convertView.findViewById(R.id.name);
            vh.adres = convertView.findViewById(R.id.adres);
            vh.lay_path = convertView.findViewById(R.id.lay_path);

            vh.name.setTypeface(APP.type2);

            vh.name.setText(data.get(position).getName());
            vh.adres.setText(data.get(position).getDetail());
            // Opens directions to this branch. It tries the Google Maps app explicitly, then any
            // ACTION_VIEW handler, and shows a toast if neither exists.
            vh.lay_path.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    double saddr_lat = Double.parseDouble(data.get(position)
                            .getLat());
                    double saddr_lng = Double.parseDouble(data.get(position)
                            .getLng());

                    // Locale.ENGLISH keeps a dot as decimal separator, so 41.0 and 29.0 format as
                    // "41.000000,29.000000" with %f's six decimals.
                    String url = String.format(Locale.ENGLISH,
                            "http://maps.google.com/maps?daddr=%f,%f (%s)",
                            saddr_lat, saddr_lng, getString(R.string.app_name));

                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    intent1.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    try {
                        startActivity(intent1);
                    } catch (ActivityNotFoundException ex) {

                        try {
                            Intent unrestrictedIntent = new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(unrestrictedIntent);

                        } catch (ActivityNotFoundException innerEx) {
                            Toast.makeText(m_activity,
                                    "Google Haritalar yüklü değil...",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                }
            });

            // Keeps the row view most recently built for position 0.
            if (position == 0) {
                first_target = convertView;
            }

            return convertView;
        }

        public class ViewHolder {
            MyTextView name;
            MyTextView adres;
            LinearLayout lay_path;
        }
    }

    /**
     * durum 0 chooses the success style, 1 the error style and any other value the warning style.
     * The message is shown, the banner slides in, and it hides itself after 3 s.
     */
    public void net_error(int durum, String mesaj) {
        if (durum == 0) {
            img_status
                    .setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(
                    R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (durum == 1) {
            img_status
                    .setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(
                    R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        } else {
            img_status
                    .setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(
                    R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }

        tv_status_message.setText(mesaj);

        showSetting();

        // If the user already tapped the banner away, show_status is false and this delayed hide
        // does nothing.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);

    }


}
