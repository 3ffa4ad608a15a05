/*
 * Shows a screen of categories fetched from the server, with a header image and a delayed guide.
 * onCreate sets the header title from the "title" extra and starts Connection, which fills results
 * and part2 in the background. On success, onPostExecute loads part2 into img with Glide. It then
 * uses the lazy adapter only as a row factory, adding each returned view straight into lay_main.
 * While building rows, the adapter stores the rows marked PRESENTMODALCREATEYOUROWNVIEW and
 * PRESENTMODALOTHERS as target1 and target2. A runnable posted one second later passes these to
 * APP.show_guide, and onDestroy removes that runnable if it is still pending.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.MakeOwnProductsMenuItem;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class CeptenAl extends Activity {
    Activity m_activity;

    public String[] part1;
    /**
     * Image source from the reply key part2, loaded into img after a successful load.
     */
    public String part2;
    private TransparentProgressDialog progressDialog;

    private LinearLayout lay_main;
    private SelectableRoundedImageView img;
    private lazy adapter;
    public ArrayList<MakeOwnProductsMenuItem> results;

    private String baslik;
    /**
     * Rows set by lazy.getView for the two markers. They stay null if no item carries the marker.
     */
    View target1, target2;
    ArrayList<View> guide_elements;
    /**
     * Kept in a field so onDestroy can cancel the guide runnable posted on this same handler.
     */
    private final Handler guideHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        guide_elements = new ArrayList<View>();

        // getExtras returns null when the intent has no extras, so callers must always pass
        // "title".
        Bundle extras = getIntent().getExtras();
        baslik = extras.getString("title");
        progressDialog = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout._z_cepten_al);

        ViewStub stub = findViewById(R.id.lay_stub);
        stub.setLayoutResource(R.layout._b_top_img_txt_emp);
        stub.inflate();

        TextView tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(baslik);
        tv_baslik.setTextColor(getResources().getColor(R.color.a_white11));

        LinearLayout top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView btn_img_left = findViewById(R.id.img_left);
        btn_img_left.setImageResource(R.drawable.b_prew);

        img = findViewById(R.id.img);
        lay_main = findViewById(R.id.lay_main);
        // Clears anything the layout put in lay_main before the category rows are added.
        lay_main.removeAllViews();


        progressDialog.show();
        String[] arr = { "" };
        new Connection().execute(arr);
    }

    @Override
    protected void onDestroy() {
        guideHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Every method reads the results field directly, so this adapter is created only after
     * Connection has filled it.
     */
    public class lazy extends BaseAdapter {
        private LayoutInflater inflater = null;

        public lazy() {
            inflater = LayoutInflater.from(m_activity);
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public MakeOwnProductsMenuItem getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            final MakeOwnProductsMenuItem item = results.get(position);

            // convertView is ignored and a new row is always inflated. onPostExecute asks for each
            // position once, with no view to reuse.
            vi = inflater.inflate(R.layout._c_item_ceptenal_category, null);
            holder = new ViewHolder();
            holder.name = vi.findViewById(R.id.name);
            holder.img = vi.findViewById(R.id.img);

            holder.name.setText(item.getTitle());

            Glide.with(m_activity)
                    .load(item.getImage())
                    .placeholder(R.mipmap.logo2)
                    .into(holder.img);

            // The create-your-own marker opens CeptenAlMakeOwn with the item title and menu_type
            // "2". The others marker opens CeptenAlCategories. Any other sub value does nothing on
            // click.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getSub().contentEquals("PRESENTMODALCREATEYOUROWNVIEW")) {
                        Intent intent = new Intent(m_activity, CeptenAlMakeOwn.class);
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("menu_type", "2");
                        startActivity(intent);
                    } else  if (results.get(position).getSub().contentEquals("PRESENTMODALOTHERS")) {
                        Intent intent1 = new Intent(m_activity, CeptenAlCategories.class);
                        intent1.putExtra("title", getString(R.string.s_ceptenal));
                        startActivity(intent1);
                    }
                }
            });
            // If several items share a marker, the last row built becomes the target.
            if (item.getSub().contentEquals("PRESENTMODALCREATEYOUROWNVIEW")) {
                target1 = vi;
            } else if (item.getSub().contentEquals("PRESENTMODALOTHERS")) {
                target2 = vi;
            }
            return vi;
        }

        public class ViewHolder {
            TextView name;
            SelectableRoundedImageView img;
        }
    }

    class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            // Replaced before the request, so a failed load may leave a partly filled list that is
            // never shown.
            results = new ArrayList<MakeOwnProductsMenuItem>();
            List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
            nameValuePairs.add(new Pair<>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<>("param2", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair<>("param3", APP.AESencrypt("A")));

            try {
                String stringData = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs, "https://shop-api.example/mobil_tr/cart_controls/get_ceptenal_category_data_list.php"));


                if (stringData != null && !stringData.contentEquals("")) {
                    JSONObject jb1 = new JSONObject(stringData);
                    JSONArray jr1 = jb1.getJSONArray("part1");
                    // A missing part2 throws, and the whole load is reported as "catch".
                    part2 = jb1.getString("part2");

                    for (int i = 0; i < jr1.length(); i++) {
                        // Six positions are read, and absent ones become "". For example, a
                        // four-element entry gets empty fifth and sixth values.
                        JSONArray jb2 = new JSONArray(jr1.get(i).toString());

                        MakeOwnProductsMenuItem item = new MakeOwnProductsMenuItem(
                                jb2.length() > 0 ? jb2.get(0).toString() : "",
                                jb2.length() > 1 ? jb2.get(1).toString() : "",
                                jb2.length() > 2 ? jb2.get(2).toString() : "",
                                jb2.length() > 3 ? jb2.get(3).toString() : "",
                                jb2.length() > 4 ? jb2.get(4).toString() : "",
                                jb2.length() > 5 ? jb2.get(5).toString() : ""
                        );
                        results.add(item);
                    }
                    return "true";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Runs after the dialog is dismissed, so a finishing activity still loses its progress
            // dialog but gets no views or image loads.
            if (m_activity.isFinishing()) {
                return;
            }
            if (result.contentEquals("true")) {
                Glide.with(m_activity)
                        .load(part2)
                        .into(img);

                Animation pulse = AnimationUtils.loadAnimation( m_activity, R.anim.pulse );
                img.startAnimation( pulse );


                // Rows are built with a null parent and added in result order.
                adapter = new lazy();
                int count = adapter.getCount();
                for(int i = 0; i < count; i++){
                    View row = adapter.getView(i, null, null);
                    lay_main.addView(row);
                }


                // After 1000 ms the two target rows are handed to APP.show_guide with the key
                // "scr_3_9". onDestroy cancels this if the screen closes first.
                Handler h = guideHandler;
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        guide_elements.add(target1);
                        guide_elements.add(target2);
                        APP.show_guide(m_activity, "scr_3_9", guide_elements);
                    }
                };
                h.postDelayed(r, 1000);
            } else {
                // Flag 1 is passed to APP.show_status along with the generic retry text.
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
