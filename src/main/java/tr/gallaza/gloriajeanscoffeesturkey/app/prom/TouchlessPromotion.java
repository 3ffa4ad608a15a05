/*
 * Shows the products of one promotion for a touchless order, grouped by category, and makes the
 * user pick a branch before opening a product's options. onCreate wires a header, a
 * pull-to-refresh layout, a horizontal category bar, a two-column product grid and a search box,
 * then starts ConnectionSub. That task posts encrypted parameters to a service. It fills the
 * category and branch lists only while they are empty, and it replaces the product list on every
 * successful call. onPostExecute then calls fill_products, which rebuilds the grid through
 * lazy.filter and redraws the category bar. The category index selected_page and the branch id
 * selected_branch_id are shared by the adapters, the task and the branch-picker result.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.prom;

import android.annotation.SuppressLint;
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

import tr.brirovex.classes.BranchesItem;
import tr.brirovex.classes.MakeOwnProductsMenuItem;
import tr.brirovex.classes.TouchlessPromotionItem;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MyApproveDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

public class TouchlessPromotion extends FragmentActivity {
    Activity m_activity;
    TransparentProgressDialog pd;
    RefreshLayout refreshLayout;
    JazzyGridView list;
    lazy adapter;
    /**
     * Products of the current category. Each successful ConnectionSub run replaces this list as a
     * whole, and lazy reads it only when filter is called.
     */
    ArrayList<TouchlessPromotionItem> results;
    /**
     * Categories for the bar. This list is filled from the first response that has any and is
     * never refilled, so later requests change only the products.
     */
    ArrayList<MakeOwnProductsMenuItem> results_categories;
    /**
     * Branch rows from the response's third part, loaded once in the same way as the categories.
     */
    ArrayList<BranchesItem> results_brnach;
    EditText et_search;
    RecyclerView hl_main;
    rvMainCategoryAdapter adapter_main;
    /**
     * Index into results_categories of the highlighted category, or -1 when none is chosen. The
     * first successful load that has categories moves it to 0.
     */
    int selected_page = -1;

    TextView tv_branch;
    private int selected_branch_pos = -1;
    /**
     * Request code for the branch picker, matched in onActivityResult.
     */
    private int REQUEST_SELECT_BRANCH = 1000;

    /**
     * Id of the chosen branch. While it is empty, tapping a product shows a warning dialog instead
     * of opening the options screen.
     */
    String selected_branch_id = "";

    String promotion_id, promotion_code;


    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        pd = new TransparentProgressDialog(m_activity, "", true);
        setContentView(R.layout._z_touchless_promotion);

        // getExtras() must be non-null, so the launching Intent has to carry these extras. Both
        // values are sent in the service request and passed on to TouchlessPromotionOptions.
        promotion_id = getIntent().getExtras().getString("promotion_id");
        promotion_code = getIntent().getExtras().getString("promotion_code");

        // The header comes from a ViewStub, so tv_baslik, top_left and img_left can only be found
        // after inflate() has run.
        ViewStub topFrame = findViewById(R.id.lay_stub);
        topFrame.setLayoutResource(R.layout._b_top_img_txt_emp);
        topFrame.inflate();
        TextView tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(getString(R.string.s_touchless_order_request));
        tv_baslik.setTextColor(getResources().getColor(R.color.a_white11));
        LinearLayout top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouchlessPromotion.this.finish();
            }
        });
        ImageView img_left = findViewById(R.id.img_left);
        img_left.setImageResource(R.drawable.b_close);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new WaterDropHeader(TouchlessPromotion.this));
        // A pull refetches the current category without showing the progress dialog. onPostExecute
        // ends the refresh animation whether or not the call succeeded.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                new TouchlessPromotion.ConnectionSub().execute();
            }
        });



        tv_branch = findViewById(R.id.tv_branch);
        tv_branch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the branch picker. Its answer arrives in onActivityResult under
                // REQUEST_SELECT_BRANCH.
                startActivityForResult(new Intent(m_activity, PromBranch.class).putExtra("title", getString(R.string.s_suan_bulundugunuz_sube)), REQUEST_SELECT_BRANCH);
            }
        });


        list = findViewById(R.id.list);
        list.setNumColumns(2);
        hl_main = findViewById(R.id.hl_main);
        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Filtering starts at three characters. Shorter text, including a cleared field,
                // shows every loaded product: typing "la" lists all of them, while "lat" keeps
                // only the names containing "lat".
                if (cs.toString().length() > 2) {
                    adapter.filter(cs.toString());
                } else {
                    adapter.filter("");
                }
            }
        });
        selected_page = -1;
        results = new ArrayList<TouchlessPromotionItem>();
        results_categories = new ArrayList<MakeOwnProductsMenuItem>();
        results_brnach = new ArrayList<BranchesItem>();
        hl_main.addItemDecoration(new DividerItemDecoration(m_activity, DividerItemDecoration.HORIZONTAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
                // dividers are intentionally not drawn
            }
        });
        adapter_main = new rvMainCategoryAdapter();
        // Lays the category bar out in a single horizontal row. It stays empty until the first
        // response fills results_categories.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(m_activity, LinearLayoutManager.HORIZONTAL, false);
        hl_main.setLayoutManager(horizontalLayoutManagaer);
        hl_main.setAdapter(adapter_main);
        adapter_main.notifyDataSetChanged();

        results = new ArrayList<TouchlessPromotionItem>();
        // The adapter copies results when it is constructed, and results is still empty here. The
        // grid therefore stays blank until fill_products runs after the first load.
        adapter = new lazy();
        list.setAdapter(adapter);

        // The dialog is dismissed in onPostExecute whatever the outcome.
        pd.show();
        new ConnectionSub().execute();
    }


    /**
     * Called when a category is tapped. It stores the index, redraws the bar so the new item is
     * highlighted, and fetches that category's products. The categories are not rebuilt, because
     * results_categories is already filled.
     */
    private void select_main_category(int position) {
        selected_page = position;
        this.adapter_main.notifyDataSetChanged();
        pd.show();
        new ConnectionSub().execute();
    }

    /**
     * Rebuilds the grid from the newly loaded results with no search text. Any text still in
     * et_search is not applied again until it changes.
     */
    private void fill_products() {
        adapter.filter("");
        this.adapter_main.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker replies with result "OK" and mes in the form id[#]label; the regex escapes
        // the brackets, so the split is on the literal "[#]". For example, "12[#]Center" sets
        // selected_branch_id to "12" and shows "Center".
        if (requestCode == REQUEST_SELECT_BRANCH) {
            if (resultCode == RESULT_OK && data.getStringExtra("result").contentEquals("OK")) {
                String[] mes2 = data.getStringExtra("mes").split("\\[#\\]");
                selected_branch_id = mes2[0];
                tv_branch.setText(mes2[1]);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data.getStringExtra("result").contentEquals("OK")) {
                Intent intent = new Intent(m_activity, Main.class);
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * Adapter for the horizontal category bar. It reads results_categories directly, so every
     * change to that list or to selected_page must be followed by notifyDataSetChanged.
     */
    class rvMainCategoryAdapter extends RecyclerView.Adapter<rvMainCategoryAdapter.GroceryViewHolder> {
        public rvMainCategoryAdapter() {
        }

        @NonNull
        @Override
        public GroceryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout._c_item_hl_main, parent, false);
            return new GroceryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GroceryViewHolder holder, @SuppressLint("RecyclerView") int position) {

            // The listener captures the position bound here. A tap reloads products for that index
            // through select_main_category.
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select_main_category(position);
                }
            });

            holder.title.setText((results_categories.get(position).getTitle()));
            // Only the item at selected_page is marked selected and drawn in bold italic. Every
            // other bound view is reset, so a recycled view does not keep an old highlight.
            if (selected_page == position) {
                holder.ll_root.setSelected(true);
                holder.title.setTypeface(null, Typeface.BOLD_ITALIC);
            } else {
                holder.ll_root.setSelected(false);
                holder.title.setTypeface(null, Typeface.NORMAL);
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
     * Grid adapter over filteredList, which is results narrowed by name. filter must be called
     * after results changes, because filteredList is rebuilt only there.
     */
    public class lazy extends BaseAdapter {
        private List<TouchlessPromotionItem> filteredList = null;
        LayoutInflater inflater = null;

        public lazy() {
            inflater = LayoutInflater.from(m_activity);
            this.filteredList = new ArrayList<TouchlessPromotionItem>();
            this.filteredList.addAll(results);
        }

        /**
         * Matches the lowercased text anywhere in each lowercased name, not only at its start. It
         * builds a new list every time before notifying the grid.
         */
        public void filter(String prefix) {
            prefix = prefix.toLowerCase(Locale.getDefault());
            filteredList = new ArrayList<TouchlessPromotionItem>();
            if (prefix.length() == 0) {
                filteredList.addAll(results);
            } else {
                for (TouchlessPromotionItem item : results) {
                    String location_name = item.getName();
                    location_name = location_name.toLowerCase(Locale.getDefault());
                    if (location_name.contains(prefix)) filteredList.add(item);
                }
            }
            notifyDataSetChanged();
        }

        public int getCount() {
            return filteredList.size();
        }

        public TouchlessPromotionItem getItem(int position) {
            return filteredList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            SelectableRoundedImageView img;
            TextView name, size, price;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final TouchlessPromotionItem obj4 = filteredList.get(position);
            // Inflates a row only when no recycled view is offered. Otherwise it reuses the
            // ViewHolder stored as the view's tag.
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

            Glide.with(m_activity).load(obj4.getImage()).placeholder(R.mipmap.logo2).into(holder.img);
            holder.name.setText(obj4.getName());
            holder.size.setText(obj4.getType());
            // The price field is cleared on every bind, so a recycled row never shows an earlier
            // value.
            holder.price.setText("");
            // The listener is replaced on every bind, so a recycled row opens the product now at
            // this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the options screen needs a branch. The warning dialog hides its
                    // negative button, and its positive button only closes the dialog.
                    if (!selected_branch_id.contentEquals("")) {
                        startActivity(new Intent(m_activity, TouchlessPromotionOptions.class)
                                .putExtra("branch_id", selected_branch_id)
                                .putExtra("promotion_id", promotion_id)
                                .putExtra("promotion_code", promotion_code)
                                .putExtra("request_product_id", obj4.getId())
                                .putExtra("request_product_price_id", obj4.getPrice_id())
                                .putExtra("request_product_options_status", obj4.getOptions())
                        );
                    } else {
                        final MyApproveDialog alert = new MyApproveDialog(m_activity, 0, getString(R.string.s_uyari),
                                getString(R.string.s_please_select_branch),
                                m_activity.getString(R.string.s_tamam),
                                m_activity.getString(R.string.s_vazgec), true);
                        alert.setNegativeButtonVisibility(false);
                        alert.setPositiveClicl(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                        alert.show();
                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Runs the service call off the main thread. It reports "true" on success, "false" on a null
     * or empty reply and "catch" on any exception; onPostExecute handles the last two the same
     * way.
     */
    class ConnectionSub extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            ArrayList<TouchlessPromotionItem> loaded = new ArrayList<TouchlessPromotionItem>();
            List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
            // Without a logged-in user, the user id is sent as "0". Every parameter is encrypted
            // with APP.AESencrypt before posting.
            nameValuePairs.add(new Pair<String, String>("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            // Sends "0" while no category is selected, as on the first load or when none were
            // returned. Once categories exist, selected_page is at least 0, so every later request
            // asks for the chosen category's id.
            nameValuePairs.add(new Pair<String, String>("param2", APP.AESencrypt((selected_page != -1) ? results_categories.get(selected_page).getId() : "0")));
            nameValuePairs.add(new Pair<String, String>("param3", APP.AESencrypt(promotion_id)));
            nameValuePairs.add(new Pair<String, String>("param4", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair<String, String>("param5", APP.AESencrypt("A")));
            String resServ = null;
            try {
                resServ = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs, "https://service.example/app/mobil_tr/promotions/get_promotion_order_data_list.php"));
                if (resServ != null && !resServ.contentEquals("")) {
                    // The decrypted reply is a JSON object whose part1 holds category rows, part2
                    // product rows and part3 branch rows. Each row is itself a JSON array.
                    JSONObject AllInformations = new JSONObject(resServ);
                    JSONArray parts1 = APP.covertJsonObjectToJsonArray(AllInformations.get("part1"));
                    JSONArray parts2 = APP.covertJsonObjectToJsonArray(AllInformations.get("part2"));
                    JSONArray parts3 = APP.covertJsonObjectToJsonArray(AllInformations.get("part3"));
                    if (results_categories.size() < 1) {
                        for (int i = 0; i < parts1.length(); i++) {
                            // Each row is read by position, and positions the row lacks become
                            // empty strings. A four-element row, for example, gives a category
                            // whose last two fields are "".
                            JSONArray pre = new JSONArray(parts1.get(i).toString());
                            MakeOwnProductsMenuItem menuItem = new MakeOwnProductsMenuItem(
                                    (pre.length() > 0) ? pre.get(0).toString() : "",
                                    (pre.length() > 1) ? pre.get(1).toString() : "",
                                    (pre.length() > 2) ? pre.get(2).toString() : "",
                                    (pre.length() > 3) ? pre.get(3).toString() : "",
                                    (pre.length() > 4) ? pre.get(4).toString() : "",
                                    (pre.length() > 5) ? pre.get(5).toString() : ""
                            );
                            results_categories.add(menuItem);
                        }
                    }
                    // Picks the first category once categories exist, so the next request sends
                    // its id instead of "0".
                    if(selected_page==-1 && results_categories.size() > 0){
                        selected_page=0;
                    }
                    if (results_brnach.size() < 1) {
                        for (int i = 0; i < parts3.length(); i++) {
                            JSONArray pre = new JSONArray(parts3.get(i).toString());
                            BranchesItem branchesItem = new BranchesItem(
                                    (pre.length() > 0) ? pre.get(0).toString() : "",
                                    (pre.length() > 1) ? pre.get(1).toString() : "",
                                    (pre.length() > 2) ? pre.get(2).toString() : "",
                                    (pre.length() > 3) ? pre.get(3).toString() : "",
                                    (pre.length() > 4) ? pre.get(4).toString() : "",
                                    (pre.length() > 5) ? pre.get(5).toString() : "",
                                    (pre.length() > 6) ? pre.get(6).toString() : "",
                                    (pre.length() > 7) ? pre.get(7).toString() : "",
                                    (pre.length() > 8) ? pre.get(8).toString() : ""
                            );
                            results_brnach.add(branchesItem);
                        }
                    }

                    // Products are collected into a local list and assigned to results only after
                    // every row has parsed. If parsing fails midway, the exception skips the
                    // assignment and the previous products stay in place.
                    for (int i = 0; i < parts2.length(); i++) {
                        JSONArray pre = new JSONArray(parts2.get(i).toString());
                        TouchlessPromotionItem pre_item = new TouchlessPromotionItem(
                                (pre.length() > 0) ? pre.get(0).toString() : "",
                                (pre.length() > 1) ? pre.get(1).toString() : "",
                                (pre.length() > 2) ? pre.get(2).toString() : "",
                                (pre.length() > 3) ? pre.get(3).toString() : "",
                                (pre.length() > 4) ? pre.get(4).toString() : "",
                                (pre.length() > 5) ? pre.get(5).toString() : "",
                                (pre.length() > 6) ? pre.get(6).toString() : "",
                                (pre.length() > 7) ? pre.get(7).toString() : "",
                                (pre.length() > 8) ? pre.get(8).toString() : ""
                                );
                        loaded.add(pre_item);
                    }
                    results = loaded;
                    return "true";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String resServ) {
            if (pd != null) pd.dismiss();
            if (refreshLayout != null) refreshLayout.finishRefresh();
            // Only a "true" result refreshes the grid. Otherwise the previous products stay and a
            // retry message is shown.
            if (resServ.contentEquals("true")) {
                if(selected_page == -1 && results_categories.size() > 0){
                    selected_page=0;
                }
                fill_products();
            } else {
                APP.show_status(m_activity, 1, getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

}
