/*
 * Builds and drives the app's home screen: a list of menu rows under a header holding a banner
 * pager, a story strip, a cached intro video and shortcut icons, plus nine tiles in a sliding
 * panel. onResume starts Connection for the first full load and Connection2 for later, lighter
 * refreshes. Both parse an encrypted JSON reply into item lists and string fields shared with the
 * UI code. fillCompoments or refreshComponents then bind those lists to views and chain into the
 * contract, survey, offer and message flows. Those flows are further AsyncTasks (Connection1, 3,
 * 5, 6, 7) whose onPostExecute decides the next dialog or activity.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * Extends ActivityManagePermission so that isPermissionGranted and askCompactPermission can be
 * called directly. Implements View.OnClickListener so the tiles, header icons and top bar buttons
 * all go through the single onClick below.
 */
public class MainBack extends ActivityManagePermission implements View.OnClickListener
{

	public static String selected_chat_id = "";

	private SwipeRefreshLayout refresh;
	/**
	 * Live tile data; item i fills tile i through the four id arrays below, and onClick uses a
	 * tile's tag as an index into this list.
	 */
	public ArrayList<SlideMenuItem> results_slide;
	/**
	 * Live rows of the main ListView, read by the lazy adapter on every getCount and getView call.
	 */
	public ArrayList<MakeOwnProductsMenuItem> results;
	ArrayList<StoriesItem> results_stories;
	ArrayList<MainBannerItem> results_banner;
	private TransparentProgressDialog pd;
	HorizontalListView list_stories;
	LoopingViewPager pager;
	SlidingUpPanelLayout sliding_layout;

	/**
	 * Staging lists that Connection2 fills on its background thread; refreshComponents later swaps
	 * them into the live fields on the UI thread, so adapters never see a list while it is being
	 * filled.
	 */
	public ArrayList<SlideMenuItem> results_slide_temp;
	public ArrayList<MakeOwnProductsMenuItem> results_temp;
	ArrayList<StoriesItem> results_stories_temp;
	/**
	 * Static, so every instance shares one loader; each onCreate replaces it with a new one built
	 * from the application context.
	 */
	public static ImageLoader imageLoader;
	public String part_total_bage, part_mail, part_tel;
	public String[] part_menus, part_category;
	private ListView list;
	private lazy adapter;
	RelativeLayout top_left;
	LinearLayout top_right, top_right2, dragView;
	MyTextView badge_total;
	View head;
	RelativeLayout lay_menu1, lay_menu2, lay_menu3, lay_menu4, lay_menu5,
			lay_menu6, lay_menu7, lay_menu8, lay_menu9;
	/**
	 * Parallel id tables: index i in each of the four arrays names a view of tile i+1, so all four
	 * must keep the same order and length (nine).
	 */
	int[] img_resources = { R.id.img_menu1, R.id.img_menu2, R.id.img_menu3,
			R.id.img_menu4, R.id.img_menu5, R.id.img_menu6, R.id.img_menu7,
			R.id.img_menu8, R.id.img_menu9 };
	int[] tv_resources = { R.id.tv_menu1, R.id.tv_menu2, R.id.tv_menu3,
			R.id.tv_menu4, R.id.tv_menu5, R.id.tv_menu6, R.id.tv_menu7,
			R.id.tv_menu8, R.id.tv_menu9 };
	int[] badge_resources = { R.id.badge_menu1, R.id.badge_menu2,
			R.id.badge_menu3, R.id.badge_menu4, R.id.badge_menu5,
			R.id.badge_menu6, R.id.badge_menu7, R.id.badge_menu8,
			R.id.badge_menu9 };
	int[] img_prom_resources = { R.id.img_prom1, R.id.img_prom2,
			R.id.img_prom3, R.id.img_prom4, R.id.img_prom5, R.id.img_prom6,
			R.id.img_prom7, R.id.img_prom8, R.id.img_prom9 };
	ImageView img_screen, img_arrow;
	ImageView img_check, img_fav;
	private TextView tv_status_baslik, tv_status_message;
	LinearLayout lay_status;
	ImageView img_status;
	AppCompatActivity m_activity;
	/**
	 * True while the status banner is shown or sliding in; hideSetting does nothing when it is
	 * false.
	 */
	boolean show_status = false;
	private String sms_code = "", s_tel = "";
	/**
	 * Stays "DEFAULT" unless the launching intent carries a call_type extra; the deferred runnable
	 * in fillCompoments acts only on "FIRE" and two prep values.
	 */
	String call_type = "DEFAULT";
	public String part_contract = "";
	public String part_order_message, part_order_message2;
	private String part_gift_acception, part_web_redirect_url;
	private String wifi_ssid = "", wifi_bssid = "", wifi_ssiddata = "";
	/**
	 * Lets onResume choose between the full Connection load (first resume after onCreate) and the
	 * lighter Connection2 refresh (every later resume).
	 */
	boolean first_time = true;
	/**
	 * Filled once with target1 to target9 in order and handed to APP.show_guide, so the order of
	 * adds decides the order of the guide steps.
	 */
	ArrayList<View> guide_elements;
	View target1, target2, target3, target4, target5, target6, target7,
	target8, target9;
	public String special_part7;
	public String part_intertiate_ads, part_intertiate_ads2,
			part_general_survey, part_customer, part_video;
	private ImageView img_qr;
	ColorfulRingProgressView crpv;
	TextView tvPercent;
	FrameLayout progress;
	VideoView video;
	String returnCode = null;
	/**
	 * Links the scan launch in qrOptionDialog to the result handling in onActivityResult; both
	 * must use this same value.
	 */
	protected final int CHECK_REQUEST_CODE = 150;
	String FILE_NAME = "";
	/**
	 * Set true only when the video file is on disk (found cached or just downloaded); startVideo
	 * refuses to play until it is.
	 */
	boolean video_ready = false;
	String real_file_path = "";
	private int totalSize;
	public String qrPart1, qrPart2, qrPart3, qrPart4;
	private String smsPart1, smsPart2;
 
	@Override
	public void onClick(View v) {
		// Fixed ids handle the header and top bar icons; any other clicked view falls to default
		// and is treated as a tile whose tag holds its index.
		switch (v.getId()) {
			case R.id.img_check:
				// Same gate as most branches: with no logged-in APP.main_user the login screen
				// opens instead of the feature.
				if (APP.main_user != null) {
					startActivity(new Intent(m_activity, Firing.class));
				} else {
					startActivity(new Intent(m_activity, LoginMain.class));
				}

			break;
			case R.id.img_fav:
				if (APP.main_user != null) {
					// The check-in dialog needs fine location; if the permission is missing it is
					// requested and the dialog opens only on grant, while denial in either form
					// does nothing.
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
			case R.id.img_qr:
				if (APP.main_user != null) {
					startActivity(new Intent(m_activity, Feedback.class).putExtra("title", getString(R.string.s_geribildirim)));
				} else {
					startActivity(new Intent(m_activity, LoginMain.class));
				}

         break;
			case R.id.top_right2:
			if (APP.main_user != null) {
				startActivity(new Intent(m_activity, Favorites.class));
			} else {
				startActivity(new Intent(m_activity, LoginMain.class));
			}

			break;
			case R.id.top_right:
			qrOptionDialog();
			break;
			case R.id.top_left:
			if (APP.main_user != null) {
				startActivity(new Intent(m_activity, Home.class));
			} else {
				startActivity(new Intent(m_activity, LoginMain.class));
			}

			break;
			// Clicks on img_screen are registered in onCreate but deliberately ignored here.
			case R.id.img_screen:
			break;
			default:
			// Throws if the tag is missing or not an integer; for example a tag of "3" selects
			// results_slide.get(3), the fourth tile.
			final int pos = Integer.parseInt(v.getTag().toString());
			// Prep values are matched with contains in this fixed order, so a prep string holding
			// two keywords takes the earliest branch listed.
			if (results_slide.get(pos).getPrep().contains("SEGUEFORGIFTSANDPROMOTIONS")) {
				// An accountable value of "1" marks a tile that needs login; any other value lets
				// guests through.
				if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
					startActivity(new Intent(m_activity, LoginMain.class));
				} else {
					startActivity(new Intent(m_activity, Promotion.class).putExtra("title", results_slide.get(pos).getTitle()));
				}
			} else if (results_slide.get(pos).getPrep().contains("MESSAGETOCOMINGSOON")) {
				if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
					startActivity(new Intent(m_activity, LoginMain.class));
				} else {
					try {
						// The blurred snapshot has to finish before BluredMessageMenu2 starts, so
						// the activity is launched from the completion callback; any exception
						// from the blur is swallowed and nothing opens.
						BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
							@Override
							public void onBlurComplete() {
								Intent intent = new Intent(m_activity, BluredMessageMenu2.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								intent.putExtra("item", results_slide.get(pos).getMessage());
								intent.putExtra("caller", results_slide.get(pos).getTitle());
								startActivity(intent);
								overridePendingTransition(R.anim.grow_from_bottom,
										R.anim.grow_from_top);
							}
						});
					} catch (Exception exp) {
					}

				}
			} else if (results_slide.get(pos).getPrep().contains("SEGUEFORQUICKORDERBRANCHVIEW")) {
				if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
					startActivity(new Intent(m_activity, LoginMain.class));
				} else {
					startActivity(new Intent(m_activity, QuickOrderBranch.class).putExtra("title", results_slide.get(pos).getTitle()));
				}
			} else if (results_slide.get(pos).getPrep().contains("SEGUEFORCEPTENALCATEGORYVIEW")) {

				if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
					startActivity(new Intent(m_activity, LoginMain.class));
				} else {
					startActivity(new Intent(m_activity, CeptenAl.class).putExtra("title", results_slide.get(pos).getTitle()));
				}
			} else if (results_slide.get(pos).getPrep().contains("SEGUEFORMAJORLISTVIEWFROMMAIN")) {
				if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
					startActivity(new Intent(m_activity, LoginMain.class));
				} else {
					startActivity(new Intent(m_activity, Major.class).putExtra("title", results_slide.get(pos).getTitle()));
				}
			} else if (results_slide.get(pos).getPrep().contains("SEGUEFORFRINENDSLISTVIEWFROMMAIN")) {
				if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
					startActivity(new Intent(m_activity, LoginMain.class));
				} else {
					startActivity(new Intent(m_activity, Friends.class).putExtra("title", results_slide.get(pos).getTitle()));
				}
			} else if (results_slide.get(pos).getPrep().contains("SEGUEFORCHATFRIENDLISTVIEWFROMMAIN")) {
				if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
					startActivity(new Intent(m_activity, LoginMain.class));
				} else {
					startActivity(new Intent(m_activity, FriendChat.class).putExtra("title", results_slide.get(pos).getTitle()));
				}
			} else if (results_slide.get(pos).getPrep().contains("PRESENTNOTIFICATIONS")) {
				if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
					startActivity(new Intent(m_activity, LoginMain.class));
				} else {
					startActivity(new Intent(m_activity, BildirimlerMain.class));
				}
			} else if (results_slide.get(pos).getPrep().contains("SEGUEFORFEEDBACKVIEW")) {
            // This branch checks neither the accountable flag nor the login state and always opens
            // EMagazine with the tile title.
            startActivity(new Intent(m_activity, EMagazine.class).putExtra("title", results_slide.get(pos).getTitle()));


			} else if (results_slide.get(pos).getPrep().contains("SEGUEFORSHOWBRANCHESVIEW")) {
				if (results_slide.get(pos).getAccountable().contentEquals("1") && APP.main_user == null) {
					startActivity(new Intent(m_activity, LoginMain.class));
				} else {
					startActivity(new Intent(m_activity, Branches.class));
				}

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
		// Reset here so that the onResume that follows this onCreate runs the full Connection
		// load.
		first_time = true;
		guide_elements = new ArrayList<View>();
		if (getIntent().hasExtra("call_type")) {
			call_type = getIntent().getStringExtra("call_type");
		}
		// SSID, BSSID and the WifiInfo MAC value are captured only on a completed Wi-Fi
		// association; otherwise they stay empty strings and are sent that way with the init
		// request.
		if (checkWifiOnAndConnected()) {
			WifiManager wifiManager = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
				wifi_ssid = wifiInfo.getSSID();
				wifi_bssid = wifiInfo.getBSSID();
				wifi_ssiddata = wifiInfo.getMacAddress();
			}
		}
		// Created before setContentView because it needs only the context; Connection's result
		// handling and the later flows show and dismiss it.
		pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
		imageLoader = new ImageLoader(getApplicationContext());
		setContentView(R.layout.z_main);
		refresh = findViewById(R.id.refresh);
		// Pull-to-refresh reruns the full Connection load, not Connection2, so banners, video
		// download, contract check and dialogs all run again.
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				refresh.setRefreshing(true);
				(new Connection()).execute("");
			}
		});
		list = findViewById(R.id.list);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is enabled only at the true top. For example, with the first row
				// scrolled 12 px up its top is -12, so refresh is disabled until it reaches 0.
				int topRowVerticalPosition = (list == null || list.getChildCount() == 0) ? 0 : list.getChildAt(0).getTop();
				refresh.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
			}
		});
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
		// The targetN fields map guide steps to views: tile 1 is step 7, tile 2 step 1 and tile 3
		// step 3, while header views and the first list row fill the other steps.
		target7=lay_menu1;
		lay_menu2.setOnClickListener(this);
		target1=lay_menu2;
		lay_menu3.setOnClickListener(this);
		target3=lay_menu3;
		lay_menu4.setOnClickListener(this);
		lay_menu5.setOnClickListener(this);
		lay_menu6.setOnClickListener(this);
		lay_menu7.setOnClickListener(this);
		lay_menu8.setOnClickListener(this);
		lay_menu9.setOnClickListener(this);
		dragView = findViewById(R.id.dragView);
		// Must run after list is found above, because addHeadView attaches the header to it.
		addHeadView();
		top_right = findViewById(R.id.top_right);
		top_right.setOnClickListener(this);
		target5=top_right ;
		top_right2 = findViewById(R.id.top_right2);
		top_right2.setOnClickListener(this);
		top_left = findViewById(R.id.top_left);
		top_left.setOnClickListener(this);
		img_arrow = findViewById(R.id.img_arrow);
		img_screen = findViewById(R.id.img_screen);
		img_screen.setOnClickListener(this);
		sliding_layout = findViewById(R.id.sliding_layout);
		sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}
			@Override
			public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
				// The arrow turns to 180 degrees on expand and back to 360 only when leaving the
				// expanded state, so the two animations always alternate.
				if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
					firstRotateAnim();
				} else {
					if (previousState == SlidingUpPanelLayout.PanelState.EXPANDED) {
						secondRotateAnim();
					}
				}
			}
		});
		tv_status_baslik = findViewById(R.id.tv_status_baslik);
		tv_status_message = findViewById(R.id.tv_status_message);
		lay_status = findViewById(R.id.lay_status);
		// Tapping the status banner hides it before the 3-second auto-hide that net_error
		// schedules.
		lay_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSetting();
			}
		});
		img_status = findViewById(R.id.img_status);
	}

	/**
	 * Inflates the list header and wires its views: the banner pager, the download ring and
	 * percent text, the video, the three shortcut icons and the story strip. It then fills guide
	 * targets 4, 6, 8 and 9 and attaches the header to the list.
	 */
	private void addHeadView() {
		head = LayoutInflater.from(m_activity).inflate(R.layout.z_main_head_view, null);
		pager = head.findViewById(R.id.pager);
		crpv = head.findViewById(R.id.crpv);
		tvPercent = head.findViewById(R.id.tv_percentage);
		progress = head.findViewById(R.id.progress);
		video = head.findViewById(R.id.video);
		// Copies the inflated size and pins the video to all four parent edges so it fills its
		// container; startVideo applies the same rules again once playback starts.
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(video.getLayoutParams());
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		video.setLayoutParams(layoutParams);
		img_check = head.findViewById(R.id.img_check);
		img_check.setOnClickListener(this);
		img_fav = head.findViewById(R.id.img_fav);
		img_fav.setOnClickListener(this);
		target9=img_fav;
		img_qr = head.findViewById(R.id.img_qr);
		img_qr.setOnClickListener(this);
		target6=img_qr;
		Animation pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse);
		img_check.startAnimation(pulseAnimation);
		target4=img_check ;
		list_stories = head.findViewById(R.id.list_stories);
		target8=list_stories ;
		// The header is added here, before fillCompoments sets the list adapter.
		list.addHeaderView(head);
	}

	/**
	 * Rebinds the story strip and the menu list from the live lists. It relies on adapter already
	 * having been created by fillCompoments.
	 */
	private void fillMenu() {
		// With no stories the strip keeps whatever adapter it had before, so an empty reply does
		// not clear stories shown earlier.
		if (results_stories.size() > 0) {
			lazy_stories adapter2 = new lazy_stories();
			list_stories.setAdapter(adapter2);
			adapter2.notifyDataSetChanged();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds the results of a full Connection load to every view, then chooses the follow-up. If
	 * the contract is not yet accepted the contract dialog runs; otherwise the call_type deep link
	 * and the dialogs chain run. The guide is scheduled in both cases.
	 */
	private void fillCompoments() throws IOException {
		adapter = new lazy();
		list.setAdapter(adapter);
		InfiniteAdapter adapter2 = new InfiniteAdapter(m_activity,results_banner,true);
		pager.setAdapter(adapter2);
		// Starts the looping pager at item 1 and keeps every banner page alive off screen, so
		// swiping does not rebuild pages.
		pager.setCurrentItem(1);
		pager.setOffscreenPageLimit(results_banner.size());
		// Reads part_video, which Connection sets on the same successful load, so it is filled by
		// the time this runs.
		downloadVideo(part_video);
		fillMenu();
		// Precondition: results_slide holds at most nine items, because each index picks an id
		// from the nine-entry arrays above.
		for (int resource = 0; resource < results_slide.size(); resource++) {
			final SlideMenuItem item = results_slide.get(resource);
			TextView tv = findViewById(tv_resources[resource]);
			tv.setText(item.getTitle());
			tv.setTypeface(APP.type2);
			ImageView img = findViewById(img_resources[resource]);
			Ion.with(img)
					.placeholder(R.drawable.place_holder)
					.error(R.drawable.place_holder)
					.load(item.getImage());
			if (!item.getProm().contentEquals("")) {
				ImageView prom = findViewById(img_prom_resources[resource]);
				Ion.with(prom)
						.load(item.getProm());
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.pulse);
				findViewById(img_prom_resources[resource]).startAnimation(animation);
			}
			final MyTextView badge_tv = findViewById(badge_resources[resource]);
			// The badge string must parse as an integer or NumberFormatException ends the loop;
			// "0" or a negative number hides the badge, and for example "4" shows it with text
			// "4".
			if (Integer.parseInt(item.getBadge()) > 0) {
				badge_tv.setText(item.getBadge());
				badge_tv.setVisibility(View.VISIBLE);
			} else {
				badge_tv.setVisibility(View.GONE);
			}
		}
		if (Integer.parseInt(part_total_bage) > 0) {
			badge_total.setText("" + part_total_bage);
			badge_total.setVisibility(View.VISIBLE);
		} else {
			badge_total.setVisibility(View.GONE);
		}

		// A contract value of "0" means the agreement is still pending. Dismissing its dialog with
		// an empty return_code closes the screen; otherwise the entered phone is kept in s_tel and
		// Connection5 sends the agreement request.
		if (part_contract.contentEquals("0")) {
			final MyContractDialog alert = new MyContractDialog(m_activity);
			alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					if (alert.return_code.contentEquals("")) {
						finish();
					} else {
						s_tel = alert.return_code;
						pd.show();
						(new Connection5()).execute();
					}
				}
			});
			alert.show();
		} else {
			(new Handler()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (call_type.contentEquals("FIRE") || call_type.contentEquals("SEGUEFORQUICKORDERBRANCHVIEW") || call_type.contentEquals("SEGUEFORCEPTENALVIEW") ) {
						if (call_type.contentEquals("FIRE")) {
							// "FIRE" is served by simulating a tap on img_check, which goes
							// through onClick's login gate.
							img_check.performClick();
						} else if (call_type.contentEquals("SEGUEFORQUICKORDERBRANCHVIEW")) {
							for (int i = 0; i < results_slide.size(); i++) {
								// Unlike onClick, which uses contains, a tile matches here only
								// when its prep equals call_type exactly, and only the first match
								// is opened.
								if (call_type.contentEquals(results_slide.get(i).getPrep())) {
									if (results_slide.get(i).getAccountable().contentEquals("1") && APP.main_user == null) {
										startActivity(new Intent(m_activity, LoginMain.class));
									} else {
										startActivity(new Intent(m_activity, QuickOrderBranch.class));
									}
									break;
								}
							}
						} else if (call_type.contentEquals("SEGUEFORCEPTENALVIEW")) {
							for (int i = 0; i < results_slide.size(); i++) {
								if (call_type.contentEquals(results_slide.get(i).getPrep())) {
									if (results_slide.get(i).getAccountable().contentEquals("1") && APP.main_user == null) {
										startActivity(new Intent(m_activity, LoginMain.class));
									} else {
										startActivity(new Intent(m_activity, CeptenAl.class).putExtra("title", results_slide.get(i).getTitle()));
									}
									break;
								}
							}
						}
					}
				}
			}, 500);

			dialogs();
		}
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				guide_elements.add(target1);
				guide_elements.add(target2);
				guide_elements.add(target3);
				guide_elements.add(target4);
				guide_elements.add(target5);
				guide_elements.add(target6);
				guide_elements.add(target7);
				guide_elements.add(target8);
				guide_elements.add(target9);
				APP.show_guide(m_activity,"scr_3_4",guide_elements);
			}
		}, 500);
	}

	/**
	 * Runs the first applicable post-load flow. A customer segue fetches an offer or survey;
	 * failing that, a general survey opens. Only when neither applies is the progress dialog
	 * dismissed and the ad, order message, gift and redirect prompts shown. Connection6 and
	 * Connection7 clear part_customer on failure and call back in here, so the chain then falls
	 * through to the next branch.
	 */
	private void dialogs() {
		// A part_customer value other than the two segue names matches neither inner branch, and
		// this call then does nothing.
		if (part_customer != null && !part_customer.contentEquals("")) {
			if (part_customer.contentEquals("SEGUEFORSPECIALOFFERVIEW")) {
				(new Connection6()).execute("");
			} else if (part_customer.contentEquals("SEGUEFORINTENDSURVEYVIEW")) {
				(new Connection7()).execute("");
			}
		} else if (!part_general_survey.contentEquals("")) {
			Intent intent = new Intent(m_activity, SpecialSurvey2.class);
			intent.putExtra("type", "2");
			intent.putExtra("title", getString(R.string.s_anket));
			intent.putExtra("id", part_general_survey);
			startActivity(intent);
		} else {
			if(pd!=null) {
				pd.dismiss();
			}
			if(refresh!=null) {
				refresh.setRefreshing(false);
			}
			// The positive button on the ad dialog opens Feedback; the negative one only closes
			// the dialog.
			if (!part_intertiate_ads.contentEquals("")) {
				final MyRequestWebContentDialog alert = new MyRequestWebContentDialog(m_activity, part_intertiate_ads, getString(R.string.s_start), getString(R.string.s_not_now), false);
				alert.setNegativeClicl(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.setPositiveClicl(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
						startActivity(new Intent(m_activity, Feedback.class).putExtra("title", getString(R.string.s_geribildirim)));
					}
				});
				alert.show();
			}
			// The order message, gift and redirect prompts are each posted 250 ms later and can
			// all fire, with no ordering among them.
			if (!part_order_message.contentEquals("")) {
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
								@Override
								public void onBlurComplete() {
									Intent intent = new Intent(m_activity, BluredMessageMenu2.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									intent.putExtra("item", part_order_message);
									startActivity(intent);
								}
							});
						} catch (Exception exp) {
						}
					}
				}, 250);
			}
			if (!part_gift_acception.contentEquals("")) {
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(m_activity, AcceptFiring.class).putExtra("block_code", part_gift_acception));
					}
				}, 250);
			}
			if (!part_web_redirect_url.contentEquals("")) {
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						new MyWebUrlDialog(m_activity, part_web_redirect_url);
					}
				}, 250);
			}
		}
	}

	/**
	 * Follow-up for a Connection2 refresh: only the progress indicators and the second order
	 * message are handled, so surveys, ads and gift prompts run only after a full load.
	 */
	private void dialogs2() {
		if(pd!=null) {
			pd.dismiss();
		}
		if(refresh!=null) {
			refresh.setRefreshing(false);
		}
		if (!part_order_message2.contentEquals("")) {
			(new Handler()).postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
							@Override
							public void onBlurComplete() {
								Intent intent = new Intent(m_activity, BluredMessageMenu2.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								intent.putExtra("item", part_order_message2);
								startActivity(intent);
							}
						});
					} catch (Exception exp) {
					}
				}
			}, 250);
		}
	}

	private void firstRotateAnim() {
		// Pivots on the arrow's centre; fillAfter keeps the arrow at 180 degrees until
		// secondRotateAnim moves it from 180 to 360.
		RotateAnimation rotateAnim1 = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim1.setDuration(300);
		rotateAnim1.setInterpolator(new LinearInterpolator());
		rotateAnim1.setFillAfter(true);
		rotateAnim1.setFillEnabled(true);
		img_arrow.startAnimation(rotateAnim1);
	}

	private void secondRotateAnim() {
		RotateAnimation rotateAnim1 = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim1.setDuration(300);
		rotateAnim1.setInterpolator(new LinearInterpolator());
		rotateAnim1.setFillAfter(true);
		rotateAnim1.setFillEnabled(true);
		img_arrow.startAnimation(rotateAnim1);
	}

	@Override
	public void onBackPressed() {
		// Back first collapses an expanded panel and closes the screen only from the collapsed or
		// other states.
		if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any status banner left from before the pause is hidden at once, without animation.
		if (lay_status != null) {
			show_status = false;
			lay_status.setVisibility(View.GONE);
		}
		// Wi-Fi details are read again because the network may have changed while the screen was
		// in the background.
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
			// The pulse is restarted on each resume because the view's animation may have stopped
			// while the screen was away.
			Animation pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse);
			img_check.startAnimation(pulseAnimation);
		}
		if (first_time) {
			first_time=false;
			// The first resume shows the blocking progress dialog and runs the full load; later
			// resumes refresh silently through Connection2.
			pd.show();
			(new Connection()).execute("");
		} else {
			(new Connection2()).execute("");
		}
	}

	/**
	 * Applies a Connection2 reply: the staged lists replace the live ones, then tiles and badges
	 * are rebound as in fillCompoments. The banner pager and video are left untouched. Afterwards
	 * the contract dialog or dialogs2 follows.
	 */
	public void refreshComponents() {
		// Plain reference swaps on the UI thread; the old lists are dropped and adapters read the
		// new ones on their next notifyDataSetChanged.
		results = results_temp;
		results_slide = results_slide_temp;
		results_stories = results_stories_temp;
		fillMenu();
		// Same nine-item precondition as in fillCompoments, since the same id arrays are indexed.
		for (int resource = 0; resource < results_slide.size(); resource++) {
			final SlideMenuItem item = results_slide.get(resource);
			TextView tv = findViewById(tv_resources[resource]);
			tv.setText(item.getTitle());
			tv.setTypeface(APP.type2);
			ImageView img = findViewById(img_resources[resource]);
			Ion.with(img)
					.placeholder(R.drawable.place_holder)
					.error(R.drawable.place_holder)
					.load(item.getImage());
			if (!item.getProm().contentEquals("")) {
				ImageView prom = findViewById(img_prom_resources[resource]);
				Ion.with(prom)
						.load(item.getProm());
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.pulse);
				findViewById(img_prom_resources[resource]).startAnimation(animation);
			}
			final MyTextView badge_tv = findViewById(badge_resources[resource]);
			if (Integer.parseInt(item.getBadge()) > 0) {
				badge_tv.setText(item.getBadge());
				badge_tv.setVisibility(View.VISIBLE);
			} else {
				badge_tv.setVisibility(View.GONE);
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
				@Override
				public void onDismiss(DialogInterface arg0) {
					if (alert.return_code.contentEquals("")) {
						finish();
					} else {
						s_tel = alert.return_code;
						pd.show();
						(new Connection5()).execute();
					}
				}
			});
			alert.show();
		} else {
			dialogs2();
		}
	}

	/**
	 * Slides the status banner out and marks it hidden only when the animation ends; the banner
	 * cannot be tapped during the slide, so taps do not start the animation again.
	 */
	protected void hideSetting() {
		if (show_status) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					lay_status.setEnabled(false);
					lay_status.setClickable(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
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
	 * Slides the status banner in, setting show_status as soon as the animation starts so a hide
	 * requested mid-slide is honoured; taps are enabled again only when the slide ends.
	 */
	protected void showSetting() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				lay_status.setVisibility(View.VISIBLE);
				show_status = true;
				lay_status.setClickable(false);
				lay_status.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				lay_status.setEnabled(true);
				lay_status.setClickable(true);
			}
		});
		lay_status.startAnimation(animation);
	}

	/**
	 * Fills and shows the status banner. Type 0 gives the success style, 1 the error style, and
	 * any other value the warning style; for example net_error(2, msg) shows a warning.
	 */
	public void net_error(int type, String text) {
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
		tv_status_message.setText(text);
		showSetting();
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				hideSetting();
			}
		}, 3000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the scan started from qrOptionDialog is handled; its "result" extra holds the
		// scanned text, and a non-empty value is sent to the server by Connection3.
		if (requestCode == CHECK_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				returnCode = intent.getStringExtra("result");
				if (returnCode!=null && !returnCode.contentEquals("")) {
					pd.show();
					(new Connection3()).execute(new String[]{"IMAGE_IDS"});
				}
			}
		}
	}

	/**
	 * Reports true only when the Wi-Fi adapter is on and associated with a network; a network id
	 * of -1 means no access point.
	 */
	private boolean checkWifiOnAndConnected() {
		WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		if (wifiMgr.isWifiEnabled()) { // Wi-Fi adapter is ON

			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

			if( wifiInfo.getNetworkId() == -1 ){
				return false; // Not connected to an access point
			}
			return true; // Connected to an access point
		}
		else {
			return false; // Wi-Fi adapter is OFF
		}
	}
	/**
	 * Full-screen transparent chooser with two actions: scanning a code needs login and returns
	 * its result through onActivityResult, while showing the user's own code opens QrKod. Tapping
	 * the close icon, the outer layout or outside the dialog closes it.
	 */
	private void qrOptionDialog() {
		final Dialog deliveryDialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
		deliveryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		deliveryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deliveryDialog.setContentView(R.layout._z_dialog_qr_option);
		deliveryDialog.setCancelable(true);
		deliveryDialog.setCanceledOnTouchOutside(true);
		final ImageView img_close = deliveryDialog.findViewById(R.id.img_close);
		final LinearLayout main = deliveryDialog.findViewById(R.id.main);
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deliveryDialog.dismiss();
			}
		});
		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deliveryDialog.dismiss();
			}
		});
		LinearLayout lay_scan = deliveryDialog.findViewById(R.id.lay_scan);
		lay_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
			@Override
			public void onClick(View v) {
				deliveryDialog.dismiss();
				startActivity(new Intent(m_activity, QrKod.class));
			}
		});
		deliveryDialog.show();
	}

	/**
	 * Menu list adapter over the live results list; each row opens Menu or MenuSub for its item.
	 */
	public class lazy extends BaseAdapter {
		// Holds the views of one row
		public class ViewHolder{
			MyTextView title;
			ImageView img;
			ImageView prom;
		}
		private LayoutInflater inflater = null;
		public lazy() { inflater = LayoutInflater.from(m_activity); }
		@Override public int getCount() { return results.size(); }
		@Override public MakeOwnProductsMenuItem getItem(int position) { return results.get(position); }
		@Override public long getItemId(int position) { return position; }
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so the holder
			// only groups the row's views for the callbacks below.
			final ViewHolder holder = new ViewHolder();
			view = inflater.inflate(R.layout.z_menu_row, null);
			holder.title = view.findViewById(R.id.title);
			holder.img = view.findViewById(R.id.img);
			holder.prom = view.findViewById(R.id.prom);
			holder.title.setTypeface(APP.type2);
			holder.title.setText(results.get(position).getTitle());
			Ion.with(holder.img)
					.placeholder(R.drawable.place_holder)
					.error(R.drawable.place_holder)
					.load(results.get(position).getImage());
			if (!results.get(position).getProm().contentEquals("")) {
				Ion.with(holder.prom)
						.load(results.get(position).getProm());
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						Animation animation = AnimationUtils.loadAnimation(MainBack.this, R.anim.pulse2);
						holder.prom.startAnimation(animation);
					}
				}, 500);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A sub value of "1" opens Menu for the item; any other value opens MenuSub
					// with type "1". Both get the item's title and id as main_id.
					if (results.get(position).getSub().contentEquals("1")) {
						Intent intent = new Intent(m_activity, Menu.class);
						intent.putExtra("title", results.get(position).getTitle());
						intent.putExtra("main_id", results.get(position).getId());
						startActivity(intent);
					} else {
						Intent intent = new Intent(m_activity, MenuSub.class);
						intent.putExtra("title", results.get(position).getTitle());
						intent.putExtra("type", "1");
						intent.putExtra("main_id", results.get(position).getId());
						startActivity(intent);
					}
				}
			});
			// The first built row becomes guide step 2; it is replaced each time row 0 is built
			// again.
			if (position == 0) {
				target2=view;
			}
			return view;
		}
	}
	/**
	 * Story strip adapter. A status of "1" draws the full ring in the gray colours, any other
	 * status in the pink and orange ones.
	 */
	public class lazy_stories extends BaseAdapter {
		private LayoutInflater inflater = null;
		public lazy_stories() { inflater = LayoutInflater.from(m_activity); }
		@Override public int getCount() { return results_stories.size(); }
		@Override public StoriesItem getItem(int position) { return results_stories.get(position); }
		@Override public long getItemId(int position) { return position; }
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			StoriesItem listItem = results_stories.get(position);
			view = inflater.inflate(R.layout._c_item_stories, null);
			final PercentageChartView progress = view.findViewById(R.id.progress);
			final SelectableRoundedImageView img = view.findViewById(R.id.img);
			Glide.with(m_activity).load(listItem.getImage()).centerCrop().into(img);
      progress.setProgress(100F,true);
			if(listItem.getStatus().contentEquals("1")){
				progress.setBackgroundBarColor(getResources().getColor(R.color.a_black12));
				progress.setProgressColor(getResources().getColor(R.color.a_gray4));
			}else{
				progress.setBackgroundBarColor(getResources().getColor(R.color.a_pink12));
				progress.setProgressColor(getResources().getColor(R.color.a_orange21));
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The dialog gets the whole story list and the tapped index; when it closes,
					// Connection2 reloads so story statuses and badges can change.
					final MyStoryDialog alert = new MyStoryDialog(m_activity,results_stories ,position);
					alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface p1) {
							(new Connection2()).execute("");
						}
					});
					alert.show();

				}
			});
			return view;
		}
	}
	/**
	 * Banner adapter on top of LoopingViewPager's looping support; it only inflates a page and
	 * loads the banner image into it.
	 */
	public class InfiniteAdapter extends LoopingPagerAdapter<MainBannerItem> {
		public InfiniteAdapter(Context context, ArrayList<MainBannerItem> itemList, boolean isInfinite) {

			super(context, itemList, isInfinite);
		}
		// Inflate a View
		@Override
		protected View inflateView(int viewType, ViewGroup container, int i) {
			return LayoutInflater.from(context).inflate(R.layout._c_item_main_banner,container,false);
		}
		// Bind the inflated View with data
		@Override
		protected void bindView(View convertView, final int listPosition,  int viewType) {
			final SelectableRoundedImageView imageView = convertView.findViewById(R.id.img);
			Glide.with(m_activity).load(itemList.get(listPosition).getImage()).fitCenter().into(imageView);
		}
	}
	/**
	 * Full home screen load. It posts encrypted identity, device, Wi-Fi and language values, then
	 * decrypts and parses the reply. Parsed values land in the part_* fields and four new lists.
	 * Result codes: "true" on success, "error" when part8 is empty, "false" on an empty reply, and
	 * "catch" on any exception.
	 */
	private class Connection extends AsyncTask<String, Void, String> {
		private ArrayList<MakeOwnProductsMenuItem> new_results;
		private ArrayList<SlideMenuItem> new_results_slide;
		private ArrayList<StoriesItem> new_results_stories;
		private ArrayList<MainBannerItem> new_results_banner;
		@Override
		protected String doInBackground(String... strings) {
			// The lists are built fresh in the task, so the live lists keep serving the UI until
			// onPostExecute swaps them in.
			new_results = new ArrayList<MakeOwnProductsMenuItem>();
			new_results_slide = new ArrayList<SlideMenuItem>();
			new_results_stories = new ArrayList<StoriesItem>();
			new_results_banner = new ArrayList<MainBannerItem>();
			List<Pair<String, String>> param = new ArrayList<>();
			// A guest is sent as id "0"; every value is encrypted with APP.AESencrypt before it is
			// posted.
			param.add(new Pair<>("param1", APP.AESencrypt((APP.main_user!=null)?APP.main_user.id:"0")));
			param.add(new Pair<>("param2", APP.AESencrypt(APP.android_id)));
			param.add(new Pair<>("param3", APP.AESencrypt(APP.android_id)));
			param.add(new Pair<>("param4", APP.AESencrypt(APP.android_id)));
			// WifiInfo.getSSID returns the name wrapped in double quotes, so the quotes are
			// stripped; for example "\"Cafe\"" is sent as Cafe.
			param.add(new Pair<>("param6", APP.AESencrypt((wifi_ssid != null) ? wifi_ssid.replaceAll("\"", "") : "")));
			param.add(new Pair<>("param7", APP.AESencrypt((wifi_bssid != null) ? wifi_bssid : "")));
			param.add(new Pair<>("param8", APP.AESencrypt((wifi_ssiddata != null) ? wifi_ssiddata : "")));
			param.add(new Pair<>("param9", APP.AESencrypt(APP.language_id)));
			param.add(new Pair<>("param10", APP.AESencrypt("A")));
			try {
				String json = APP.post1(m_activity, param, "https://backend.example/app/mobil_tr/init_scr.php");
				json = APP.AESdecrypt(json);
				if (json != null && !json.contentEquals("")) {
					JSONObject object = new JSONObject(json);
					// These string fields are written from the background thread, before the part8
					// check, so they change even when the task then reports "error".
					part_intertiate_ads = object.getString("part4");
					part_mail = object.getString("part8");
					part_tel = object.getString("part9");
					part_general_survey = object.getString("part11");
					part_customer = object.getString("part12");
					part_total_bage = object.getString("part13");
					part_video = object.getString("part14");
					part_contract = object.getString("part15");
					part_order_message = object.getString("part17");
					part_gift_acception = object.getString("part18");
					part_web_redirect_url = object.getString("part20");
					// Reply keys to lists: part19 is stories, part2 banners, part5 menu rows,
					// part6 tiles and part7 city names. The local variable names do not match the
					// keys.
					JSONArray part21 = object.getJSONArray("part19");
					JSONArray part2 = object.getJSONArray("part2");
					JSONArray part5 = object.getJSONArray("part5");
					JSONArray part6 = object.getJSONArray("part6");
					JSONArray part7 = object.getJSONArray("part7");
					// An empty part8 value makes the whole reply count as failed, with no list
					// built.
					if (!part_mail.contentEquals("")) {
						for (int i = 0; i < part21.length(); i++) {
							// Each element is itself a JSON array re-parsed from its string form;
							// missing trailing positions become "", so for example a two-element
							// story row gets "" for its third and fourth values.
							JSONArray items = new JSONArray(part21.get(i).toString());
							StoriesItem stories = new StoriesItem(
									((items.length() > 0) ? items.get(0).toString() : ""),
									((items.length() > 1) ? items.get(1).toString() : ""),
									((items.length() > 2) ? items.get(2).toString() : ""),
									((items.length() > 3) ? items.get(3).toString() : "")
							);
							new_results_stories.add(stories);
						}
						for (int i = 0; i < part2.length(); i++) {
							JSONArray items = new JSONArray(part2.get(i).toString());
							MainBannerItem banner = new MainBannerItem(
									((items.length() > 0) ? items.get(0).toString() : ""),
									((items.length() > 1) ? items.get(1).toString() : "")
							);
							new_results_banner.add(banner);
						}
						for (int i = 0; i < part5.length(); i++) {
							JSONArray items = new JSONArray(part5.get(i).toString());
							MakeOwnProductsMenuItem menuItem = new MakeOwnProductsMenuItem(
									((items.length() > 0) ? items.get(0).toString() : ""),
									((items.length() > 1) ? items.get(1).toString() : ""),
									((items.length() > 2) ? items.get(2).toString() : ""),
									((items.length() > 3) ? items.get(3).toString() : ""),
									((items.length() > 4) ? items.get(4).toString() : ""),
									((items.length() > 5) ? items.get(5).toString() : "")
							);
							new_results.add(menuItem);
						}
						for (int i = 0; i < part6.length(); i++) {
							JSONArray items = new JSONArray(part6.get(i).toString());
							SlideMenuItem items2 = new SlideMenuItem(
									((items.length() > 0) ? items.get(0).toString() : ""),
									((items.length() > 1) ? items.get(1).toString() : ""),
									((items.length() > 2) ? items.get(2).toString() : ""),
									((items.length() > 3) ? items.get(3).toString() : ""),
									((items.length() > 4) ? items.get(4).toString() : ""),
									((items.length() > 5) ? items.get(5).toString() : ""),
									((items.length() > 6) ? items.get(6).toString() : ""),
									((items.length() > 7) ? items.get(7).toString() : "")
							);
							new_results_slide.add(items2);
						}
						// City names go straight into the shared APP.part_cities array, replaced
						// in full on every successful load.
						APP.part_cities = new String[part7.length()];
						for (int i = 0; i < part7.length(); i++) {
							APP.part_cities[i] = part7.get(i).toString();
						}
						return "true";
					} else {
						return "error";
					}
				} else {
					return "false";
				}
			} catch (Exception e) {
				// Network, decryption and JSON errors alike collapse to "catch", which
				// onPostExecute treats like any other failure.
				return "catch";
			}
		}

		@Override
		protected void onPostExecute(String aVoid) {
			super.onPostExecute(aVoid);
			// The pull-to-refresh spinner is stopped whatever the outcome; the progress dialog is
			// dismissed here only on failure, and on success the dialogs chain dismisses it.
			if(refresh!=null) {
				refresh.setRefreshing(false);
			}
			if (aVoid.contentEquals("true")) {
				results = new_results;
				results_slide = new_results_slide;
				results_stories = new_results_stories;
				results_banner = new_results_banner;
				try {
					fillCompoments();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				if(pd!=null) {
					pd.dismiss();
				}
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}
		}
	}
	/**
	 * Light refresh used on later resumes and after the story dialog closes. It hits the same
	 * endpoint with the same parameters, fills only the staged menu, tile and story lists plus the
	 * part_* strings, and reads the order message into part_order_message2. Failures are silent.
	 */
	private class Connection2 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			results_temp = new ArrayList<MakeOwnProductsMenuItem>();
			results_slide_temp = new ArrayList<SlideMenuItem>();
			results_stories_temp = new ArrayList<StoriesItem>();
			List<Pair<String, String>> param = new ArrayList<>();
			param.add(new Pair<>("param1", APP.AESencrypt((APP.main_user!=null)?APP.main_user.id:"0")));
			param.add(new Pair<>("param2", APP.AESencrypt(APP.android_id)));
			param.add(new Pair<>("param3", APP.AESencrypt(APP.android_id)));
			param.add(new Pair<>("param4", APP.AESencrypt(APP.android_id)));
			param.add(new Pair<>("param6", APP.AESencrypt((wifi_ssid != null) ? wifi_ssid.replaceAll("\"", "") : "")));
			param.add(new Pair<>("param7", APP.AESencrypt((wifi_bssid != null) ? wifi_bssid : "")));
			param.add(new Pair<>("param8", APP.AESencrypt((wifi_ssiddata != null) ? wifi_ssiddata : "")));
			param.add(new Pair<>("param9", APP.AESencrypt(APP.language_id)));
			param.add(new Pair<>("param10", APP.AESencrypt("A")));
			try {
				String json = APP.post1(m_activity, param, "https://backend.example/app/mobil_tr/init_scr.php");
				json = APP.AESdecrypt(json);
				if (json != null && !json.contentEquals("")) {
					JSONObject object = new JSONObject(json);
					part_intertiate_ads = object.getString("part4");
					part_mail = object.getString("part8");
					part_tel = object.getString("part9");
					part_general_survey = object.getString("part11");
					part_customer = object.getString("part12");
					part_total_bage = object.getString("part13");
					part_video = object.getString("part14");
					part_contract = object.getString("part15");
					part_order_message2 = object.getString("part17");
					part_gift_acception = object.getString("part18");
					part_web_redirect_url = object.getString("part20");
					JSONArray part21 = object.getJSONArray("part19");
					// Keys here differ from Connection: the menu rows are read from part5 and the
					// tiles from part6 (the local names say otherwise), while part7 is read but
					// not parsed.
					JSONArray part2 = object.getJSONArray("part5");
					JSONArray part5 = object.getJSONArray("part6");
					JSONArray part6 = object.getJSONArray("part7");
					if (!part_mail.contentEquals("")) {
						for (int i = 0; i < part21.length(); i++) {
							JSONArray items = new JSONArray(part21.get(i).toString());
							StoriesItem stories = new StoriesItem(
									((items.length() > 0) ? items.get(0).toString() : ""),
									((items.length() > 1) ? items.get(1).toString() : ""),
									((items.length() > 2) ? items.get(2).toString() : ""),
									((items.length() > 3) ? items.get(3).toString() : "")
							);
							results_stories_temp.add(stories);
						}
						for (int i = 0; i < part2.length(); i++) {
							JSONArray items = new JSONArray(part2.get(i).toString());
							MakeOwnProductsMenuItem menuItem = new MakeOwnProductsMenuItem(
									((items.length() > 0) ? items.get(0).toString() : ""),
									((items.length() > 1) ? items.get(1).toString() : ""),
									((items.length() > 2) ? items.get(2).toString() : ""),
									((items.length() > 3) ? items.get(3).toString() : ""),
									((items.length() > 4) ? items.get(4).toString() : ""),
									((items.length() > 5) ? items.get(5).toString() : "")
							);
							results_temp.add(menuItem);
						}
						for (int i = 0; i < part5.length(); i++) {
							JSONArray items = new JSONArray(part5.get(i).toString());
							SlideMenuItem items2 = new SlideMenuItem(
									((items.length() > 0) ? items.get(0).toString() : ""),
									((items.length() > 1) ? items.get(1).toString() : ""),
									((items.length() > 2) ? items.get(2).toString() : ""),
									((items.length() > 3) ? items.get(3).toString() : ""),
									((items.length() > 4) ? items.get(4).toString() : ""),
									((items.length() > 5) ? items.get(5).toString() : ""),
									((items.length() > 6) ? items.get(6).toString() : ""),
									((items.length() > 7) ? items.get(7).toString() : "")
							);
							results_slide_temp.add(items2);
						}
						return "true";
					} else {
						return "error";
					}
				} else {
					return "false";
				}
			} catch (Exception e) {
				return "catch";
			}
		}

		@Override
		protected void onPostExecute(String aVoid) {
			super.onPostExecute(aVoid);
			// Only a "true" result touches the UI; any failure leaves the screen as it was, with
			// no status banner.
			if (aVoid.contentEquals("true")) {
				refreshComponents();
			}
		}
	}
	/**
	 * Fetches special offer data. A non-empty part7 opens SpecialOffer with it; otherwise
	 * part_customer is cleared and dialogs runs again so the next flow in the chain gets its turn.
	 */
	private class Connection6 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			List<Pair<String, String>> param = new ArrayList<>();
			param.add(new Pair<>("param1", APP.AESencrypt((APP.main_user!=null)?APP.main_user.id:"0")));
			param.add(new Pair<>("param2", APP.AESencrypt(APP.android_id)));
			param.add(new Pair<>("param3", APP.AESencrypt(APP.android_id)));
			param.add(new Pair<>("param4", APP.AESencrypt(APP.language_id)));
			param.add(new Pair<>("param5", APP.AESencrypt("A")));
			try {
				String json = APP.post1(m_activity, param, "https://backend.example/app/mobil_tr/survey/get_special_offer_data_list.php");
				json = APP.AESdecrypt(json);
				if (json != null && !json.contentEquals("")) {
					JSONObject object = new JSONObject(json);
					special_part7 = object.getString("part7");
					if (!special_part7.contentEquals("")) {
						return "true";
					} else {
						return "error";
					}
				} else {
					return "false";
				}
			} catch (Exception e) {
				return "catch";
			}
		}

		@Override
		protected void onPostExecute(String aVoid) {
			super.onPostExecute(aVoid);
			if(pd!=null) {
				pd.dismiss();
			}
			if (aVoid.contentEquals("true")) {
				startActivity(new Intent(m_activity, SpecialOffer.class).putExtra("datas", special_part7));
			} else  {
				part_customer = "";
				dialogs();
			}
		}
	}
	/**
	 * Same pattern as Connection6 for the survey flow: a non-empty part1 opens SpecialSurvey with
	 * it, and anything else clears part_customer and reruns dialogs.
	 */
	private class Connection7 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			List<Pair<String, String>> param = new ArrayList<>();
			param.add(new Pair<>("param1", APP.AESencrypt((APP.main_user!=null)?APP.main_user.id:"0")));
			param.add(new Pair<>("param2", APP.AESencrypt(APP.android_id)));
			param.add(new Pair<>("param3", APP.AESencrypt(APP.android_id)));
			param.add(new Pair<>("param4", APP.AESencrypt(APP.language_id)));
			param.add(new Pair<>("param5", APP.AESencrypt("A")));
			try {
				String json = APP.post1(m_activity, param, "https://backend.example/app/mobil_tr/survey/get_survey_questions.php");
				json = APP.AESdecrypt(json);
				if (json != null && !json.contentEquals("")) {
					JSONObject object = new JSONObject(json);
					surveyPart1 = object.getString("part1");
					if (!surveyPart1.contentEquals("")) {
						return "true";
					} else {
						return "error";
					}
				} else {
					return "false";
				}
			} catch (Exception e) {
				return "catch";
			}
		}

		@Override
		protected void onPostExecute(String aVoid) {
			super.onPostExecute(aVoid);
			if(pd!=null) {
				pd.dismiss();
			}
			if (aVoid.contentEquals("true")) {
				startActivity(new Intent(m_activity, SpecialSurvey.class).putExtra("datas", surveyPart1));
			} else {
				part_customer = "";
				dialogs();
			}
		}
	}
	public String surveyPart1;
	/**
	 * Sends the agreement request with the phone held in s_tel. APP.main_user must be non-null,
	 * because its id is read before the try block. Reply part1 "OK" gives SUCCESS, "FAIL" gives
	 * ERROR, and any other value gives FALSE.
	 */
	private class Connection5 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			List<Pair<String, String>> param = new ArrayList<>();
			param.add(new Pair<>("param1", APP.AESencrypt(APP.main_user.id)));
			param.add(new Pair<>("param2", APP.AESencrypt(s_tel)));
			param.add(new Pair<>("param3", APP.AESencrypt(APP.language_id)));
			param.add(new Pair<>("param4", APP.AESencrypt("A")));
			try {
				String json = APP.post1(m_activity, param, "https://backend.example/app/mobil_tr/account_panel/send_user_agreement_request.php");
				json = APP.AESdecrypt(json);
				if (json != null && !json.contentEquals("")) {
					JSONObject object = new JSONObject(json);
					acceptPart1 = object.getString("part1");
					acceptPart2 = object.getString("part2");
					acceptPart3 = object.getString("part3");
					// Part2 holds a message used on failure and part3 the code the user must later
					// type, both kept in fields for onPostExecute.
					if (acceptPart1.contentEquals("OK")) {
						return "SUCCESS";
					} else if (acceptPart1.contentEquals("FAIL")) {
						return "ERROR";
					}
				} else {
					return "FALSE";
				}
			} catch (Exception e) {
				return "CATCH";
			}
			return "FALSE";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(pd!=null) {
				pd.dismiss();
			}
			if (result.contentEquals("SUCCESS")) {
				final MySmsVerificationDialog alert = new MySmsVerificationDialog(m_activity, "90000");
				alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						sms_code = alert.return_code;
						if (!sms_code.contentEquals("")) {
							// The typed code is compared on the device with the part3 value from
							// the agreement reply; only a match goes on to Connection1, and an
							// empty code does nothing.
							if (sms_code.contentEquals(acceptPart3)) {
								pd.show();
								(new Connection1()).execute();
							} else {
								APP.show_status(m_activity, 2, m_activity.getString(R.string.s_entered_verification_code_is_wrong));
							}
						}
					}
				});
				alert.show();
			} else if (result.contentEquals("ERROR")) {
				// On a "FAIL" reply the server's part2 text is shown as a warning; CATCH and FALSE
				// both show the generic retry error.
				net_error(2, acceptPart2);
			} else if (result.contentEquals("CATCH")) {
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			} else {
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}

		}
	}


	/**
	 * Sends the scanned text from returnCode to the server. Part1 "OK" gives SUCCESS and anything
	 * else ERROR, with part2 to part4 kept in the qrPart fields.
	 */
	private class Connection3 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			List<Pair<String, String>> param = new ArrayList<>();
			param.add(new Pair<>("param1", APP.AESencrypt((APP.main_user!=null)?APP.main_user.id:"0")));
			param.add(new Pair<>("param2", APP.AESencrypt(returnCode)));
			param.add(new Pair<>("param3", APP.AESencrypt(APP.android_id)));
			param.add(new Pair<>("param4", APP.AESencrypt(APP.android_id)));
			param.add(new Pair<>("param5", APP.AESencrypt(APP.android_id)));
			param.add(new Pair<>("param6", APP.AESencrypt(APP.language_id)));
			param.add(new Pair<>("param7", APP.AESencrypt("A")));
			try {
				String json = APP.post1(m_activity, param, "https://backend.example/app/mobil_tr/promotions/check_scanned_qrcode_android.php");
				json = APP.AESdecrypt(json);
				if (json != null && !json.contentEquals("")) {
					JSONObject object = new JSONObject(json);
					qrPart1 = object.getString("part1");
					qrPart2 = object.getString("part2");
					qrPart3 = object.getString("part3");
					qrPart4 = object.getString("part4");
					if (qrPart1.contentEquals("OK")) {
						return "SUCCESS";
					} else {
						return "ERROR";
					}
				} else {
					return "FALSE";
				}
			} catch (Exception e) {
				return "CATCH";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(pd!=null) {
				pd.dismiss();
			}
			if (result.contentEquals("SUCCESS")) {
				// A part3 of "YES" opens the Gift screen over a blurred backdrop with part4 as its
				// data; any other success shows part2 in the success banner.
				if (qrPart3.contentEquals("YES")) {
					try {
						BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
							@Override
							public void onBlurComplete() {
								Intent intent = new Intent(m_activity, Gift.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								intent.putExtra("infos", qrPart4);
								startActivity(intent);
								overridePendingTransition(R.anim.grow_from_bottom,
										R.anim.grow_from_top);
							}
						});
					} catch (Exception exp) {
					}
				} else {
					net_error(0, qrPart2);
				}
			} else if (result.contentEquals("ERROR")) {
				net_error(2, qrPart2);
			} else {
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}

		}
	}

	String acceptPart1, acceptPart2, acceptPart3;

	/**
	 * Sends the verified SMS code and phone to the server; like Connection5 it needs a logged-in
	 * APP.main_user. Part1 "OK" gives "true", "FAIL" gives "error" and any other value gives
	 * "false".
	 */
	private class Connection1 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			List<Pair<String, String>> param = new ArrayList<>();
			param.add(new Pair<>("param1", APP.AESencrypt(APP.main_user.id)));
			param.add(new Pair<>("param2", APP.AESencrypt(sms_code)));
			param.add(new Pair<>("param3", APP.AESencrypt(s_tel)));
			param.add(new Pair<>("param4", APP.AESencrypt(APP.language_id)));
			param.add(new Pair<>("param5", APP.AESencrypt("A")));
			try {
				String json = APP.post1(m_activity, param, "https://backend.example/app/mobil_tr/account_panel/send_sms_verification_request.php");
				json = APP.AESdecrypt(json);
				if (json != null && !json.contentEquals("")) {
					JSONObject object = new JSONObject(json);
					smsPart1 = object.getString("part1");
					smsPart2 = object.getString("part2");
					if (smsPart1.contentEquals("OK")) {
						return "true";
					} else if (smsPart1.contentEquals("FAIL")) {
						return "error";
					}
				} else {
					return "false";
				}
			} catch (Exception e) {
				return "catch";
			}
			return "false";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(pd!=null) {
				pd.dismiss();
			}
			// On success the server's message is shown and the dialogs chain that the pending
			// contract held back runs now.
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
	 * Downloads the intro video into APP.path_save_aud, or plays the cached copy. The cache key is
	 * only the last path segment of the URL, so a changed file kept under the same name is not
	 * downloaded again.
	 */
	private void downloadVideo(String url) {
		video_ready =false;
		FILE_NAME = url.substring(url.lastIndexOf('/')+1);
		File file = null;
		file = new File(APP.path_save_aud);
		File file2 = new File(file + File.separator + FILE_NAME);
		real_file_path = file2.getAbsolutePath();
		// An existing file is trusted as complete and played at once.
		if (file2.exists()) {
			video_ready =true;
			startVideo();
		} else {
			PRDownloader.download(url, file.getAbsolutePath(), FILE_NAME)
					.build()
					.setOnStartOrResumeListener(new OnStartOrResumeListener() {
						@Override
						public void onStartOrResume() {
							video.setVisibility(View.GONE);
							progress.setVisibility(View.VISIBLE);
							crpv.setPercent(0);
						}
					}).setOnPauseListener(new OnPauseListener() {
				@Override
				public void onPause() {
				Log.e("TEST","");
				}
			}).setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel() {
					Log.e("TEST","");
				}
			}).setOnProgressListener(new OnProgressListener() {
				@Override
				public void onProgress(com.downloader.Progress progress) {
					// The parameter named progress hides the FrameLayout field of the same name
					// inside this method. The multiplication stays in long, so large files do not
					// overflow; for example 2,500,000 of 10,000,000 bytes gives 25.
					long progressPercent = (progress.currentBytes * 100) / progress.totalBytes;
					crpv.setPercent((int)progressPercent);
					tvPercent.setText("%" + progressPercent);

				}
			}).start(new OnDownloadListener() {
				@Override
				public void onDownloadComplete() {
					video_ready =true;
					startVideo();
				}
				@Override
				public void onError(com.downloader.Error error) {
					progress.setVisibility(View.GONE);
					Log.e("TEST","");
				}
			});
		}
	}

	/**
	 * Needs both the header views and a ready file; it hides the ring, points the VideoView at the
	 * saved file and shows it, leaving the prepare handling to APP.PreparedListener.
	 */
	private void startVideo() {
		if (progress != null && video_ready) {
			progress.setVisibility(View.GONE);
			video.setVideoPath(real_file_path);
			video.setOnPreparedListener(APP.PreparedListener);
			// Returning true marks playback errors as handled, so VideoView shows no error dialog
			// and the failure is silent.
			video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					return true;
				}
			});
			video.requestFocus();
			video.setVisibility(View.VISIBLE);
			final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(video.getLayoutParams());
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			video.setLayoutParams(layoutParams);
		}
	}



}
