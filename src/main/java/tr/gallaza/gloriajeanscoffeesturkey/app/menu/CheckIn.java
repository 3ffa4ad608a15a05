/*
 * Runs a location check-in screen: once fine-location permission is granted, it shows a map, waits
 * for a nonzero GPS fix, and sends the coordinates to a service that returns a nearby branch. If a
 * branch comes back, it shows that branch with a check button; tapping it sends a check-in request
 * and shows either a success dialog or a status banner. The two background tasks share
 * current_coordiantes, part1 and the progress dialog pd, and on_work stops a second branch lookup
 * from starting while one is running. The check-in task depends on the lookup task having filled
 * part1, so the check button stays hidden until a lookup succeeds.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.menu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.extras.GPSTracker;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class CheckIn extends Activity
{
	ShapedImageView img;
	MyTextView title;
	MyTextView address;
	LinearLayout lay_check, lay_branch;
	RippleBackground rippleBackground;
	/**
	 * Request code passed to requestPermissions in onCreate and matched again in
	 * onRequestPermissionsResult.
	 */
	protected static final int REQUEST_LOCATION = 0;
	Activity m_activity;

	private GoogleMap googleMap;
	/**
	 * Written by updateCoordinates on the main thread and read by both background tasks when they
	 * build their requests.
	 */
	private LatLng current_coordiantes;

	private LocationManager mLocationManager;

	private TransparentProgressDialog pd;
	/**
	 * Filled by Connection from the response's part1 array. Index 0 is sent back as param2 by
	 * Connection2, index 1 is shown as the title and also sent back, and index 2 is shown as the
	 * address.
	 */
	public String[] part1;
	public String part2;

	/**
	 * Set to true and false only inside the banner animation callbacks, so it follows the
	 * animation's state rather than the moment a call was made.
	 */
	boolean show_status = false;
	LinearLayout lay_status, lay_dismiss;
	private TextView tv_status_baslik;
	private TextView tv_status_message;
	ImageView img_status;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		m_activity=this;

		// Below Android M, location permission is granted at install time, so the page is built at
		// once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			int hasLocationPermission = ContextCompat.checkSelfPermission(m_activity,
					Manifest.permission.ACCESS_FINE_LOCATION);
			if (hasLocationPermission != PackageManager.PERMISSION_GRANTED)
			{
				if (ActivityCompat.shouldShowRequestPermissionRationale(m_activity,
						Manifest.permission.ACCESS_FINE_LOCATION))
				{
					// No rationale is shown; the permission is requested either way.
				}
				// Request permission.
				ActivityCompat.requestPermissions(m_activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
			}
			else
			{
				startPage();
			}
		}
		else
		{
			startPage();
		}
	}

	/**
	 * Tells onResume whether the layout already exists, so that it refreshes the map instead of
	 * building the page a second time.
	 */
	public boolean main_visible = false;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case REQUEST_LOCATION:
				// An empty grantResults array, which happens when the request is interrupted, is
				// handled like a denial and opens the app-settings dialog.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					startPage();
				}
				else
				{
					appSetting();
				}
				break;
			default:
				break;
		}
	}

	private void startPage()
	{
		main_visible = true;
		setContentView(R.layout.z_check_in);

		pd = new TransparentProgressDialog(this, "Lütfen bekleyiniz...", true);

		title = findViewById(R.id.title);
		address = findViewById(R.id.address);

		lay_check = findViewById(R.id.lay_check);
		lay_check.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This dialog is dismissed in Connection2.onPostExecute whatever the result.
				pd.show();
				new Connection2().execute("");
			}
		});

		img = findViewById(R.id.img);
		Glide.with(m_activity).load(APP.main_user != null ? APP.main_user.getImage() : null).fitCenter().placeholder(R.mipmap.ic_placeholder_profile_black2).into(img);


		lay_branch = findViewById(R.id.lay_branch);

		lay_dismiss = findViewById(R.id.lay_dismiss);
		lay_dismiss.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		tv_status_baslik = findViewById(R.id.tv_status_baslik);
		tv_status_message = findViewById(R.id.tv_status_message);
		lay_status = findViewById(R.id.lay_status);
		lay_status.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				hideSetting();
			}
		});
		img_status = findViewById(R.id.img_status);

		rippleBackground = findViewById(R.id.content);

		// Any exception from map setup, such as the map fragment cast failing, is logged, and the
		// ripple animation still starts.
		try
		{
			initilizeMap();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		rippleBackground.startRippleAnimation();
	}

	/**
	 * Set just before a Connection task starts and cleared in its onPostExecute, so lookups
	 * scheduled close together cannot overlap.
	 */
	public boolean on_work = false;

	private void initilizeMap()
	{
		// Hides the banner and the branch and check views so the previous result stays out of
		// sight until a new lookup finishes.
		if (lay_status != null)
		{
			show_status = false;
			lay_status.setVisibility(View.GONE);
		}

		lay_branch.setVisibility(View.GONE);
		lay_check.setVisibility(View.GONE);

		// The map callback makes the map display-only by turning off every gesture and the zoom
		// controls.
		if (googleMap == null)
		{
			((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback()
			{
				@Override
				public void onMapReady(GoogleMap map)
				{
					googleMap = map;
					googleMap.getUiSettings().setScrollGesturesEnabled(false);
					googleMap.getUiSettings().setAllGesturesEnabled(false);
					googleMap.getUiSettings().setZoomControlsEnabled(false);
				}
			});

		}

		// The coordinate read waits 1500 ms, which gives the map and the GPS provider time to get
		// ready.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				updateCoordinates();
			}
		}, 1500);
	}

	private void updateCoordinates()
	{
		if (googleMap != null)
		{
			googleMap.clear();
		}

		GPSTracker tracker = new GPSTracker(this);
		if (tracker.canGetLocation())
		{
			current_coordiantes = new LatLng(tracker.getLatitude(), tracker.getLongitude());

			// A reading where either coordinate is exactly 0.0 counts as no fix, and the check
			// repeats every 1500 ms until both values are nonzero.
			if (tracker.getLatitude() != 0.0 && tracker.getLongitude() != 0.0)
			{
				// If a lookup is already running, this reading is dropped and no retry is
				// scheduled.
				if (!on_work)
				{
					CameraUpdate center = CameraUpdateFactory.newLatLngZoom(current_coordiantes, 15);
					// The map may not be ready yet
					if (googleMap != null)
					{
						googleMap.animateCamera(center);
					}

					pd.show();

					on_work = true;

					new Connection().execute("");
				}
			}
			else
			{
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						updateCoordinates();
					}
				}, 1500);
			}
		}
		else
		{
			// No retry is scheduled on this path; when the user comes back from location settings,
			// onResume calls initilizeMap again.
			settingsAlert();
		}
	}

	/**
	 * Cancelling this dialog only closes it and leaves the activity open, unlike appSetting.
	 */
	private void settingsAlert()
	{
		final Dialog callDialog = new Dialog(m_activity);
		callDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		callDialog.setContentView(R.layout.z_dialog_selection);
		callDialog.setCancelable(true);
		callDialog.setCanceledOnTouchOutside(false);

		TextView tv_no = callDialog.findViewById(R.id.tv_cancel);
		tv_no.setText(getString(R.string.s_vazgec));
		tv_no.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				callDialog.dismiss();
			}
		});

		TextView tv_yes = callDialog.findViewById(R.id.tv_call);
		tv_yes.setText(getString(R.string.s_ayarlara_git));
		tv_yes.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				callDialog.dismiss();
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				m_activity.startActivity(intent);
			}
		});

		TextView txt_no = callDialog.findViewById(R.id.txt_no);
		txt_no.setText(getString(R.string.s_konum_aciklama));

		callDialog.show();
	}

	/**
	 * onResume also runs right after onCreate. On a first launch with permission, startPage and
	 * initilizeMap each schedule an updateCoordinates call 1500 ms later; the first call sets
	 * on_work, so the second one starts no request.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		if(main_visible)
		initilizeMap();
		else if (ContextCompat.checkSelfPermission(m_activity,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		startPage();
	}

	/**
	 * Does nothing unless the banner is showing. Taps are blocked while the animation runs, so
	 * repeated taps cannot restart it.
	 */
	protected void hideSetting()
	{
		if (show_status)
		{
			Animation action = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
			action.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					lay_status.setEnabled(false);
					lay_status.setClickable(false);
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					show_status = false;
					lay_status.setVisibility(View.GONE);
					lay_status.setEnabled(true);
					lay_status.setClickable(true);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
			lay_status.startAnimation(action);
		}
	}

	protected void showSetting()
	{
		Animation action = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
		action.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				lay_status.setVisibility(View.VISIBLE);
				show_status = true;
				lay_status.setClickable(false);
				lay_status.setEnabled(false);
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				lay_status.setEnabled(true);
				lay_status.setClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
		lay_status.startAnimation(action);
	}

	/**
	 * A type of 0 selects the success style, 1 the error style, and any other value the warning
	 * style. The banner hides itself after 3000 ms; if the user has already dismissed it,
	 * show_status is false and that hide does nothing.
	 */
	public void net_error(int type, String txt)
	{
		if (type == 0)
		{
			img_status.setImageResource(R.drawable.s_success);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
			tv_status_baslik.setText(getString(R.string.s_basarili));
		}
		else if (type == 1)
		{
			img_status.setImageResource(R.drawable.s_error);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
			tv_status_baslik.setText(getString(R.string.s_hata));
		}
		else
		{
			img_status.setImageResource(R.drawable.s_warning);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
			tv_status_baslik.setText(getString(R.string.s_uyari));
		}

		tv_status_message.setText(txt);
		showSetting();

		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				hideSetting();
			}
		}, 3000);
	}

	/**
	 * Without the permission the screen cannot continue, so cancelling also closes the activity.
	 * The other button opens this app's details screen, and onResume tries again when the user
	 * returns.
	 */
	private void appSetting()
	{
		final Dialog callDialog = new Dialog(m_activity);
		callDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		callDialog.setContentView(R.layout.z_dialog_selection);
		callDialog.setCancelable(true);
		callDialog.setCanceledOnTouchOutside(false);

		TextView tv_no = callDialog.findViewById(R.id.tv_cancel);
		tv_no.setText(getString(R.string.s_vazgec));
		tv_no.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				callDialog.dismiss();
				finish();
			}
		});

		TextView tv_yes = callDialog.findViewById(R.id.tv_call);
		tv_yes.setText(getString(R.string.s_ayarlara_git));
		tv_yes.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				callDialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
			}
		});

		TextView txt_no = callDialog.findViewById(R.id.txt_no);
		txt_no.setText(getString(R.string.s_konum_izin));

		callDialog.show();
	}

	public String checkPart1,checkPart2;

	/**
	 * The description text comes from the field checkPart2, which Connection2 has set before this
	 * method is called.
	 */
	private void doneDialog(String txt)
	{
		final Dialog callDialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
		callDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
		callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		callDialog.setContentView(R.layout.z_dialog_check_done);
		callDialog.setCancelable(true);
		callDialog.setCanceledOnTouchOutside(false);

		MyTextView desc = callDialog.findViewById(R.id.desc);

		final ImageView img = callDialog.findViewById(R.id.img);

		LinearLayout lay = callDialog.findViewById(R.id.lay);
		lay.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				callDialog.dismiss();
				finish();
			}
		});

		desc.setText(checkPart2);

		// The icon fades and scales in from zero over 1000 ms, starting 100 ms after the dialog
		// opens.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				img.setVisibility(View.VISIBLE);
				img.setAlpha(0f);
				img.setScaleX(0f);
				img.setScaleY(0f);

				img.animate()
						.alpha(1.f)
						.scaleX(1f)
						.scaleY(1f)
						.setDuration(1000)
						.start();
			}
		}, 100);

		// The dialog closes and the activity finishes after 3000 ms, unless a tap on the layout
		// has already done so.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				callDialog.dismiss();
				finish();
			}
		}, 3 * 1000);

		callDialog.show();
	}

	/**
	 * Sends the user id ("0" when there is no user), latitude, longitude, language id and the
	 * literal "A". It returns a status string: "true" when part1 has entries, "error" when part1
	 * is empty, "false" for a null or empty response, and "catch" for any exception, including
	 * missing JSON keys.
	 */
	private class Connection extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			List<Pair<String, String>> postData = new ArrayList<Pair<String, String>>();

			postData.add(new Pair("param1", APP.AESencrypt(APP.main_user!=null?APP.main_user.id:"0")));
			postData.add(new Pair("param2", APP.AESencrypt(current_coordiantes.latitude + "")));
			postData.add(new Pair("param3", APP.AESencrypt(current_coordiantes.longitude + "")));
			postData.add(new Pair("param4", APP.AESencrypt(APP.language_id)));
			postData.add(new Pair("param5", APP.AESencrypt("A")));

			try
			{
				String output;

				output = APP.AESdecrypt(APP.post1(m_activity, postData, "https://checkin.example/service/mobil_tr/friendship_services/get_checkin_branch_data_list.php"));

				if (output != null && !output.contentEquals(""))
				{
					JSONObject obj = new JSONObject(output);

					part2 = obj.getString("part2");

					JSONArray array = obj.getJSONArray("part1");
					if (array.length() > 0)
					{
						part1 = new String[array.length()];
						for (int i = 0, l = array.length(); i < l; i++)
						{
							// toString turns any element type, such as a number, into text.
							part1[i] = array.get(i).toString();
						}
						return "true";
					}
					else
					{
						return "error";
					}
				}
				else
				{
					return "false";
				}
			} catch (Exception e)
			{
				return "catch";
			}
		}

		@Override
		protected void onPostExecute(String output)
		{
			if (pd != null) pd.dismiss();

			// "false" and "catch" both fall through to the generic try-again error banner.
			if (output.contentEquals("true"))
			{
				// Entries 1 and 2 are read here, so a "true" result expects at least three entries
				// in part1.
				title.setText(part1[1]);
				address.setText(part1[2]);
				lay_branch.setVisibility(View.VISIBLE);
				lay_check.setVisibility(View.VISIBLE);
				APP.playSound(m_activity, R.raw.right);
			}
			else if (output.contentEquals("error"))
			{
				// For an empty branch list, the message shown is the server's part2 text, in the
				// warning style.
				net_error(2, part2);
			}
			else
			{
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}
			// Cleared after every outcome. A new lookup starts only when initilizeMap runs again,
			// for example from onResume.
			on_work = false;
		}
	}


	/**
	 * Reachable only through lay_check, which is visible only after Connection returned "true", so
	 * part1 and current_coordiantes are already set. It sends the branch entries with the
	 * coordinates, and the request succeeds only when the response's part1 is exactly "OK".
	 */
	private class Connection2 extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			List<Pair<String, String>> postData = new ArrayList<Pair<String, String>>();

			postData.add(new Pair("param1", APP.AESencrypt(APP.main_user!=null?APP.main_user.id:"0")));
			postData.add(new Pair("param2", APP.AESencrypt(part1[0])));
			postData.add(new Pair("param3", APP.AESencrypt(part1[1])));
			postData.add(new Pair("param4", APP.AESencrypt(current_coordiantes.latitude + "")));
			postData.add(new Pair("param5", APP.AESencrypt(current_coordiantes.longitude + "")));
			postData.add(new Pair("param6", APP.AESencrypt(APP.language_id)));
			postData.add(new Pair("param7", APP.AESencrypt("A")));

			try
			{
				String output;

				output = APP.AESdecrypt(APP.post1(m_activity, postData, "https://checkin.example/service/mobil_tr/friendship_services/send_checkin_request.php"));

				if (output != null && !output.contentEquals(""))
				{
					JSONObject obj = new JSONObject(output);

					checkPart1 = obj.getString("part1");
					checkPart2 = obj.getString("part2");

					if (checkPart1.contentEquals("OK"))
					{
						return "true";
					}
					else
					{
						return "error";
					}
				}
				else
				{
					// A null or empty response returns "false", and any exception returns "catch";
					// both lead to the generic error banner.
					return "false";
				}
			} catch (Exception e)
			{
				return "catch";
			}
		}

		@Override
		protected void onPostExecute(String output)
		{
			if (pd != null) pd.dismiss();

			// On success the completion dialog closes the activity. On "error", the server's part2
			// message is shown as a warning.
			if (output.contentEquals("true"))
			{
				doneDialog(checkPart2);
			}
			else if (output.contentEquals("error"))
			{
				net_error(2, checkPart2);
			}
			else
			{
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}
		}
	}
}
