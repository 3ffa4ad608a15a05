/*
 * Lists the sub-entries of one menu category, given by the "main_id" and "title" intent extras.
 * onCreate wires the views and runs Connection once: it posts AES-encrypted parameters including
 * main_id, decrypts the reply, and builds MenuSubItem rows that lazy binds to the list. Tapping a
 * row opens MenuSub with the row's title, type "2" and the row's id as the next main_id. Failures
 * dismiss the progress dialog and slide in the lay_status banner through net_error, showSetting
 * and hideSetting, with show_status tracking whether it is up.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.MenuSubItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * Loads only in onCreate, so returning from MenuSub shows the same list without refetching.
 */
public class Menu extends Activity {
    
    Activity m_activity;
    /**
     * baslik fills the header; main_id is sent as param2 of the list request.
     */
    private TransparentProgressDialog pd; String baslik = ""; private String main_id;
    LinearLayout top_left; MyTextView tv_baslik; private ListView list;
    
    private TextView tv_status_baslik, tv_status_message;
    boolean show_status = false; LinearLayout lay_status; ImageView img_status;
    
    public String[] part1;  public lazy adapter;
    ArrayList<MenuSubItem> results;
    
    //*********************************************************************************************************
    
    @Override
    protected void onResume() {
        super.onResume();
        // Hides any leftover banner without animation, so a pending delayed hideSetting finds
        // show_status false.
        if(lay_status != null) { show_status = false; lay_status.setVisibility(View.GONE); }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); m_activity = this;
        // Callers must supply extras: getExtras() returns null when there are none, and this line
        // would then throw.
        baslik = getIntent().getExtras().getString("title"); main_id = getIntent().getExtras().getString("main_id");
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout.z_menu);
        
        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });
        
        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(baslik);
        
        list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty_list_view));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
            }
        });
        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { hideSetting(); }
        });
        img_status = findViewById(R.id.img_status);
    
        // Started last, after every view is found, because onPostExecute uses list and net_error
        // uses the banner views.
        pd.show(); Connection connection = new Connection(); connection.execute("");
    }
    
    //*********************************************************************************************************
    
    protected void hideSetting() {
        // Does nothing unless the banner is up, so a tap followed by the 3000 ms timer hides it
        // only once.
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
                    // Only here does the banner disappear and show_status become false.
                    show_status = false; lay_status.setVisibility(View.GONE);
                    lay_status.setEnabled(true); lay_status.setClickable(true);
                }
            });
            lay_status.startAnimation(slide);
        }
    }
    
    protected void showSetting() {
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationStart(Animation animation) {
                // show_status turns true when the slide starts, not when showSetting is called.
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
        // this class only passes 1.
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
        
        // The banner hides itself 3000 ms after it appears.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideSetting();
            }
        }, 3000);
    }
    
    //*********************************************************************************************************
    
    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) { results = new ArrayList<>();
            List<Pair> send_params = new ArrayList<Pair>();
            // The user id is "0" when APP.main_user is null; every value goes through
            // APP.AESencrypt.
            send_params.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            send_params.add(new Pair("param2", APP.AESencrypt(main_id)));
            send_params.add(new Pair("param3", APP.AESencrypt(APP.language_id)));
            send_params.add(new Pair("param4", APP.AESencrypt("A")));
            // A network, decryption or JSON failure, including a missing part1 key, returns
            // "catch"; a null or empty reply returns "false".
            try { String server_response = APP.AESdecrypt(APP.post1(m_activity, send_params, "https://backend.example/app/mobil_tr/get_subcategory_data_list.php"));
                if(server_response != null && !server_response.contentEquals("")) {
                    JSONObject jsonObj = new JSONObject(server_response);
                    JSONArray Jarray = jsonObj.getJSONArray("part1");
                    for(int i = 0; i < Jarray.length(); i++) {
                        // Each part1 element is turned into a string and parsed again, so it may
                        // be a nested array or a string holding one.
                        JSONArray jsonArray2 = new JSONArray(Jarray.get(i).toString());
                        // element 3 is passed again as the last constructor argument
                        MenuSubItem item = new MenuSubItem((jsonArray2.length() > 0) ? jsonArray2.get(0).toString() : "", (jsonArray2.length() > 1) ? jsonArray2.get(1).toString() : "", (jsonArray2.length() > 2) ? jsonArray2.get(2).toString() : "",
                                (jsonArray2.length() > 3) ? jsonArray2.get(3).toString() : "", (jsonArray2.length() > 4) ? jsonArray2.get(4).toString() : "", (jsonArray2.length() > 5) ? jsonArray2.get(5).toString() : "",
                                (jsonArray2.length() > 3) ? jsonArray2.get(3).toString() : "");
                        // For example, a six-element row passes elements 0 to 5, then element 3
                        // again. A row of three passes elements 0 to 2 and "" for the last four
                        // arguments.
                        results.add(item);
                    }
                    // An empty part1 array still counts as success and leaves the empty view
                    // showing.
                    return "true";
                } else { return "false"; }
            }
            catch (Exception e) { return "catch"; }
        }
        @Override protected void onPostExecute(String result) {
            // The dialog closes whatever the outcome.
            if(pd != null) { pd.dismiss(); }
            if(result.contentEquals("true")) {
                // Every successful load replaces the adapter with one wrapping the fresh results
                // list.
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
        private ArrayList<MenuSubItem> data;
        private LayoutInflater inflater = null;
        
        public lazy(ArrayList<MenuSubItem> arr) {
            // data refers to the list handed in, not a copy.
            data = arr; inflater = LayoutInflater.from(m_activity);
        }
        
        @Override
        public int getCount() {
            return data.size();
        }
        
        @Override
        public MenuSubItem getItem(int position) {
            return data.get(position);
        }
        
        @Override
        public long getItemId(int i) {
            return i;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView; ViewHolder holder;
            // Rows are inflated once and their holder is kept in the tag; recycled rows reuse
            // both, so the image and promo are reset below on every bind.
            if(convertView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.z_menu_sub_row, null);
                holder.title = rowView.findViewById(R.id.title);
                holder.img = rowView.findViewById(R.id.img); holder.prom = rowView.findViewById(R.id.prom);
                rowView.setTag(holder);
            } else {
                rowView = convertView; holder = (ViewHolder) convertView.getTag();
            }
            
            holder.title.setText(data.get(position).getTitle()); holder.title.setTypeface(APP.type2);
            // The same drawable serves as both placeholder and error image, so a failed load
            // leaves it in place.
            Ion.with(holder.img).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).load(results.get(position).getImage());
            // Clearing the promo when it is empty stops a recycled row from keeping the previous
            // item's promo image.
            if(!data.get(position).getProm().contentEquals("")) { Ion.with(holder.prom).load(results.get(position).getProm()); } else { holder.prom.setImageDrawable(null); }
            
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // MenuSub receives this row's title for its header, type "2", and this row's
                    // id under the same "main_id" key this screen reads.
                    Intent intent = new Intent(m_activity, MenuSub.class);
                    intent.putExtra("title", data.get(position).getTitle());
                    intent.putExtra("type", "2");
                    intent.putExtra("main_id", data.get(position).getId());
                    startActivity(intent);
                }
            });
            return rowView;
        }
        
        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            MyTextView title;
            ImageView img, prom;
        }
        
    }
    
    
}
