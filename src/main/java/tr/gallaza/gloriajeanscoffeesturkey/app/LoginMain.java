/*
 * Login screen that sizes its rows from the display height, checks the email and password typed
 * in, and posts them to a login service on a background AsyncTask. A successful reply becomes a
 * USER. That USER is kept in APP.main_user and also saved as Gson JSON in shared preferences
 * before Main opens. Any other outcome appears in a coloured status banner that slides in and
 * hides itself. The click and key handlers set logEmail and LogPass before starting the task, and
 * the task fills respPart1 and respPart2, which onPostExecute then reads.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.extras.GPSTracker;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.CallCenter;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.StartMain;
import tr.gallaza.gloriajeanscoffeesturkey.USER;
import tr.gallaza.gloriajeanscoffeesturkey.Welcome;

public class LoginMain extends Activity {

	LinearLayout lay1,lay2,lay3,lay4,lay5,lay6,lay7,lay8,lay9,lay10,lay11;
	private int height,height1,height2,height3,height4,height5,height6,height7,height8,height9,height10,height11;

	private Activity m_activity;
	/**
	 * Status and message from the last login reply; part2 is shown to the user when part1 is not
	 * OK.
	 */
	private String respPart1,respPart2;
	private TransparentProgressDialog pd;

	MyTextView tv_login,tv_forget;
	private View tv_new;
	EditText et_user,et_pass;

	LinearLayout top_left;
	MyTextView tv_error;
	private Animation shake;

	private TextView tv_status_baslik, tv_status_message;
	LinearLayout lay_status;
	ImageView img_status;

	private LinearLayout lay_call_center;
	GPSTracker gps;
	double lat=0,lon=0;

	boolean checkMail=false, checkValid=false,checkPass=false;
	String LogPass,logEmail;

	private String city="";
	private String sub_city="";

	/**
	 * True while the status banner is on screen; hideSetting does nothing unless it is set, and
	 * showSetting sets it when its animation starts.
	 */
	boolean show_status=false;

	/**
	 * Views handed to the on-screen guide, in this order: the lay2 row, second_target, lay9 and
	 * lay10.
	 */
	View first_target,second_target,thirt_target,fourth_target;
	ArrayList<View> guide_elements;
	
	MyTextView tv_baslik;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refill the form from the cached user, so returning to this screen shows the last
		// logged-in email and password; the null checks cover the case where no user is cached.
		if(et_user != null && et_pass != null && APP.main_user!=null) {
			et_user.setText(APP.main_user.email);
			et_pass.setText(APP.main_user.pass);
		}
		
		// Drop any banner still showing, without animation, so the flag and the visibility agree
		// when the screen comes back.
		if(lay_status!=null) {
			show_status = false;
			lay_status.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_activity = this;
		
		// One progress dialog is reused for every login attempt; it is shown before the task
		// starts and dismissed in onPostExecute.
		pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);

		guide_elements = new ArrayList<View>();

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// Rows are sized against 95% of the screen height. With a 2000 px tall display, total is
		// 1900, so lay1 gets about 133 px, lay5 to lay7 about 228 px each and lay2, lay8 and lay9
		// about 190 px; the int casts truncate toward zero.
		float temp  = (float) size.y * (float) 0.95;
		int total = (int) temp;

		height1 = (int) ((float)total * (float) 0.07);

		height3 = (int) ((float)total * (float) 0.08);
		height4 = (int) ((float)total * (float) 0.03);
		float tempHeight = (float)total * (float) 0.12;
		height5 = (int) tempHeight;
		height6 = (int) tempHeight;
		height7 = (int) tempHeight;
		tempHeight = ((float)total * (float) 0.1);
		height8 = (int) tempHeight;
		height9 = (int) tempHeight;
		// The remaining rows reuse earlier values, so the eleven rows add up to 98% of total.
		height10 = height1;
		height2 = height8;
		height11 = height1;

		// The content view must be set before the findViewById calls below, or every lookup
		// returns null.
		setContentView(R.layout.z_login_main);

		lay1  = findViewById(R.id.lay1);
		lay2  = findViewById(R.id.lay2);
		lay3  = findViewById(R.id.lay3);
		lay4  = findViewById(R.id.lay4);
		lay5  = findViewById(R.id.lay5);
		lay6  = findViewById(R.id.lay6);
		lay7  = findViewById(R.id.lay7);
		lay8  = findViewById(R.id.lay8);
		lay9  = findViewById(R.id.lay9);
		lay10  = findViewById(R.id.lay10);
		lay11  = findViewById(R.id.lay11);

		// Each row gets a fresh LayoutParams with full width and its computed fixed height,
		// replacing whatever height the layout file gave it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height1);
		lay1.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height2);
		lay2.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height3);
		lay3.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height4);
		lay4.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height5);
		lay5.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height6);
		lay6.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height7);
		lay7.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height8);
		lay8.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height9);
		lay9.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height10);
		lay10.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height11);
		lay11.setLayoutParams(params);

		first_target = lay2;
		guide_elements.add((LinearLayout) first_target);

		second_target = findViewById(R.id.second_target);
		guide_elements.add( second_target);

		thirt_target = lay9;
		guide_elements.add((LinearLayout) thirt_target);

		fourth_target = lay10;
		guide_elements.add((LinearLayout) fourth_target);

		top_left = findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_login = findViewById(R.id.tv_login);
		tv_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The login button and the Enter key in the password field run the same checks: an
				// invalid email shows one error, an empty password another, and only when both
				// pass is the progress dialog shown and the request sent.
				checkMail = false;
				checkPass = false;
				checkValid = false;

				hideKeyboard(et_user);
				logEmail = et_user.getText().toString();
				LogPass = et_pass.getText().toString();

				if(APP.isValidEmail(logEmail)) { 
					if(LogPass.length() > 0) {
						pd.show();
						new Connection().execute("");
					}else { 
						error(getResources().getString(R.string.s_sifre_gir));
					}
				}else { 
					error(getResources().getString(R.string.s_gecerli_mail));						
				}


			}
		});
		et_user = findViewById(R.id.et_user);
		et_pass = findViewById(R.id.et_pass);
		et_pass.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key-down half of Enter starts a login, so one press does not send
				// twice; returning true consumes it, and other keys fall through to the default
				// handling.
				if(event.getAction() == KeyEvent.ACTION_DOWN) {

					switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:

						checkMail = false;
						checkPass = false;
						checkValid = false;

						logEmail = et_user.getText().toString();
						LogPass = et_pass.getText().toString();

						if(APP.isValidEmail(logEmail)) { 
							if(LogPass.length() > 0) {
								pd.show();
								new Connection().execute("");
							}else { 
								error(getResources().getString(R.string.s_sifre_gir));
							}
						}else { 
							error(getResources().getString(R.string.s_gecerli_mail));						
						}

						return true;
					}
				}

				return false;
			}
		});

		lay_call_center = findViewById(R.id.lay_call_center);
		lay_call_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(m_activity,  CallCenter.class));				
			}
		});

		tv_forget = findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startActivity(new Intent(m_activity,  PasswordRecovery2.class));

			}
		});
		tv_new = findViewById(R.id.tv_new);
		tv_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Registration replaces this screen, so going back from there does not return
				// here.
				startActivity(new Intent(m_activity, Welcome.class));
				finish();

			}
		});

		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		tv_error = findViewById(R.id.tv_error);

		tv_status_baslik = findViewById(R.id.tv_status_baslik);
		tv_status_message = findViewById(R.id.tv_status_message);
		lay_status = findViewById(R.id.lay_status);
		lay_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSetting();
			}
		});

		img_status = findViewById(R.id.img_status);

		// The guide is deferred 250 ms so it runs after onCreate returns, when the row views have
		// had a chance to be laid out with the heights set above.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				APP.show_guide(m_activity, "scr_3_1", guide_elements);
			}
		}, 250);
	}

	/**
	 * Shows the message in the inline error label and shakes it 150 ms later; no code here hides
	 * the label again.
	 */
	protected void error(String string) {
		tv_error.setVisibility(View.VISIBLE);
		tv_error.setText(string);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				tv_error.startAnimation(shake);
			}
		}, 150);
	}

	private void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
	}

	/**
	 * Slides the status banner away only when it is showing. Clicks are disabled while the
	 * animation runs so a tap cannot restart it, and the view is set GONE and the flag cleared
	 * only when the animation ends.
	 */
	protected void hideSetting() {
		if(show_status) {
			Animation grow_from_top = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
			grow_from_top.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					show_status= false;
					lay_status.setVisibility(View.GONE);
					lay_status.setEnabled(true);
					lay_status.setClickable(true);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationStart(Animation animation) {
					lay_status.setEnabled(false);
					lay_status.setClickable(false);
				}
			});

			lay_status.startAnimation(grow_from_top);
		}
	}
	/**
	 * Makes the banner visible and marks it shown as soon as the animation starts, keeping it
	 * unclickable until the animation ends; after that a tap dismisses it through hideSetting.
	 */
	protected void showSetting() {

		Animation grow_from_bottom = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
		grow_from_bottom.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				lay_status.setEnabled(true);
				lay_status.setClickable(true);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
				lay_status.setVisibility(View.VISIBLE);
				show_status = true;
				lay_status.setClickable(false);
				lay_status.setEnabled(false);
			}
		});

		lay_status.startAnimation(grow_from_bottom);

	}

	/**
	 * Fills and shows the status banner, with count choosing the style: 0 success, 1 error, any
	 * other value warning. The banner hides itself after 3000 ms, or earlier on a tap. The login
	 * task passes 2 when the server rejects the login and 1 for other failures.
	 */
	public void net_error(int count, String msg) {

		if(count == 0) {
			img_status.setImageResource(R.drawable.s_success);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
			tv_status_baslik.setText(getString(R.string.s_basarili));
		}else if( count == 1) {
			img_status.setImageResource(R.drawable.s_error);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
			tv_status_baslik.setText(getString(R.string.s_hata));
		}else {
			img_status.setImageResource(R.drawable.s_warning);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
			tv_status_baslik.setText(getString(R.string.s_uyari));
		}

		tv_status_message.setText(msg);

		showSetting();

		new Handler().postDelayed(new Runnable() {
			public void run() {
				hideSetting();
			}
		}, 3000);

	}

	/**
	 * Posts the login request off the main thread and returns a result code string: "true" on
	 * success, "error" when the server answers with a part1 other than OK, "false" for an empty or
	 * null reply, and "catch" when any step throws, such as a missing JSON key.
	 */
	private class Connection extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			String device_name = "";
			String android_version = "";

			// The stored regId, or an empty string if none was saved, is cached in APP.device_id
			// before it is sent.
			APP.device_id = APP.myPrefs.getString("regId", "");
			
			try
			{
				device_name = Build.MANUFACTURER + " " + Build.MODEL;
				android_version = Build.VERSION.RELEASE;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			

			// Every value is sent encrypted with APP.AESencrypt under a numbered parameter name;
			// android_id goes out twice, as param8 and as param12.
			final List<Pair<String, String>> vars = new ArrayList<Pair<String, String>>();
			vars.add(new Pair<String, String>("param1", APP.AESencrypt(
					logEmail)));
			vars.add(new Pair<String, String>("param2", APP.AESencrypt(
					LogPass)));
			vars.add(new Pair<String, String>("param3", APP.AESencrypt(
					"" + lat)));
			vars.add(new Pair<String, String>("param4", APP.AESencrypt(
					"" + lon)));
			vars.add(new Pair<String, String>("param5", APP.AESencrypt(
					city)));
			vars.add(new Pair<String, String>("param6", APP.AESencrypt(
					sub_city)));
			vars.add(new Pair<String, String>("param7", APP.AESencrypt(
					APP.device_id)));
			vars.add(new Pair<String, String>("param8", APP.AESencrypt(
					APP.android_id)));
			vars.add(new Pair<String, String>("param10", APP.AESencrypt(
					device_name)));
			vars.add(new Pair<String, String>("param11", APP.AESencrypt(
					android_version)));
			vars.add(new Pair<String, String>("param12", APP.AESencrypt(
					APP.android_id)));
			vars.add(new Pair<String, String>("param13", APP.AESencrypt(
					StartMain.version != null ? StartMain.version : "")));
			vars.add(new Pair<String, String>("param14", APP.AESencrypt(
					APP.language_id)));
			vars.add(new Pair<String, String>("param15", APP.AESencrypt(
					"A")));

			String addr = 
					"https://api.example/mobile/account_panel/login_in.php";

			String urlParameters = null;

			try {

				// The reply is decrypted before parsing, so the server is expected to answer in
				// the same encrypted form.
				urlParameters = APP.AESdecrypt(APP.post1(m_activity, vars, addr));

				if (urlParameters != null && !urlParameters.contentEquals("")) {

					JSONObject obj = new JSONObject(urlParameters);

					// Both parts are read before the status check, so a reply missing either key
					// ends as "catch".
					respPart1 = obj.getString("part1");
					respPart2 = obj.getString("part2");

					if (respPart1.contentEquals("OK")) {

						String ft1="",ft2="",ft3="",ft4="",ft5="",ft6="",ft7="",ft8="",ft9="",
								ft10="",ft11="";
						
						// On success, token and part3 must also be present, or the exception path
						// returns "catch"; only the first eleven entries of part3 are used.
						String token = obj.getString("token");

						JSONArray resp1 = obj.getJSONArray("part3");

						// part3 holds the user fields in order; missing ones stay empty
						if (0 < resp1.length()) {
							ft1 = resp1.get(0).toString(); 
						}

						if (1 < resp1.length()) {
							ft2 = resp1.get(1).toString(); 
						}

						if (2 <  resp1.length()) {
							ft3 = resp1.get(2).toString(); 
						}

						if (3 <  resp1.length()) {
							ft4 = resp1.get(3).toString(); 
						}

						if (4 <  resp1.length()) {
							ft5 = resp1.get(4).toString(); 
						}

						if (5 <  resp1.length()) {
							ft6 = resp1.get(5).toString(); 
						}

						if (6 <  resp1.length()) {
							ft7 = resp1.get(6).toString(); 
						}

						if (7 <  resp1.length()) {
							ft8 = resp1.get(7).toString(); 
						}

						if (8 <  resp1.length()) {
							ft9 = resp1.get(8).toString(); 
						}
						
						if (9 <  resp1.length()) {
							ft10 = resp1.get(9).toString(); 
						}
								
						if (10 <  resp1.length()) {
							ft11 = resp1.get(10).toString(); 
						}
								
						// The USER stores the password that was typed, not one from the reply, and
						// onResume puts that password back into the field.
						USER user = new USER(ft1, ft2, ft3, ft4, ft5, ft6, ft7, ft8, ft9, ft10, ft11, LogPass);
						user.setToken(token);
						APP.main_user = user;

						Gson gson = new Gson();

						// The user is saved as Gson JSON under the USER key and welcome is set to
						// no; commit writes synchronously, here on the background thread.
						String userString = gson.toJson(user);

						APP.e.putString("USER", userString);
						APP.e.putString("welcome", "no");
						APP.e.commit();


						return "true";

					} else {

						// A rejected login clears both the cached user and the stored USER entry,
						// so a later onResume leaves the form fields as they are.
						APP.main_user = null;

						APP.e.putString("USER", null);
						APP.e.commit();

						return "error";

					}

				}else {
					return "false";
				}

			} catch (Exception e) {
				return "catch";
			}
		}

		@Override
		protected void onPostExecute(String result) {

			// Close the progressdialog
			if(pd!=null){
				pd.dismiss();
			}

			// Success opens Main and closes this screen; "error" shows the server's part2 as a
			// warning, and "false" or "catch" shows the generic retry message as an error.
			if(result.contentEquals("true")) {

				//Main gonder
				startActivity(new Intent(m_activity,  Main.class));
				finish();

			}else if(result.contentEquals("error")) {
				net_error(2, respPart2);
			}else{
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}
		}

	}

}
