/*
 * Shows a paged catalogue of magazine pages, each with a strip of products underneath, and lets
 * the user add a product to the cart. onResume starts a background request. The first successful
 * load builds the page list and installs the page adapter, and later loads only refresh the cart
 * badge. Choosing a page by swiping or with the previous and next buttons stores its index in
 * selected_page and calls fillPager, which sets the button states and rebuilds the product pager
 * for that page. A product's add button stores the product, count and price in shared fields and
 * may first ask for an option through a list dialog. A second background request then sends these
 * fields, and its reply updates the badge.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.EMagazineItem;
import tr.brirovex.classes.EMagazineProductItem;
import tr.brirovex.classes.EMagazineProductOptionItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TouchImageView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.Sepet;

public class EMagazine extends Activity {

    Activity m_activity;
    TransparentProgressDialog pd;

    TextView tv_name;

    /**
     * fillPager hands target1 and target2 to the guide overlay. target1 is the view with id
     * target, and target2 is the product pager.
     */
    View target,target1,target2;
    ArrayList<View> guide_elements;


    TextView badge_right;
    RelativeLayout lay_prew, lay_next;

    ViewPager pager_products;
    ViewPager pager;

    /**
     * Index of the page shown in the catalogue pager. onCreate sets it to 0 before any data loads,
     * and fillPager, zoom and the add flow all read results at this index.
     */
    int selected_page = -1;
    /**
     * Stays true until a load has filled results and installed the catalogue adapter. Connection
     * checks it to decide whether to rebuild results or only read the badge count.
     */
    boolean first_time = true;

    /**
     * Connection fills this on a background thread, and the UI thread reads it after
     * onPostExecute. fillPager and both adapters expect it to hold at least selected_page + 1
     * entries.
     */
    ArrayList<EMagazineItem> results;
    /**
     * Products of the page at selected_page. fillPager reassigns it just before creating a new
     * productAdapter, so the adapter always reads the current page's list.
     */
    ArrayList<EMagazineProductItem> results_product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;


        guide_elements=new ArrayList<>();

        // Shown at the end of onCreate and dismissed by whichever request finishes first.
        pd = new TransparentProgressDialog(m_activity, "", true);
        first_time = true;

        String title = getIntent().getStringExtra("title");
        setContentView(R.layout._z_e_magazine);

        ViewStub mViewStubContent = findViewById(R.id.lay_stub);
        mViewStubContent.setLayoutResource(R.layout._b_top_img_txt_img_badge);
        View view = mViewStubContent.inflate();

        tv_name = findViewById(R.id.tv_name);

        target = findViewById(R.id.target);
        target1 = target;

        TextView tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(title);
        tv_baslik.setTextColor(getResources().getColor(R.color.a_white11));

        LinearLayout top_left = findViewById(R.id.top_left);

        top_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                finish();
            }
        });
        RelativeLayout top_right = findViewById(R.id.top_right);
        top_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                startActivity(new Intent(m_activity, Sepet.class));
            }
        });


        lay_prew = findViewById(R.id.lay_prew);
        lay_prew.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                // selected_page is decremented before the call, so it is already correct when
                // onPageSelected fires and writes the same position again. fillPager disables this
                // button on page 0, so an enabled click never goes below 0.
                pager.setCurrentItem(--selected_page);

            }
        });

        lay_next = findViewById(R.id.lay_next);
        lay_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                // fillPager disables this button on the last page, so an enabled click never
                // passes results.size() - 1.
                pager.setCurrentItem(++selected_page);

            }
        });

        ImageView img_left= findViewById(R.id.img_left);
        img_left.setImageResource(R.drawable.b_close);

        ImageView img_right= findViewById(R.id.img_right);
        img_right.setImageResource(R.drawable.b_chart);

        badge_right = findViewById(R.id.badge_right);

        // Both names point to the same product pager: target2 is used by the guide and
        // pager_products by fillPager.
        target2 = pager_products = findViewById(R.id.pager_products);

        pager = findViewById(R.id.pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {


                // Runs for swipes and for button clicks. Reading results is possible here because
                // the catalogue adapter is only set once results is non-empty.
                tv_name.setText(results.get(position).getName());
                selected_page = position;
                fillPager();
            }
        });

        // The first page is shown when the catalogue adapter is first set, and onPostExecute reads
        // its name before any page-change event.
        selected_page = 0;

        pd.show();


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including after returning from the cart, so the badge count is
        // fetched again. first_time stops later loads from rebuilding the pages.
        new Connection().execute();

    }
    /**
     * Sets the arrow states for the current page and rebuilds the product strip. Example with 3
     * pages: page 0 disables previous at half alpha and enables next; page 1 takes the first
     * branch and enables both; page 2 disables next. With a single page, index 0 is both first and
     * last, so both arrows are disabled.
     */
    private void fillPager() {

        if (selected_page > 0 && selected_page < results.size() - 1) {

            lay_next.setEnabled(true);
            lay_next.setAlpha(1f);

            lay_prew.setEnabled(true);
            lay_prew.setAlpha(1f);
        } else {

            if (selected_page == 0) {

                lay_prew.setEnabled(false);
                lay_prew.setAlpha(.5f);
            } else {
                lay_prew.setEnabled(true);
                lay_prew.setAlpha(1f);
            }

            if (selected_page == results.size() - 1) {

                lay_next.setEnabled(false);
                lay_next.setAlpha(.5f);
            } else {
                lay_next.setEnabled(true);
                lay_next.setAlpha(1f);
            }
        }

        // A new adapter is created on each call because getCount and instantiateItem read
        // results_product directly. Setting a new adapter makes the pager load its pages from the
        // newly assigned list.
        results_product = results.get(selected_page).getProducts();
        productAdapter adapter = new productAdapter();
        pager_products.setAdapter(adapter);




        // The runnable runs on the looper of the calling thread, which is the UI thread here, 250
        // ms after the pager is refilled. It then passes the guide key and the two target views to
        // show_guide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                guide_elements.add(target1);
                guide_elements.add(target2);
                APP.show_guide(m_activity,"scr_3_14",guide_elements);
            }
        },250);



    }
    /**
     * Opens a full-screen, cancellable dialog that shows the given bitmap in a TouchImageView,
     * titled with the current page's name. The catalogue page click handler calls it with the
     * bitmap Glide loaded into that page.
     */
    private void zoom(Bitmap bm1){

        final Dialog code_dialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
        code_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        code_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        code_dialog.setContentView(R.layout.z_activity_single_touchimageview2);
        code_dialog.setCancelable(true);
        code_dialog.setCanceledOnTouchOutside(true);

        final TouchImageView image = code_dialog.findViewById(R.id.img);
        image.setImageBitmap(bm1);

        final MyTextView name = code_dialog.findViewById(R.id.name);

        LinearLayout lyt_close=code_dialog.findViewById(R.id.lyt_close);
        lyt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                code_dialog.dismiss();
            }
        });
        name.setText(results.get(selected_page).getName());

        image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {


                image.getScrollPosition();

                image.getZoomedRect();


                image.getCurrentZoom();

                image.isZoomed();
            }
        });

        code_dialog.show();
    }
    /**
     * Lists the option names of selected_product in a dialog, so the add button must set
     * selected_product before calling this. Picking row i takes the id of option i. The indexes
     * match because stringList is built in the same order from the same list.
     */
    public void show() {

        final Dialog welcomeDialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
        welcomeDialog.getWindow().getAttributes().windowAnimations = R.style.Exit_exit;
        welcomeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        welcomeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        welcomeDialog.setContentView(R.layout.z_dialog_list_selection);
        welcomeDialog.setCancelable(true);
        welcomeDialog.setCanceledOnTouchOutside(true);

        LinearLayout main = welcomeDialog.findViewById(R.id.main);
        // Tapping the background layout closes the dialog without sending any request.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                welcomeDialog.dismiss();
            }
        });

        MyTextView title = welcomeDialog.findViewById(R.id.title);
        title.setText(getString(R.string.s_options));


        ListView list = welcomeDialog.findViewById(R.id.list);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                welcomeDialog.dismiss();

                // The option id joins the product fields set by the add button. The progress
                // dialog then covers the screen until Connection3 finishes.
                selected_option_id=selected_product.getOptions().get(i).getId();
                pd.show();
                new Connection3().execute("");

            }
        });

        List<String> stringList = new ArrayList<String>();
        for (int i = 0; i < selected_product.getOptions().size(); i++) {

            stringList.add(selected_product.getOptions().get(i).getName());

        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.z_dialog_list_selection_row_trans_back_black_text, stringList);
        list.setAdapter(arrayAdapter);

        welcomeDialog.show();

    }

    /**
     * added_count and the selected_* fields hold the last add choice. Connection3 reads them on
     * its background thread, not as parameters.
     */
    String added_count;
    String selection_prefix = "T";

    String selected_product_id, selected_price_id, selected_option_id;
    EMagazineProductItem selected_product;

    /**
     * Written by Connection3 in the background and read by its onPostExecute: part1 is the status
     * and part2 is the cart count or an error message.
     */
    String addPart1, addPart2;
    /**
     * Cart count from the catalogue reply, read by Connection.onPostExecute for the badge.
     */
    private String part3;
    /**
     * Sends the add-to-cart request with every field AES-encrypted, then decrypts the reply and
     * reads JSON keys part1 and part2. It returns "true" for status OK, "error" for FAIL, and a
     * third code for any other status. It returns "false" for a null or empty reply and "catch"
     * for any exception, such as a network failure or a missing key.
     */
    private class Connection3 extends AsyncTask<String, Void, String> {

        public Connection3() {

        }

        protected String doInBackground(final String... params) {

            List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();

            // A signed-out user is sent as id "0". Connection uses the same rule.
            pairs.add(new Pair<String, String>("param1", APP.AESencrypt((APP.main_user!=null?APP.main_user.id:"0"))));
            pairs.add(new Pair<String, String>("param2", APP.AESencrypt(selected_product_id)));
            pairs.add(new Pair<String, String>("param3", APP.AESencrypt(added_count)));
            pairs.add(new Pair<String, String>("param4", APP.AESencrypt(selected_price_id)));
            pairs.add(new Pair<String, String>("param5", APP.AESencrypt(selected_option_id)));
            pairs.add(new Pair<String, String>("param6", APP.AESencrypt(APP.language_id)));
            pairs.add(new Pair<String, String>("param7", APP.AESencrypt("A")));

            try {


                String response = APP.AESdecrypt(APP.post1(m_activity, pairs, "https://shop.example/mobil_tr/cart_controls/send_add_item_to_cart_request.php"));
                if (response != null && !response.contentEquals("")) {

                    JSONObject json = new JSONObject(response);
                    addPart1 = json.getString("part1");
                    addPart2 = json.getString("part2");
                    if (addPart1.contentEquals("OK")) {
                        return ("true");

                    } else if (addPart1.contentEquals("FAIL")) {
                        return ("error");
                    } else {
                        return ("hata");
                    }
                } else {
                    return ("false");
                }
            } catch (Exception e) {
                return ("catch");
            }

        }

        /**
         * On "true", part2 is taken as the new cart count. On "error", part2 is shown as the
         * message with status type 2. Every other code shows the generic retry message with type
         * 1.
         */
        protected void onPostExecute(final String result) {

            if (pd != null) {
                pd.dismiss();
            }

            if (result.contentEquals("true")) {

                int count_to = 0;
                try {
                    // Non-numeric part2 makes parseInt throw, so count_to stays 0 and the badge is
                    // hidden. Example: "3" shows badge "3", while "0" or "x" hides it.
                    count_to = Integer.parseInt(addPart2);

                } catch (Exception e) {

                }
                if (count_to > 0) {
                    badge_right.setText(addPart2);
                    badge_right.setVisibility(View.VISIBLE);
                } else {
                    badge_right.setVisibility(View.GONE);
                }

            } else if (result.contentEquals("error")) {
                APP.show_status(m_activity, 2, addPart2);

            } else {

                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
    /**
     * Builds one page for each entry of results_product. Each page has a Glide image, the price
     * name, the title, a quantity counter and an add button.
     */
    private class productAdapter extends PagerAdapter {

        productAdapter() {
        }

        @Override
        public int getCount() {

            return results_product.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // comparison is enough.
            return (arg0 == arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            LayoutInflater myInflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View myview = new View(m_activity);
            View view = myInflater.inflate(R.layout._c_item_e_magazine_product, null);
            final ShapedImageView img = view.findViewById(R.id.img);


            Glide.with(m_activity).load(results_product.get(position).getImage()).into(img);


            TextView size = view.findViewById(R.id.size);
            size.setText(results_product.get(position).getPrice_name());

            TextView name = view.findViewById(R.id.name);
            name.setText(results_product.get(position).getTitle());


            final TextView count = view.findViewById(R.id.count);
            // The counter is reset to 1 every time the page is inflated, so a chosen count is not
            // kept when the pager recreates the page.
            count.setText("1");

            ImageView img_minus = view.findViewById(R.id.img_minus);
            img_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int p = Integer.parseInt(count.getText().toString());
                    // The minus button stops at 1, so the count sent is never below 1. Example: 2
                    // becomes 1, and 1 stays 1.
                    if (p > 1) {
                        count.setText("" + (p - 1));

                    }
                }
            });

            ImageView img_add = view.findViewById(R.id.img_add);
            img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The plus button has no upper bound. The text always parses because only
                    // these handlers and the reset above write it.
                    int p = Integer.parseInt(count.getText().toString());
                    count.setText("" + (p + 1));
                }
            });

            TextView tv_add = view.findViewById(R.id.tv_add);
            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The choice is copied into shared fields before either path runs, because
                    // both show and Connection3 read these fields.
                    selected_product=results_product.get(position);
                    added_count = count.getText().toString();
                    selection_prefix = "T";
                    selected_product_id = results_product.get(position).getId();
                    selected_price_id = results_product.get(position).getPrice_id();

                    // Products with options go through the picker, which sets selected_option_id.
                    // Products without options send an empty option id right away.
                    if (results_product.get(position).getOptions().size() > 0) {

                        show();
                    } else {

                        selected_option_id = "";

                        pd.show();
                        new Connection3().execute("");
                    }

                }
            });

            // PagerAdapter requires the page view to be added to the container before it is
            // returned as the key.
            container.addView(view);
            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((LinearLayout) object);
        }
    }
    /**
     * Builds one page for each catalogue entry, showing the page image. Tapping a page opens it in
     * the zoom dialog.
     */
    private class catalogAdapter extends PagerAdapter {

        catalogAdapter() {
        }

        @Override
        public int getCount() {

            return results.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            LayoutInflater myInflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View myview = new View(m_activity);
            View view = myInflater.inflate(R.layout._c_item_e_magazine, null);
            final ImageView img = view.findViewById(R.id.img);

            Glide.with(m_activity).load(results.get(position).getImage()).into(img);

            container.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    img.invalidate();
                    // Until Glide has set an image, the drawable is null and the tap does nothing.
                    BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
                    if (drawable == null) {
                        return;
                    }
                    Bitmap android = drawable.getBitmap();

                    zoom(android);
                }
            });


            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((LinearLayout) object);
        }
    }
    /**
     * Loads the catalogue. The decrypted JSON holds part1, an array of pages; part2, a parallel
     * array of product rows; and part3, the cart count.
     */
    class Connection extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... f_url) {

            // results is replaced only before the first successful load. Later runs keep the
            // existing list, which the adapters still read.
            if (first_time) {
                results = new ArrayList<EMagazineItem>();
            }
            String url = "https://shop.example/mobil_tr/get_ecatalog_data_list.php";

            List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
            pairs.add(new Pair<String, String>("param1", APP.AESencrypt((APP.main_user!=null?APP.main_user.id:"0"))));
            pairs.add(new Pair<String, String>("param2", APP.AESencrypt(APP.language_id)));
            pairs.add(new Pair<String, String>("param3", APP.AESencrypt("A")));

            String response = null;
            try {

                response = APP.AESdecrypt(APP.post1(m_activity, pairs, url));
                if (response != null && !response.contentEquals("")) {

                    JSONObject json = new JSONObject(response);

                    JSONArray arr = json.getJSONArray("part1");
                    JSONArray arr2 = json.getJSONArray("part2");
                    part3 = json.getString("part3");

                    if (first_time) {
                        for (int i = 0; i < arr.length(); i++) {

                            // Each element of part1 and part2 is parsed again as a JSON array.
                            // Index i of part2 describes the product of page i. If part2 is
                            // shorter than part1, arr2.get throws and the whole load returns
                            // "catch".
                            JSONArray item = new JSONArray(arr.get(i).toString());
                            JSONArray item2 = new JSONArray(arr2.get(i).toString());

                            ArrayList<EMagazineProductItem> products = new ArrayList<EMagazineProductItem>();

                            ArrayList<EMagazineProductOptionItem> options = new ArrayList<EMagazineProductOptionItem>();

                            // Position 5 of a product row is an array of options. Each option is
                            // built from the first two elements of its own array, with a missing
                            // element becoming an empty string. A row of five elements yields no
                            // options.
                            if (item2.length() > 5) {

                                JSONArray item3 = new JSONArray(item2.get(5).toString());

                                for (int k = 0; k < item3.length(); k++) {
                                    JSONArray item4 = new JSONArray(item3.get(k).toString());

                                    EMagazineProductOptionItem option = new EMagazineProductOptionItem((item4.length() > 0 ? item4.get(0).toString() : ""), (item4.length() > 1 ? item4.get(1).toString() : ""));

                                    options.add(option);
                                }
                            }


                            // Missing positions become empty strings, so a short row still builds
                            // a product.
                            EMagazineProductItem product = new EMagazineProductItem((item2.length() > 0 ? item2.get(0).toString() : ""),
                                    (item2.length() > 1 ? item2.get(1).toString() : ""),
                                    (item2.length() > 2 ? item2.get(2).toString() : ""),
                                    (item2.length() > 3 ? item2.get(3).toString() : ""),
                                    (item2.length() > 4 ? item2.get(4).toString() : ""),
                                    options);

                            // Each page gets a product list that holds exactly this one product.
                            products.add(product);

                            EMagazineItem magazineItem = new EMagazineItem((item.length() > 0 ? item.get(0).toString() : ""),
                                    (item.length() > 1 ? item.get(1).toString() : ""), products);

                            results.add(magazineItem);


                        }
                        // On later runs the parsing block is skipped, and only part3 from this
                        // reply is used.
                        return ("true");
                    }
                    return ("true");

                } else {
                    return ("false");
                }
            } catch (Exception e) {

                return ("catch");
            }
        }

        protected void onPostExecute(final String result) {

            if (pd != null) {
                pd.dismiss();
            }

            if (result.contentEquals("true")) {

                // The adapter is set only once. If the first load returns no pages, first_time
                // stays true and the next resume builds the pages again.
                if (first_time && !results.isEmpty()) {

                    catalogAdapter adapter = new catalogAdapter();
                    pager.setAdapter(adapter);

                    // On the first load selected_page is still 0 from onCreate, so this shows the
                    // first page's name.
                    tv_name.setText(results.get(selected_page).getName());

                    fillPager();

                    first_time = false;
                }

                int count_to = 0;
                try {
                    // Same rule as the add reply: a non-numeric or non-positive count hides the
                    // badge.
                    count_to = Integer.parseInt(part3);

                } catch (Exception e) {

                }
                if (count_to > 0) {
                    badge_right.setText(part3);
                    badge_right.setVisibility(View.VISIBLE);
                } else {
                    badge_right.setVisibility(View.GONE);
                }

            } else {

                // Any failure code, whether an empty reply or an exception, shows the generic
                // retry message with status type 1.
                APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
