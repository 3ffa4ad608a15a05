/*
 * Fetches one HTML fragment from a remote endpoint when the screen is created and renders it in a
 * WebView. onCreate shows the progress dialog and starts Connection. Connection posts encrypted
 * parameters, decrypts the reply and stores its "part1" string. onPostExecute then dismisses the
 * dialog and loads that string, or calls net_error, which animates a status banner in with
 * showSetting and out with hideSetting three seconds later, using show_status as their shared
 * flag.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.profile;

import android.app.Activity;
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

public class WhereIsMyCargo extends Activity {

	LinearLayout top_left;
	MyTextView tv_baslik;

	String baslik = "";

	Activity m_activity;
	private TransparentProgressDialog pd;
	public String part1;
	private TextView tv_status_baslik, tv_status_message;

	LinearLayout lay_status;
	boolean show_status = false;

	WebView webView1;
	ImageView img_status;

	/**
	 * Resets the banner without fetching again, so content loaded in onCreate survives leaving and
	 * returning.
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
		// The intent must carry a "title" extra. With no extras at all, getExtras returns null and
		// this call throws.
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

		// Runs once, after every view used by onPostExecute has been found.
		pd.show();
		new Connection().execute("");

	}

	/**
	 * The show_status guard stops a tap and the timed call from both hiding the banner. The banner
	 * ignores taps during the animation and becomes GONE when it ends.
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
	 * show_status becomes true when the animation starts, so a hide can follow at once. Taps are
	 * re-enabled only after the animation finishes.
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
	 * Styles the banner as success for 0, error for 1 and warning otherwise, shows the message,
	 * and queues a hide after 3000 ms on the main thread.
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
			// When no user is signed in, "0" is posted as the user value.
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
										"https://app.example/shop/mobil_tr/cart_controls/get_where_is_my_cargo_data_list.php"));

				// An empty or null reply gives "false", and any thrown exception gives "catch".
				// onPostExecute treats both the same way.
				if (result != null && !result.contentEquals("")) {

					JSONObject json2 = new JSONObject(result);

					// A missing "part1" key throws here and ends in "catch". A non-string value is
					// converted to its text.
					part1 = json2.getString("part1");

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

				// JavaScript is enabled before the fragment loads, so scripts inside it can run.
				// The transparent background lets the layout show behind the page.
				webView1.getSettings().setJavaScriptEnabled(true);
				webView1.setBackgroundColor(
						android.graphics.Color.TRANSPARENT);

				// Renders part1 as UTF-8 HTML with empty base and history URLs.
				webView1.loadDataWithBaseURL("", part1, "text/html", "UTF-8",
						"");

			} else {
				// On any result other than "true" the WebView stays empty and the error banner
				// shows the retry message.
				net_error(1, getResources()
						.getString(R.string.s_tekrar_deneyiniz));
			}

		}
	}

}
