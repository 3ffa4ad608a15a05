/*
 * Shows a list of MajorItem rows fetched from a server, with the signed-in user's own entry bound
 * into a separate my_data header, a looping sliding highlight on temp_view and a guide overlay
 * over four target views. Each onResume starts a Connection task. It posts encrypted parameters,
 * decrypts the reply and parses it into results, my_data and the part strings. Its onPostExecute
 * then fills the header, installs a new lazy adapter, starts the anim/anim2 loop and passes the
 * target views to APP.show_guide. The adapter records the first row's view in target1,
 * fill_my_data records the header in target2, and onCreate sets target3 and target4, so what the
 * guide shows depends on all three having run. Failures appear through net_error, which slides the
 * lay_status banner in and hides it again after three seconds.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.FriendItem;
import tr.brirovex.classes.MajorItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TouchImageView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendFindListSub;

public class Major extends Activity {

    private ListView list;
    private LinearLayout lay_top;
    /**
     * Holds the "title" extra from the launching intent; it is shown in tv_baslik.
     */
    String baslik = "";

    public lazy adapter;
    ArrayList<MajorItem> results;

    /**
     * True from the start of showSetting's animation until the end of hideSetting's animation.
     * hideSetting does nothing while it is false, so a second hide request is ignored.
     */
    boolean show_status = false;
    private TextView tv_status_baslik, tv_status_message;
    LinearLayout lay_status, top_left, top_right;
    ImageView img_status;

    /**
     * The user's own entry, built from part4 of the reply. It is null when part4 is empty, and
     * then fill_my_data is skipped.
     */
    public MajorItem my_data;

    private TransparentProgressDialog pd;
    LinearLayout my_data_info;
    MyTextView num, name, city, count1, title1, count2, title2, count3, title3, tv_baslik;
    ShapedImageView img;
    private MyTextView tv_message;

    Activity m_activity;
    private String main_id;

    View temp_view;
    /**
     * The end listener of each animation starts the other one, so both must be built before either
     * is started.
     */
    TranslateAnimation anim, anim2;

    @Override
    protected void onResume() {
        super.onResume();
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
        // A new Connection runs on every resume, so returning from FriendFindListSub or
        // BluredMessageMenu2 reloads the list and rebuilds the adapter. The progress dialog is
        // shown only from onCreate, so later reloads run without it.
        new Connection().execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_activity = this;
        guide_elements = new ArrayList<>();
        baslik = getIntent().getExtras().getString("title");
        main_id = getIntent().getExtras().getString("main_id");
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);


        setContentView(R.layout.z_major);

        tv_message = findViewById(R.id.tv_message);
        temp_view = findViewById(R.id.temp_view);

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
                // part3 is read when the tap happens, before the blur runs, and stays null until a
                // load has succeeded.
                final String info = part3;
                try {
                    // BlurBehind captures the screen first, and the next activity is started only
                    // from onBlurComplete. FLAG_ACTIVITY_NO_ANIMATION suppresses the window
                    // transition.
                    BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
                        @Override
                        public void onBlurComplete() {
                            Intent intent = new Intent(m_activity, BluredMessageMenu2.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("item", info);
                            startActivity(intent);

                        }
                    });
                } catch (Exception ex) {
                }
            }
        });

        // top_right and lay_top become the third and fourth guide targets. They exist from
        // onCreate on, unlike target1 and target2, which appear only after data arrives.
        target3 = top_right;
        lay_top =  findViewById(R.id.lay_top);
        target4 = lay_top;

        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(baslik);

        list = findViewById(R.id.list);

        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        // Tapping the banner dismisses it early instead of waiting for net_error's three-second
        // timer.
        lay_status.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideSetting();
            }
        });

        img_status = findViewById(R.id.img_status);

        // The dialog stays up until Connection.onPostExecute dismisses it.
        pd.show();
    }


    /**
     * Builds anim2, which carries temp_view from 1.1 parent widths (past the right edge) to -0.2
     * (past the left edge) over 1500 ms. When it ends, the view is hidden and anim restarts 1500
     * ms later, which closes the loop begun in fromLeft.
     */
    private void fromRight() {
        anim2 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 1.1f, TranslateAnimation.RELATIVE_TO_PARENT, -0.2f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        anim2.setDuration(1500);
        // Fill-after keeps the view at its end position. The INVISIBLE set in onAnimationEnd hides
        // it during the pause, and onAnimationStart shows it again.
        anim2.setFillAfter(true);
        anim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                temp_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                temp_view.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {


                    public void run() {
                        temp_view.startAnimation(anim);
                    }
                }, 1500);
            }
        });
    }

    /**
     * Builds anim, which moves temp_view from -0.3 to 1.1 parent widths over 1500 ms and starts
     * anim2 500 ms after it ends. One full cycle takes 1500 + 500 + 1500 + 1500 = 5000 ms and
     * repeats with no end.
     */
    private void fromLeft() {
        anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, -0.3f, TranslateAnimation.RELATIVE_TO_PARENT, 1.1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(1500);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                temp_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                temp_view.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {


                    public void run() {
                        temp_view.startAnimation(anim2);
                    }
                }, 500);
            }
        });
    }

    /**
     * Called only when my_data is non-null. It reveals the header, binds the same fields a list
     * row shows and stores the header as target2, which adds a fourth guide target and selects
     * "scr_3_12".
     */
    private void fill_my_data() {
        my_data_info = findViewById(R.id.my_data);
        target2 = my_data_info;
        my_data_info.setVisibility(View.VISIBLE);
        num = findViewById(R.id.num);
        name = findViewById(R.id.name);
        city = findViewById(R.id.city);
        count1 = findViewById(R.id.count1);
        title1 = findViewById(R.id.title1);
        count2 = findViewById(R.id.count2);
        title2 = findViewById(R.id.title2);
        count3 = findViewById(R.id.count3);
        title3 = findViewById(R.id.title3);
        img = findViewById(R.id.img);

        num.setText(my_data.getNumber());
        name.setText(my_data.getName());
        city.setText(my_data.getCity());
        count1.setText(my_data.getCount1());
        title1.setText(my_data.getTitle1());
        count2.setText(my_data.getCount2());
        title2.setText(my_data.getTitle2());
        count3.setText(my_data.getCount3());
        title3.setText(my_data.getTitle3());
        // Glide shows the placeholder until the profile image has loaded.
        Glide.with(m_activity).load(my_data.getImage()).fitCenter().placeholder(R.mipmap.ic_placeholder_profile_black2).into(img);
    }

    /**
     * Opens a full-screen dialog with a transparent background and a TouchImageView for the row's
     * image. Ion loads the image as a bitmap asynchronously, and a null result shows profil_holder
     * instead. The dialog closes through lyt_close, the back button or a touch outside it.
     */
    private void zoom(final MajorItem item) {
        final Dialog code_dialog = new Dialog(m_activity,
                android.R.style.Theme_Black_NoTitleBar);
        code_dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        code_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        code_dialog.setContentView(R.layout.z_activity_single_touchimageview2);
        code_dialog.setCancelable(true);
        code_dialog.setCanceledOnTouchOutside(true);

        final TouchImageView image = code_dialog
                .findViewById(R.id.img);

        Ion.with(m_activity).load(item.getImage()).withBitmap().asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap result) {
                if (result != null) {
                    image.setImageBitmap(result);
                } else {
                    image.setImageResource(R.drawable.profil_holder);
                }
            }
        });

        LinearLayout lyt_close = (LinearLayout) code_dialog
                .findViewById(R.id.lyt_close);
        lyt_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                code_dialog.dismiss();
            }
        });

        MyTextView name = (MyTextView) code_dialog
                .findViewById(R.id.name);
        name.setText(item.getName());


        image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {

            @Override
            public void onMove() {
                PointF point = image.getScrollPosition();
                android.graphics.RectF point2 = image.getZoomedRect();
                float currentZoom = image.getCurrentZoom();
                boolean isZoomed = image.isZoomed();
            }
        });
        code_dialog.show();
    }

    /**
     * Adapter over the list passed to its constructor. Rows use one of two layouts so that the
     * signed-in user's row can look different.
     */
    public class lazy extends BaseAdapter {
        private ArrayList<MajorItem> data;
        private LayoutInflater inflater = null;

        public lazy(ArrayList<MajorItem> arr_data) {
            data = arr_data;
            inflater = LayoutInflater.from(m_activity);
        }

        public int getCount() {
            return data.size();
        }

        public MajorItem getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types give ListView separate recycle pools, so a recycled convertView always
         * comes from the same layout as the row being bound.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns type 1 only when a user is signed in and the row id matches their id
            // exactly. For example, with main user id "42" the row whose id is "42" gets type 1
            // and every other row gets 0.
            return APP.main_user != null && data.get(position).getId().contentEquals(APP.main_user.getId()) ? 1 : 0;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        public class ViewHolder {
            MyTextView num, name, city, count1, title1, count2, title2, count3, title3;
            ShapedImageView img;
            ImageView img_friend;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The row for the signed-in user is inflated from z_major_row2. With no
                // signed-in user every row uses z_major_row.
                if(getItemViewType(position) == 1){
                    convertView = inflater.inflate(R.layout.z_major_row2, null);
                }else{
                    convertView = inflater.inflate(R.layout.z_major_row, null);
                }
                holder.num = convertView.findViewById(R.id.num);
                holder.name = convertView.findViewById(R.id.name);
                holder.city = convertView.findViewById(R.id.city);
                holder.count1 = convertView.findViewById(R.id.count1);
                holder.title1 = convertView.findViewById(R.id.title1);
                holder.count2 = convertView.findViewById(R.id.count2);
                holder.title2 = convertView.findViewById(R.id.title2);
                holder.count3 = convertView.findViewById(R.id.count3);
                holder.title3 = convertView.findViewById(R.id.title3);
                holder.img = convertView.findViewById(R.id.img);
                holder.img_friend = convertView.findViewById(R.id.img_friend);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Every field and listener is rebound on each call, because a recycled view still
            // carries the previous row's texts, image and click handlers.
            holder.num.setText(data.get(position).getNumber());
            holder.name.setText(data.get(position).getName());
            holder.city.setText(data.get(position).getCity());
            holder.count1.setText(data.get(position).getCount1());
            holder.title1.setText(data.get(position).getTitle1());
            holder.count2.setText(data.get(position).getCount2());
            holder.title2.setText(data.get(position).getTitle2());
            holder.count3.setText(data.get(position).getCount3());
            holder.title3.setText(data.get(position).getTitle3());
            Glide.with(m_activity)
                    .load(data.get(position).getImage()).fitCenter().placeholder(R.mipmap.ic_placeholder_profile_black2).into(holder.img);

            // Tapping the avatar opens zoom for this row. The listener captures position, so it is
            // replaced on every bind.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zoom(data.get(position));
                }
            });

            // A friend value of exactly "0" shows img_friend and makes a row tap open
            // FriendFindListSub. Any other value, including the empty string a short server row
            // produces, hides the icon and the row tap does nothing.
            if (data.get(position).getFriend().contentEquals("0")) {
                holder.img_friend.setVisibility(View.VISIBLE);
            } else {
                holder.img_friend.setVisibility(View.GONE);
            }
            // The view bound for position 0 becomes target1, the first guide target. Because views
            // are recycled, it holds whichever view last showed position 0.
            if(position == 0){
                target1 = convertView;
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.get(position).getFriend().contentEquals("0")) {
                        // The FriendItem carries this row's id, name, city and image, with its
                        // remaining eight fields empty. It is sent with type 1 and started for a
                        // result with request code 0.
                        final FriendItem fl = new FriendItem(data.get(position).getId(),
                                data.get(position).getName(), data.get(position).getCity(),
                                data.get(position).getImage(), "", "", "",
                                "", "", "", "", "");
                        try {
                            BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
                                @Override
                                public void onBlurComplete() {
                                    Intent intent = new Intent(m_activity, FriendFindListSub.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    intent.putExtra("item", fl);
                                    intent.putExtra("type", 1);
                                    startActivityForResult(intent, 0);
                                }
                            });
                        } catch (Exception ex) {
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Views collected into guide_elements for APP.show_guide. target2 is set only by fill_my_data
     * and is never cleared afterwards.
     */
    View target1, target2, target3, target4;
    ArrayList<View> guide_elements;
    View first_target, second_target, thirt_target;
    /**
     * Filled from the reply: part5 is shown in tv_message and part3 is passed to
     * BluredMessageMenu2.
     */
    public String part1[], part2, part3, part4[], part5;

    /**
     * Runs the list request off the UI thread. It returns "true" after a full parse, "false" when
     * the decrypted reply is null or empty, and "catch" on any exception, which includes network
     * errors and missing JSON keys. onPostExecute treats everything except "true" as an error.
     */
    private class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... datas) {
            String data = "";
            // results is replaced before the request. The current adapter keeps its own reference,
            // so a failed load leaves the rows already on screen in place.
            results = new ArrayList<>();
            List<Pair<String, String>> post_datas = new ArrayList<>();
            // Each parameter goes through APP.AESencrypt. param1 is the signed-in user's id, or
            // "0" when no user is signed in; param2 is the language id; param3 is the fixed "A".
            post_datas.add(new Pair<>("param1", APP.AESencrypt(APP.main_user != null? APP.main_user.id : "0")));
            post_datas.add(new Pair<>("param2", APP.AESencrypt(APP.language_id)));
            post_datas.add(new Pair<>("param3", APP.AESencrypt("A")));
            try {
                data = APP.post1(m_activity, post_datas, "https://app.example/mobil_tr/get_major_data_list.php");
                // The reply is decrypted before the null and empty checks, so those checks apply
                // to the decrypted text.
                data = APP.AESdecrypt(data);
                if (data != null && !data.contentEquals("")) {
                    JSONObject obj = new JSONObject(data);
                    JSONArray arr1 = obj.getJSONArray("part1");
                    JSONArray arr4 = obj.getJSONArray("part4");
                    part2 = obj.getString("part2");
                    part3 = obj.getString("part3");
                    part5 = obj.getString("part5");

                    for (int i = 0; i < arr1.length(); i++) {
                        // Each part1 element is itself an array, parsed again from its string form
                        // and read by position into MajorItem's twelve arguments. Indexes past the
                        // end become "". For example, a three-element row fills the first three
                        // arguments and leaves the other nine empty.
                        JSONArray arr = new JSONArray(arr1.get(i).toString());
                        MajorItem d = new MajorItem(arr.length() > 0 ? arr.get(0).toString() : "",
                                arr.length() > 1 ? arr.get(1).toString() : "", arr.length() > 2 ? arr.get(2).toString() : "",
                                arr.length() > 3 ? arr.get(3).toString() : "", arr.length() > 4 ? arr.get(4).toString() : "",
                                arr.length() > 5 ? arr.get(5).toString() : "", arr.length() > 6 ? arr.get(6).toString() : "",
                                arr.length() > 7 ? arr.get(7).toString() : "", arr.length() > 8 ? arr.get(8).toString() : "",
                                arr.length() > 9 ? arr.get(9).toString() : "", arr.length() > 10 ? arr.get(10).toString() : "",
                                arr.length() > 11 ? arr.get(11).toString() : "");
                        results.add(d);
                    }
                    // Cleared on every successful load, so a reply with an empty part4 skips
                    // fill_my_data.
                    my_data = null;
                    if (arr4.length() > 0) {
                        // part4 is read as one flat array with the same positional rule as the
                        // rows of part1.
                        my_data = new MajorItem(arr4.length() > 0 ? arr4.get(0).toString() : "",
                                arr4.length() > 1 ? arr4.get(1).toString() : "", arr4.length() > 2 ? arr4.get(2).toString() : "",
                                arr4.length() > 3 ? arr4.get(3).toString() : "", arr4.length() > 4 ? arr4.get(4).toString() : "",
                                arr4.length() > 5 ? arr4.get(5).toString() : "", arr4.length() > 6 ? arr4.get(6).toString() : "",
                                arr4.length() > 7 ? arr4.get(7).toString() : "", arr4.length() > 8 ? arr4.get(8).toString() : "",
                                arr4.length() > 9 ? arr4.get(9).toString() : "", arr4.length() > 10 ? arr4.get(10).toString() : "",
                                arr4.length() > 11 ? arr4.get(11).toString() : "");
                    }
                    data = "true";
                } else {
                    data = "false";
                }
            } catch (Exception e) {
                data = "catch";
            }
            return data;
        }

        /**
         * Runs on the UI thread once the task finishes, and dismisses the progress dialog before
         * handling the result.
         */
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();
            if (result.contentEquals("true")) {
                // Filling the header first sets target2 before the guide is collected.
                if (my_data != null)
                    fill_my_data();
                // A new adapter is installed on each successful load, so the rows always reflect
                // the latest results list.
                adapter = new lazy(results);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                tv_message.setText(part5);
                // Both animations are built here because each end listener starts the other. The
                // first anim begins 1500 ms later.
                fromLeft();
                fromRight();
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        temp_view.startAnimation(anim);
                    }
                }, 1500);

                // The 500 ms delay gives ListView time to lay out and call getView for position 0,
                // which sets target1. If target1 is still null, one retry runs after another 1000
                // ms. If that also finds it null, no guide is shown.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        if (target1 != null) {
                            guide_elements.clear();
                            guide_elements.add(target1);
                            if (target2 != null) {
                                guide_elements.add(target2);
                            }
                            guide_elements.add(target3);
                            guide_elements.add(target4);

                            // Four elements means the header target is present and "scr_3_12" is
                            // used; three means it is absent and the alternate is used. For
                            // example, a reply with an empty part4 on a first load gives target1,
                            // target3 and target4, so "scr_3_12_alternate" is shown.
                            if (guide_elements.size() > 3) {
                                APP.show_guide(m_activity, "scr_3_12", guide_elements);
                            } else {
                                APP.show_guide(m_activity, "scr_3_12_alternate", guide_elements);
                            }
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (target1 != null) {
                                        guide_elements.clear();
                                        guide_elements.add(target1);
                                        if (target2 != null) {
                                            guide_elements.add(target2);
                                        }
                                        guide_elements.add(target3);
                                        guide_elements.add(target4);

                                        if (guide_elements.size() > 3) {
                                            APP.show_guide(m_activity, "scr_3_12", guide_elements);
                                        } else {
                                            APP.show_guide(m_activity, "scr_3_12_alternate", guide_elements);
                                        }
                                    }
                                }
                            }, 1000);
                        }
                    }
                }, 500);
            } else
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
        }
    }

    /**
     * Plays grow_from_top on the banner only while it is shown. The banner is disabled during the
     * animation so taps cannot restart it, and at the end it is hidden and show_status is cleared.
     */
    protected void hideSetting() {
        if (show_status) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            shake.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    lay_status.setEnabled(false);
                    lay_status.setClickable(false);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    show_status = false;
                    lay_status.setVisibility(View.GONE);
                    lay_status.setEnabled(true);
                    lay_status.setClickable(true);
                }
            });
            lay_status.startAnimation(shake);
        }
    }

    /**
     * Makes the banner visible and sets show_status as grow_from_bottom starts. Clicks are enabled
     * again only when the animation ends.
     */
    protected void showSetting() {
        //show status bar animation
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
        shake.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                lay_status.setVisibility(View.VISIBLE);
                show_status = true;
                lay_status.setClickable(false);
                lay_status.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                lay_status.setEnabled(true);
                lay_status.setClickable(true);
            }
        });

        lay_status.startAnimation(shake);
    }

    /**
     * An id of 0 selects the success style, 1 the error style, and any other value the warning
     * style. The message goes into tv_status_message before the banner slides in.
     */
    public void net_error(int id, String message) {

        if (id == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (id == 1) {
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

        // The timed hide does nothing if a tap has already hidden the banner, because show_status
        // is false by then.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                hideSetting();
            }
        }, 3000);
    }
}
