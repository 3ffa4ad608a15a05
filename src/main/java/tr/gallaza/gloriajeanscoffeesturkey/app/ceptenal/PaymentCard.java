/*
 * Collects a payment card, requires an agreement checkbox, submits the order and hands payment off
 * to a web page. The CreditCardForm callback copies card parts into fields, and checkValidation
 * gates the send button on both the checkbox and the form. Tapping tv_read runs Connection to
 * fetch the sales contract HTML into part1, which contractDialog then shows. Tapping tv_go builds
 * and encrypts cc_info, asks for confirmation, and runs Connection2. On an OK reply its sendPart
 * fields drive PaymentWebPage, and onActivityResult then routes to a blurred message screen and
 * back to Main.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.devmarvel.creditcardentry.library.CardValidCallback;
import com.devmarvel.creditcardentry.library.CreditCard;
import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.views.MyApproveDialog;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

public class PaymentCard extends Activity {

	/**
	 * Holds this activity so the anonymous listeners and AsyncTask inner classes can use it as the
	 * Context for dialogs, posts and intents.
	 */
	private Activity m_activity;
	private TransparentProgressDialog pd;

	private MyTextView tv_baslik, tv_read, tv_total, tv_go;
	LinearLayout top_left;

	/**
	 * Read from the launching intent in onCreate and forwarded as parameters of the order request
	 * in Connection2.
	 */
	private String order_total_item_count;
	private String order_total_payment_amount;

	private String menu_type;
	private String delivery_type;
	private String delivery_amount;

	ImageView img_status;
	LinearLayout lay_status;

	/**
	 * Filled only by cardValidCallback once the number, type, expiry and security code are all
	 * non-null, and read when tv_go builds cc_info.
	 */
	public String c_type;
	public String c_number;
	public String c_year;
	public String c_month;
	public String c_security;
	/**
	 * Comma-joined card string that tv_go builds and wraps in AESencrypt calls; Connection2 sends
	 * it as param4.
	 */
	protected String cc_info;

	/**
	 * Last four digits of c_number, or the whole number when it has fewer than four digits,
	 * because of the Math.max(0, ...) start index.
	 */
	public String c_last_for;

	private CreditCardForm zipForm;
	/**
	 * Toggled by img_check; checkValidation enables tv_go only while this is true.
	 */
	private boolean is_check;
	private LinearLayout lay_check;
	private ImageView img_check;

	private TextView tv_status_baslik;
	private TextView tv_status_message;

	/**
	 * Request codes that onActivityResult uses to tell the payment web page's result from the
	 * message screen's result.
	 */
	final int REQUEST_MESSAGE = 1;
	final int PAYMENT_CODE = 0;
	boolean show_status = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the status layout every time the activity resumes, including on return from
		// PaymentWebPage or BluredMessageMenu2.
		if (lay_status != null) {
			show_status = false;
			lay_status.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_activity = this;

		pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);

		// Requires the launching intent to carry extras, since getExtras() is dereferenced
		// directly; each value may still be null if its key is absent.
		this.order_total_item_count = this.getIntent().getExtras().getString("order_total_item_count");
		this.order_total_payment_amount = this.getIntent().getExtras().getString("order_total_payment_amount");
		this.menu_type = this.getIntent().getExtras().getString("menu_type");
		this.delivery_type = this.getIntent().getExtras().getString("delivery_type");
		this.delivery_amount = this.getIntent().getExtras().getString("delivery_amount");

		m_activity.setContentView(R.layout.z_payment_card);

		tv_baslik = findViewById(R.id.tv_baslik);

		tv_total = findViewById(R.id.tv_total);
		// Shows the amount string as passed in with a lira sign appended, for example "45.50"
		// becomes "45.50 ₺".
		tv_total.setText(this.order_total_payment_amount + " ₺");

		tv_status_baslik = findViewById(R.id.tv_status_baslik);
		tv_status_message = findViewById(R.id.tv_status_message);

		lay_status = findViewById(R.id.lay_status);
		img_status = findViewById(R.id.img_status);

		// HEADER BUTTONS

		top_left = findViewById(R.id.top_left);
		top_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		zipForm = findViewById(R.id.credit_card_form);
		// The form calls cardValidCallback when it judges the entered card valid, which fills the
		// c_ fields.
		zipForm.setOnCardValidCallback(cardValidCallback);

		is_check = false;
		lay_check = findViewById(R.id.lay_check);
		img_check = findViewById(R.id.img_check);
		img_check = findViewById(R.id.img_check);
		img_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the agreement state and swaps the icon to match; checkValidation then
				// re-evaluates, so unchecking disables tv_go and shakes lay_check.
				is_check = !is_check;
				if (is_check) {
					img_check.setImageResource(R.drawable.ic_list_grup_selected);
				} else {
					img_check.setImageResource(R.drawable.ic_list_grup_unselected);
				}
				checkValidation();
			}
		});

		tv_read = findViewById(R.id.tv_read);
		tv_read.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog shown here is dismissed in Connection.onPostExecute,
				// whatever the result.
				pd.show();
				new Connection().execute("");
			}
		});

		tv_go = findViewById(R.id.tv_go);
		tv_go.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checked again at click time, so the order cannot be sent unless the box is
				// ticked and the form is valid.
				if (checkValidation()) {

					// With c_year as 27 and c_month as 7, the expiry part becomes ",7,/2027,", and
					// the string ends with the card type and the last four digits.
					PaymentCard.this.cc_info = c_number + "," + c_month + ",/20" + c_year + "," + c_security + ","
							+ c_type + "," + PaymentCard.this.c_last_for;
					// Applies AESencrypt five times in a row; Connection2 applies it once more
					// when adding param4.
					PaymentCard.this.cc_info = APP.AESencrypt(APP.AESencrypt(APP.AESencrypt(APP.AESencrypt(APP.AESencrypt(PaymentCard.this.cc_info)))));

					final MyApproveDialog alert = new MyApproveDialog(m_activity, R.drawable.ic_row_select,
							getString(R.string.s_yeni_siparis), getString(R.string.s_siparis_talebiniz_gonderilecektir),
							getString(R.string.s_gonder), getString(R.string.s_vazgec), true);
					alert.setNegativeClicl(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
					// Only the positive button starts Connection2; the negative button just closes
					// the dialog.
					alert.setPositiveClicl(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
							pd.show();
							new Connection2().execute("");
						}
					});
					alert.show();

				}
			}
		});
		// tv_go starts disabled and half-transparent until checkValidation succeeds.
		tv_go.setEnabled(false);
		tv_go.setAlpha(0.5F);
	}

	CardValidCallback cardValidCallback = new CardValidCallback() {
		@Override
		public void cardValid(CreditCard cC) {
			// When any card part is missing, nothing happens, so the c_ fields keep any values
			// from an earlier valid card.
			if (cC.getCardNumber() == null || cC.getCardType() == null || cC.getExpDate() == null
					|| cC.getSecurityCode() == null) {
			} else {
				PaymentCard.this.c_type = cC.getCardType().toString();
				PaymentCard.this.c_number = cC.getCardNumber();
				// For example, "4111111111111111" gives "1111".
				PaymentCard.this.c_last_for = c_number.substring(Math.max(0, c_number.length() - 4));
				PaymentCard.this.c_year = cC.getExpYear().toString();
				PaymentCard.this.c_month = cC.getExpMonth().toString();
				PaymentCard.this.c_security = cC.getSecurityCode();
				checkValidation();
			}
		}
	};

	/**
	 * Returns true only when the box is ticked and the form reports a valid card. Otherwise it
	 * disables tv_go and shakes the view at fault: the form when the card is invalid, and the
	 * checkbox row when it is unticked.
	 */
	boolean checkValidation() {
		if (is_check) {
			if (zipForm.isCreditCardValid()) {
				tv_go.setEnabled(true);
				tv_go.setAlpha(1.0F);
				return true;
			} else {
				tv_go.setEnabled(false);
				tv_go.setAlpha(0.5F);
				shake(zipForm);
			}
		} else {
			tv_go.setEnabled(false);
			tv_go.setAlpha(0.5F);
			shake(lay_check);
		}
		return false;
	}

	/**
	 * Starts the shared APP.shake animation 150 ms later, through a Handler created on the calling
	 * (UI) thread.
	 */
	protected void shake(final View view) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.startAnimation(APP.shake);
			}
		}, 150);
	}

	/**
	 * Shows part1 as HTML in a full-screen dialog, so it relies on Connection having stored part1
	 * first.
	 */
	private void contractDialog() {
		final Dialog contractDialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
		contractDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		contractDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contractDialog.setContentView(R.layout.z_payment_contract);
		contractDialog.setCancelable(true);
		contractDialog.setCanceledOnTouchOutside(false);

		// TOP

		LinearLayout top_left = contractDialog.findViewById(R.id.top_left);
		top_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contractDialog.dismiss();
			}
		});

		MyTextView contract_baslik = contractDialog.findViewById(R.id.tv_baslik);
		contract_baslik.setText(getString(R.string.s_satis_sozlesmesi));

		// CONTENT

		WebView webView = contractDialog.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true); // enable
															// javascript
		webView.setBackgroundColor(0x00000000);
		webView.loadDataWithBaseURL("", part1, "text/html", "UTF-8", "");

		contractDialog.show();

	}

	/**
	 * Written on Connection's background thread and read on the main thread in contractDialog
	 * after onPostExecute.
	 */
	public String part1;

	/**
	 * Fetches the sales contract. It returns "true" when part1 was parsed, "false" for a null or
	 * empty decrypted reply, and "catch" for any exception, including a missing part1 key.
	 */
	private class Connection extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
			nameValuePairs
					.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
			nameValuePairs.add(new Pair<String, String>("param2", APP.AESencrypt(APP.language_id)));
			nameValuePairs.add(new Pair<String, String>("param3", APP.AESencrypt("A")));
			try {
				String strResponse = APP
						.post1(m_activity, nameValuePairs,
								"https://shop.example/app/mobil_tr/cart_controls/get_sales_contract.php");
				strResponse = APP.AESdecrypt(strResponse);
				if (strResponse == null || strResponse.contentEquals("")) {
					return "false";
				} else {
					// {"part1":""}
					JSONObject json = new JSONObject(strResponse);
					part1 = json.getString("part1");
					return "true";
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
			// Every result other than "true" shows the retry message and no dialog.
			if (result.contentEquals("true")) {
				contractDialog();
			} else {
				APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}
		}
	}

	/**
	 * Filled by Connection2 from the order reply: sendPart2 is the message shown on failure and on
	 * success, and sendPart5 is passed to PaymentWebPage.
	 */
	public String sendPart1;
	public String sendPart2;
	public String sendPart3;
	public String sendPart4;
	public String sendPart5;

	/**
	 * Posts the order with nine encrypted parameters. It returns "true" when part1 is OK, "error"
	 * when it is FAIL, "hata" for any other part1, "false" for an empty reply, and "catch" on
	 * exceptions.
	 */
	private class Connection2 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
			nameValuePairs.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
			nameValuePairs.add(new Pair<String, String>("param2", APP.AESencrypt(order_total_item_count)));
			nameValuePairs.add(new Pair<String, String>("param3", APP.AESencrypt(order_total_payment_amount)));
			nameValuePairs.add(new Pair<String, String>("param4", APP.AESencrypt(cc_info)));
			nameValuePairs.add(new Pair<String, String>("param5", APP.AESencrypt(menu_type)));
			nameValuePairs.add(new Pair<String, String>("param6", APP.AESencrypt(delivery_type)));
			nameValuePairs.add(new Pair<String, String>("param7", APP.AESencrypt(delivery_amount)));
			nameValuePairs.add(new Pair<String, String>("param8", APP.AESencrypt(APP.language_id)));
			nameValuePairs.add(new Pair<String, String>("param9", APP.AESencrypt("A")));

			String strResponse;
			try {
				strResponse = APP.post1(
						m_activity,
						nameValuePairs,
						"https://shop.example/app/mobil_tr/cart_controls/send_order_request.php");
				strResponse = APP.AESdecrypt(strResponse);
				if (strResponse == null || strResponse.contentEquals("")) {
					return "false";
				} else {
					JSONObject json = new JSONObject(strResponse);
					sendPart1 = json.getString("part1");
					sendPart2 = json.getString("part2");
					// part3 to part5 are read only on OK, so a FAIL reply only needs part1 and
					// part2.
					if (sendPart1.contentEquals("OK")) {
						sendPart3 = json.getString("part3");
						sendPart4 = json.getString("part4");
						sendPart5 = json.getString("part5");
						return "true";
					} else if (sendPart1.contentEquals("FAIL")) {
						return "error";
					} else {
						return "hata";
					}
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
				// Opens the payment web page with sendPart5, and its result comes back to
				// onActivityResult under PAYMENT_CODE.
				startActivityForResult(new Intent(m_activity, PaymentWebPage.class).putExtra("params", sendPart5),
						PAYMENT_CODE);
			} else if (result.contentEquals("error")) {
				// Shows the server's failure message, then on dismiss returns it to the caller
				// with result code 1 and closes.
				APP.show_status_with_dismiss(m_activity, 1, sendPart2, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("result", sendPart2);
						setResult(1, returnIntent);
						finish();
					}
				});
			} else {
				// The "hata", "false" and "catch" results all end here, returning the generic
				// retry text with result code 1.
				APP.show_status_with_dismiss(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz),
						new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("result", getResources().getString(R.string.s_tekrar_deneyiniz));
						setResult(1, returnIntent);
						finish();
					}
				});
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PAYMENT_CODE) {
			if (resultCode == RESULT_OK) {
				// After 500 ms it blurs the current screen and opens BluredMessageMenu2 with
				// sendPart2; any exception from the blur is swallowed, so nothing is opened in
				// that case.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
								@Override
								public void onBlurComplete() {
									Intent i = new Intent(m_activity, BluredMessageMenu2.class);
									i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									i.putExtra("item", sendPart2);
									startActivityForResult(i, REQUEST_MESSAGE);
								}
							});
						} catch (Exception e) {
						}
					}
				}, 500);
			} else if (resultCode == RESULT_CANCELED) {
				// A cancelled payment shows an error and closes this screen on dismiss; any other
				// result code does nothing.
				APP.show_status_with_dismiss(m_activity, 1,
						getResources().getString(R.string.s_odeme_sirasinda_hata_olustu),
						new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
			}
		} else if (requestCode == REQUEST_MESSAGE) {
			{
				// Once the message screen returns, whatever its result code, Main is brought to
				// the front and activities above it are cleared.
				Intent back_again = new Intent(m_activity, Main.class);
				back_again.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(back_again);
			}
			return;
		}
	}
}
