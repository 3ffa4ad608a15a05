/*
 * Shows a two-column grid of products loaded from a server and returns the one the user taps to
 * the calling screen. The grid can be narrowed by a main-category strip, a sub-category strip and
 * a name search. onCreate sets up the views and starts the first load. Each tap on a category
 * changes selected_page or selected_sub_page and starts a new ConnectionSub, which posts the
 * encrypted selection. That load fills the main categories once, fills the current category's
 * sub-categories once, and builds a fresh product list. On success onPostExecute moves that list
 * into results, and fill_products redraws the grid and both strips and scrolls them to the
 * selection.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.twotoasters.jazzylistview.JazzyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.CeptenAlMakeOwnItem;
import tr.brirovex.classes.MakeOwnProductsMenuItem;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class CeptenAlMakeOwnProducts extends FragmentActivity {
    Activity m_activity;
    String baslik;

    /**
     * Full product list from the last successful load; lazy copies from it into its own filtered
     * list, so this list itself is never narrowed by the search.
     */
    ArrayList<CeptenAlMakeOwnItem> results;
    JazzyGridView list;
    lazy adapter;
    TransparentProgressDialog pd;
    RefreshLayout refreshLayout;
    RecyclerView hl_main;
    RecyclerView hl_sub;
    rvMainCategoryAdapter adapter_main;
    rvSubCategoryAdapter adapter_sub;
    /**
     * Main categories, filled only on the first successful load; each entry also keeps its own
     * sub-category list once that has been fetched.
     */
    ArrayList<MakeOwnProductsMenuItem> results_categories;
    /**
     * Points at the selected main category's sub-category list and is what the sub strip binds
     * from; it stays empty until the first successful load.
     */
    ArrayList<MakeOwnProductsMenuItem> results_categories_sub;
    /**
     * -1 means nothing chosen yet; requests then send "0", and a successful load sets it to 0 so
     * the first entry is highlighted.
     */
    int selected_page = -1;
    int selected_sub_page = -1;
    EditText et_search;
    /**
     * Sent as param4 on every load; stays "0" unless the starting Intent carries a "menu_type"
     * extra.
     */
    String menu_type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        // getExtras() is dereferenced directly, so the starting Intent must carry extras; the
        // "title" value becomes the header text.
        baslik = getIntent().getExtras().getString("title");

        pd = new TransparentProgressDialog(m_activity, "", true);

        setContentView(R.layout._z_layout_gridview_products);

        if(getIntent().hasExtra("menu_type")) {
            menu_type = getIntent().getStringExtra("menu_type");
        }

        ViewStub stub = findViewById(R.id.lay_stub);
        // The stub's layout must be set before inflate(), and tv_baslik, top_left and img_left
        // exist only after inflating, so these calls must stay in this order.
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
        ImageView img_left = findViewById(R.id.img_left);
        img_left.setImageResource(R.drawable.b_close);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new WaterDropHeader(this));
        // Pull-to-refresh reloads with the current selection but without the progress dialog; the
        // refresh animation is stopped in onPostExecute whether the load worked or not.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                new ConnectionSub().execute();
            }
        });

        list = findViewById(R.id.list);
        list.setNumColumns(2);

        hl_main = findViewById(R.id.hl_main);
        hl_sub = findViewById(R.id.hl_sub);

        et_search = this.<EditText>findViewById(R.id.et_search);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering starts at three characters: "la" shows the full list, "lat" keeps only
                // names containing "lat". Deleting back below three characters restores
                // everything.
                if (charSequence.toString().length() > 2)
                    adapter.filter(charSequence.toString());
                else
                    adapter.filter("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
        // The lists must exist before the adapters below are attached, because their getItemCount
        // and the lazy constructor read them straight away.
        selected_page = -1;
        selected_sub_page = -1;
        results = new ArrayList<>();
        results_categories = new ArrayList<>();
        results_categories_sub = new ArrayList<>();

        // Overriding onDraw with an empty body keeps the decoration's spacing between chips but
        // draws no divider line; the sub strip below does the same.
        hl_main.addItemDecoration(new DividerItemDecoration(m_activity, DividerItemDecoration.HORIZONTAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        });
        adapter_main = new rvMainCategoryAdapter();
        LinearLayoutManager mainlayoutManager = new LinearLayoutManager(m_activity, LinearLayoutManager.HORIZONTAL, false);
        hl_main.setLayoutManager(mainlayoutManager);
        hl_main.setAdapter(adapter_main);

        hl_sub.addItemDecoration(new DividerItemDecoration(m_activity, DividerItemDecoration.HORIZONTAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        });
        adapter_sub = new rvSubCategoryAdapter();
        LinearLayoutManager sublayoutManager = new LinearLayoutManager(m_activity, LinearLayoutManager.HORIZONTAL, false);
        hl_sub.setLayoutManager(sublayoutManager);
        hl_sub.setAdapter(adapter_sub);

        adapter_sub.notifyDataSetChanged();
        adapter_main.notifyDataSetChanged();

        // lazy's constructor copies results, which is empty here, so the grid starts empty until
        // the first load fills it.
        results = new ArrayList<>();
        adapter = new lazy();
        list.setAdapter(adapter);

        // The dialog is dismissed in onPostExecute, on success and on failure alike.
        pd.show();
        new ConnectionSub().execute();
    }

    /**
     * Clearing selected_sub_page makes the request send "0" for the sub-category. Both strips are
     * redrawn at once, so the new highlight appears before the data arrives.
     */
    private void select_main_category(int position) {
        selected_page = position;
        selected_sub_page = -1;
        adapter_main.notifyDataSetChanged();
        adapter_sub.notifyDataSetChanged();

        pd.show();
        new ConnectionSub().execute();
    }

    /**
     * Keeps the main selection as it is, so the request sends both the main category id and the
     * chosen sub-category id.
     */
    private void select_sub_category(int position) {
        selected_sub_page = position;
        adapter_sub.notifyDataSetChanged();

        pd.show();
        new ConnectionSub().execute();
    }

    /**
     * Grid adapter that keeps its own filteredList, so the search can narrow what is shown while
     * results stays the full list; getCount, getItem and getView all read filteredList.
     */
    public class lazy extends BaseAdapter {
        LayoutInflater inflater = null;
        private List<CeptenAlMakeOwnItem> filteredList = null;

        public lazy() {
            inflater = LayoutInflater.from(m_activity);
            filteredList = new ArrayList<CeptenAlMakeOwnItem>();
            filteredList.addAll(results);
        }

        @Override
        public int getCount() {
            return filteredList.size();
        }

        @Override
        public CeptenAlMakeOwnItem getItem(int position) {
            return filteredList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when there is no view to reuse; otherwise it reuses the ViewHolder
         * stored in the recycled view's tag, so the findViewById lookups run once per view.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CeptenAlMakeOwnItem item = filteredList.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout._c_item_make_own_product, null);
                holder.img = convertView.findViewById(R.id.img);
                holder.name = convertView.findViewById(R.id.name);
                holder.size = convertView.findViewById(R.id.size);
                holder.price = convertView.findViewById(R.id.price);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Glide.with(m_activity).load(item.getImage()).placeholder(R.mipmap.logo2).into(holder.img);
            holder.name.setText(item.getName());
            holder.size.setText(item.getType());
            // Price and currency are joined with a space; for example "12.50" and "TL" show as
            // "12.50 TL".
            holder.price.setText(item.getPrice()+" "+item.getCurrency());

            // The listener is set again on every bind because a recycled view may still hold a
            // listener for another item. A tap returns this item under "item" with RESULT_OK and
            // closes the screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("item",item);
                    setResult(RESULT_OK,i);
                    finish();
                }
            });

            return convertView;
        }

        /**
         * Matches by lower-cased substring of the name using the default locale; for example "LAT"
         * becomes "lat" and matches "Iced Latte". It builds a new list instead of clearing the old
         * one, and an empty keyword copies all of results back.
         */
        public void filter(String keyword) {
            keyword = keyword.toLowerCase(Locale.getDefault());
            filteredList = new ArrayList<CeptenAlMakeOwnItem>();
            if (keyword.length() == 0) {
                filteredList.addAll(results);
            } else {
                for (CeptenAlMakeOwnItem item : results) {
                    if (item.getName().toLowerCase(Locale.getDefault()).contains(keyword))
                        filteredList.add(item);
                }
            }
            notifyDataSetChanged();
        }

        public class ViewHolder {
            SelectableRoundedImageView img;
            TextView name;
            TextView size;
            TextView price;
        }
    }

    /**
     * Loads categories and products for the current selection. doInBackground returns "true" on
     * success, "false" for an empty or null response and "catch" on any exception; onPostExecute
     * treats everything except "true" as a failure.
     */
    class ConnectionSub extends AsyncTask<String, Void, String> {
        private ArrayList<CeptenAlMakeOwnItem> loaded;

        @Override
        protected String doInBackground(String... args) {
            // A new list is filled here and handed to results only after a successful load, so the
            // search, which reads results on the main thread during a pull-to-refresh, never sees
            // it half filled.
            loaded = new ArrayList<>();

            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

            // Every value is encrypted with APP.AESencrypt before posting; the user id is sent as
            // "0" when no user is signed in.
            params.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user == null ? "0" : APP.main_user.id)));
            // Sends "0" while no main category is chosen, which is the case on the very first
            // load.
            params.add(new Pair<String, String>("param2", APP.AESencrypt(selected_page == -1 ? "0" : results_categories.get(selected_page).getId())));
            // Only valid while selected_page points at a loaded main category, since the
            // sub-category list is read from that entry. When selected_sub_page is -1, or the
            // category has no sub-categories, "0" is sent instead.
            params.add(new Pair<String, String>("param3", APP.AESencrypt(selected_sub_page == -1 || results_categories.get(selected_page).getSub_categories().isEmpty() ? "0" : results_categories.get(selected_page).getSub_categories().get(selected_sub_page).getId())));
            params.add(new Pair<String, String>("param4", APP.AESencrypt(menu_type)));
            params.add(new Pair<String, String>("param5", APP.AESencrypt(APP.language_id)));
            params.add(new Pair<String, String>("param6", APP.AESencrypt("A")));
            try {
                // The reply is decrypted before parsing; a null or empty result returns "false"
                // without touching any list.
                String res = APP.AESdecrypt(APP.post1(m_activity, params, "https://shop.example/mobile/mobil_tr/cart_controls/get_category_product_data_list.php"));

                if (res == null || res.contentEquals("")) {
                    return "false";
                } else {
                    JSONObject json = new JSONObject(res);

                    // part1 supplies main categories, part2 the sub-categories of the selected
                    // main category, and part3 the products, going by how each is used below.
                    JSONArray results_1 = APP.covertJsonObjectToJsonArray(json.get("part1"));
                    JSONArray results_2 = APP.covertJsonObjectToJsonArray(json.get("part2"));
                    JSONArray results_3 = APP.covertJsonObjectToJsonArray(json.get("part3"));


                    // Main categories are parsed only while the list is empty, so later loads
                    // ignore part1 and the strip positions stay stable.
                    if (results_categories.size() < 1) {
                        for (int i = 0; i < results_1.length(); i++) {
                            // Each row is itself a JSON array read by position; any missing
                            // trailing column becomes "". For example, a four-value row gives ""
                            // for the fifth and sixth fields.
                            JSONArray row = new JSONArray(results_1.get(i).toString());
                            MakeOwnProductsMenuItem item = new MakeOwnProductsMenuItem(
                                    row.length() > 0 ? row.get(0).toString() : "",
                                    row.length() > 1 ? row.get(1).toString() : "",
                                    row.length() > 2 ? row.get(2).toString() : "",
                                    row.length() > 3 ? row.get(3).toString() : "",
                                    row.length() > 4 ? row.get(4).toString() : "",
                                    row.length() > 5 ? row.get(5).toString() : ""
                            );
                            results_categories.add(item);
                        }
                    }
                    // The first load falls back to the first category so it can be indexed. If
                    // part1 was empty, the get below throws, and the load returns "catch".
                    if (selected_page == -1)
                        selected_page = 0;
                    // Sub-categories are parsed only when the selected category has none stored,
                    // so each main category keeps the first sub-category list it received.
                    if (results_categories.get(selected_page).getSub_categories().size() < 1) {
                        ArrayList<MakeOwnProductsMenuItem> result_sub = new ArrayList<>();
                        for (int i = 0; i < results_2.length(); i++) {
                            JSONArray row = new JSONArray(results_2.get(i).toString());
                            MakeOwnProductsMenuItem item = new MakeOwnProductsMenuItem(row.length() > 0 ? row.get(0).toString() : "",
                                    row.length() > 1 ? row.get(1).toString() : "",
                                    row.length() > 2 ? row.get(2).toString() : "",
                                    row.length() > 3 ? row.get(3).toString() : "",
                                    row.length() > 4 ? row.get(4).toString() : "",
                                    row.length() > 5 ? row.get(5).toString() : ""
                            );
                            result_sub.add(item);
                        }
                        MakeOwnProductsMenuItem item = results_categories.get(selected_page);
                        item.setSub_categories(result_sub);
                        results_categories.set(selected_page, item);
                    }

                    // Products are always rebuilt from part3 into loaded, never appended to the
                    // existing results.
                    for (int i = 0; i < results_3.length(); i++) {
                        JSONArray row = new JSONArray(results_3.get(i).toString());
                        CeptenAlMakeOwnItem item = new CeptenAlMakeOwnItem(
                                row.length() > 0 ? row.get(0).toString() : "",
                                row.length() > 1 ? row.get(1).toString() : "",
                                row.length() > 2 ? row.get(2).toString() : "",
                                row.length() > 3 ? row.get(3).toString() : "",
                                row.length() > 4 ? row.get(4).toString() : "",
                                row.length() > 5 ? row.get(5).toString() : "",
                                row.length() > 6 ? row.get(6).toString() : "",
                                row.length() > 7 ? row.get(7).toString() : ""
                        );
                        // The currency comes from column 6, the same value passed as the seventh
                        // constructor argument; it becomes "" when the row has fewer than seven
                        // values.
                        item.setCurrency(row.length() > 6 ? row.get(6).toString() : "");
                        loaded.add(item);
                    }
                    return "true";
                }
            } catch (Exception e) {
                // Any parse, network or index error ends up here. It leaves results as they were.
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. The spinner and the refresh header are stopped first, so
            // neither stays visible after a failure.
            if (pd != null) pd.dismiss();
            if (refreshLayout != null)
                refreshLayout.finishRefresh();

            if (result.contentEquals("true")) {
                if (selected_page == -1) selected_page = 0;
                // After a main-category change this turns -1 into 0. The first sub-category is
                // then highlighted, and it is also what the next request sends as param3.
                if (selected_sub_page == -1) selected_sub_page = 0;

                // Only a successful load replaces results; on failure the grid keeps its previous
                // products and a retry message is shown.
                results = loaded;
                fill_products();
            } else {
                APP.show_status(m_activity, 1, getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * filter("") rebuilds the grid from the new results, which drops any narrowing from the search
     * even though et_search keeps its text. results_categories_sub is pointed at the selected
     * category's list before the strips are notified, so the sub strip binds the new list.
     */
    private void fill_products() {
        adapter.filter("");
        results_categories_sub = results_categories.get(selected_page).getSub_categories();
        adapter_main.notifyDataSetChanged();
        adapter_sub.notifyDataSetChanged();

        // The scroll runs 250 ms later, after the notifyDataSetChanged calls above have been
        // posted, and brings both selected chips into view.
        hl_sub.postDelayed(new Runnable() {
            @Override
            public void run() {
                hl_main.smoothScrollToPosition(selected_page);
                hl_sub.smoothScrollToPosition(selected_sub_page);
            }
        }, 250);
    }

    /**
     * Horizontal strip of main categories bound from results_categories; the entry at
     * selected_page is marked selected and drawn in bold italic.
     */
    class rvMainCategoryAdapter extends RecyclerView.Adapter<rvMainCategoryAdapter.GroceryViewHolder> {
        public rvMainCategoryAdapter() {
        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View ret = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout._c_item_hl_main, viewGroup, false);
            return new GroceryViewHolder(ret);
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder groceryViewHolder, final int position) {

            // position is captured when the row is bound; a tap passes it to select_main_category,
            // which reloads for that category.
            groceryViewHolder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select_main_category(position);
                }
            });
            groceryViewHolder.title.setText(results_categories.get(position).getTitle());

            // Both branches set the state explicitly, because a recycled holder may still carry
            // the highlight of another position.
            if (selected_page == position) {
                groceryViewHolder.ll_root.setSelected(true);
                groceryViewHolder.title.setTypeface(null, Typeface.BOLD_ITALIC);
            } else {
                groceryViewHolder.ll_root.setSelected(false);
                groceryViewHolder.title.setTypeface(null, Typeface.NORMAL);
            }
        }

        @Override
        public int getItemCount() {
            return results_categories.size();
        }


        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_root;
            TextView title;

            public GroceryViewHolder(@NonNull View itemView) {
                super(itemView);
                ll_root = itemView.findViewById(R.id.ll_root);
                title = itemView.findViewById(R.id.title);
            }
        }
    }

    /**
     * Same pattern as the main strip, but it reads results_categories_sub and selected_sub_page,
     * and a tap calls select_sub_category.
     */
    class rvSubCategoryAdapter extends RecyclerView.Adapter<rvSubCategoryAdapter.GroceryViewHolder> {
        public rvSubCategoryAdapter() {
        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View ret = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout._c_item_hl_sub, viewGroup, false);
            return new GroceryViewHolder(ret);
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder groceryViewHolder, final int position) {
            groceryViewHolder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select_sub_category(position);
                }
            });
            groceryViewHolder.title.setText(results_categories_sub.get(position).getTitle());
            if (selected_sub_page == position) {
                groceryViewHolder.ll_root.setSelected(true);
                groceryViewHolder.title.setTypeface(null, Typeface.BOLD_ITALIC);
            } else {
                groceryViewHolder.ll_root.setSelected(false);
                groceryViewHolder.title.setTypeface(null, Typeface.NORMAL);
            }
        }

        @Override
        public int getItemCount() {
            // Zero until the first successful load sets results_categories_sub, so the strip
            // starts empty.
            return results_categories_sub.size();
        }


        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_root;
            TextView title;

            public GroceryViewHolder(@NonNull View itemView) {
                super(itemView);
                ll_root = itemView.findViewById(R.id.ll_root);
                title = itemView.findViewById(R.id.title);
            }
        }
    }
}
