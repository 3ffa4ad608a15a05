/*
 * Shows the user's favorite products in a grid and lets each cell send a favorite request for its
 * product. Each onResume shows the progress dialog and runs Connection, which posts AES-encrypted
 * parameters, decrypts the reply, builds ProductItem rows into results, and binds them through a
 * new lazy adapter. Tapping a cell's favorite icon stores that product in item and runs
 * Connection2; on a PASSIVE or ACTIVE reply it chains into Connection to reload the grid. Any
 * failure dismisses the dialog and slides in the lay_status banner through net_error, showSetting
 * and hideSetting, with show_status tracking whether the banner is up.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.ProductItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.MyVideoDialog;
import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * onCreate only finds and wires views; the data load lives in onResume, so it runs on first
 * display and again each time the screen comes back, for example after MenuSubSub or MyVideoDialog
 * closes.
 */
public class Favorites extends Activity {
    
    Activity m_activity;
    /**
     * Shown before each request. Connection.onPostExecute dismisses it on every outcome, and
     * Connection2 dismisses it only on failure, so after a successful favorite request it stays up
     * until the chained reload finishes.
     */
    private TransparentProgressDialog pd;
    LinearLayout top_left; MyTextView tv_baslik; private GridView list;
    
    private TextView tv_status_baslik, tv_status_message;
    /**
     * Set true when the show animation starts and false only when the hide animation ends;
     * hideSetting does nothing while it is false.
     */
    boolean show_status = false; LinearLayout lay_status; ImageView img_status;
    
    /**
     * A new adapter replaces this one after every successful load.
     */
    public String[] part1;  public lazy adapter;
    /**
     * item is the product whose favorite icon was tapped last: it is written on the UI thread just
     * before Connection2 starts and read by its doInBackground. results is replaced with a new
     * list at the start of each Connection run. favPart1 keeps the last Connection2 reply value.
     */
    ArrayList<ProductItem> results; ProductItem item;  public String favPart1;
    
    //*********************************************************************************************************
    
    @Override
    protected void onResume() {
        super.onResume();
        // Drops any banner left up when the screen was left, without animation, so a pending
        // delayed hideSetting later finds show_status false and does nothing.
        if(lay_status != null) { show_status = false; lay_status.setVisibility(View.GONE); }
        // Runs after onCreate, so pd and every view used by Connection.onPostExecute already
        // exist.
        pd.show(); Connection connection = new Connection(); connection.execute("");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); m_activity = this;
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout.z_menu_sub);
        
        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });
        
        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(getString(R.string.s_favoriler));
        
        list = findViewById(R.id.list);
        // The empty view appears whenever the adapter has no rows, including when the reply's
        // part1 array is empty.
        list.setEmptyView(findViewById(R.id.empty_list_view));
        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        // A tap hides the banner early; the 3000 ms timer from net_error then finds show_status
        // false once the hide animation has ended.
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { hideSetting(); }
        });
        img_status = findViewById(R.id.img_status);
    }
    
    //*********************************************************************************************************
    
    protected void hideSetting() {
        // Guards against hiding a banner that is not up, as when a tap and the timer both call
        // this.
        if(show_status) {
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationRepeat(Animation animation) {}
                @Override public void onAnimationStart(Animation animation) {
                    // The banner is disabled while it slides out, so a tap cannot start a second
                    // hide mid-animation.
                    lay_status.setEnabled(false); lay_status.setClickable(false);
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    show_status = false; lay_status.setVisibility(View.GONE);
                    lay_status.setEnabled(true); lay_status.setClickable(true);
                }
            });
            lay_status.startAnimation(slide);
        }
    }
    
    protected void showSetting() {
        // show_status is set at animation start, not at this call, so a hideSetting call before
        // the animation starts has no effect.
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationStart(Animation animation) {
                lay_status.setVisibility(View.VISIBLE); show_status = true;
                lay_status.setClickable(false); lay_status.setEnabled(false);
            }
            @Override public void onAnimationEnd(Animation animation) {
                lay_status.setEnabled(true); lay_status.setClickable(true);
            }
        });
        lay_status.startAnimation(slide);
    }
    
    //*********************************************************************************************************
    
    public void net_error(int Durum, String Mesaj) {
        // 0 gives the success style, 1 the error style, and any other value the warning style;
        // every call in this class passes 1.
        if(Durum == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if(Durum == 1) {
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        } else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }
        tv_status_message.setText(Mesaj); showSetting();
        
        // The banner hides itself 3000 ms after being shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideSetting();
            }
        }, 3000);
    }
    
    //*********************************************************************************************************
    
    private class Connection2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            List<Pair> send_params = new ArrayList<Pair>();
            // Every parameter is passed through APP.AESencrypt; the user id is "0" when
            // APP.main_user is null.
            send_params.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            // item must already be set; the img_fav click handler assigns it before starting this
            // task.
            send_params.add(new Pair("param2", APP.AESencrypt(item.getId())));
            send_params.add(new Pair("param3", APP.AESencrypt(APP.language_id)));
            send_params.add(new Pair("param4", APP.AESencrypt("A")));
            // Any exception from the post, the decryption or JSON parsing, including a missing
            // part1 key, returns "catch".
            try { String server_response = APP.AESdecrypt(APP.post1(m_activity, send_params, "https://backend.example/app/mobil_tr/favorites/send_add_favorite_request.php"));
                if(server_response != null && !server_response.contentEquals("")) {
                    JSONObject jsonObj = new JSONObject(server_response);
                    favPart1 = jsonObj.getString("part1");
                    // Only PASSIVE or ACTIVE count as success; any other part1 value returns
                    // "error", and a null or empty reply returns "false".
                    if(favPart1.contentEquals("PASSIVE") || favPart1.contentEquals("ACTIVE")) {
                        return "true";
                    } else { return "error"; }
                } else { return "false"; }
            }
            catch (Exception e) { return "catch"; }
        }
        @Override protected void onPostExecute(String result) {
            // On success pd stays showing and Connection reloads the list and dismisses it. The
            // other results, "false", "error" and "catch", all produce the same error banner.
            if(result.contentEquals("true")) {
                Connection connection = new Connection(); connection.execute("");
            } else {
                if(pd != null) { pd.dismiss(); } net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
    
    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) { results = new ArrayList<>();
            List<Pair> send_params = new ArrayList<Pair>();
            send_params.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            // The list request sends an empty string where Connection2 sends a product id.
            send_params.add(new Pair("param2", APP.AESencrypt("")));
            send_params.add(new Pair("param3", APP.AESencrypt(APP.language_id)));
            send_params.add(new Pair("param4", APP.AESencrypt("A")));
            try { String server_response = APP.AESdecrypt(APP.post1(m_activity, send_params, "https://backend.example/app/mobil_tr/favorites/get_favorites_data_list.php"));
                if(server_response != null && !server_response.contentEquals("")) {
                    JSONObject jsonObj = new JSONObject(server_response);
                    JSONArray Jarray = jsonObj.getJSONArray("part1");
                    for(int i = 0; i < Jarray.length(); i++) {
                        // Each part1 element is turned into a string and parsed again, so the
                        // element may be a nested JSON array or a string holding one.
                        JSONArray jsonArray2 = new JSONArray(Jarray.get(i).toString());
                        // element 7 is passed as the last constructor argument
                        ProductItem item = new ProductItem((jsonArray2.length() > 0) ? jsonArray2.get(0).toString() : "", (jsonArray2.length() > 1) ? jsonArray2.get(1).toString() : "", (jsonArray2.length() > 2) ? jsonArray2.get(2).toString() : "",
                                (jsonArray2.length() > 3) ? jsonArray2.get(3).toString() : "", (jsonArray2.length() > 4) ? jsonArray2.get(4).toString() : "", (jsonArray2.length() > 5) ? jsonArray2.get(5).toString() : "",
                                (jsonArray2.length() > 6) ? jsonArray2.get(6).toString() : "", (jsonArray2.length() > 8) ? jsonArray2.get(8).toString() : "", (jsonArray2.length() > 9) ? jsonArray2.get(9).toString() : "",
                                (jsonArray2.length() > 10) ? jsonArray2.get(10).toString() : "", (jsonArray2.length() > 7) ? jsonArray2.get(7).toString() : "");
                        // For example, a row of eight elements passes elements 0 to 6, then "" for
                        // 8, 9 and 10, then element 7 last. A row of three passes elements 0 to 2
                        // and "" for everything else.
                        results.add(item);
                    }
                    // An empty part1 array still returns "true", which binds an empty adapter and
                    // shows the empty view.
                    return "true";
                } else { return "false"; }
            }
            catch (Exception e) { return "catch"; }
        }
        @Override protected void onPostExecute(String result) {
            // Dismissed before either branch, so the dialog closes on every outcome.
            if(pd != null) { pd.dismiss(); }
            if(result.contentEquals("true")) {
                // The adapter wraps the results list object itself, not a copy.
                adapter = new lazy(results); list.setAdapter(adapter); adapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 250);
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
    
    //*********************************************************************************************************
    
    public class lazy extends BaseAdapter {
        /**
         * The same list object as results at the time of construction.
         */
        private ArrayList<ProductItem> data;
        private LayoutInflater inflater = null;
        
        public lazy(ArrayList<ProductItem> arr) {
            data = arr; inflater = LayoutInflater.from(m_activity);
        }
        
        @Override
        public int getCount() {
            return data.size();
        }
        
        @Override
        public ProductItem getItem(int position) {
            return data.get(position);
        }
        
        @Override
        public long getItemId(int i) {
            return i;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView; ViewHolder holder;
            // Each row is inflated once and its holder is stored as the view's tag. Recycled rows
            // reuse the holder, so every field below is set on both branches: promo cleared, play
            // icon reset, button hidden.
            if(convertView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.z_menu_sub_row3, null);
                holder.title = rowView.findViewById(R.id.title); holder.img_fav = rowView.findViewById(R.id.img_fav);
                holder.img = rowView.findViewById(R.id.img); holder.prom = rowView.findViewById(R.id.prom);
                holder.button = rowView.findViewById(R.id.button); holder.prom2 = rowView.findViewById(R.id.prom2);
                rowView.setTag(holder);
            } else {
                rowView = convertView; holder = (ViewHolder) convertView.getTag();
            }
            
            holder.title.setText(data.get(position).getTitle()); holder.title.setTypeface(APP.type2);
            // Glide shows the logo placeholder until the product image loads.
            Glide.with(m_activity).load(data.get(position).getImage()).placeholder(R.mipmap.logo2).into(holder.img);
            // The promo image is loaded only when the item has one; otherwise it is cleared.
            if(!data.get(position).getProm().contentEquals("")) { Ion.with(holder.prom).load(data.get(position).getProm()); }
            else { holder.prom.setImageDrawable(null); }
            
            // A non-empty prom2 enables the play icon, whose click passes that value to
            // MyVideoDialog as the "url" extra. An empty prom2 shows the other icon and disables
            // it.
            if(!data.get(position).getProm2().contentEquals("")) {
                holder.prom2.setImageResource(R.drawable.b_ic_play1); holder.prom2.setEnabled(true);
            } else { holder.prom2.setImageResource(R.drawable.b_ic_play2); holder.prom2.setEnabled(false); }
            
            if(!data.get(position).getButton().contentEquals("")) { holder.button.setVisibility(View.VISIBLE); holder.button.setText(data.get(position).getButton()); }
            else { holder.button.setVisibility(View.GONE); }
            
            // Listeners are attached again on each bind, so a recycled row acts on the item at its
            // current position.
            holder.prom2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(m_activity, MyVideoDialog.class); intent.putExtra("url", data.get(position).getProm2());
                    startActivity(intent);
                }
            });
            
            holder.img_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product is stored before Connection2 starts, because the task reads it
                    // from this field and not from a parameter.
                    item = data.get(position); pd.show();
                    Connection2 connection = new Connection2(); connection.execute("");
                }
            });
            
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(m_activity, MenuSubSub.class);
                    // putExtra with a ProductItem compiles only if ProductItem is Parcelable or
                    // Serializable; MenuSubSub receives it under the "item" key.
                    intent.putExtra("item", data.get(position));
                    startActivity(intent);
                }
            });
            return rowView;
        }
        
        /**
         * Caches a row's child views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView title,button;
            SelectableRoundedImageView img;
            ImageView prom, img_fav, prom2;
        }
        
    }
    
    
}
