/*
 * Lets the signed-in user edit their profile: name, surname, phone, city, birth date and photo,
 * all prefilled from APP.main_user. Save checks the fields and posts them, AES-encrypted, through
 * Connection. On an OK reply Connection replaces APP.main_user and stores it as JSON under "USER"
 * through APP.e. A photo picked with ImagePicker comes back in onActivityResult, and Connection3
 * uploads it at once; a successful upload closes the screen. Results appear in the lay_status
 * banner through net_error or APP.show_status. Row heights are computed in onCreate as fractions
 * of the screen height.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.thebrownarrow.permissionhelper.ActivityManagePermission;
import com.thebrownarrow.permissionhelper.PermissionResult;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

import siclo.com.ezphotopicker.api.EZPhotoPickStorage;

import tr.brirovex.extras.FileCompressor;
import tr.brirovex.extras.FileUtils;
import tr.brirovex.extras.GPSTracker;
import tr.brirovex.extras.MultipartRequest;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TouchImageView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MySelectionDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.USER;
import tr.gallaza.gloriajeanscoffeesturkey.app.PasswordChange;

/**
 * Extends ActivityManagePermission, which supplies the isPermissionGranted and
 * askCompactPermission calls used before the photo picker opens.
 */
public class ProfilUpdate extends ActivityManagePermission {
    LinearLayout lay1;
    RelativeLayout lay2;
    LinearLayout lay3;
    LinearLayout lay4;
    LinearLayout lay5;
    LinearLayout lay6;
    LinearLayout lay7;
    LinearLayout lay8;
    LinearLayout lay9;
    LinearLayout lay10;

    LinearLayout lay11;
    LinearLayout lay12;
    LinearLayout lay13;
    LinearLayout lay14;
    LinearLayout lay15;
    LinearLayout lay16;

    EditText et_name;
    EditText et_surname;
    EditText et_phone;

    MyTextView tv_login;
    MyTextView tv_city;
    MyTextView tv_mail;
    MyTextView tv_birth;
    private TextView tv_baslik;
    private LinearLayout top_left;

    private int height;
    /**
     * Row heights in pixels. onCreate sets each one as a fixed fraction of 97% of the display
     * height, before the layout is inflated.
     */
    private int height1;
    private int height2;
    private int height3;
    private int height4;
    private int height5;
    private int height6;
    private int height7;
    private int height8;
    private int height9;
    private int height10;

    private int height11;
    private int height12;
    private int height13;
    private int height14;
    private int height15;
    private int height16;


    EZPhotoPickStorage ezPhotoPickStorage;
    FileCompressor mCompressor;
    ImageView img_photo;


    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    protected String user_name;
    protected String user_surname;

    protected String user_phone;
    protected String user_city;
    /**
     * These flags only ever go from false to true inside checkValidation, so the Save handler
     * clears all four before every attempt.
     */
    boolean checkName = false; // It Check Name EditText is Empty or Not
    boolean checkSurname = false; // It Check Surname EditText is Empty or Not
    boolean checkCity = false; // It Check City field is Empty or Not
    boolean checkMobil = false; // It Check Mobile EditText is Empty or Not
    /**
     * Hold part1 and part2 of the Connection reply. They are written in doInBackground and read in
     * onPostExecute, after the background work has finished.
     */
    public String sendPart1;
    public String sendPart2;
    private TransparentProgressDialog pd;
    private String baslik;

    /**
     * Filled once in onCreate from the tracker and a one-result reverse geocode. When location is
     * unavailable or the lookup fails, they stay at 0 and "".
     */
    GPSTracker gps;
    double lat = 0;
    double lon = 0;
    int keyDel;

    /**
     * s_birth holds the birth date in yyyy-MM-dd, the form sent as param7, while tv_birth shows
     * the same date as dd-MM-yyyy.
     */
    private String city = "";
    private String sub_city = "";
    private String s_birth = "";
    /**
     * File Uri of the last successfully picked photo. It stays null until a pick succeeds, and
     * while it is set a successful Save also re-runs the photo upload.
     */
    Uri new_image_uri;
    /**
     * Fields of the Connection3 reply. part1 decides the outcome, part2 is the server message
     * shown on FAIL, and part3 is stored as the user's new image.
     */
    private String respPart1;
    private String respPart2;
    private String respPart3;


    private Activity m_activity;
    File mPhotoFile;
    Uri temp_new_uri;
    /**
     * new_image_name takes the picker result's data string and is sent as the file name of the
     * multipart file part; new_image_path is the local file read for the upload.
     */
    String new_image_name = "";
    String new_image_path = "";


    /**
     * Clears the banner each time the screen returns to the foreground, for example after
     * PasswordChange or the picker. Resetting show_status means a pending hideSetting from an
     * earlier net_error timer does nothing; a pending success timer still finishes the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
    }

    SelectableRoundedImageView img;
    LinearLayout lay_status;
    boolean show_status = false;
    private TextView tv_status_baslik;
    private TextView tv_status_message;
    private ImageView img_status;

    /**
     * mFormatter is the stored and sent format, picker_formatter the shown one; for example
     * "1990-05-17" parses and displays as "17-05-1990". Both are used only on the main thread.
     */
    SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat picker_formatter = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_activity = ProfilUpdate.this;
        mCompressor = new FileCompressor(this);
        ezPhotoPickStorage = new EZPhotoPickStorage(m_activity);
        // The launching Intent must carry extras with a "title" string; it becomes the header text
        // in tv_baslik.
        Bundle extras = getIntent().getExtras();
        baslik = extras.getString("title");

        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Local height is 97% of the display height. For a 2000 px display it is 1940, so height2
        // = (int) 523.8 = 523 and height5 = (int) 135.8 = 135.
        int height = (int) (0.97f * size.y);
        height1 = (int) (height * 0.08f);
        height2 = (int) (height * 0.27f);
        height3 = (int) (height * 0.02f);
        height4 = (int) (height * 0.03f);
        height5 = (int) (height * 0.07f);
        height6 = (int) (height * 0.03f);
        height7 = (int) (height * 0.07f);
        height8 = (int) (height * 0.03f);
        height9 = (int) (height * 0.07f);
        height10 = (int) (height * 0.03f);

        height11 = (int) (height * 0.07f);
        height12 = (int) (height * 0.03f);
        height13 = (int) (height * 0.07f);
        height14 = (int) (height * 0.03f);
        height15 = (int) (height * 0.03f);
        height16 = (int) (height * 0.07f);

        setContentView(R.layout.z_change_profil_info);

        // These lookups must come after setContentView, because findViewById searches the inflated
        // layout.
        lay2 = findViewById(R.id.lay2);
        lay3 = findViewById(R.id.lay3);
        lay4 = findViewById(R.id.lay4);
        lay5 = findViewById(R.id.lay5);
        lay6 = findViewById(R.id.lay6);
        lay7 = findViewById(R.id.lay7);
        lay8 = findViewById(R.id.lay8);
        lay9 = findViewById(R.id.lay9);
        lay10 = findViewById(R.id.lay10);
        lay11 = findViewById(R.id.lay11);
        lay12 = findViewById(R.id.lay12);
        lay13 = findViewById(R.id.lay13);
        lay14 = findViewById(R.id.lay14);
        lay15 = findViewById(R.id.lay15);
        lay16 = findViewById(R.id.lay16);

        // Each row gets full width and its computed pixel height, replacing the height given in
        // the layout.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height2);
        lay2.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height3);
        lay3.setLayoutParams(layoutParams3);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height4);
        lay4.setLayoutParams(layoutParams4);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height5);
        lay5.setLayoutParams(layoutParams5);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height6);
        lay6.setLayoutParams(layoutParams6);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height7);
        lay7.setLayoutParams(layoutParams7);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height8);
        lay8.setLayoutParams(layoutParams8);
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height9);
        lay9.setLayoutParams(layoutParams9);
        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height10);
        lay10.setLayoutParams(layoutParams10);

        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height11);
        lay11.setLayoutParams(layoutParams11);
        LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height12);
        lay12.setLayoutParams(layoutParams12);
        LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height13);
        lay13.setLayoutParams(layoutParams13);
        LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height14);
        lay14.setLayoutParams(layoutParams14);
        LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height15);
        lay15.setLayoutParams(layoutParams15);
        LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height16);
        lay16.setLayoutParams(layoutParams16);


        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(baslik);

        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        img_status = findViewById(R.id.img_status);

        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // top_right is the Save button: it resets the flags, captures the inputs, validates them,
        // then starts the save.
        top_right = findViewById(R.id.top_right);
        top_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkName = false;
                checkSurname = false;
                checkMobil = false;
                checkCity = false;

                // Copies the inputs into fields because Connection reads user_name, user_surname,
                // user_phone and user_city on its background thread.
                user_phone = et_phone.getText().toString();
                user_name = et_name.getText().toString();
                user_surname = et_surname.getText().toString();
                user_city = tv_city.getText().toString();

                if (checkValidation()) {

                    // matches() needs the whole string to be letters of any script plus
                    // whitespace. "Ayşe Nur" passes, while "O'Neil" or "Ali2" fail. Empty names
                    // never reach this check, since checkValidation rejects them first.
                    Pattern chartr = Pattern.compile("[\\p{L}\\s]+");
                    if (chartr.matcher(user_name).matches()) {
                        if (chartr.matcher(user_surname).matches()) {

                            pd.show();
                            // The text fields always go through Connection. While new_image_uri
                            // is set, the photo is re-uploaded once they have been saved.
                            new Connection().execute("IMAGE_IDS");
                        } else {
                            // Code 2 shows the warning style, and the banner hides itself after 3
                            // s or on tap.
                            net_error(2, getString(R.string.s_soyad_hata));
                        }
                    } else {
                        net_error(2, getString(R.string.s_ad_hata));
                    }
                } else {
                    // Reached when any of name, surname, phone or city is empty; which one is not
                    // reported.
                    net_error(2, getString(R.string.s_form_hata));
                }
            }
        });

        tv_login = findViewById(R.id.tv_login);
        // Password changes are handled on a separate screen; this one only launches it.
        tv_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_activity, PasswordChange.class);
                startActivity(intent);
            }
        });


        img = findViewById(R.id.img);
        // Tapping the round avatar opens the full-screen zoom dialog rather than the picker; the
        // picker is on img_photo.
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zoom();
            }
        });

        // Shows the current profile image, with profil_holder displayed while loading.
        Glide.with(m_activity).load(APP.main_user.image)
                .placeholder(R.mipmap.profil_holder)
                .into(img);

        img_photo = findViewById(R.id.img_photo);
        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker menu opens only once WRITE_EXTERNAL_STORAGE is granted. A denial,
                // including a permanent one, just shows a toast and opens nothing.
                if (isPermissionGranted(m_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    menuDialog();
                } else {
                    askCompactPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResult() {

                        @Override
                        public void permissionGranted() {
                            menuDialog();
                        }

                        @Override
                        public void permissionDenied() {
                            Toast.makeText(m_activity, getString(R.string.s_you_should_give_necessary_permission), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void permissionForeverDenied() {
                            Toast.makeText(m_activity, getString(R.string.s_you_should_give_necessary_permission), Toast.LENGTH_SHORT).show();
                        }

                    });
                }
            }
        });

        tv_mail = findViewById(R.id.tv_mail);
        tv_mail.setText(APP.main_user.email);

        tv_birth = findViewById(R.id.tv_birth);

        // s_birth starts as the stored value, so saving without touching the picker resends the
        // same date.
        s_birth = APP.main_user.birth;

        // If the stored birth date is not in yyyy-MM-dd form, the ParseException is swallowed and
        // tv_birth keeps its layout text.
        try {
            Date date = (Date) mFormatter.parse(APP.main_user.birth);
            tv_birth.setText(picker_formatter.format(date));
        } catch (ParseException e) {

        }
        tv_birth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.add(Calendar.YEAR, -2);

                // The picker shows only day, month and year, and maxDateRange(new Date()) stops
                // dates after today.
                new SingleDateAndTimePickerDialog.Builder(m_activity)
                        .backgroundColor(Color.WHITE)
                        .mainColor(getResources().getColor(R.color.a_main11))
                        .curved()
                        .maxDateRange(new Date())
                        .setDayFormatter(picker_formatter)
                        .displayMinutes(false)
                        .displayHours(false)
                        .displayDays(false)
                        .displayMonth(true)
                        .displayYears(true)
                        .displayDaysOfMonth(true)
                        .title(getString(R.string.s_dogum))
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            // Updates both the shown text and s_birth, so the next Save sends the
                            // new date.
                            @Override
                            public void onDateSelected(Date date) {
                                tv_birth.setText(picker_formatter.format(date));
                                s_birth = mFormatter.format(date);
                            }
                        }).display();


            }
        });

        tv_city = findViewById(R.id.tv_city);
        tv_city.setText(APP.main_user.city);
        tv_city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Copies APP.part_cities into an ArrayList for MySelectionDialog; positions in the
                // dialog therefore map straight back into that array.
                List<String> count_items = Arrays.asList(APP.part_cities);
                ArrayList<String> spaceCells = new ArrayList<>(count_items.size());
                spaceCells.addAll(count_items);

                final MySelectionDialog alert = new MySelectionDialog(m_activity, spaceCells);
                alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // selected_pos above -1 means an item was chosen; dismissing without a
                        // choice leaves the city as it was.
                        if (alert.selected_pos > -1) {
                            int pos = alert.selected_pos;
                            user_city = APP.part_cities[pos];
                            tv_city.setText(user_city);
                        }
                    }
                });
                alert.show();
            }
        });


        // Prefilled from the current user, so unchanged fields are resent with their stored
        // values.
        et_name = findViewById(R.id.et_name);
        et_name.setText(APP.main_user.name);

        et_surname = findViewById(R.id.et_surname);
        et_surname.setText(APP.main_user.surname);

        et_phone = findViewById(R.id.et_phone);
        et_phone.setText(APP.main_user.mobile);


        // Location is read once, on the main thread, when the screen is created.
        gps = new GPSTracker(m_activity);
        if (gps.canGetLocation()) {
            lat = gps.getLatitude();
            lon = gps.getLongitude();

            // Asks for only one address and takes its admin area and sub-admin area, falling back
            // to "" when either is null.
            Geocoder gcd = new Geocoder(m_activity, Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = gcd.getFromLocation(lat, lon, 1);

                if (addresses.size() > 0) {
                    city = addresses.get(0).getAdminArea() != null ? addresses.get(0).getAdminArea() : "";
                    sub_city = addresses.get(0).getSubAdminArea() != null ? addresses.get(0).getSubAdminArea() : "";
                }
            } catch (IOException e) {

                e.printStackTrace();
            }


        }
    }

    LinearLayout top_right;


    /**
     * Opens a full-screen dialog with a pinch-zoomable copy of the profile photo and the user's
     * full name. The close button, back and touches outside all dismiss it.
     */
    private void zoom() {

        final Dialog code_dialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
        code_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        code_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        code_dialog.setContentView(R.layout.z_activity_single_touchimageview2);
        code_dialog.setCancelable(true);
        code_dialog.setCanceledOnTouchOutside(true);


        final TouchImageView image = code_dialog.findViewById(R.id.img);

        // Ion loads the bitmap asynchronously. A failed load arrives as a null bitmap and shows
        // the profil_holder drawable instead.
        Ion.with(m_activity)
                .load(APP.main_user.getImage())
                .withBitmap()
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap bitmap) {
                        if (bitmap != null) {
                            image.setImageBitmap(bitmap);
                        } else {
                            image.setImageResource(R.drawable.profil_holder);
                        }
                    }
                });

        final MyTextView name = code_dialog.findViewById(R.id.name);

        LinearLayout lyt_close = code_dialog.findViewById(R.id.lyt_close);
        lyt_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                code_dialog.dismiss();
            }
        });

        // Shows name and surname joined by one space, taken from APP.main_user and not from the
        // unsaved edit fields.
        name.setText(APP.main_user.name + " " + APP.main_user.surname);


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
     * Sets the flag of each non-empty field and returns true only when all four are set. The phone
     * is checked only for length, not format, and the city only for non-empty text in tv_city.
     */
    public boolean checkValidation() {
        if (!(et_name.getText().toString().length() > 0)) {

        } else {
            checkName = true;
        }
        if (!(et_surname.getText().toString().length() > 0)) {

        } else {
            checkSurname = true;
        }
        if (!(et_phone.getText().toString().length() > 0)) {

        } else {
            checkMobil = true;
        }
        if (tv_city.getText().toString().contentEquals("")) {

        } else {
            checkCity = true;
        }


        // Because the flags are never cleared here, callers must reset them first; otherwise a
        // field emptied after an earlier pass would still count as filled.
        return checkMobil && checkName && checkSurname && checkCity;
    }

    /**
     * Hides the soft keyboard shown for the given field's window.
     */
    private void hideKeyboard(EditText text) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
    }

    /**
     * Plays grow_from_top on the banner only while it is showing. Clicks are disabled during the
     * animation, so a tap cannot restart it; at the end the banner is hidden and clickable again.
     */
    protected void hideSetting() {
        if (show_status) {
            final Animation extend = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            extend.setAnimationListener(new Animation.AnimationListener() {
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
            lay_status.startAnimation(extend);
        }
    }

    /**
     * Makes the banner visible and sets show_status when the grow_from_bottom animation starts,
     * then re-enables clicks when it ends.
     */
    protected void showSetting() {
        final Animation extend = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
        extend.setAnimationListener(new Animation.AnimationListener() {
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
        lay_status.startAnimation(extend);
    }

    /**
     * value 0 shows the success style, 1 the error style and any other value the warning style. A
     * tap or a 3000 ms timer then either hides the banner for nonzero values or finishes the
     * activity for 0.
     */
    public void net_error(final int value, String message) {
        if (value == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else {
            if (value == 1) {
                img_status.setImageResource(R.drawable.s_error);
                lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
                tv_status_baslik.setText(getString(R.string.s_hata));
            } else {
                img_status.setImageResource(R.drawable.s_warning);
                lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
                tv_status_baslik.setText(getString(R.string.s_uyari));
            }
        }
        // The click listener is replaced on each call, so the banner always acts on the latest
        // value.
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (value != 0) {
                    hideSetting();
                } else {
                    finish();
                }
            }
        });
        tv_status_message.setText(message);
        showSetting();
        // The Handler is created on the main thread, because net_error is called from click
        // handlers and onPostExecute.
        final Handler handlerTimer = new Handler();
        handlerTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (value != 0) {
                    hideSetting();
                } else {
                    finish();
                }
            }
        }, (3000));
    }

    /**
     * Bottom menu offering gallery or camera. Back cancels it, but a touch outside does not;
     * tapping the ll_main area or op_close dismisses it.
     */
    private void menuDialog() {
        final Dialog cardDialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
        cardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cardDialog.setContentView(R.layout.z_action_curier);
        cardDialog.setCancelable(true);
        cardDialog.setCanceledOnTouchOutside(false);

        // ll_main is the dialog's full-screen root, so a tap on its area closes the menu.
        LinearLayout ll_main = cardDialog.findViewById(R.id.ll_main);
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardDialog.dismiss();
            }
        });

        MyTextView op_close = cardDialog.findViewById(R.id.op_close);
        op_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardDialog.dismiss();
            }
        });

        MyTextView opt1 = cardDialog.findViewById(R.id.opt1);
        opt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both options crop the image, compress it to about 1024 KB and cap it at
                // 1080×1080. The result returns through onActivityResult.
                ImagePicker.Companion.with(m_activity)
                        .galleryOnly()
                        .crop()
                        .compress(1024)
                        .maxResultSize(1080, 1080)
                        .start();

                cardDialog.dismiss();
            }
        });


        MyTextView opt2 = cardDialog.findViewById(R.id.opt2);
        opt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImagePicker.Companion.with(m_activity)
                        .cameraOnly()
                        .crop()
                        .compress(1024)
                        .maxResultSize(1080, 1080)
                        .start();

                cardDialog.dismiss();
            }
        });

        cardDialog.show();

    }


    /**
     * Handles the image picker result and starts the upload straight away, without waiting for
     * Save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick returns here, so new_image_uri keeps its previous value.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The path comes from ImagePicker and is wrapped in a file Uri that Connection3 resolves
        // back to a file.
        new_image_name = data.getDataString();
        new_image_path = ImagePicker.Companion.getFilePath(data);
        new_image_uri = Uri.fromFile(new File(new_image_path));

        // The progress dialog stays up until Connection3's onPostExecute dismisses it.
        pd.show();
        new Connection3().execute("");
    }


    /**
     * Uploads new_image_uri as a multipart request with the token and the encrypted user id,
     * language and "A" flag. It maps the decrypted JSON reply to "true" for part1 OK, "error" for
     * FAIL, "false" for other or empty replies, and "catch" for any exception.
     */
    private class Connection3 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            String result = "";
            // The token name and value are added in plain form; every other field goes through
            // APP.AESencrypt.
            MultipartRequest request = new MultipartRequest(m_activity);
            request.addString(APP.TOKEN_PARAM_NAME, APP.TOKEN_PARAM_VALUE);

            request.addString("param1", APP.AESencrypt(APP.main_user.id));
            request.addString("param2", APP.AESencrypt(APP.language_id));
            request.addString("param3", APP.AESencrypt("A"));

            File file = null;
            String path = "";
            // Resolves the file Uri to a File so that its absolute path can be attached as the
            // "file" part.
            file = FileUtils.getFile(getApplication().getApplicationContext(), new_image_uri);
            path = file.getAbsolutePath();
            request.addFile("file", path, new_image_name);

            try {
                String line = "";
                String url = "https://backend.example/app/mobil_tr/account_panel/add_profile_image.php";
                line = request.execute(url);
                // The reply is encrypted, so it is decrypted before the JSON parse; a reply that
                // does not parse ends in "catch".
                line = APP.AESdecrypt(line);

                // An empty or null decrypted reply counts as "false", which gives the generic
                // retry message.
                if (line != null && !line.contentEquals("")) {
                    JSONObject object = new JSONObject(line);
                    respPart1 = object.getString("part1");
                    respPart2 = object.getString("part2");
                    respPart3 = object.getString("part3");

                    // Only the exact strings OK and FAIL are told apart; any other part1 value is
                    // treated like an empty reply.
                    if (respPart1.contentEquals("OK")) {
                        result = "true";
                    } else {
                        if (respPart1.contentEquals("FAIL")) {
                            result = "error";
                        } else {
                            result = "false";
                        }
                    }
                } else {
                    result = "false";
                }
            } catch (Exception ex) {
                result = "catch";
            }
            return result;
        }

        /**
         * Dismisses the progress dialog, then either saves and closes or shows a banner through
         * APP.show_status rather than net_error.
         */
        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            // On success the new image from part3 goes into APP.main_user, the whole user is
            // written as JSON under "USER" and committed, and the screen closes.
            if (result.contentEquals("true")) {
                USER _user = new USER();
                APP.main_user.setImage(respPart3);
                _user = APP.main_user;
                String userString = new Gson().toJson(_user);
                APP.e.putString("USER", userString);
                APP.e.commit();
                finish();
            } else if (result.contentEquals("error")) {
                APP.show_status(m_activity, 2, respPart2);
            } else {
                APP.show_status(m_activity, 1, getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }


    /**
     * Posts the edited profile as nine AES-encrypted parameters through APP.post1. On a part1 of
     * OK it rebuilds and saves the user in the background, before onPostExecute runs.
     */
    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String result = "";
            List<Pair<String, String>> nameValuePairs = new ArrayList<>();
            // Parameter order: user id, name, surname, email unchanged, phone, city, birth date in
            // yyyy-MM-dd, language id, then the constant "A".
            nameValuePairs.add(new Pair("param1", APP.AESencrypt(APP.main_user.id)));
            nameValuePairs.add(new Pair("param2", APP.AESencrypt(user_name)));
            nameValuePairs.add(new Pair("param3", APP.AESencrypt(user_surname)));
            nameValuePairs.add(new Pair("param4", APP.AESencrypt(APP.main_user.email)));
            nameValuePairs.add(new Pair("param5", APP.AESencrypt(user_phone)));
            nameValuePairs.add(new Pair("param6", APP.AESencrypt(user_city)));
            nameValuePairs.add(new Pair("param7", APP.AESencrypt(s_birth)));
            nameValuePairs.add(new Pair("param8", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair("param9", APP.AESencrypt("A")));

            try {
                String line = "";
                String url = "https://backend.example/app/mobil_tr/account_panel/send_change_account_setting_request.php";
                // APP.post1 sends the pairs to the account-settings endpoint, and the reply is
                // decrypted before it is parsed.
                line = APP.post1(m_activity, nameValuePairs, url);
                line = APP.AESdecrypt(line);
                if (line != null && !line.contentEquals("")) {
                    JSONObject object = new JSONObject(line);
                    sendPart1 = object.getString("part1");
                    sendPart2 = object.getString("part2");

                    // Any part1 other than OK, FAIL included, becomes "error", so the server's
                    // part2 text is shown.
                    if (sendPart1.contentEquals("OK")) {

                        // The new USER takes the edited name, surname, phone, city and birth date.
                        // Id, email, image, country, chat, profile and pass carry over from the
                        // current user.
                        USER _user = new USER(APP.main_user.id, user_name, user_surname, APP.main_user.email, APP.main_user.image, user_phone, user_city, APP.main_user.country, APP.main_user.chat, APP.main_user.profile, s_birth, APP.main_user.pass);
                        // The token is copied across separately, since the constructor does not
                        // take it.
                        _user.setToken(APP.main_user.getToken());
                        APP.main_user = _user;
                        String userString = new Gson().toJson(_user);
                        APP.e.putString("USER", userString);
                        APP.e.commit();

                        result = "true";
                    } else {
                        result = "error";
                    }
                } else {
                    result = "false";
                }
            } catch (Exception ex) {
                result = "catch";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {
                // On success the server's part2 message is shown, and the screen closes on tap or
                // after 3 s. With a pending photo, it is re-uploaded instead and Connection3
                // closes the screen.
                if (new_image_uri != null) {
                    pd.show();
                    new Connection3().execute("");
                } else {
                    net_error(0, sendPart2);
                }
            } else if (result.contentEquals("error")) {
                // Server rejection: its part2 message is shown as a warning that hides itself,
                // leaving the form open for correction.
                net_error(2, sendPart2);
            } else {
                // Empty replies and exceptions share the generic retry text, shown in the error
                // style.
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
