/*
 * Shows one product's detail screen and lets the user add it to the cart, mark it as a favourite,
 * share a snapshot of it or zoom its picture. On each resume Connection2 posts the product id,
 * decrypts the JSON reply into price rows, option lists and header strings, and then
 * fillComponents binds the badge, the images and the price list. Tapping a price row stores a
 * price id and a "T" or "P" prefix in fields. If the reply listed options, show() asks for one
 * first, and then Connection3 posts the cart request and opens Sepet on success. The favourite
 * button posts through Connection. Before every request pd is shown, and its onPostExecute
 * dismisses pd and reports failures through net_error's status bar, which hides itself after three
 * seconds.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.ProductItem;
import tr.brirovex.classes.ProductPriceItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TouchImageView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.Sepet;

public class MenuSubSub extends Activity {

    /**
     * Reference to this activity, used as the Context by the anonymous listeners, the inner
     * adapter and the background tasks.
     */
    Activity m_activity;

    MyTextView tv_name, tv_prep;

    ImageView img, img_home, img_fav, img_share;
    ImageView img_zoom;

    ListView list;

    TransparentProgressDialog pd;
    /**
     * Rebuilt by fillComponents after every successful load, so it always wraps the list from the
     * latest Connection2 reply.
     */
    private lazy adapter;
    /**
     * Price rows parsed by Connection2, which replaces this with a new list at the start of each
     * load.
     */
    private ArrayList<ProductPriceItem> results;
    /**
     * Filled in parallel by Connection2, so index i in the id list matches index i in the name
     * list; show() relies on this to turn a dialog position into an id. An empty id list makes
     * price rows skip the option dialog.
     */
    ArrayList<String> results_option_ids, results_option_names;

    public String[] part1;
    /**
     * Top-level strings from the Connection2 reply: part2 is parsed as the cart count for the
     * badge, part3 is the address Ion loads into img, and part4 the one it loads into prom2.
     */
    public String part2, part3, part4;
    /**
     * Set from the reply; "1" switches rows to the row3 layout with struck-through prices and
     * separate single and packet tap areas, and any other value gives the row2 layout with the
     * whole row clickable.
     */
    private String part6;

    /**
     * Status string from the favourite reply: "PASSIVE" or "ACTIVE" picks the icon, and any other
     * value leaves the icon unchanged.
     */
    public String favPart1;
    private MyTextView tv_baslik;

    LinearLayout lay_status, top_left;
    private TextView tv_status_baslik, tv_status_message;
    ImageView img_status;

    ProductItem item;
    private LinearLayout lay_screen;

    /**
     * Written by the row click handlers and read by Connection3 on its background thread, so it
     * must be set before that task is executed.
     */
    protected String selected_price_id = "";
    /**
     * Reset to "" when the reply has no options, so an option picked for an earlier row is not
     * sent again.
     */
    protected String selected_option_id = "";
    /**
     * addPart1 is the cart reply status ("OK" or "FAIL"); addPart2 is the server message shown to
     * the user when the status is "FAIL".
     */
    public String addPart1, addPart2;

    /**
     * Views handed to APP.show_guide as the elements the guide points at.
     */
    View target1, target2;
    ArrayList<View> guide_elements;

    /**
     * Prepended to the item id in Connection3's param2: "T" for the single area or a plain row,
     * "P" for the packet area.
     */
    String selection_prefix = "T";

    private RelativeLayout top_right;
    private MyTextView badge;
    /**
     * show_status tracks whether the status bar is on screen, so hideSetting does nothing when it
     * is already hidden. show_guide is set by getView when a price row is bound in part6 "1" mode.
     */
    boolean show_status = false, show_guide = false;
    /**
     * Last picture loaded by fillComponents, or null if loading failed; zoom() displays this
     * bitmap.
     */
    Bitmap bitmap = null;
    private ImageView prom2;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    private File mFileTemp;
    /**
     * Cart count parsed from part2; the top-right button opens Sepet only while this is above
     * zero.
     */
    int count = 0;

    /**
     * Runs on first display and on every return, for example back from Sepet or LoginMain, so the
     * badge, prices and favourite-dependent data are reloaded each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Hides any leftover status message at once, without animation, so an old error is not
        // shown over fresh data.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
        // pd was created in onCreate, which always runs before onResume, so it is non-null here;
        // Connection2's onPostExecute dismisses it.
        pd.show();
        new Connection2().execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_activity = this;

        guide_elements = new ArrayList<View>();

        // Uses the shared external storage when it is mounted, and otherwise falls back to the
        // app's internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);

        // The launching intent must carry a ProductItem under "item"; if the intent has no extras,
        // getExtras returns null and the next line throws.
        Bundle extras = getIntent().getExtras();
        item = (ProductItem) extras.getSerializable("item");

        setContentView(R.layout.z_menu_sub_sub);

        target1 = findViewById(R.id.target1);
        target2 = findViewById(R.id.target2);

        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        top_right = findViewById(R.id.top_right);

        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty cart the badge is hidden and this tap does nothing.
                if (count > 0) {
                    Intent sepet_intent = new Intent(m_activity, Sepet.class);
                    m_activity.startActivity(sepet_intent);
                }
            }
        });

        lay_screen = findViewById(R.id.lay_screen);

        list = findViewById(R.id.list);
        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(item.getTitle());

        tv_name = findViewById(R.id.tv_name);
        tv_name.setTypeface(APP.type2);
        tv_name.setText(item.getTitle());

        tv_prep = findViewById(R.id.tv_prep);
        tv_prep.setTypeface(APP.type2);
        tv_prep.setText(item.getPrice());

        img = findViewById(R.id.img);

        badge = findViewById(R.id.badge);

        prom2 = ((ImageView) findViewById(R.id.prom2));

        img_home = findViewById(R.id.img_home);
        img_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent main_intent = new Intent(m_activity, Main.class);
                // CLEAR_TOP brings back an existing Main and finishes the activities above it,
                // instead of stacking a new copy on top of this screen.
                main_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(main_intent);
            }
        });

        img_fav = findViewById(R.id.img_fav);

        img_fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Favourites need a logged-in user; otherwise the login screen opens, and onResume
                // reloads this screen when the user comes back.
                if (APP.main_user != null) {
                    pd.show();
                    new Connection().execute("");
                } else {
                    Intent login_intent = new Intent(m_activity, LoginMain.class);
                    m_activity.startActivity(login_intent);
                }
            }
        });

        img_share = findViewById(R.id.img_share);

        img_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captures what lay_screen currently draws into a bitmap, which getLocalBitmapUri
                // then writes to a file for the share intent.
                lay_screen.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(lay_screen.getDrawingCache());
                lay_screen.setDrawingCacheEnabled(false);
                try {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // getLocalBitmapUri returns null if writing the file fails; the chooser is
                    // still opened in that case.
                    share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap, m_activity));
                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
                    share.setType("text/plain");
                    share.setType("image/*");
                    startActivity(Intent.createChooser(share, getString(R.string.s_paylas)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        img_zoom = findViewById(R.id.img_zoom);

        img_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoom();
            }
        });

        // Initial icon from the passed-in item; a later favourite reply replaces it based on
        // favPart1.
        if (item.getFav().contentEquals("1")) {
            img_fav.setImageResource(R.drawable.b_menu_fav_on);
        } else {
            img_fav.setImageResource(R.drawable.b_menu_fav_off);
        }

        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);

        lay_status = findViewById(R.id.lay_status);

        // Tapping the status bar hides it before its three-second timer runs out.
        lay_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSetting();
            }
        });

        img_status = findViewById(R.id.img_status);
    }

    public Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            } else {
                bmpUri = Uri.fromFile(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Called only from Connection2.onPostExecute after a successful reply, so it runs on the UI
     * thread with part2 to part6, results and the option lists already filled.
     */
    private void fillComponents() {
        try {
            // A reply of "3" shows a badge reading "3" and enables the cart button; "0" hides the
            // badge.
            count = Integer.parseInt(part2);
        } catch (Exception err) {
        }
        if (count > 0) {
            badge.setText(part2);
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }

        // Asynchronous load: the callback sets both the ImageView and the bitmap field, and on
        // failure (bm null) it shows the placeholder and clears bitmap, so zoom then has nothing
        // to show.
        Ion.with(m_activity).load(part3).withBitmap().asBitmap().setCallback(new FutureCallback<Bitmap>() {

            @Override
            public void onCompleted(Exception arg0, Bitmap bm) {
                if (bm != null) {
                    bitmap = bm;
                    img.setImageBitmap(bm);
                } else {
                    bitmap = null;
                    img.setImageResource(R.drawable.place_holder);
                }
            }
        });
        Ion.with(prom2).load(part4);

        // Starts the pulse on prom2 half a second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation a3 = AnimationUtils.loadAnimation(m_activity, R.anim.pulse);
                prom2.startAnimation(a3);
            }
        }, 500);
        // A new adapter over the freshly parsed list, so the row layout choice follows the part6
        // value of this reply.
        adapter = new lazy(results);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // show_guide is set inside getView while rows are bound, so the check is delayed to run
        // after the list has had a chance to lay out its rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (show_guide) {
                    guide_elements.add(target1);
                    guide_elements.add(target2);
                    APP.show_guide(m_activity, "scr_3_8", guide_elements);
                }
            }
        }, 500);
    }

    /**
     * Adapter for the price list, with two view types. Type 0 is a text row, where both the price
     * type name and the unit are empty. Type 1 is a price row, using row3 when part6 is "1" and
     * row2 otherwise. Because the view type count is 2, ListView only hands back a recycled view
     * of the same type. part6 stays fixed for one adapter, so a recycled view's holder always
     * matches its layout.
     */
    public class lazy extends BaseAdapter {

        private ArrayList<ProductPriceItem> data;
        private LayoutInflater inflater = null;

        public lazy(ArrayList<ProductPriceItem> d) {

            data = d;
            inflater = (LayoutInflater) LayoutInflater.from(m_activity);
        }

        public int getCount() {

            return data.size();
        }

        public ProductPriceItem getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: a row with type name "" and unit "" is type 0, and a row with type name
            // "Grande" and unit "" is type 1.
            return data.get(position).getPrice_type_name().contentEquals("") && data.get(position).getPrice_unit().contentEquals("") ? 0 : 1;
        }

        public class ViewHolder {
            TextView title;

            MyTextView unit, package_title, price1, price2, button;

            LinearLayout lay_single;
            LinearLayout lay_packet;
        }

        /**
         * Inflates and caches child views only for a new view, then binds on every call. A type 0
         * row uses only the title field of the holder.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();

                if (data.get(position).getPrice_type_name().contentEquals("") && data.get(position).getPrice_unit().contentEquals("")) {
                    vi = inflater.inflate(R.layout.z_menu_sub_sub_row, null);
                } else {
                    if (part6.contentEquals("1")) {
                        vi = inflater.inflate(R.layout.z_menu_sub_sub_row3, null);
                    } else {
                        vi = inflater.inflate(R.layout.z_menu_sub_sub_row2, null);
                    }
                }

                holder.title = vi.findViewById(R.id.title);

                holder.unit = vi.findViewById(R.id.unit);
                holder.package_title = vi.findViewById(R.id.package_title);
                holder.price1 = vi.findViewById(R.id.price1);
                holder.price2 = vi.findViewById(R.id.price2);
                holder.button = vi.findViewById(R.id.button);

                holder.lay_single = vi.findViewById(R.id.lay_single);
                holder.lay_packet = vi.findViewById(R.id.lay_packet);

                vi.setTag(holder);
            } else {

                holder = (ViewHolder) vi.getTag();
            }

            if (data.get(position).getPrice_type_name().contentEquals("") && data.get(position).getPrice_unit().contentEquals("")) {
                // Text rows show their price id as HTML-formatted text and are not clickable; the
                // listener is cleared because a recycled view may hold one.
                holder.title.setText(Html.fromHtml(data.get(position).getPrice_id()));
                vi.setOnClickListener(null);
            } else {
                holder.title.setText(data.get(position).getPrice_type_name());
                holder.unit.setText(data.get(position).getPrice_unit());
                holder.package_title.setText(data.get(position).getPrice_package_title());
                holder.price1.setText(data.get(position).getPackage_price_amount());
                // The discount amount and the request price type string are joined as they are,
                // with no separator added.
                holder.price2.setText(data.get(position).getPackage_discount_price_amount() + data.get(position).getRequest_price_type());

                if (part6.contentEquals("1")) {
                    show_guide = true;
                    holder.price2.setVisibility(View.VISIBLE);
                    // The strike-through flag is added with OR here and removed with AND NOT in
                    // the other branch, because a recycled row keeps the paint flags and alpha it
                    // had last.
                    holder.price1.setPaintFlags(holder.price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.price1.setAlpha(0.7f);
                    holder.lay_single.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            selection_prefix = "T";
                            // position is captured as final, so the handler reads the row it was
                            // bound to, even after the view is recycled and rebound.
                            selected_price_id = data.get(position).getPrice_id();
                            // With options available the dialog chooses one and starts the request
                            // itself; otherwise the request goes out at once with no option.
                            if (results_option_ids.size() > 0) {
                                show();
                            } else {
                                selected_option_id = "";
                                pd.show();
                                new Connection3().execute("");
                            }
                        }
                    });

                    holder.lay_packet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selection_prefix = "P";
                            selected_price_id = data.get(position).getPrice_id();
                            if (results_option_ids.size() > 0) {
                                show();
                            } else {
                                selected_option_id = "";
                                pd.show();
                                new Connection3().execute("");
                            }
                        }
                    });
                } else {
                    holder.price2.setVisibility(View.GONE);
                    holder.price1.setPaintFlags(holder.price1.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    holder.price1.setAlpha(1);
                    // Clears the area listeners so that, in this mode, a tap anywhere on the row
                    // reaches the row-level listener set below.
                    holder.lay_packet.setOnClickListener(null);
                    holder.lay_single.setOnClickListener(null);
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selection_prefix = "T";
                            selected_price_id = data.get(position).getPrice_id();
                            if (results_option_ids.size() > 0) {
                                show();
                            } else {
                                selected_option_id = "";
                                pd.show();
                                new Connection3().execute("");
                            }
                        }
                    });
                }
            }
            return vi;
        }
    }

    /**
     * Opens a full-screen, transparent dialog listing results_option_names. A tap on the
     * surrounding main layout dismisses it. Picking position i takes results_option_ids.get(i) as
     * the option and posts the cart request with the price id and prefix already stored by the row
     * click.
     */
    public void show() {
        final Dialog dialog_show = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
        dialog_show.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_show.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_show.setContentView(R.layout.z_dialog_list_selection);
        dialog_show.setCancelable(true);
        dialog_show.setCanceledOnTouchOutside(true);

        LinearLayout main = dialog_show.findViewById(R.id.main);
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_show.dismiss();
            }
        });

        MyTextView title = dialog_show.findViewById(R.id.title);
        title.setText(getString(R.string.s_options));
        ListView list = dialog_show.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog_show.dismiss();

                selected_option_id = results_option_ids.get(position);
                pd.show();
                new Connection3().execute("");
            }
        });
        list.setAdapter(new ArrayAdapter(this, R.layout.z_dialog_list_selection_row_trans_back_black_text, results_option_names));
        dialog_show.show();
    }

    /**
     * Plays the exit animation only while the bar is shown. The bar is disabled during the
     * animation so repeated taps do not restart it, and it is set GONE and re-enabled at the end.
     */
    protected void hideSetting() {
        if (show_status) {
            Animation a3 = AnimationUtils.loadAnimation(MenuSubSub.this, R.anim.grow_from_top);
            a3.setAnimationListener(new Animation.AnimationListener() {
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

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            lay_status.startAnimation(a3);
        }
    }

    /**
     * The bar becomes visible and show_status turns true when the entry animation starts, so a
     * hide call during the animation still runs; taps are blocked until the animation ends.
     */
    protected void showSetting() {
        Animation a3 = AnimationUtils.loadAnimation(MenuSubSub.this, R.anim.grow_from_bottom);
        a3.setAnimationListener(new Animation.AnimationListener() {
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

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        lay_status.startAnimation(a3);
    }

    /**
     * type 0 shows the success style, 1 the error style, and any other value the warning style;
     * every caller in this class passes 1. The bar hides itself after 3000 ms, and if the user
     * already closed it, show_status is false and that hide call does nothing.
     */
    public void net_error(int type, String message) {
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

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);
    }

    /**
     * Shows the last loaded bitmap in a pinch-zoom dialog with the product title; if loading
     * failed, bitmap is null and the image area stays empty.
     */
    private void zoom() {
        final Dialog code_dialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
        code_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        code_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        code_dialog.setContentView(R.layout.z_activity_single_touchimageview2);
        code_dialog.setCancelable(true);
        code_dialog.setCanceledOnTouchOutside(true);

        final TouchImageView image = code_dialog.findViewById(R.id.img);

        image.setImageBitmap(bitmap);

        final MyTextView name = code_dialog.findViewById(R.id.name);

        LinearLayout lyt_close = code_dialog.findViewById(R.id.lyt_close);
        lyt_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                code_dialog.dismiss();
            }
        });

        name.setText(item.getTitle());

        image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {

            @Override
            public void onMove() {
                PointF point = image.getScrollPosition();
                RectF rect = image.getZoomedRect();
                float currentZoom = image.getCurrentZoom();
                boolean isZoomed = image.isZoomed();
            }
        });
        code_dialog.show();

    }

    /**
     * Sends the favourite request. Each parameter goes through APP.AESencrypt, with user id "0"
     * used when nobody is logged in, and the reply is decrypted before it is parsed.
     * doInBackground returns "true" on a parsed reply, "false" on an empty or null reply, and
     * "catch" on any exception, including a missing "part1" key. Only "true" updates the icon;
     * every other result shows the generic retry error.
     */
    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... Urls) {

            List<Pair> values = new ArrayList<>();
            values.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            values.add(new Pair("param2", APP.AESencrypt(item.getId())));
            values.add(new Pair("param3", APP.AESencrypt(APP.language_id)));
            values.add(new Pair("param4", APP.AESencrypt("A")));

            try {
                String hsresult = APP.post1(m_activity, values, "https://shop.example/app/mobil_tr/favorites/send_add_favorite_request.php");
                hsresult = APP.AESdecrypt(hsresult);
                if (hsresult != null && !hsresult.contentEquals("")) {
                    JSONObject jObject = new JSONObject(hsresult);
                    favPart1 = jObject.getString("part1");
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
            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {
                if (favPart1.contentEquals("PASSIVE")) {
                    img_fav.setImageResource(R.drawable.b_menu_fav_off);
                } else if (favPart1.contentEquals("ACTIVE")) {
                    img_fav.setImageResource(R.drawable.b_menu_fav_on);
                }

            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Sends the add-to-cart request from the stored prefix, price id and option id. With prefix
     * "T" and item id "42", param2 is encrypted from "T42".
     */
    private class Connection3 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... Urls) {

            List<Pair> values = new ArrayList<>();
            values.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            values.add(new Pair("param2", APP.AESencrypt(selection_prefix + item.getId())));
            values.add(new Pair("param3", APP.AESencrypt("1")));
            values.add(new Pair("param4", APP.AESencrypt(selected_price_id)));
            values.add(new Pair("param5", APP.AESencrypt(selected_option_id)));
            values.add(new Pair("param6", APP.AESencrypt(APP.language_id)));
            values.add(new Pair("param7", APP.AESencrypt("A")));

            try {
                String hsresult = APP.post1(m_activity, values, "https://shop.example/app/mobil_tr/cart_controls/send_add_item_to_cart_request.php");
                hsresult = APP.AESdecrypt(hsresult);
                if (hsresult != null && !hsresult.contentEquals("")) {
                    JSONObject jObject = new JSONObject(hsresult);
                    addPart1 = jObject.getString("part1");
                    addPart2 = jObject.getString("part2");

                    // Maps the reply status: "OK" gives "true", "FAIL" gives "error", and any
                    // other status gives "hata". An empty reply gives "false" and an exception
                    // gives "catch".
                    if (addPart1.contentEquals("OK")) {
                        return "true";
                    } else if (addPart1.contentEquals("FAIL")) {
                        return "error";
                    } else {
                        return "hata";
                    }
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }

            // Success opens the cart screen. A "FAIL" status shows the server's own message from
            // addPart2. All other outcomes show the generic retry message.
            if (result.contentEquals("true")) {
                Intent sepet_intent = new Intent(m_activity, Sepet.class);
                m_activity.startActivity(sepet_intent);
            } else if (result.contentEquals("error")) {
                net_error(1, addPart2);
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Loads the product details. The reply's part1 is the price row array, part5 the option array,
     * and part2, part3, part4 and part6 are top-level strings. getString and getJSONArray throw
     * when a key is missing, which ends in "catch". Only "true" leads to fillComponents; otherwise
     * the error bar is shown, and the list keeps the adapter from any earlier load.
     */
    private class Connection2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... Urls) {

            // New lists at the start of every load, so a reload or retry never appends to the
            // previous rows.
            results = new ArrayList<ProductPriceItem>();
            results_option_ids = new ArrayList<String>();
            results_option_names = new ArrayList<String>();

            List<Pair> values = new ArrayList<>();
            values.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            values.add(new Pair("param2", APP.AESencrypt(item.getId())));
            values.add(new Pair("param3", APP.AESencrypt("")));
            values.add(new Pair("param4", APP.AESencrypt(APP.language_id)));
            values.add(new Pair("param5", APP.AESencrypt("A")));

            try {
                String hsresult = APP.post1(m_activity, values, "https://shop.example/app/mobil_tr/cart_controls/get_selected_product_details.php");
                hsresult = APP.AESdecrypt(hsresult);
                if (hsresult != null && !hsresult.contentEquals("")) {
                    JSONObject jObject = new JSONObject(hsresult);
                    JSONArray jArray = jObject.getJSONArray("part1");
                    JSONArray jArray2 = jObject.getJSONArray("part5");
                    part2 = jObject.getString("part2");
                    part3 = jObject.getString("part3");
                    part4 = jObject.getString("part4");
                    part6 = jObject.getString("part6");

                    // An element that is itself a JSON array fills up to eight constructor
                    // arguments by position, and absent trailing ones stay "". For example,
                    // ["5","Tall"] sets the first two and leaves six empty. A bare value fills
                    // only the first argument.
                    for (int i = 0; i < jArray.length(); i++) {
                        ProductPriceItem i_product = null;
                        if (jArray.get(i) instanceof JSONArray) {
                            JSONArray jArrayRow = new JSONArray(jArray.get(i).toString());
                            // These locals shadow the fields of the same names; the fields were
                            // set above from the top-level reply, and the loop does not change
                            // them.
                            String part1 = "";
                            String part2 = "";
                            String part3 = "";
                            String part4 = "";
                            String part5 = "";
                            String part6 = "";
                            String part7 = "";
                            String part8 = "";
                            if (jArrayRow.length() > 0) {
                                part1 = jArrayRow.get(0).toString();
                            }
                            if (jArrayRow.length() > 1) {
                                part2 = jArrayRow.get(1).toString();
                            }
                            if (jArrayRow.length() > 2) {
                                part3 = jArrayRow.get(2).toString();
                            }
                            if (jArrayRow.length() > 3) {
                                part4 = jArrayRow.get(3).toString();
                            }
                            if (jArrayRow.length() > 4) {
                                part5 = jArrayRow.get(4).toString();
                            }
                            if (jArrayRow.length() > 5) {
                                part6 = jArrayRow.get(5).toString();
                            }
                            if (jArrayRow.length() > 6) {
                                part7 = jArrayRow.get(6).toString();
                            }
                            if (jArrayRow.length() > 7) {
                                part8 = jArrayRow.get(7).toString();
                            }
                            i_product = new ProductPriceItem(part1, part2, part3, part4, part5, part6, part7, part8);
                        } else {
                            i_product = new ProductPriceItem(jArray.get(i).toString(), "", "", "", "", "", "", "");
                        }
                        results.add(i_product);
                    }

                    // Each option element is read as [id, name], and a missing entry becomes "".
                    // Ids and names are added together so both lists keep the same length and
                    // order.
                    for (int i = 0; i < jArray2.length(); i++) {
                        JSONArray jArrayRow = new JSONArray(jArray2.get(i).toString());
                        String product_option_id = "";
                        String product_option_name = "";
                        if (jArrayRow.length() > 0) {
                            product_option_id = jArrayRow.get(0).toString();
                        }
                        if (jArrayRow.length() > 1) {
                            product_option_name = jArrayRow.get(1).toString();
                        }

                        results_option_ids.add(product_option_id);
                        results_option_names.add(product_option_name);
                    }

                    return "true";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        /**
         * Dismisses pd before either outcome, so the spinner never stays on screen after the
         * request ends.
         */
        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }

            if (result.contentEquals("true")) {
                fillComponents();
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
