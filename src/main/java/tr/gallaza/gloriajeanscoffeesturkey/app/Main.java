/*
 * Runs the app's home screen. On the first resume after creation, Connection posts user, device
 * and Wi-Fi details to the init endpoint and parses the decrypted JSON into menu rows, slide
 * entries, stories and banners. fillCompoments then builds the views from that data and starts a
 * chain of contract, survey, offer and message dialogs. Later resumes and closed stories run
 * Connection2, whose *_temp lists refreshComponents swaps in. The contract path runs Connection5
 * and then Connection1, and a scanned code returned to onActivityResult goes to Connection3.
 * Results appear in net_error's sliding status bar.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.bumptech.glide.Glide;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.joooonho.SelectableRoundedImageView;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.ramijemli.percentagechartview.PercentageChartView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.thebrownarrow.permissionhelper.ActivityManagePermission;
import com.thebrownarrow.permissionhelper.PermissionResult;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.MainBannerItem;
import tr.brirovex.classes.MakeOwnProductsMenuItem;
import tr.brirovex.classes.SlideMenuItem;
import tr.brirovex.classes.StoriesItem;
import tr.brirovex.extras.HorizontalListView;
import tr.brirovex.extras.ImageLoader;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MyCheckInDialog;
import tr.brirovex.views.MyContractDialog;
import tr.brirovex.views.MyRequestWebContentDialog;
import tr.brirovex.views.MySmsVerificationDialog;
import tr.brirovex.views.MyStoryDialog;
import tr.brirovex.views.MyWebUrlDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.app.BildirimlerMain;
import tr.gallaza.gloriajeanscoffeesturkey.Gift;
import tr.gallaza.gloriajeanscoffeesturkey.QrKod;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.CeptenAl;
import tr.gallaza.gloriajeanscoffeesturkey.app.fire.AcceptFiring;
import tr.gallaza.gloriajeanscoffeesturkey.app.fire.Firing;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendChat;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.Friends;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.Branches;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.EMagazine;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.Favorites;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.Menu;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.MenuSub;
import tr.gallaza.gloriajeanscoffeesturkey.app.profile.Home;
import tr.gallaza.gloriajeanscoffeesturkey.app.prom.DecoderActivity;
import tr.gallaza.gloriajeanscoffeesturkey.app.prom.Promotion;
import tr.gallaza.gloriajeanscoffeesturkey.app.quickorder.QuickOrderBranch;
import tr.gallaza.gloriajeanscoffeesturkey.app.special.SpecialOffer;
import tr.gallaza.gloriajeanscoffeesturkey.app.special.SpecialSurvey;
import tr.gallaza.gloriajeanscoffeesturkey.app.special.SpecialSurvey2;

/**
 * Gets isPermissionGranted and askCompactPermission from ActivityManagePermission; the check-in
 * button uses them. Each header button and each of the nine lay_menu layouts registers this
 * activity as its click listener, so every tap on them arrives in onClick.
 */
public class Main extends ActivityManagePermission implements View.OnClickListener {
    public String[] part_category, part_menus;
    /**
     * Captured in onCreate and onResume only while the supplicant state is COMPLETED. They start
     * empty and keep their last values when Wi-Fi later drops. Connection and Connection2 send
     * them as param6 to param8.
     */
    private String wifi_ssid = "", wifi_bssid = "", wifi_ssiddata = "";
    /**
     * results is the live list behind the lazy adapter's rows. results_temp is rebuilt by
     * Connection2 in the background and becomes live only when refreshComponents copies the
     * reference across.
     */
    public ArrayList<MakeOwnProductsMenuItem> results, results_temp;
    ArrayList<MainBannerItem> results_banner;
    /**
     * Slide entries map by position onto the nine-element view id arrays, so list order decides
     * which menu slot shows which entry. The default branch of onClick finds an entry again
     * through the clicked view's tag.
     */
    public ArrayList<SlideMenuItem> results_slide, results_slide_temp;
    /**
     * The live list is read by lazy_stories and passed to MyStoryDialog. The temp list is filled
     * by Connection2 and swapped in by refreshComponents.
     */
    ArrayList<StoriesItem> results_stories, results_stories_temp;
    /**
     * Strings from the init response. A response counts as valid only when part_mail is non-empty,
     * and part_total_bage must parse as an integer. The ads and survey strings select steps in
     * dialogs().
     */
    public String part_total_bage, part_mail, part_tel, part_intertiate_ads, part_general_survey, part_intertiate_ads2;
    public String part_customer, part_video;
    /**
     * Starts empty, so the contract check in fillCompoments stays false until a response sets it.
     * The value "0" holds the screen behind the contract dialog.
     */
    public String part_contract = "";
    private String part_gift_acception;
    private String part_web_redirect_url;
    /**
     * Both fields come from the same response key. Connection sets part_order_message, which
     * dialogs() shows. Connection2 sets part_order_message2, which dialogs2() shows.
     */
    public String part_order_message, part_order_message2;
    public static String selected_chat_id = "";

    private ImageView img_qr;
    ImageView img_screen;
    private LinearLayout lay_main;
    private int totalSize;

    private TransparentProgressDialog pd;
    /**
     * Set true in onCreate and cleared by the first onResume. A freshly created activity therefore
     * does the full load with Connection, and later resumes do the lighter Connection2 refresh.
     */
    boolean first_time = true;

    private SwipeRefreshLayout refresh;

    ImageView img_status;
    LinearLayout lay_status;
    private TextView tv_status_baslik, tv_status_message;
    /**
     * True from the moment the status bar starts sliding in until it has slid out. When the flag
     * is false, hideSetting does nothing.
     */
    boolean show_status = false;
    /**
     * Filled by Connection1 from the response. smsPart2 is the message shown after the request,
     * whether it succeeded or failed.
     */
    private String smsPart1, smsPart2;
    /**
     * Filled by Connection5. acceptPart3 is the code compared with what the user types into the
     * SMS verification dialog, and acceptPart2 is the warning text shown on FAIL.
     */
    String acceptPart1, acceptPart2, acceptPart3;
    /**
     * Set from the SMS dialog's return code when that dialog closes, and sent as param2 by
     * Connection1.
     */
    private String sms_code = "";

    /**
     * Holds the "result" extra from the scanner activity. Connection3 sends it as param2.
     */
    String returnCode;
    /**
     * Passed with DecoderActivity in qrOptionDialog. onActivityResult matches on it before reading
     * the scanned result.
     */
    protected final int CHECK_REQUEST_CODE = 150;

    /**
     * Defaults to DEFAULT and is replaced by the intent's call_type extra. fillCompoments reads it
     * 500 ms after a load to jump straight to the check screen or one of two order screens.
     */
    String call_type = "DEFAULT";

    /**
     * Filled from the contract dialog's return code. Connection5 sends it as param2 and
     * Connection1 as param3.
     */
    private String s_tel = "";

    ImageView img_check, img_fav;
    /**
     * Recreated with the application context in every onCreate, replacing any instance held by the
     * static field.
     */
    public static ImageLoader imageLoader;

    public String special_part7;

    public String qrPart1, qrPart2, qrPart3, qrPart4;
    public String surveyPart1;

    AppCompatActivity m_activity;

    /**
     * Stays null until the first successful Connection reaches fillCompoments. Connection2 checks
     * for null before refreshing, so a refresh cannot run ahead of the first full build.
     */
    private lazy adapter;
    MyTextView badge_total;

    // Header elements
    LinearLayout dragView;
    LoopingViewPager pager;
    ColorfulRingProgressView crpv;
    TextView tvPercent;
    FrameLayout progress;

    VideoView video;
    HorizontalListView list_stories;
    ImageView img_arrow;
    SlidingUpPanelLayout sliding_layout;
    RelativeLayout lay_menu1, lay_menu2, lay_menu3, lay_menu4, lay_menu5, lay_menu6, lay_menu7, lay_menu8, lay_menu9;
    RelativeLayout top_left;
    LinearLayout top_right, top_right2;

    // Views of the nine slide menu entries
    int[] img_resources = {R.id.img_menu1, R.id.img_menu2, R.id.img_menu3, R.id.img_menu4, R.id.img_menu5, R.id.img_menu6, R.id.img_menu7, R.id.img_menu8, R.id.img_menu9};
    /**
     * This array, img_resources, badge_resources and img_prom_resources run in parallel. Index i
     * of each names a view of menu slot i, so the slide loops can fill at most nine entries.
     */
    int[] tv_resources = {R.id.tv_menu1, R.id.tv_menu2, R.id.tv_menu3, R.id.tv_menu4, R.id.tv_menu5, R.id.tv_menu6, R.id.tv_menu7, R.id.tv_menu8, R.id.tv_menu9};
    int[] badge_resources = {R.id.badge_menu1, R.id.badge_menu2, R.id.badge_menu3, R.id.badge_menu4, R.id.badge_menu5, R.id.badge_menu6, R.id.badge_menu7, R.id.badge_menu8, R.id.badge_menu9};
    int[] img_prom_resources = {R.id.img_prom1, R.id.img_prom2, R.id.img_prom3, R.id.img_prom4, R.id.img_prom5, R.id.img_prom6, R.id.img_prom7, R.id.img_prom8, R.id.img_prom9};

    /**
     * Views for the on-screen guide. They are assigned in onCreate, addHeadView and lazy.getView.
     * Their numbers give the order in which they join guide_elements, not their order on screen.
     */
    View target1, target2, target3, target4, target5, target6, target7, target8, target9;

    /**
     * Filled 500 ms after fillCompoments runs and handed to APP.show_guide.
     */
    ArrayList<View> guide_elements;

    /**
     * Describe the video from the latest downloadVideo call. video_ready turns true only once that
     * file is on disk, and startVideo does nothing before then.
     */
    String real_file_path = "";
    String FILE_NAME = "";
    boolean video_ready = false;

    public Main() {
    }

    @Override
    public void onClick(View v) {
        // Fixed ids are handled first. Any other view reaching this listener is one of the nine
        // lay_menu layouts and falls to the default branch.
        switch (v.getId()) {
            case R.id.img_qr:
                // Member-only buttons check APP.main_user and send a signed-out user to LoginMain
                // instead of the target screen.
                if (APP.main_user != null) {
                    startActivity(new Intent(m_activity, Feedback.class).putExtra("title", getString(R.string.s_geribildirim)));
                } else {
                    startActivity(new Intent(m_activity, LoginMain.class));
                }
                break;

            case R.id.img_check:
                if (APP.main_user != null) {
                    startActivity(new Intent(m_activity, Firing.class));
                } else {
                    startActivity(new Intent(m_activity, LoginMain.class));
                }
                break;

            case R.id.img_fav:
                if (APP.main_user != null) {
                    // Check-in needs fine location. It opens at once when the permission is
                    // already held, otherwise in the grant callback. A denial, including a
                    // permanent one, leaves the screen as it is.
                    if (isPermissionGranted(m_activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        new MyCheckInDialog(m_activity).show();
                    } else {
                        askCompactPermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionResult() {
                            @Override
                            public void permissionGranted() {
                                new MyCheckInDialog(m_activity).show();
                            }

                            @Override
                            public void permissionDenied() {
                            }

                            @Override
                            public void permissionForeverDenied() {
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(m_activity, LoginMain.class));
                }
                break;

            case R.id.top_left:
                if (APP.main_user != null) {
                    startActivity(new Intent(m_activity, Home.class));
                } else {
                    startActivity(new Intent(m_activity, LoginMain.class));
                }
                break;

            case R.id.top_right:
                // Opens the scan-or-show dialog for any user; the scan option inside checks
                // sign-in itself.
                qrOptionDialog();
                break;

            case R.id.top_right2:
                if (APP.main_user != null) {
                    startActivity(new Intent(m_activity, Favorites.class));
                } else {
                    startActivity(new Intent(m_activity, LoginMain.class));
                }
                break;

            case R.id.img_screen:
                break;
            default:
                // The clicked view's tag must hold the decimal index of its slide entry. For
                // example, a tag of "3" selects results_slide.get(3). A tag that is not a number
                // makes Integer.parseInt throw NumberFormatException.
                final int pos = Integer.parseInt(v.getTag().toString());

                // Entries are routed by substring checks on getPrep in the order written, so the
                // first marker found wins. A prep that matches none of them does nothing. An
                // accountable value of "1" marks an entry that needs a signed-in user.
                if (results_slide.get(pos).getPrep().contains("SEGUEFORGIFTSANDPROMOTIONS")) {
                    if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
                        startActivity(new Intent(m_activity, LoginMain.class));
                        return;
                    }
                    startActivity(new Intent(m_activity, Promotion.class).putExtra("title", results_slide.get(pos).getTitle()));
                } else if (results_slide.get(pos).getPrep().contains("MESSAGETOCOMINGSOON")) {
                    if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
                        startActivity(new Intent(m_activity, LoginMain.class));
                        return;
                    }

                    try {
                        // BlurBehind captures the screen first, and the message activity starts
                        // only in the completion callback. The no-animation flag leaves the grow
                        // transition below as the only one played. An exception from the blur is
                        // swallowed and nothing opens.
                        BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
                            @Override public void onBlurComplete() {
                                Intent intent = new Intent(m_activity, BluredMessageMenu2.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.putExtra("item", results_slide.get(pos).getMessage());
                                intent.putExtra("caller", results_slide.get(pos).getTitle());
                                startActivity(intent);
                                overridePendingTransition(R.anim.grow_from_bottom, R.anim.grow_from_top);
                            }
                        });
                    } catch (Exception e) {
                    }

                } else if (results_slide.get(pos).getPrep().contains("SEGUEFORQUICKORDERBRANCHVIEW")) {
                    if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
                        startActivity(new Intent(m_activity, LoginMain.class));
                        return;
                    }
                    startActivity(new Intent(m_activity, QuickOrderBranch.class).putExtra("title", results_slide.get(pos).getTitle()));
                } else if (results_slide.get(pos).getPrep().contains("SEGUEFORCEPTENALCATEGORYVIEW")) {
                    if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
                        startActivity(new Intent(m_activity, LoginMain.class));
                        return;
                    }
                    startActivity(new Intent(m_activity, CeptenAl.class).putExtra("title", results_slide.get(pos).getTitle()));
                } else if (results_slide.get(pos).getPrep().contains("SEGUEFORMAJORLISTVIEWFROMMAIN")) {
                    if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
                        startActivity(new Intent(m_activity, LoginMain.class));
                        return;
                    }
                    startActivity(new Intent(m_activity, Major.class).putExtra("title", results_slide.get(pos).getTitle()));
                } else if (results_slide.get(pos).getPrep().contains("SEGUEFORFRINENDSLISTVIEWFROMMAIN")) {
                    if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
                        startActivity(new Intent(m_activity, LoginMain.class));
                        return;
                    }
                    startActivity(new Intent(m_activity, Friends.class).putExtra("title", results_slide.get(pos).getTitle()));
                } else if (results_slide.get(pos).getPrep().contains("SEGUEFORCHATFRIENDLISTVIEWFROMMAIN")) {
                    if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
                        startActivity(new Intent(m_activity, LoginMain.class));
                        return;
                    }
                    startActivity(new Intent(m_activity, FriendChat.class).putExtra("title", results_slide.get(pos).getTitle()));
                } else if (results_slide.get(pos).getPrep().contains("PRESENTNOTIFICATIONS")) {
                    if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
                        startActivity(new Intent(m_activity, LoginMain.class));
                        return;
                    }
                    startActivity(new Intent(m_activity, BildirimlerMain.class));
                } else if (results_slide.get(pos).getPrep().contains("SEGUEFORFEEDBACKVIEW")) {
                    // This marker has no accountable check and opens EMagazine whether or not a
                    // user is signed in.
                    startActivity(new Intent(m_activity, EMagazine.class).putExtra("title", results_slide.get(pos).getTitle()));
                } else if (results_slide.get(pos).getPrep().contains("SEGUEFORSHOWBRANCHESVIEW")) {
                    if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
                        startActivity(new Intent(m_activity, LoginMain.class));
                        return;
                    }
                    startActivity(new Intent(m_activity, Branches.class));
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        // Reset here so that the onResume following creation performs the full load.
        first_time = true;

        guide_elements = new ArrayList<>();

        // The extra is read once per creation. fillCompoments acts on it after the first load and
        // after each pull-to-refresh.
        if (getIntent().hasExtra("call_type")) {
            call_type = getIntent().getStringExtra("call_type");
        }

        // Wi-Fi details are read only when the adapter is on and associated with a network. They
        // are stored only once the supplicant state is COMPLETED, otherwise the fields keep their
        // earlier values.
        if (checkWifiOnAndConnected()) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                wifi_ssid = wifiInfo.getSSID();
                wifi_bssid = wifiInfo.getBSSID();
                wifi_ssiddata = wifiInfo.getMacAddress();
            }
        }

        // Created before the layout so that onResume can show it immediately for the first load.
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        imageLoader = new ImageLoader(getApplicationContext());

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.z_main);

        refresh = findViewById(R.id.refresh);
        // Pull-to-refresh runs the full Connection rather than Connection2. A successful pull
        // therefore rebuilds the menu rows, banners and video through fillCompoments and runs the
        // dialog chain again.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                refresh.setRefreshing(true);
                new Connection().execute("");
            }
        });

        lay_main = findViewById(R.id.lay_main);
        badge_total = findViewById(R.id.badge_total);

        lay_menu1 = findViewById(R.id.lay_menu1);
        lay_menu2 = findViewById(R.id.lay_menu2);
        lay_menu3 = findViewById(R.id.lay_menu3);
        lay_menu4 = findViewById(R.id.lay_menu4);
        lay_menu5 = findViewById(R.id.lay_menu5);
        lay_menu6 = findViewById(R.id.lay_menu6);
        lay_menu7 = findViewById(R.id.lay_menu7);
        lay_menu8 = findViewById(R.id.lay_menu8);
        lay_menu9 = findViewById(R.id.lay_menu9);
        lay_menu1.setOnClickListener(this);
        // lay_menu1 becomes guide target 7 and lay_menu2 target 1, so the guide order is
        // independent of the menu order.
        target7 = lay_menu1;
        lay_menu2.setOnClickListener(this);
        target1 = lay_menu2;
        lay_menu3.setOnClickListener(this);
        target3 = lay_menu3;
        lay_menu4.setOnClickListener(this);
        lay_menu5.setOnClickListener(this);
        lay_menu6.setOnClickListener(this);
        lay_menu7.setOnClickListener(this);
        lay_menu8.setOnClickListener(this);
        lay_menu9.setOnClickListener(this);

        // Header
        dragView = findViewById(R.id.dragView);
        // Must run before fillCompoments and downloadVideo, which use pager, progress, crpv,
        // tvPercent and video found there.
        addHeadView();

        top_right = findViewById(R.id.top_right);
        top_right.setOnClickListener(this);
        target5 = top_right;

        top_right2 = findViewById(R.id.top_right2);
        top_right2.setOnClickListener(this);

        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(this);

        img_arrow = findViewById(R.id.img_arrow);
        img_screen = findViewById(R.id.img_screen);
        img_screen.setOnClickListener(this);

        sliding_layout = findViewById(R.id.sliding_layout);
        // img_arrow turns to 180 degrees when the panel expands and back when it leaves EXPANDED.
        // A change between two states that are both not expanded leaves the arrow alone.
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override public void onPanelSlide(View view, float v) {
            }

            @Override public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    firstRotateAnim();
                } else if (previousState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    secondRotateAnim();
                }
            }
        });

        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        // Tapping the status bar hides it early instead of waiting for net_error's three-second
        // timer.
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSetting();
            }
        });
        img_status = findViewById(R.id.img_status);
    }

    /**
     * Looks up the header views, wires the check, check-in and feedback buttons, and records four
     * of the guide targets.
     */
    private void addHeadView() {
        pager = findViewById(R.id.pager);
        crpv = findViewById(R.id.crpv);
        tvPercent = findViewById(R.id.tv_percentage);
        progress = findViewById(R.id.progress);

        video = findViewById(R.id.video);
        // New layout params copied from the current ones, with all four parent-edge rules added,
        // stretch the video over its RelativeLayout parent. startVideo applies the same rules
        // again once the video is shown.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(video.getLayoutParams());
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        video.setLayoutParams(lps);

        img_check = findViewById(R.id.img_check);
        img_check.setOnClickListener(this);

        img_fav = findViewById(R.id.img_fav);
        img_fav.setOnClickListener(this);
        target9 = img_fav;

        img_qr = findViewById(R.id.img_qr);
        img_qr.setOnClickListener(this);
        target6 = img_qr;

        // Starts the pulsing on the check button. onResume restarts it each time the screen
        // returns.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pulse);
        img_check.startAnimation(animation);
        target4 = img_check;

        list_stories = findViewById(R.id.list_stories);
        target8 = list_stories;
    }

    /**
     * A fresh stories adapter is attached only when at least one story exists, so an empty story
     * list leaves the previous stories on screen. The menu adapter is then notified, so adapter
     * must already exist, which holds once fillCompoments has run.
     */
    private void fillMenu() {
        if (results_stories.size() > 0) {
            lazy_stories storiesAdapter = new lazy_stories();
            list_stories.setAdapter(storiesAdapter);
            storiesAdapter.notifyDataSetChanged();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the whole screen from the lists Connection has just assigned, then starts the
     * follow-up dialogs and the guide. results, results_banner, results_slide, results_stories and
     * the part_ strings must all be set before the call.
     */
    private void fillCompoments() throws IOException {
        // Clears rows from an earlier load, so a pull-to-refresh does not stack a second set of
        // rows below the first.
        lay_main.removeAllViews();

        adapter = new lazy();

        int number = adapter.getCount();
        // Rows are not shown in a list view. Every row is inflated once through getView and added
        // to lay_main. A later notifyDataSetChanged on this adapter has no attached list view to
        // redraw.
        for (int i = 0; i < number; i++) {
            View convertView = adapter.getView(i, null, null);
            lay_main.addView(convertView);
        }

        // Set Banner
        InfiniteAdapter adapter = new InfiniteAdapter(m_activity, results_banner, true);
        pager.setAdapter(adapter);
        pager.setCurrentItem(1);

        // Keeps every banner page alive so that paging does not rebind images. With 5 banners, up
        // to 5 pages on each side of the current one stay created.
        pager.setOffscreenPageLimit(results_banner.size());

        // Set Video
        downloadVideo(part_video);

        // Set Stories
        fillMenu();

        // Set Gifts
        for (int i = 0; i < results_slide.size(); i++) {
            // Fills menu slot i from slide entry i. A tenth entry would index past the
            // nine-element arrays and throw ArrayIndexOutOfBoundsException.
            final SlideMenuItem item = results_slide.get(i);

            TextView ev = findViewById(tv_resources[i]);
            ev.setText(item.getTitle());
            ev.setTypeface(APP.type2);

            // Ion shows place_holder while the image loads and again if the load fails.
            Builders.IV.F mIma = Ion.with((ImageView) findViewById(img_resources[i]))
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder);
            mIma.load(item.getImage());

            // An empty prom value means no promo image. Any other value is loaded into the slot's
            // promo view and pulsed.
            if (!item.getProm().contentEquals("")) {
                Ion.with((ImageView) findViewById(img_prom_resources[i])).load(item.getProm());
                Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.pulse);
                findViewById(img_prom_resources[i]).startAnimation(animation2);
            }

            MyTextView tv_badge_item = findViewById(badge_resources[i]);
            // getBadge must hold a decimal integer. "0" or a negative count hides the badge; "4"
            // shows 4.
            if (Integer.parseInt(item.getBadge()) > 0) {
                tv_badge_item.setText(item.getBadge());
                tv_badge_item.setVisibility(View.VISIBLE);
            } else {
                tv_badge_item.setVisibility(View.GONE);
            }

        }

        // part_total_bage must parse as an integer. For example, "12" shows the total badge with
        // 12, and "0" hides it.
        if (Integer.parseInt(part_total_bage) > 0) {
            badge_total.setText("" + part_total_bage);
            badge_total.setVisibility(View.VISIBLE);
        } else {
            badge_total.setVisibility(View.GONE);
        }

        // A contract value of "0" holds everything else behind the contract dialog. Closing it
        // with an empty return code finishes the activity. A non-empty code is taken as the phone
        // number and starts the agreement request in Connection5 while pd is shown.
        if (part_contract.contentEquals("0")) {
            final MyContractDialog alert = new MyContractDialog(m_activity);
            alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    if (alert.return_code.contentEquals("")) {
                        finish();
                    } else {
                        s_tel = alert.return_code;
                        pd.show();
                        new Connection5().execute();
                    }
                }
            });
            alert.show();
        } else {
            // Waits 500 ms before acting on call_type. FIRE clicks the check button as if the user
            // had tapped it. The two order values look up the matching slide entry and still honor
            // its accountable flag. Any other value does nothing.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    if (call_type.contentEquals("FIRE") || call_type.contentEquals("SEGUEFORQUICKORDERBRANCHVIEW") || call_type.contentEquals("SEGUEFORCEPTENALVIEW")) {
                        if (call_type.contentEquals("FIRE")) {
                            img_check.performClick();
                        } else {
                            if (call_type.contentEquals("SEGUEFORQUICKORDERBRANCHVIEW")) {
                                for (int i = 0; i < results_slide.size(); i++) {
                                    // The quick-order value must equal the entry's prep exactly.
                                    // When no entry matches, nothing opens.
                                    if (call_type.contentEquals(results_slide.get(i).getPrep())) {
                                        if (results_slide.get(i).getAccountable().contentEquals("1") && APP.main_user == null) {
                                            startActivity(new Intent(m_activity, LoginMain.class));
                                            return;
                                        }
                                        startActivity(new Intent(m_activity, QuickOrderBranch.class));
                                        return;
                                    }
                                }
                            } else if (call_type.contentEquals("SEGUEFORCEPTENALVIEW")) {
                                for (int i = 0; i < results_slide.size(); i++) {
                                    // Here the entry is found by substring on the category marker,
                                    // so the opened screen gets that entry's title.
                                    if (results_slide.get(i).getPrep().contains("SEGUEFORCEPTENALCATEGORYVIEW")) {
                                        if (results_slide.get(i).getAccountable().contentEquals("1") && APP.main_user == null) {
                                            startActivity(new Intent(m_activity, LoginMain.class));
                                            return;
                                        }
                                        startActivity(new Intent(m_activity, CeptenAl.class).putExtra("title", results_slide.get(i).getTitle()));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }, 500);


            // Starts at once, so the dialog chain runs alongside the delayed call_type handling
            // above rather than after it.
            dialogs();
        }

        // Waits 500 ms so the views have been laid out. target2 is the first menu row, captured by
        // lazy.getView during the row loop above, and stays null when there are no rows.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                guide_elements.add(target1);
                guide_elements.add(target2);
                guide_elements.add(target3);
                guide_elements.add(target4);
                guide_elements.add(target5);
                guide_elements.add(target6);
                guide_elements.add(target7);
                guide_elements.add(target8);
                guide_elements.add(target9);

                APP.show_guide(m_activity, "scr_3_4", guide_elements);
            }
        }, 500);
    }

    /**
     * Runs one step of the post-load chain in priority order: a customer redirect value first,
     * then a general survey. Only when both are empty does it end the loading state and show the
     * ads dialog and the delayed messages. Connection6 and Connection7 clear part_customer and
     * call back here on failure, so the chain moves on to the next step.
     */
    private void dialogs() {
        // Only the two known redirect values start a task. Any other non-empty value skips the
        // survey and final branches entirely.
        if (part_customer != null && !part_customer.contentEquals("")) {
            if (part_customer.contentEquals("SEGUEFORSPECIALOFFERVIEW")) {
                new Connection6().execute("");
            } else if (part_customer.contentEquals("SEGUEFORINTENDSURVEYVIEW")) {
                new Connection7().execute("");
            }
        } else if (!part_general_survey.contentEquals("")) {
            // The general survey opens with type "2" and passes the survey id from
            // part_general_survey.
            Intent in = new Intent(m_activity, SpecialSurvey2.class);
            in.putExtra("type", "2");
            in.putExtra("title", getString(R.string.s_anket));
            in.putExtra("id", part_general_survey);
            startActivity(in);
        } else {
            // This branch is the one that dismisses pd and stops the spinner here. In the offer
            // and survey branches, pd is dismissed by Connection6 or Connection7 when they finish.
            if (pd != null) {
                pd.dismiss();
            }
            if (refresh != null) {
                refresh.setRefreshing(false);
            }

            // The ads dialog shows the part_intertiate_ads content. Its positive button opens
            // Feedback, and its negative button only closes it.
            if (!part_intertiate_ads.contentEquals("")) {
                final MyRequestWebContentDialog alert = new MyRequestWebContentDialog(m_activity, part_intertiate_ads, getString(R.string.s_start), getString(R.string.s_not_now), false);
                alert.setNegativeClicl(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.setPositiveClicl(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        alert.dismiss();
                        startActivity(new Intent(m_activity, Feedback.class).putExtra("title", getString(R.string.s_geribildirim)));
                    }
                });
                alert.show();
            }

            // Each message is posted 250 ms later, after the ads dialog above has been shown. The
            // blur captures the screen as it is at that moment.
            if (!part_order_message.contentEquals("")) {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        try {
                            BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
                                @Override public void onBlurComplete() {
                                    Intent intent = new Intent(m_activity, BluredMessageMenu2.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    intent.putExtra("item", part_order_message);
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }, 250);
            }
            // A non-empty gift value is passed to AcceptFiring as block_code after the same 250 ms
            // delay.
            if (!part_gift_acception.contentEquals("")) {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        startActivity(new Intent(m_activity, AcceptFiring.class).putExtra("block_code", part_gift_acception));
                    }
                }, 250);
            }
            if (!part_web_redirect_url.contentEquals("")) {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        new MyWebUrlDialog(m_activity, part_web_redirect_url);
                    }
                }, 250);
            }
        }
    }

    /**
     * Counterpart of dialogs for after a Connection2 refresh. It ends the loading state and shows
     * only the second order message, with no survey, offer, ads, gift or web step.
     */
    private void dialogs2() {
        if (pd != null) {
            pd.dismiss();
        }
        if (refresh != null) {
            refresh.setRefreshing(false);
        }
        if (!part_order_message2.contentEquals("")) {
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    try {
                        BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
                            @Override public void onBlurComplete() {
                                Intent intent = new Intent(m_activity, BluredMessageMenu2.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.putExtra("item", part_order_message2);
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }, 250);
        }

    }

    /**
     * Rotates about the view's centre, at half its own width and height. setFillAfter keeps the
     * arrow at 180 degrees after the 300 ms turn, and secondRotateAnim continues from there.
     */
    private void firstRotateAnim() {
        final RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillAfter(true);
        rotate.setFillEnabled(true);
        img_arrow.startAnimation(rotate);
    }

    private void secondRotateAnim() {
        // Turns from 180 to 360, which looks the same as 0. The arrow returns to its starting
        // orientation while still turning the same way.
        final RotateAnimation rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillAfter(true);
        rotate.setFillEnabled(true);
        img_arrow.startAnimation(rotate);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel. A second press, or a press with the panel not
        // expanded, finishes the activity.
        if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides any status bar left from before the screen was paused. The bar is hidden at once,
        // without the slide-out animation.
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }

        // The Wi-Fi fields are refreshed before the load below, so the request carries the network
        // the device is on now.
        if (checkWifiOnAndConnected()) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                wifi_ssid = wifiInfo.getSSID();
                wifi_bssid = wifiInfo.getBSSID();
                wifi_ssiddata = wifiInfo.getMacAddress();
            }
        }

        if (img_check != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pulse);
            img_check.startAnimation(animation);
        }
        // The first resume after creation shows pd and runs the full Connection. Every later
        // resume runs Connection2, which shows no pd.
        if (first_time) {
            first_time = false;
            pd.show();
            new Connection().execute("");
        } else {
            new Connection2().execute("");
        }
    }

    /**
     * Swaps in the lists Connection2 built by reassigning references. It then redraws the stories
     * and the nine slots the same way fillCompoments does, and adds no rows to lay_main. The
     * contract check runs again, so an agreement can still be demanded after a refresh. Otherwise
     * dialogs2 ends the loading state.
     */
    public void refreshComponents() {
        results = results_temp;
        results_slide = results_slide_temp;
        results_stories = results_stories_temp;

        fillMenu();

        // The same nine-slot limit applies as in fillCompoments: each entry index must stay below
        // the length of the resource arrays.
        for (int i = 0; i < results_slide.size(); i++) {
            final SlideMenuItem item = results_slide.get(i);

            TextView ev = findViewById(tv_resources[i]);
            ev.setText(item.getTitle());
            ev.setTypeface(APP.type2);

            Builders.IV.F mIma = Ion.with((ImageView) findViewById(img_resources[i]))
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder);
            mIma.load(item.getImage());

            if (!item.getProm().contentEquals("")) {
                Ion.with((ImageView) findViewById(img_prom_resources[i])).load(item.getProm());
                Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.pulse);
                findViewById(img_prom_resources[i]).startAnimation(animation2);
            }

            MyTextView tv_badge_item = findViewById(badge_resources[i]);
            if (Integer.parseInt(item.getBadge()) > 0) {
                tv_badge_item.setText(item.getBadge());
                tv_badge_item.setVisibility(View.VISIBLE);
            } else {
                tv_badge_item.setVisibility(View.GONE);
            }
        }

        if (Integer.parseInt(part_total_bage) > 0) {
            badge_total.setText("" + part_total_bage);
            badge_total.setVisibility(View.VISIBLE);
        } else {
            badge_total.setVisibility(View.GONE);
        }

        if (part_contract.contentEquals("0")) {
            final MyContractDialog alert = new MyContractDialog(m_activity);
            alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    if (alert.return_code.contentEquals("")) {
                        finish();
                    } else {
                        s_tel = alert.return_code;
                        pd.show();
                        new Connection5().execute();
                    }
                }
            });
            alert.show();
        } else {
            dialogs2();
        }
    }

    /**
     * Slides the bar out only when show_status is true. Clicks are disabled for the length of the
     * animation, and the bar is set GONE and made clickable again when the animation ends.
     */
    protected void hideSetting() {
        if (show_status) {
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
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
            lay_status.startAnimation(animation);
        }
    }

    /**
     * The bar becomes visible and show_status is set at the start of the animation. Clicks stay
     * disabled until the slide-in ends, so a tap cannot hide the bar half-way in.
     */
    protected void showSetting() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        lay_status.startAnimation(animation);
    }

    /**
     * tur selects the style: 0 for success, 1 for error, any other value for a warning. For
     * example, net_error(2, text) shows the warning icon, colour and title. A hide is queued 3000
     * ms after the bar slides in. A second call inside those 3 seconds does not cancel the first
     * timer, so the bar can hide sooner than 3 seconds after the second message.
     */
    public void net_error(int tur, String message) {
        if (tur == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (tur == 1) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scanner's RESULT_OK reply with the matching request code is handled. A null or
        // empty result string is ignored. Otherwise pd is shown and Connection3 checks the code.
        if (requestCode == CHECK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            returnCode = data.getStringExtra("result");

            if (returnCode != null) {
                if (!returnCode.contentEquals("")) {
                    pd.show();
                    new Connection3().execute(new String[]{"IMAGE_IDS"});
                }
            }
        }
    }

    /**
     * Returns true only for a Wi-Fi adapter that is enabled and associated with a network.
     * getNetworkId returns -1 when the adapter is on but not associated.
     */
    private boolean checkWifiOnAndConnected() {
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiMgr.isWifiEnabled()) { // Wi-Fi adapter is ON

            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

            return wifiInfo.getNetworkId() != -1;
        } else {
            return false; // Wi-Fi adapter is OFF
        }
    }

    /**
     * Shows a full-screen dialog on a transparent background. The close icon, the backdrop layout
     * and touches outside all dismiss it. Scanning needs a signed-in user and is started for a
     * result, so the code reaches onActivityResult. The QR option opens QrKod for any user.
     */
    private void qrOptionDialog() {
        final Dialog deliveryDialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
        deliveryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deliveryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deliveryDialog.setContentView(R.layout._z_dialog_qr_option);
        deliveryDialog.setCancelable(true);
        deliveryDialog.setCanceledOnTouchOutside(true);

        ImageView img_close = deliveryDialog.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                deliveryDialog.dismiss();
            }
        });

        LinearLayout main = deliveryDialog.findViewById(R.id.main);
        main.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                deliveryDialog.dismiss();
            }
        });

        LinearLayout lay_scan = deliveryDialog.findViewById(R.id.lay_scan);
        lay_scan.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                deliveryDialog.dismiss();
                if (APP.main_user != null) {
                    startActivityForResult(new Intent(m_activity, DecoderActivity.class), CHECK_REQUEST_CODE);
                } else {
                    startActivity(new Intent(m_activity, LoginMain.class));
                }
            }
        });

        LinearLayout lay_qr = deliveryDialog.findViewById(R.id.lay_qr);
        lay_qr.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                deliveryDialog.dismiss();
                startActivity(new Intent(m_activity, QrKod.class));
            }
        });

        //display dialog
        deliveryDialog.show();
    }

    /**
     * Pager adapter over the banner list. The looping base class handles wrap-around, and this
     * class only inflates and binds a page.
     */
    public class InfiniteAdapter extends LoopingPagerAdapter<MainBannerItem> {
        public InfiniteAdapter(Context context, ArrayList<MainBannerItem> itemList, boolean isInfinite) {
            super(context, itemList, isInfinite);
        }

        @Override
        protected View inflateView(int viewType, ViewGroup container, int listPosition) {
            // attachToRoot is false because the pager adds the page to its container itself.
            return LayoutInflater.from(context).inflate(R.layout._c_item_main_banner, container, false);
        }

        @Override
        protected void bindView(View convertView, int listPosition, int viewType) {
            SelectableRoundedImageView img = convertView.findViewById(R.id.img);
            // fitCenter scales the banner to fit inside the rounded image without cropping.
            Glide.with(m_activity)
                    .load(itemList.get(listPosition).getImage())
                    .fitCenter()
                    .into(img);
        }
    }

    /**
     * Reads results_stories directly on every call rather than keeping a copy, so it shows
     * whatever list the field holds at that moment.
     */
    public class lazy_stories extends BaseAdapter {
        private LayoutInflater inflater = null;

        public lazy_stories() {
            inflater = LayoutInflater.from(m_activity);
        }

        @Override
        public int getCount() {
            return results_stories.size();
        }

        @Override
        public StoriesItem getItem(int position) {
            return results_stories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final StoriesItem item = results_stories.get(position);

            // Inflates a fresh row every time and ignores convertView, so no row is reused.
            View rowView = inflater.inflate(R.layout._c_item_stories, null);
            final PercentageChartView progress = rowView.findViewById(R.id.progress);
            final SelectableRoundedImageView img = rowView.findViewById(R.id.img);
            Glide.with(m_activity)
                    .load(item.getImage())
                    .centerCrop()
                    .into(img);
            // Every story ring is drawn full. A status of "1" uses grey colours, and any other
            // status uses the pink and orange pair.
            progress.setProgress(100, true);

            if (item.getStatus().contentEquals("1")) {
                progress.setBackgroundBarColor(getResources().getColor(R.color.a_black12));
                progress.setProgressColor(getResources().getColor(R.color.a_gray4));
            } else {
                progress.setBackgroundBarColor(getResources().getColor(R.color.a_pink12));
                progress.setProgressColor(getResources().getColor(R.color.a_orange21));
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the story viewer with the full list, starting at the tapped position.
                    // When it closes, Connection2 reloads the data and refreshComponents attaches
                    // a new stories adapter with the reloaded list.
                    final MyStoryDialog alert = new MyStoryDialog(m_activity, results_stories, position);
                    alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            new Connection2().execute();
                        }
                    });
                    alert.show();
                }
            });
            return rowView;
        }
    }

    /**
     * Builds the main menu rows from results. fillCompoments calls getView directly for each
     * position, so convertView and parent are null there and every call inflates a new row.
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

        public class ViewHolder {
            MyTextView title;
            ImageView img;
            ImageView prom;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = inflater.inflate(R.layout.z_menu_row, null);
            MyTextView title = rowView.findViewById(R.id.title);
            ImageView img = rowView.findViewById(R.id.img);
            final ImageView prom = rowView.findViewById(R.id.prom);

            title.setTypeface(APP.type2);
            title.setText(results.get(position).getTitle());
            Builders.IV.F mIma = Ion.with(img)
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder);
            mIma.load(results.get(position).getImage());

            // An empty prom value shows no promo image. Otherwise the pulse starts 500 ms after
            // the row is built, once the row has been added to the layout.
            if (!results.get(position).getProm().contentEquals("")) {
                Ion.with(prom).load(results.get(position).getProm());

                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        Animation animation2 = AnimationUtils.loadAnimation(Main.this, R.anim.pulse2);
                        prom.startAnimation(animation2);
                    }
                }, 500);
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A sub value of "1" opens Menu for the category. Any other value opens
                    // MenuSub with type "1". Both pass the row's id as main_id.
                    if (results.get(position).getSub().contentEquals("1")) {
                        Intent in = new Intent(m_activity, Menu.class);
                        in.putExtra("title", results.get(position).getTitle());
                        in.putExtra("main_id", results.get(position).getId());
                        startActivity(in);
                    } else {
                        Intent in = new Intent(m_activity, MenuSub.class);
                        in.putExtra("title", results.get(position).getTitle());
                        in.putExtra("type", "1");
                        in.putExtra("main_id", results.get(position).getId());
                        startActivity(in);
                    }
                }
            });

            // The first row becomes guide target 2. Rebuilding the rows replaces it with the new
            // first row.
            if (position == 0) {
                target2 = rowView;
            }
            return rowView;
        }
    }

    /**
     * Sends the SMS code the user typed, together with the user id and phone number. APP.main_user
     * must be non-null, since its id is read without a check. The returned string tells
     * onPostExecute the outcome: "true" for OK, "error" for FAIL, "catch" for any exception
     * including JSON parsing, and "false" otherwise.
     */
    private class Connection1 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            boolean result2 = false;

            List<Pair<String, String>> nvps = new ArrayList<Pair<String, String>>();

            nvps.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user.id)));
            nvps.add(new Pair<String, String>("param2", APP.AESencrypt(sms_code)));
            nvps.add(new Pair<String, String>("param3", APP.AESencrypt(s_tel)));
            nvps.add(new Pair<String, String>("param4", APP.AESencrypt(APP.language_id)));
            nvps.add(new Pair<String, String>("param5", APP.AESencrypt("A")));

            try {
                String result = APP.AESdecrypt(APP.post1(m_activity, nvps,  "https://api.example/app/mobil_tr/account_panel/send_sms_verification_request.php"));
                if (result != null && !result.contentEquals("")) {
                    JSONObject nesne = new JSONObject(result);

                    smsPart1 = nesne.getString("part1");
                    smsPart2 = nesne.getString("part2");

                    // A part1 other than OK or FAIL leaves result2 false and ends as "false".
                    if (smsPart1.contentEquals("OK")) {
                        result2 = true;
                    } else if (smsPart1.contentEquals("FAIL")) {
                        return "error";
                    }
                } else {
                    result2 = false;
                }
            } catch (Exception e) {
                return "catch";
            }

            if (result2)
                return "true";
            else
                return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            // On success the server message is shown and the dialog chain resumes with dialogs(),
            // which the contract step held back. Failures show the status bar and leave the chain
            // stopped.
            if (result.contentEquals("true")) {
                APP.show_status(m_activity, 3, smsPart2);
                dialogs();
            } else if (result.contentEquals("error")) {
                net_error(2, smsPart2);
            } else if (result.contentEquals("catch")) {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Sends the agreement request for the phone number from the contract dialog. APP.main_user
     * must be non-null. The response's part3 is kept as the code the user must type into the SMS
     * dialog.
     */
    private class Connection5 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            boolean result2 = false;

            List<Pair<String, String>> nvps = new ArrayList<Pair<String, String>>();

            nvps.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user.id)));
            nvps.add(new Pair<String, String>("param2", APP.AESencrypt(s_tel)));
            nvps.add(new Pair<String, String>("param3", APP.AESencrypt(APP.language_id)));
            nvps.add(new Pair<String, String>("param4", APP.AESencrypt("A")));

            try {
                String result = APP.AESdecrypt(APP.post1(m_activity, nvps, "https://api.example/app/mobil_tr/account_panel/send_user_agreement_request.php"));
                if (result != null && !result.contentEquals("")) {
                    JSONObject nesne = new JSONObject(result);

                    acceptPart1 = nesne.getString("part1");
                    acceptPart2 = nesne.getString("part2");
                    acceptPart3 = nesne.getString("part3");

                    if (acceptPart1.contentEquals("OK")) {
                        result2 = true;
                    } else if (acceptPart1.contentEquals("FAIL")) {
                        return "error";
                    }
                } else {
                    result2 = false;
                }
            } catch (Exception e) {
                return "catch";
            }

            if (result2)
                return "true";
            else
                return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {
                // When the dialog closes with a code, the code must equal acceptPart3 before
                // Connection1 runs. A wrong code shows a warning, and an empty code does nothing,
                // so dialogs() is not reached in either case.
                final MySmsVerificationDialog alert = new MySmsVerificationDialog(m_activity, "90000");
                alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sms_code = alert.return_code;
                        if (!sms_code.contentEquals("")) {
                            if (sms_code.contentEquals(acceptPart3)) {
                                pd.show();
                                new Connection1().execute();
                            } else {
                                APP.show_status(m_activity, 2, m_activity.getString(R.string.s_entered_verification_code_is_wrong));
                            }
                        }
                    }
                });
                alert.show();
            } else if (result.contentEquals("error")) {
                net_error(2, acceptPart2);
            } else if (result.contentEquals("catch")) {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Fetches survey questions for a signed-in user id, or "0" when no one is signed in. A
     * non-empty part1 is passed to SpecialSurvey as the datas extra. Any other outcome clears
     * part_customer and reruns dialogs(), which then falls through to the general survey or the
     * final step.
     */
    private class Connection7 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            boolean result2 = false;

            List<Pair<String, String>> nvps = new ArrayList<>();

            nvps.add(new Pair("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            nvps.add(new Pair("param2", APP.AESencrypt(APP.android_id)));
            nvps.add(new Pair("param3", APP.AESencrypt(APP.android_id)));
            nvps.add(new Pair("param4", APP.AESencrypt(APP.language_id)));
            nvps.add(new Pair("param5", APP.AESencrypt("A")));

            try {
                String result = APP.AESdecrypt(APP.post1(m_activity, nvps, "https://api.example/app/mobil_tr/survey/get_survey_questions.php"));
                if (result != null && !result.contentEquals("")) {
                    JSONObject nesne = new JSONObject(result);

                    surveyPart1 = nesne.getString("part1");

                    // An empty part1 returns "error", which onPostExecute treats the same as
                    // "false" and "catch".
                    if (!surveyPart1.contentEquals("")) {
                        result2 = true;
                    } else {
                        return "error";
                    }
                } else {
                    result2 = false;
                }
            } catch (Exception e) {
                return "catch";
            }

            if (result2)
                return "true";
            else
                return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {
                startActivity(new Intent(m_activity, SpecialSurvey.class).putExtra("datas", surveyPart1));
            } else {
                part_customer = "";
                dialogs();
            }
        }
    }

    /**
     * Fetches the special offer data. A non-empty part7 is passed to SpecialOffer as the datas
     * extra. Any failure clears part_customer and reruns dialogs(), so the chain does not request
     * the offer again.
     */
    private class Connection6 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            boolean result2 = false;

            List<Pair<String, String>> nvps = new ArrayList<Pair<String, String>>();

            nvps.add(new Pair("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            nvps.add(new Pair("param2", APP.AESencrypt(APP.android_id)));
            nvps.add(new Pair("param3", APP.AESencrypt(APP.android_id)));
            nvps.add(new Pair("param4", APP.AESencrypt(APP.language_id)));
            nvps.add(new Pair("param5", APP.AESencrypt("A")));

            try {
                String result = APP.AESdecrypt(APP.post1(m_activity, nvps, "https://api.example/app/mobil_tr/survey/get_special_offer_data_list.php"));
                if (result != null && !result.contentEquals("")) {
                    JSONObject nesne = new JSONObject(result);

                    special_part7 = nesne.getString("part7");

                    if (!special_part7.contentEquals("")) {
                        result2 = true;
                    } else {
                        return "error";
                    }
                } else {
                    result2 = false;
                }
            } catch (Exception e) {
                return "catch";
            }

            if (result2)
                return "true";
            else
                return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {
                startActivity(new Intent(m_activity, SpecialOffer.class).putExtra("datas", special_part7));
            } else {
                part_customer = "";
                dialogs();
            }
        }
    }

    /**
     * Checks a scanned code against the server, using the signed-in user id or "0" with no user. A
     * part1 other than OK ends as "error" and shows part2 as a warning. An empty response or an
     * exception shows the generic retry error.
     */
    private class Connection3 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            boolean result2 = false;

            List<Pair<String, String>> nvps = new ArrayList<Pair<String, String>>();

            nvps.add(new Pair("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            nvps.add(new Pair("param2", APP.AESencrypt(returnCode)));
            nvps.add(new Pair("param3", APP.AESencrypt(APP.android_id)));
            nvps.add(new Pair("param4", APP.AESencrypt(APP.android_id)));
            nvps.add(new Pair("param5", APP.AESencrypt(APP.android_id)));
            nvps.add(new Pair("param6", APP.AESencrypt(APP.language_id)));
            nvps.add(new Pair("param7", APP.AESencrypt("A")));

            try {
                String result = APP.AESdecrypt(APP.post1(m_activity, nvps, "https://api.example/app/mobil_tr/promotions/check_scanned_qrcode_android.php"));
                if (result != null && !result.contentEquals("")) {
                    JSONObject nesne = new JSONObject(result);

                    qrPart1 = nesne.getString("part1");
                    qrPart2 = nesne.getString("part2");
                    qrPart3 = nesne.getString("part3");
                    qrPart4 = nesne.getString("part4");

                    if (qrPart1.contentEquals("OK")) {
                        result2 = true;
                    } else {
                        return "error";
                    }
                } else {
                    result2 = false;
                }
            } catch (Exception e) {
                return "catch";
            }

            if (result2)
                return "true";
            else
                return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {
                // A part3 of "YES" opens Gift over a blurred copy of the screen, with part4 passed
                // as infos. Any other part3 shows part2 in the success style of the status bar.
                if (qrPart3.contentEquals("YES")) {
                    try {
                        BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
                            @Override public void onBlurComplete() {
                                Intent intent = new Intent(m_activity, Gift.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.putExtra("infos", qrPart4);
                                startActivity(intent);
                                overridePendingTransition(R.anim.grow_from_bottom, R.anim.grow_from_top);
                            }
                        });
                    } catch (Exception e) {
                    }
                } else {
                    net_error(0, qrPart2);
                }
            } else if (result.contentEquals("error")) {
                net_error(2, qrPart2);
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Lighter reload on the same endpoint. It refills only the *_temp lists and the part_ strings,
     * not the banners or the city list. part17 goes into part_order_message2, so dialogs() and
     * dialogs2() read different fields.
     */
    private class Connection2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            // The temp lists are replaced at the start of each run. A failed run may leave them
            // empty or partly filled, but onPostExecute swaps them in only on "true".
            results_temp = new ArrayList<>();
            results_slide_temp = new ArrayList<>();
            results_stories_temp = new ArrayList<>();
            boolean result2 = false;

            List<Pair<String, String>> nvps = new ArrayList<Pair<String, String>>();

            nvps.add(new Pair("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            nvps.add(new Pair("param2", APP.AESencrypt(APP.android_id)));
            nvps.add(new Pair("param3", APP.AESencrypt(APP.android_id)));
            nvps.add(new Pair("param4", APP.AESencrypt(APP.android_id)));
            // getSSID wraps a name it can decode as UTF-8 in double quotes; stripping them turns
            // "\"Home\"" into Home. A null value is sent as an empty string.
            nvps.add(new Pair("param6", APP.AESencrypt((wifi_ssid != null) ? wifi_ssid.replaceAll("\"", "") : "")));
            nvps.add(new Pair("param7", APP.AESencrypt((wifi_bssid != null) ? wifi_bssid : "")));
            nvps.add(new Pair("param8", APP.AESencrypt((wifi_ssiddata != null) ? wifi_ssiddata : "")));
            nvps.add(new Pair("param9", APP.AESencrypt(APP.language_id)));
            nvps.add(new Pair("param10", APP.AESencrypt("A")));

            try {
                String result = APP.AESdecrypt(APP.post1(m_activity, nvps, "https://api.example/app/mobil_tr/init_scr.php"));
                if (result != null && !result.contentEquals("")) {
                    JSONObject nesne = new JSONObject(result);

                    part_intertiate_ads = nesne.getString("part4");
                    part_mail = nesne.getString("part8");
                    part_tel = nesne.getString("part9");
                    part_general_survey = nesne.getString("part11");
                    part_customer = nesne.getString("part12");
                    part_total_bage = nesne.getString("part13");
                    part_video = nesne.getString("part14");
                    part_contract = nesne.getString("part15");
                    part_order_message2 = nesne.getString("part17");
                    part_gift_acception = nesne.getString("part18");
                    part_web_redirect_url = nesne.getString("part20");

                    JSONArray banner_content = nesne.getJSONArray("part19");
                    JSONArray menu_content = nesne.getJSONArray("part5");
                    JSONArray slider_content = nesne.getJSONArray("part6");
                    // The part7 array is not kept here, but getJSONArray still throws when the key
                    // is missing, which turns the whole response into "catch".
                    nesne.getJSONArray("part7");

                    // A non-empty part_mail marks the response as usable. An empty one returns
                    // "error" before any list is filled.
                    if (!part_mail.contentEquals("")) {
                        for (int i = 0; i < banner_content.length(); i++) {
                            // Each element is itself a JSON array of fields, parsed again from its
                            // string form. Missing trailing fields become empty strings; for
                            // example, a two-field entry gives "" for fields 2 and 3.
                            JSONArray fields = new JSONArray(banner_content.get(i).toString());

                            StoriesItem item = new StoriesItem(fields.length() > 0 ? fields.get(0).toString() : "", fields.length() > 1 ? fields.get(1).toString() : "", fields.length() > 2 ? fields.get(2).toString() : "", fields.length() > 3 ? fields.get(3).toString() : "");

                            results_stories_temp.add(item);
                        }

                        for (int i = 0; i < menu_content.length(); i++) {
                            JSONArray fields = new JSONArray(menu_content.get(i).toString());

                            MakeOwnProductsMenuItem item = new MakeOwnProductsMenuItem(fields.length() > 0 ? fields.get(0).toString() : "", fields.length() > 1 ? fields.get(1).toString() : "", fields.length() > 2 ? fields.get(2).toString() : "", fields.length() > 3 ? fields.get(3).toString() : "", fields.length() > 4 ? fields.get(4).toString() : "", fields.length() > 5 ? fields.get(5).toString() : "");

                            results_temp.add(item);
                        }

                        for (int i = 0; i < slider_content.length(); i++) {
                            JSONArray fields = new JSONArray(slider_content.get(i).toString());

                            SlideMenuItem item = new SlideMenuItem(fields.length() > 0 ? fields.get(0).toString() : "", fields.length() > 1 ? fields.get(1).toString() : "", fields.length() > 2 ? fields.get(2).toString() : "", fields.length() > 3 ? fields.get(3).toString() : "", fields.length() > 4 ? fields.get(4).toString() : "", fields.length() > 5 ? fields.get(5).toString() : "", fields.length() > 6 ? fields.get(6).toString() : "", fields.length() > 7 ? fields.get(7).toString() : "");

                            results_slide_temp.add(item);
                        }

                        result2 = true;
                    } else {
                        return "error";
                    }
                } else {
                    result2 = false;
                }
            } catch (Exception e) {
                return "catch";
            }

            if (result2)
                return "true";
            else
                return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            // The null check keeps a refresh from running before fillCompoments has built the
            // screen, for example when the first full load failed.
            if (result.contentEquals("true") && adapter != null) {
                refreshComponents();
            }
        }
    }

    private class Connection extends AsyncTask<String, Void, String> {
        /**
         * Lists built by this task instance. They are assigned to the activity's fields only in
         * onPostExecute after success, so a failed load leaves the previous screen data in place.
         */
        private ArrayList<MakeOwnProductsMenuItem> new_results;
        private ArrayList<SlideMenuItem> new_results_slide;
        private ArrayList<StoriesItem> new_results_stories;
        private ArrayList<MainBannerItem> new_results_banner;

        @Override
        protected String doInBackground(String... param) {
            new_results = new ArrayList<>();
            new_results_slide = new ArrayList<>();
            new_results_stories = new ArrayList<>();
            new_results_banner = new ArrayList<>();

            boolean result2 = false;

            List<Pair<String, String>> nvps = new ArrayList<Pair<String, String>>();

            nvps.add(new Pair("param1", APP.AESencrypt((APP.main_user != null) ? APP.main_user.id : "0")));
            nvps.add(new Pair("param2", APP.AESencrypt(APP.android_id)));
            nvps.add(new Pair("param3", APP.AESencrypt(APP.android_id)));
            nvps.add(new Pair("param4", APP.AESencrypt(APP.android_id)));
            nvps.add(new Pair("param6", APP.AESencrypt((wifi_ssid != null) ? wifi_ssid.replaceAll("\"", "") : "")));
            nvps.add(new Pair("param7", APP.AESencrypt((wifi_bssid != null) ? wifi_bssid : "")));
            nvps.add(new Pair("param8", APP.AESencrypt((wifi_ssiddata != null) ? wifi_ssiddata : "")));
            nvps.add(new Pair("param9", APP.AESencrypt(APP.language_id)));
            nvps.add(new Pair("param10", APP.AESencrypt("A")));

            try {
                String result = APP.AESdecrypt(APP.post1(m_activity, nvps, "https://api.example/app/mobil_tr/init_scr.php"));

                if (result != null && !result.contentEquals("")) {
                    JSONObject nesne = new JSONObject(result);

                    part_intertiate_ads = nesne.getString("part4");
                    part_mail = nesne.getString("part8");
                    part_tel = nesne.getString("part9");
                    part_general_survey = nesne.getString("part11");
                    part_customer = nesne.getString("part12");
                    part_total_bage = nesne.getString("part13");
                    part_video = nesne.getString("part14");
                    part_contract = nesne.getString("part15");
                    part_order_message = nesne.getString("part17");
                    part_gift_acception = nesne.getString("part18");
                    part_web_redirect_url = nesne.getString("part20");

                    JSONArray banner_content = nesne.getJSONArray("part19");
                    // In this task part2 supplies the banners and part19 the stories. Connection2
                    // reads part19 for stories but does not read part2.
                    JSONArray kategoriler = nesne.getJSONArray("part2");
                    JSONArray menu_content = nesne.getJSONArray("part5");
                    JSONArray slider_content = nesne.getJSONArray("part6");
                    JSONArray sehirler = nesne.getJSONArray("part7");

                    if (!part_mail.contentEquals("")) {
                        for (int i = 0; i < banner_content.length(); i++) {
                            JSONArray fields = new JSONArray(banner_content.get(i).toString());

                            StoriesItem item = new StoriesItem(fields.length() > 0 ? fields.get(0).toString() : "", fields.length() > 1 ? fields.get(1).toString() : "", fields.length() > 2 ? fields.get(2).toString() : "", fields.length() > 3 ? fields.get(3).toString() : "");

                            new_results_stories.add(item);
                        }

                        for (int i = 0; i < kategoriler.length(); i++) {
                            JSONArray fields = new JSONArray(kategoriler.get(i).toString());

                            MainBannerItem item = new MainBannerItem(fields.length() > 0 ? fields.get(0).toString() : "", fields.length() > 1 ? fields.get(1).toString() : "");

                            new_results_banner.add(item);
                        }

                        for (int i = 0; i < menu_content.length(); i++) {
                            JSONArray fields = new JSONArray(menu_content.get(i).toString());

                            MakeOwnProductsMenuItem item = new MakeOwnProductsMenuItem(fields.length() > 0 ? fields.get(0).toString() : "", fields.length() > 1 ? fields.get(1).toString() : "", fields.length() > 2 ? fields.get(2).toString() : "", fields.length() > 3 ? fields.get(3).toString() : "", fields.length() > 4 ? fields.get(4).toString() : "", fields.length() > 5 ? fields.get(5).toString() : "");

                            new_results.add(item);
                        }

                        for (int i = 0; i < slider_content.length(); i++) {
                            JSONArray fields = new JSONArray(slider_content.get(i).toString());

                            SlideMenuItem item = new SlideMenuItem(fields.length() > 0 ? fields.get(0).toString() : "", fields.length() > 1 ? fields.get(1).toString() : "", fields.length() > 2 ? fields.get(2).toString() : "", fields.length() > 3 ? fields.get(3).toString() : "", fields.length() > 4 ? fields.get(4).toString() : "", fields.length() > 5 ? fields.get(5).toString() : "", fields.length() > 6 ? fields.get(6).toString() : "", fields.length() > 7 ? fields.get(7).toString() : "");

                            new_results_slide.add(item);
                        }

                        // The city list is replaced as a whole in the shared APP field. An empty
                        // part7 array leaves it as a zero-length array.
                        APP.part_cities = new String[sehirler.length()];
                        for (int i = 0; i < sehirler.length(); i++) {
                            APP.part_cities[i] = sehirler.get(i).toString();
                        }

                        result2 = true;
                    } else {
                        return "error";
                    }
                } else {
                    result2 = false;
                }
            } catch (Exception e) {
                return "catch";
            }

            if (result2)
                return "true";
            else
                return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            // The pull-to-refresh spinner stops in both outcomes. pd is left for the dialog chain
            // on success and dismissed here on failure.
            if (refresh != null) {
                refresh.setRefreshing(false);
            }
            if (result.contentEquals("true")) {
                results = new_results;
                results_slide = new_results_slide;
                results_stories = new_results_stories;
                results_banner = new_results_banner;
                try {
                    // Only IOException is caught here. NumberFormatException from a badge value,
                    // or other runtime errors from fillCompoments, pass through.
                    fillCompoments();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure the previous lists stay live and only the error bar appears.
                if (pd != null) {
                    pd.dismiss();
                }
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    // DOWNLOAD AND START VIDEO
    private void downloadVideo(String a_file) {
        // Shows the header video from a cache folder and downloads it first when it is not cached
        // yet. video_ready is cleared so an older file cannot be played while a new download runs.
        video_ready = false;
        // Takes the text after the last slash as the cached file name; for example,
        // "media/clips/intro.mp4" gives "intro.mp4". A value with no slash is used whole, since
        // lastIndexOf returns -1 and the substring starts at 0.
        FILE_NAME = a_file.substring(a_file.lastIndexOf('/') + 1);

        File downloadFolder = new File(APP.path_save_aud);

        File fil = new File(downloadFolder + File.separator + FILE_NAME);
        real_file_path = fil.getAbsolutePath();

        // A file of the same name already in the folder is played straight away, without checking
        // whether its content matches the URL.
        if (fil.exists()) {
            video_ready = true;
            startVideo();
        } else {
            // The download hides the video and shows the progress ring at 0 when it starts or
            // resumes. Pause and cancel only log.
            PRDownloader.download(a_file, downloadFolder.getAbsolutePath(), FILE_NAME).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {
                    video.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    crpv.setPercent(0F);
                }
            }).setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {
                    Log.e("TEST", "");
                }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                    Log.e("TEST", "");
                }
            }).setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(com.downloader.Progress progress) {
                    // Integer percentage of bytes received. For example, 2,500,000 of 10,000,000
                    // bytes gives 25 and shows "%25". totalBytes must be positive, because long
                    // division by zero throws ArithmeticException.
                    crpv.setPercent((int) (100 * progress.currentBytes / progress.totalBytes));
                    tvPercent.setText("%" + (int) (100 * progress.currentBytes / progress.totalBytes));
                }
            }).start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    // A finished download marks the file ready and starts playback from
                    // real_file_path.
                    video_ready = true;
                    startVideo();
                }

                @Override
                public void onError(com.downloader.Error error) {
                    // On a download error the progress ring is hidden and the video stays hidden
                    // as well.
                    progress.setVisibility(View.GONE);
                    Log.e("TEST", "");
                }
            });
        }
    }

    /**
     * Plays the cached file in the header. The progress view must exist and video_ready must be
     * true, otherwise nothing happens.
     */
    private void startVideo() {
        if (progress != null && video_ready) {
            progress.setVisibility(View.GONE);
            video.setVideoPath(real_file_path);
            // Preparation is handled by the listener shared in APP.
            video.setOnPreparedListener(APP.PreparedListener);
            video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog and calls no completion listener.
                    return true;
                }
            });
            video.requestFocus();
            video.setVisibility(View.VISIBLE);

            // The parent-edge rules are set again after the video becomes visible, keeping it
            // stretched over its RelativeLayout parent.
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(video.getLayoutParams());
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            video.setLayoutParams(lps);
        }
    }
}
