/*
 * Shows a list of categories fetched from a server and opens the matching screen when a row is
 * tapped. onCreate reads the title extra, shows a progress dialog and starts the Connection task.
 * In the background, that task posts encrypted parameters, decrypts the reply and parses its
 * "part1" array into the shared results list. onPostExecute dismisses the dialog, then either
 * binds a lazy adapter over results or shows a retry status message. Each row's click handler
 * routes on the item's order and sub fields.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.util.Pair;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.MakeOwnProductsMenuItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.Favorites;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.Menu;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.MenuSub;

public class CeptenAlCategories extends Activity {
    public String[] part1;
    Activity m_activity;
    private lazy adapter;
    private MyTextView tv_baslik;
    private String baslik;
    public String part2;
    /**
     * Rebuilt on each Connection run in the background thread and read later by the adapter and
     * its click handlers on the UI thread.
     */
    public ArrayList<MakeOwnProductsMenuItem> results;
    private TransparentProgressDialog pd;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = CeptenAlCategories.this;
        // The starting intent must carry extras; its "title" string becomes the header text.
        baslik = getIntent().getExtras().getString("title");
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout.z_ceptenal2);
        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(baslik);
        ((LinearLayout) findViewById(R.id.top_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = findViewById(R.id.list);
        // The dialog stays up until onPostExecute dismisses it, whatever the task's outcome.
        pd.show();
        new Connection().execute("");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The list is replaced, not appended to, so only the latest response is ever shown.
            results = new ArrayList<>();
            List<Pair<String, String>> postData = new ArrayList<>();
            // With no logged-in user, the string "0" is encrypted in place of a user id.
            postData.add(new Pair<>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            postData.add(new Pair<>("param2", APP.AESencrypt(APP.language_id)));
            postData.add(new Pair<>("param3", APP.AESencrypt("A")));
            try {
                String url = APP.AESdecrypt(APP.post1(m_activity, postData, "https://api.example/shop/mobil_tr/cart_controls/get_ceptenal_data_list.php"));
                // A null or empty decrypted reply returns "false" without touching results, so the
                // list stays empty.
                if (url == null || url.contentEquals("")) {
                    return "false";
                } else {
                    JSONObject jo2 = new JSONObject(url);
                    JSONArray part1 = jo2.getJSONArray("part1");
                    for (int j = 0; j < part1.length(); j++) {
                        // Each element is converted to text and parsed again as its own array of
                        // up to six fields.
                        JSONArray jo3 = new JSONArray(part1.get(j).toString());
                        // Positions past the array's length become empty strings; for example, a
                        // three-element row fills the first three fields and leaves the last three
                        // as "".
                        MakeOwnProductsMenuItem item = new MakeOwnProductsMenuItem(jo3.length() > 0 ? jo3.get(0).toString() : "", jo3.length() > 1 ? jo3.get(1).toString() : "", jo3.length() > 2 ? jo3.get(2).toString() : "", jo3.length() > 3 ? jo3.get(3).toString() : "", jo3.length() > 4 ? jo3.get(4).toString() : "", jo3.length() > 5 ? jo3.get(5).toString() : "");
                        results.add(item);
                    }
                }
                return "true";
            } catch (Exception ex) {
                // Any parse or network exception returns "catch". onPostExecute treats this like
                // "false", since only "true" binds the list.
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) pd.dismiss();
            if (result.contentEquals("true")) {
                adapter = new lazy(results);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else
                APP.show_status(m_activity, 1, getString(R.string.s_tekrar_deneyiniz));
        }
    }

    public class lazy extends BaseAdapter {
        private ArrayList<MakeOwnProductsMenuItem> data;
        private LayoutInflater inflater = null;

        public lazy(ArrayList<MakeOwnProductsMenuItem> d) {
            data = d;
            inflater = LayoutInflater.from(m_activity);
        }

        public int getCount() {
            return data.size();
        }

        public MakeOwnProductsMenuItem getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated on every call; the recycled view passed in is not reused.
            View vi = inflater.inflate(R.layout.z_menu_row2, null);
            MyTextView title = vi.findViewById(R.id.title);
            ImageView img = vi.findViewById(R.id.img);
            ImageView prom = vi.findViewById(R.id.prom);
            title.setTypeface(APP.type2);
            title.setText(data.get(position).getTitle());
            // The placeholder drawable shows while the image loads and stays if the load fails.
            Ion.with(img).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).load(results.get(position).getImage());
            // The promo image is loaded and given the pulse animation only when the item's prom
            // value is non-empty.
            if (!data.get(position).getProm().contentEquals("")) {
                Ion.with(prom).load(results.get(position).getProm());
                Animation anim = AnimationUtils.loadAnimation(m_activity, R.anim.pulse);
                prom.startAnimation(anim);
            }
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items whose order is "2" open Favorites for a logged-in user and LoginMain
                    // otherwise, ignoring sub.
                    if (results.get(position).getOrder().contentEquals("2")) {
                        if (APP.main_user != null) {
                            m_activity.startActivity(new Intent(m_activity, Favorites.class));
                        } else {
                            m_activity.startActivity(new Intent(m_activity, LoginMain.class));
                        }
                    } else {
                        // When sub is "1", Menu opens with the title and id. Any other value opens
                        // MenuSub, which also receives type "1".
                        if (data.get(position).getSub().contentEquals("1")) {
                            Intent mn = new Intent(m_activity, Menu.class);
                            mn.putExtra("title", data.get(position).getTitle());
                            mn.putExtra("main_id", data.get(position).getId());
                            m_activity.startActivity(mn);
                        } else {
                            Intent mn = new Intent(m_activity, MenuSub.class);
                            mn.putExtra("title", data.get(position).getTitle());
                            mn.putExtra("type", "1");
                            mn.putExtra("main_id", data.get(position).getId());
                            m_activity.startActivity(mn);
                        }
                    }

                }
            });
            return vi;
        }

        public class ViewHolder {
            MyTextView title;
            ImageView img, prom;
        }
    }
}
