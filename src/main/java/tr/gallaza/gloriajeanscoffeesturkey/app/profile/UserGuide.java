/*
 * Loads guide content once, when the screen is created. It then either renders the content as HTML
 * in a WebView or opens a link with an external viewer and closes. Connection posts the same three
 * encrypted parameters and fills the public fields part1 to part4 from the decrypted JSON reply on
 * the background thread. onPostExecute reads those fields on the main thread: part1 replaces the
 * title, part2 selects the mode, part4 is the link and part3 the HTML. Failures appear through
 * net_error's sliding banner, and show_status coordinates showSetting with hideSetting.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class UserGuide extends Activity {

	LinearLayout top_left;
	MyTextView tv_baslik;

	String baslik = "";

	Activity m_activity;
	private TransparentProgressDialog pd;
	public String part1, part2, part3, part4;
	private TextView tv_status_baslik, tv_status_message;

	LinearLayout lay_status;
	boolean show_status = false;

	WebView webView1;
	ImageView img_status;

	/**
	 * Only resets the banner and does not fetch again, so returning to this screen keeps the
	 * content loaded in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (lay_status != null) {
			show_status = false;
			lay_status.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_activity = this;

		Bundle extras = getIntent().getExtras();
		// Shown until a successful reply overwrites it with part1. Without extras, getExtras
		// returns null and this call throws.
		baslik = extras.getString("title");

		pd = new TransparentProgressDialog(m_activity,
				getString(R.string.s_bekleyiniz), true);

		setContentView(R.layout.z_order_history);

		top_left = findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_baslik = findViewById(R.id.tv_baslik);
		tv_baslik.setText(baslik);

		webView1 = findViewById(R.id.webView1);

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

		// Started after every view is assigned, because onPostExecute uses tv_baslik and webView1.
		pd.show();
		new Connection().execute("");

	}

	/**
	 * Animates only while show_status is true, so a tap and the timer together hide the banner
	 * once. It becomes GONE when the animation ends.
	 */
	protected void hideSetting() {
		if (show_status) {
			Animation hide_anim = AnimationUtils.loadAnimation(this,
					R.anim.grow_from_top);

			hide_anim.setAnimationListener(new Animation.AnimationListener() {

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
			lay_status.startAnimation(hide_anim);
		}

	}

	/**
	 * Sets show_status at the start of the animation, so hideSetting can act at once. Taps are
	 * accepted only after the animation ends.
	 */
	protected void showSetting() {
		Animation show_anim = AnimationUtils.loadAnimation(this,
				R.anim.grow_from_bottom);

		show_anim.setAnimationListener(new Animation.AnimationListener() {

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
		lay_status.startAnimation(show_anim);

	}

	/**
	 * Type 0 is success, 1 error, and anything else a warning. The banner hides itself 3000 ms
	 * after each call.
	 */
	public void net_error(int type, final String message) {
		if (type == 0) {
			img_status.setImageResource(R.drawable.s_success);
			lay_status
					.setBackgroundColor(getResources().getColor(
							R.color.a_success11));
			tv_status_baslik.setText(getString(R.string.s_basarili));
		} else if (type == 1) {
			img_status.setImageResource(R.drawable.s_error);
			lay_status.setBackgroundColor(getResources().getColor(
					R.color.a_error11));
			tv_status_baslik.setText(getString(R.string.s_hata));
		} else {
			img_status.setImageResource(R.drawable.s_warning);
			lay_status.setBackgroundColor(getResources().getColor(
					R.color.a_warning11));
			tv_status_baslik.setText(getString(R.string.s_uyari));
		}
		tv_status_message.setText(message);
		showSetting();

		Handler h = new Handler();

		h.postDelayed(new Runnable() {
			public void run() {
				hideSetting();
			}
		}, 3000);
	}

	private class Connection extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();
			// "0" is sent in place of a user id when no user is signed in.
			String par0 = "0";
			if (APP.main_user != null)
				par0 = APP.main_user.id;
			data.add(new Pair("param1", APP.AESencrypt(par0)));
			data.add(new Pair("param2", APP.AESencrypt(APP.language_id)));
			data.add(new Pair("param3", APP.AESencrypt("A")));

			try {
				String result = APP
						.AESdecrypt(APP
								.post1(m_activity,
										data,
										"https://app.example/shop/mobil_tr/get_user_guide_data_list_android.php"));

				if (result != null && !result.contentEquals("")) {

					JSONObject json2 = new JSONObject(result);

					// getString throws when a key is missing, so a reply lacking any one of the
					// four keys ends in "catch". It also converts non-string values to text, so a
					// numeric 2 in part2 becomes "2".
					part1 = json2.getString("part1");
					part2 = json2.getString("part2");
					part3 = json2.getString("part3");
					part4 = json2.getString("part4");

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

				tv_baslik.setText(part1);

				// Set before the branch, so both paths leave it configured. The transparent
				// background lets the layout show through behind the page.
				webView1.getSettings().setJavaScriptEnabled(true);
				webView1.setBackgroundColor(
						android.graphics.Color.TRANSPARENT);

				// "2" means the guide opens in an external browser
				if (part2.contentEquals("2")) {
					// Uses the standard VIEW action, so whatever app handles the URI in part4
					// opens it. finish() removes this screen, so going back skips it.
					Intent browserIntent = new Intent("android.intent.action.VIEW",
							Uri.parse(part4));
					startActivity(browserIntent);
					finish();
				} else {
					// The HTML in part3 is rendered from the string with an empty base URL and
					// empty history URL.
					webView1.loadDataWithBaseURL("", part3, "text/html", "UTF-8",
							"");
				}

			} else {
				// On any result other than "true" the title from the intent stays, the WebView
				// stays empty and the error banner appears.
				net_error(1, getResources()
						.getString(R.string.s_tekrar_deneyiniz));
			}

		}
	}

}
