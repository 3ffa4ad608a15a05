/*
 * Sends an order note to a server and reports the outcome. The branch, product list and option
 * list arrive as intent extras, and the user adds a note and confirms in an approval dialog. A
 * background AsyncTask encrypts each parameter with APP.AESencrypt, posts them, decrypts the reply
 * and turns its "part1" field into a status string. On success the screen is blurred and
 * BluredMessageMenu2 opens for a result, whose return leads to Main. Every other outcome shows a
 * status banner that slides in and hides itself after three seconds; show_status tracks whether it
 * is up.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.quickorder;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.extras.ActionEditText;
import tr.brirovex.views.MyApproveDialog;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

public class QuickOrderNote extends FragmentActivity {

	Activity m_activity;
	LinearLayout top_left;

	public MyTextView tv_done;

	String branch_id, product_list, option_list;
	/**
	 * True from the start of the show animation until the end of the hide animation, so
	 * hideSetting does nothing while the banner is already hidden.
	 */
	boolean show_status = false;

	LinearLayout lay_status;
	private TransparentProgressDialog pd;
	ImageView img_status;
	private TextView tv_status_baslik;
	private TextView tv_status_message;
	ActionEditText et_message;
	/**
	 * Request code used to open BluredMessageMenu2; onActivityResult matches on it.
	 */
	final int REQUEST_MESSAGE = 1;

	/**
	 * Filled from the edit text when done is tapped, then read on the worker thread as param5.
	 */
	String s_message = "";
	/**
	 * Both parts are set by doInBackground from the server reply. sendPart2 is then used in
	 * onPostExecute, either as the banner text on FAIL or as the "item" extra on OK.
	 */
	public String sendPart1;
	public String sendPart2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_activity = this;
		// The launching intent must carry extras, because getExtras() returns null when there are
		// none and the call would fail.
		branch_id = getIntent().getExtras().getString("branch_id");
		product_list = getIntent().getExtras().getString("product_list");
		option_list = getIntent().getExtras().getString("option_list");

		pd = new TransparentProgressDialog(m_activity, this.getString(R.string.s_bekleyiniz), true);

		setContentView(R.layout.z_quick_order_note);
		top_left = findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_message = findViewById(R.id.et_message);

		tv_done = findViewById(R.id.tv_done);
		tv_done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The note is read at tap time, so the task later sends the text as it was here.
				s_message = et_message.getText().toString();

				final MyApproveDialog alert = new MyApproveDialog(m_activity, R.drawable.ic_row_select, getString(R.string.s_hizli_siparis_talebi), getString(R.string.s_siparis_talebiniz_gonderilecektir), getString(R.string.s_gonder), getString(R.string.s_vazgec), true);
				alert.setNegativeClicl(new View.OnClickListener() {
					public void onClick(View v) {
						alert.dismiss();
					}
				});
				alert.setPositiveClicl(new View.OnClickListener() {
					public void onClick(View v) {
						alert.dismiss();

						// The progress dialog opens before the task starts, and onPostExecute
						// dismisses it for every result string.
						pd.show();
						new Connection2().execute("");
					}

				});
				alert.show();
			}
		});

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
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the banner at once, with no animation, so one left showing is gone when the
		// screen comes back.
		if (lay_status != null) {
			show_status = false;
			lay_status.setVisibility(View.GONE);
		}
	}

	protected void hideSetting() {
		// Clicks are disabled for the length of the animation so a tap cannot start another hide
		// midway.
		if (show_status == true) {
			Animation slide = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
			slide.setAnimationListener(new Animation.AnimationListener() {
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
			lay_status.startAnimation(slide);
		}
	}

	protected void showSetting() {
		Animation slide = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The banner becomes visible and show_status is set when the animation begins, not
				// when showSetting is called.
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
		lay_status.startAnimation(slide);
	}

	/**
	 * types 0 picks the success style, 1 the error style and any other value the warning style.
	 * For example, net_error(1, sendPart2) shows the error icon and colour with the server's text.
	 * The Handler binds to the calling thread's looper, which is the UI thread when called from
	 * onPostExecute, and hides the banner after 3000 ms.
	 */
	public void net_error(int types, String items) {

		if (types == 0) {
			img_status.setImageResource(R.drawable.s_success);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
			tv_status_baslik.setText(this.getString(R.string.s_basarili));
		} else if (types == 1) {
			img_status.setImageResource(R.drawable.s_error);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
			tv_status_baslik.setText(this.getString(R.string.s_hata));
		} else {
			img_status.setImageResource(R.drawable.s_warning);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
			tv_status_baslik.setText(this.getString(R.string.s_uyari));
		}

		tv_status_message.setText(items);
		showSetting();

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideSetting();
			}
		}, 3000);
	}

	/**
	 * Any result code for REQUEST_MESSAGE, including cancel, opens Main. CLEAR_TOP removes
	 * activities stacked above an existing Main.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_MESSAGE:
			Intent main2 = new Intent(m_activity, Main.class);
			main2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(main2);
			break;

		}
	}

	private class Connection2 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			List<Pair<String, String>> parameters = new ArrayList<Pair<String, String>>();
			// With no signed-in user the id sent is "0". Each value is encrypted on its own.
			parameters.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
			parameters.add(new Pair<String, String>("param2", APP.AESencrypt(branch_id)));
			parameters.add(new Pair<String, String>("param3", APP.AESencrypt(product_list)));
			parameters.add(new Pair<String, String>("param4", APP.AESencrypt(option_list)));
			parameters.add(new Pair<String, String>("param5", APP.AESencrypt(s_message)));
			parameters.add(new Pair<String, String>("param6", APP.AESencrypt(APP.language_id)));
			parameters.add(new Pair<String, String>("param7", APP.AESencrypt("A")));

			try {
				// The reply is decrypted before JSON parsing; a null or empty result returns
				// "false".
				String result = APP.AESdecrypt(APP.post1(m_activity, parameters, "https://api.example/mobil_tr/cart_controls/send_quick_order_request.php"));
				if (result != null && !result.contentEquals("")) {
					JSONObject object = new JSONObject(result);

					sendPart1 = object.getString("part1");
					sendPart2 = object.getString("part2");

					// "OK" maps to "true" and "FAIL" to "error", any other part1 maps to "hata",
					// and an exception from the network or a missing key maps to "catch".
					if (sendPart1.contentEquals("OK")) {
						return "true";
					} else if (sendPart1.contentEquals("FAIL")) {
						return "error";
					} else {
						return "hata";
					}
				} else
					return "false";
			} catch (Exception e1) {
				return "catch";
			}
		}

		/**
		 * Runs on the UI thread. Only "true" and "error" get their own handling here; every other
		 * string shows the generic retry message.
		 */
		protected void onPostExecute(String result) {
			if (pd != null) {
				pd.dismiss();
			}

			if (result.contentEquals("true")) {
				try {
					// Any exception thrown by the blur step is caught, and then neither the next
					// screen nor a banner appears.
					BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
						@Override
						public void onBlurComplete() {
							Intent main3 = new Intent(m_activity, BluredMessageMenu2.class);
							main3.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							main3.putExtra("item", sendPart2);
							// Started for a result so that its return reaches onActivityResult and
							// moves on to Main.
							startActivityForResult(main3, REQUEST_MESSAGE);
						}
					});
				} catch (Exception e) {
				}

			} else if (result.contentEquals("error")) {
				// The message shown is the server's part2 text.
				net_error(1, sendPart2);
			} else {
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}
		}
	}
}
