/*
 * Shows the user's promotions in three tabs loaded from a remote service, and lets the user reveal
 * a usage code, open a touchless flow, or submit a scanned QR code. onResume reads Wi-Fi
 * connection details and starts Connection, which fills the active, passive and other lists off
 * the UI thread; its onPostExecute calls fillComponents, which binds the list picked by selection
 * through the lazy adapter. Row taps set request_id and request_type and run Connection2, and a
 * scanner result stores returnCode and runs Connection3. Connection2 and Connection3 report
 * outcomes through net_error, which slides in a status bar and hides it after three seconds.
 * Fields written in doInBackground are read afterwards in onPostExecute on the main thread.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.prom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.PromotionItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.QRCodeEncoder;
import tr.brirovex.extras.TouchImageView;
import tr.brirovex.extras.TouchImageView.OnTouchImageViewListener;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.Gift;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2;

public class PromotionMyProms extends Activity {

	/**
	 * radio1 to radio3 are the tab buttons, top_left closes the screen and top_right opens the
	 * scanner.
	 */
	LinearLayout radio1, radio2, radio3 , top_left, top_right;
	MyTextView tv_radio1, tv_radio2, tv_radio3;
	ListView list;
	private TransparentProgressDialog pd;
	private lazy adapter;
	/**
	 * Replaced with new lists on each Connection run: part1 fills active, part2 fills passive and
	 * part3 fills other.
	 */
	ArrayList<PromotionItem> active, passive, other;
	Activity m_activity;
	/**
	 * 0 selects active and 1 selects passive; any other value selects other. getView also reads it
	 * to choose button visibility and whether a row tap zooms.
	 */
	int selection = 0;
	/**
	 * True while the status bar is shown or sliding in; hideSetting does nothing while it is
	 * false.
	 */
	boolean show_status = false;

	LinearLayout lay_status;
	private TextView tv_status_baslik, tv_status_message;
	ImageView img_status;

	public String[] part1, part2, part3;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		m_activity = this;
		setContentView(R.layout.z_prom_gift);

		// Shown before each network task and dismissed in that task's onPostExecute.
		pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);

		radio1 = findViewById(R.id.radio1);
		radio1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switching tabs only rebinds lists already in memory; no request is made.
				selection = 0;
				tv_radio1.setTypeface (null, Typeface.BOLD);
				tv_radio2.setTypeface (null, Typeface.NORMAL);
				tv_radio3.setTypeface (null, Typeface.NORMAL);
				fillComponents();
			}

		});

		radio2 = findViewById(R.id.radio2);
		radio2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selection = 1;
				tv_radio2.setTypeface (null, Typeface.BOLD);
				tv_radio1.setTypeface (null, Typeface.NORMAL);
				tv_radio3.setTypeface (null, Typeface.NORMAL);
				fillComponents();
			}

		});

		radio3 = findViewById(R.id.radio3);
		radio3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selection = 2;
				tv_radio3.setTypeface(null, Typeface.BOLD);
				tv_radio2.setTypeface(null, Typeface.NORMAL);
				tv_radio1.setTypeface(null, Typeface.NORMAL);
				fillComponents();
			}

		});

		top_left = findViewById(R.id.top_left);
		top_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		top_right = findViewById(R.id.top_right);
		top_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The scanner's answer returns through onActivityResult with CHECK_REQUEST_CODE
				// and a "result" extra.
				startActivityForResult(new Intent(m_activity, DecoderActivity.class), CHECK_REQUEST_CODE);
			}

		});

		list = findViewById(R.id.list);
		// The ListView shows this view whenever the adapter reports zero items, for example a tab
		// with no promotions.
		list.setEmptyView(findViewById(R.id.empty_list_view));
		// Row taps are handled by the click listener that getView sets on each row view; this
		// listener has an empty body.
		list.setOnItemClickListener (new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}

		});
		// The labels are looked up after the tab listeners are registered; this works because the
		// listeners read them only when clicked.
		tv_radio1 = findViewById(R.id.tv_radio1);
		tv_radio2 = findViewById(R.id.tv_radio2);
		tv_radio3 = findViewById(R.id.tv_radio3);

		tv_status_baslik = findViewById(R.id.tv_status_baslik);
		tv_status_message = findViewById(R.id.tv_status_message);

		lay_status = findViewById(R.id.lay_status);
		// Tapping the status bar hides it before the three-second timer does.
		lay_status.setOnClickListener(new OnClickListener() {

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
		// Hides any status bar left from an earlier visit without animation and clears
		// show_status, so a pending hideSetting call has nothing to do.
		if (lay_status != null) {
			show_status = false; lay_status.setVisibility(View.GONE);
		}
		// When Wi-Fi is off or not associated, the wifi fields keep their previous values, which
		// start as empty strings.
		if(checkWifiOnAndConnected()) {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// COMPLETED means the supplicant has finished connecting, so the SSID and BSSID
			// describe a live connection.
			if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
				wifi_ssid = wifiInfo.getSSID();
				wifi_bssid = wifiInfo.getBSSID();
				wifi_ssiddata = wifiInfo.getMacAddress();
			}
		}
		// Runs on every resume, so the list is reloaded after returning from the scanner, gift or
		// touchless screens.
		pd.show();
		new Connection() .execute("");
	}


	/**
	 * Loads the three promotion groups and returns "true" on success, "false" for a null or empty
	 * reply, or "catch" for any exception, JSON errors included.
	 */
	private class Connection extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {

			// The new lists are assigned before the request. If it fails, fillComponents is not
			// called, so the current adapter keeps the list object it was built with.
			active = new ArrayList<PromotionItem>();
			passive = new ArrayList<PromotionItem>();
			other = new ArrayList<PromotionItem>();

			// Each value passes through APP.AESencrypt, and the reply is passed through
			// APP.AESdecrypt before it is parsed.
			List<Pair<String, String>> rc = new ArrayList<Pair<String, String>>();
			rc.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user.id)));
			rc.add(new Pair<String, String>("param2", APP.AESencrypt(APP.android_id)));
			rc.add(new Pair<String, String>("param3", APP.AESencrypt(APP.android_id)));
			rc.add(new Pair<String, String>("param4", APP.AESencrypt(APP.android_id)));
			// WifiInfo usually returns the SSID wrapped in double quotes, so "\"Home\"" is sent as
			// "Home"; null becomes "".
			rc.add(new Pair<String, String>("param5", APP.AESencrypt(wifi_ssid != null ? wifi_ssid.replaceAll("\"", "") : "")));
			rc.add(new Pair<String, String>("param6", APP.AESencrypt(wifi_bssid != null ? wifi_bssid : "")));
			rc.add(new Pair<String, String>("param7", APP.AESencrypt(wifi_ssiddata != null ? wifi_ssiddata : "")));
			rc.add(new Pair<String, String>("param8", APP.AESencrypt(APP.language_id)));
			rc.add(new Pair<String, String>("param9", APP.AESencrypt("A")));

			try {
				String loadedJSONtext = APP.AESdecrypt(APP.post1(m_activity, rc, "https://service.example/mobil_tr/promotions/get_promotions_data_list.php"));

				// A "false" result leads to the connection-error dialog in onPostExecute.
				if (loadedJSONtext == null || loadedJSONtext.contentEquals(""))
					return "false";
				else {
					JSONObject json = new JSONObject(loadedJSONtext);
					// All three keys must be present as arrays, because a missing one throws and
					// the task returns "catch".
					JSONArray j1 = json.getJSONArray("part1");
					JSONArray j2 = json.getJSONArray("part2");
					JSONArray j3 = json.getJSONArray("part3");

					for (int i = 0; i < j1.length(); i++) {
						// Each element is read as an array of up to ten positional fields passed
						// to PromotionItem in order. Missing trailing fields become "" and fields
						// past index 9 are ignored, so ["12","A"] fills two fields and eight empty
						// strings.
						JSONArray arr = new JSONArray(j1.get(i).toString());

						PromotionItem item = new PromotionItem(
								arr.length() > 0 ? arr.get(0).toString() : "",
								arr.length() > 1 ? arr.get(1).toString() : "",
								arr.length() > 2 ? arr.get(2).toString() : "",
								arr.length() > 3 ? arr.get(3).toString() : "",
								arr.length() > 4 ? arr.get(4).toString() : "",
								arr.length() > 5 ? arr.get(5).toString() : "",
								arr.length() > 6 ? arr.get(6).toString() : "",
								arr.length() > 7 ? arr.get(7).toString() : "",
								arr.length() > 8 ? arr.get(8).toString() : "",
								arr.length() > 9 ? arr.get(9).toString() : ""
						);
						active.add(item);
					}

					for (int i = 0; i < j2.length(); i++) {
						// Uses the same positional mapping as part1, with the results going into
						// passive.
						JSONArray arr = new JSONArray(j2.get(i).toString());

						PromotionItem item = new PromotionItem(
								arr.length() > 0 ? arr.get(0).toString() : "",
								arr.length() > 1 ? arr.get(1).toString() : "",
								arr.length() > 2 ? arr.get(2).toString() : "",
								arr.length() > 3 ? arr.get(3).toString() : "",
								arr.length() > 4 ? arr.get(4).toString() : "",
								arr.length() > 5 ? arr.get(5).toString() : "",
								arr.length() > 6 ? arr.get(6).toString() : "",
								arr.length() > 7 ? arr.get(7).toString() : "",
								arr.length() > 8 ? arr.get(8).toString() : "",
								arr.length() > 9 ? arr.get(9).toString() : ""
						);
						passive.add(item);
					}

					for (int i = 0; i < j3.length(); i++) {
						// Uses the same positional mapping as part1, with the results going into
						// other.
						JSONArray arr = new JSONArray(j3.get(i).toString());

						PromotionItem item = new PromotionItem(
								arr.length() > 0 ? arr.get(0).toString() : "",
								arr.length() > 1 ? arr.get(1).toString() : "",
								arr.length() > 2 ? arr.get(2).toString() : "",
								arr.length() > 3 ? arr.get(3).toString() : "",
								arr.length() > 4 ? arr.get(4).toString() : "",
								arr.length() > 5 ? arr.get(5).toString() : "",
								arr.length() > 6 ? arr.get(6).toString() : "",
								arr.length() > 7 ? arr.get(7).toString() : "",
								arr.length() > 8 ? arr.get(8).toString() : "",
								arr.length() > 9 ? arr.get(9).toString() : ""
						);
						other.add(item);
					}

					return "true";
				}
			} catch (Exception e) {
				return "catch";
			}
		}


		@Override
		protected void onPostExecute(String result) {

			// The progress dialog is dismissed on success and on failure alike.
			if (pd != null) { pd.dismiss(); }

			if (result.contentEquals("true")) {

				fillComponents();
			}else {
				// A failed load ("false" or "catch") is reported with a modal dialog rather than
				// the status bar used by the other tasks.
				final MaterialDialog mMaterialDialog = new MaterialDialog(m_activity);
				mMaterialDialog.setTitle(getResources().getString(R.string.s_baglanti_hatasi))
						.setMessage(getResources().getString(R.string.s_tekrar_deneyiniz))
						.setPositiveButton(getResources().getString(R.string.s_tamam), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mMaterialDialog.dismiss();
							}
						}).setCanceledOnTouchOutside(true).show();
			}
		}

	}


	/**
	 * Builds a new adapter on every call instead of swapping data, and re-applies the tab's
	 * selected state and typefaces so it can be called straight after a load.
	 */
	public void fillComponents() {
		adapter = null;

		if (selection == 0) {
			radio1.setSelected(true);
			radio2.setSelected(false);
			radio3.setSelected(false);
			tv_radio1.setTypeface(null, Typeface.BOLD);
			tv_radio2.setTypeface(null, Typeface.NORMAL);
			tv_radio3.setTypeface(null, Typeface.NORMAL);
			adapter = new lazy(active);

		} else if (selection == 1) {
			radio2.setSelected(true);
			radio1.setSelected(false);
			radio3.setSelected(false);
			tv_radio2.setTypeface(null, Typeface.BOLD);
			tv_radio1.setTypeface(null, Typeface.NORMAL);
			tv_radio3.setTypeface(null, Typeface.NORMAL);
			adapter = new lazy(passive);

		}else {
			radio1.setSelected(false);
			radio3.setSelected(true);
			radio2.setSelected(false);
			tv_radio1.setTypeface(null, Typeface.NORMAL);
			tv_radio2.setTypeface(null, Typeface.NORMAL);
			tv_radio3.setTypeface(null, Typeface.BOLD);
			adapter = new lazy(other);
		}

		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}


	/**
	 * Adapts the list passed to its constructor; it keeps that reference and reads the list by
	 * index on every call.
	 */
	public class lazy extends BaseAdapter {

		private ArrayList<PromotionItem> data;
		private LayoutInflater inflater = null;

		public lazy(ArrayList<PromotionItem> d) {
			data = d;
			inflater = LayoutInflater.from(m_activity);
		}

		public int getCount() {
			return data.size();
		}

		public PromotionItem getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			// The item id is simply the position.
			return position;
		}

		/**
		 * Holds a row's child views and is stored as the row's tag, so recycled rows skip the
		 * findViewById calls.
		 */
		public class ViewHolder {
			MyTextView title, detail, show, num, touchless, date_title, date;
			ImageView img;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View vi = convertView;
			// A null convertView means a new row is inflated; otherwise the recycled row's holder
			// comes from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				vi = inflater.inflate(R.layout.z_layout_prom_my_prom_row, null);
				holder.title = vi.findViewById(R.id.title);
				holder.num = vi.findViewById(R.id.num);
				holder.detail = vi.findViewById(R.id.detail);
				holder.show = vi.findViewById(R.id.show);
				holder.touchless = vi.findViewById(R.id.touchless);
				holder.date_title = vi.findViewById(R.id.date_title);
				holder.date = vi.findViewById(R.id.date);
				holder.img = vi.findViewById(R.id.img);
				vi.setTag(holder);

			} else
				holder = (ViewHolder) vi.getTag();

			holder.title.setText(data.get(position).getTitle());
			// Numbering is 1-based, so position 0 shows "1".
			holder.num.setText((position +1) + "");
			holder.detail.setText(data.get(position).getDetail());
			holder.show.setText(data.get(position).getCode_title());
			holder.date_title.setText(data.get(position).getDate_detail());
			holder.date.setText(data.get(position).getDate());
			// Listeners are set again on every bind because rows are recycled; each captures this
			// bind's final position. They act only when activation_status is "1".
			holder.show.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// These are activity fields that Connection2 reads in the background, so a
					// second tap before it finishes overwrites them.
					if (data.get(position).getActivation_status().contentEquals("1")) {
						request_id = data.get(position).getId();
						request_type = data.get(position).getType();
						pd.show();
						new Connection2().execute("");
					}
				}
			});
			holder.touchless.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (data.get(position).getActivation_status().contentEquals("1")) {
						request_id = data.get(position).getId();
						// TouchlessPromotion gets the promotion's id and code as extras.
						startActivity(new Intent(m_activity, TouchlessPromotion.class)
								.putExtra("promotion_id", data.get(position).getId())
								.putExtra("promotion_code", data.get(position).getCode())
						);
					}
				}
			});

			// The active tab shows both buttons and the passive tab removes both. The other tab
			// keeps the touchless slot's space with INVISIBLE and shows only the show button.
			if (selection == 0) {
				holder.touchless.setVisibility(View.VISIBLE);
				holder.show.setVisibility(View.VISIBLE);
			}else if (selection == 1) {
				holder.touchless.setVisibility(View.GONE);
				holder.show.setVisibility(View.GONE);
			}else {
				holder.touchless.setVisibility(View.INVISIBLE);
				holder.show.setVisibility(View.VISIBLE);
			}

			// With an image URL, Glide loads it with a placeholder. Otherwise, any Glide request
			// on the recycled view is cleared first, so a late image load cannot replace the QR
			// bitmap drawn from the item's code.
			if (!data.get(position).getImage().contentEquals("")) {
				Glide.with(m_activity).load(data.get(position).getImage())
						.placeholder(R.mipmap.logo2)
						.into(holder.img);
			}else {
				Glide.with(m_activity).clear(holder.img);
				QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(data.get(position).getCode(), null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 500);
				try {
					Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
					holder.img.setImageBitmap(bitmap);
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}

			// Status "0" dims the row to half opacity and disables it; any other value restores
			// full opacity and enables it, which recycled rows need.
			if (data.get(position).getActivation_status().contentEquals("0")) {
				vi.setEnabled(false);
				vi.setAlpha(0.5f);
			}else {
				vi.setEnabled(true);
				vi.setAlpha(1.0f);
			}
			vi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row tap opens the zoomed QR only in the first two tabs and only for items
					// with activation_status "1".
					if (selection < 2) {
						if (data.get(position).getActivation_status().contentEquals("1")) {
							zoom(data.get(position));
						}
					}
				}
			});

			return vi;
		}
	}


	/**
	 * Starts empty and is overwritten in onResume only while Wi-Fi is connected.
	 */
	private String wifi_ssid = "", wifi_bssid = "", wifi_ssiddata = "";
	String request_id, request_type;
	public String showPart1;
	/**
	 * Requests a usage code for request_id and request_type. It returns "true" when part1 is
	 * non-empty, "error" when part1 is empty, "false" for a null or empty reply and "catch" on any
	 * exception.
	 */
	private class Connection2 extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {

			List<Pair<String, String>> rc = new ArrayList<Pair<String, String>>();
			rc.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
			rc.add(new Pair<String, String>("param2", APP.AESencrypt(request_id)));
			rc.add(new Pair<String, String>("param3", APP.AESencrypt(request_type)));
			rc.add(new Pair<String, String>("param4", APP.AESencrypt(APP.language_id)));
			rc.add(new Pair<String, String>("param5", APP.AESencrypt("A")));

			try {
				String loadedJSONtext = APP.AESdecrypt(APP.post1(m_activity, rc, "https://service.example/mobil_tr/promotions/set_promotion_usage_code.php"));
				if (loadedJSONtext == null || loadedJSONtext.contentEquals("")) {
					return "false";
				}else {
					JSONObject json = new JSONObject(loadedJSONtext);
					// Read later in onPostExecute and passed to BluredMessageMenu2 as the "item"
					// extra.
					showPart1 = json.getString("part1");
					if (showPart1.contentEquals("")) {
						return "error";
					}else {
						return "true";
					}
				}
			} catch (Exception e) {
				return "catch";
			}
		}

		@Override
		protected void onPostExecute(String result) {

			if (pd != null) { pd.dismiss(); }
			if (result.contentEquals("true")) {
				try {
					// The next screen is started only from BlurBehind's completion callback, with
					// no transition animation; exceptions thrown here are discarded.
					BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
						@Override
						public void onBlurComplete() {
							Intent chooseGroup = new Intent(m_activity, BluredMessageMenu2.class);
							chooseGroup.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							chooseGroup.putExtra("item", showPart1);
							startActivity(chooseGroup);
						}
					});
				} catch (Exception e) { }

			}else if (result.contentEquals("error")) {
				net_error(2, qrPart2);
			}else {
				// "false" and "catch" both show the generic retry message as an error.
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}

		}

	}


	/**
	 * Holds the scanned text between onActivityResult and Connection3's background work.
	 */
	private String returnCode;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The extra is read only on RESULT_OK, and a null or empty code is ignored without a
		// request. The "IMAGE_IDS" argument is not read by doInBackground.
		if (requestCode == CHECK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			returnCode = data.getStringExtra("result");
			if (returnCode != null && !returnCode.contentEquals("")) {
				pd.show();
				new Connection3() .execute("IMAGE_IDS");
			}
		}
	}


	/**
	 * Sends the scanned code for checking. It returns "true" when part1 is "OK", "error" for any
	 * other part1, "false" for a null or empty reply, and "catch" if any of part1 to part4 is
	 * missing or parsing fails.
	 */
	private class Connection3 extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {

			List<Pair<String, String>> rc = new ArrayList<Pair<String, String>>();
			rc.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
			rc.add(new Pair<String, String>("param2", APP.AESencrypt(returnCode)));
			rc.add(new Pair<String, String>("param3", APP.AESencrypt(APP.android_id)));
			rc.add(new Pair<String, String>("param4", APP.AESencrypt(APP.android_id)));
			rc.add(new Pair<String, String>("param5", APP.AESencrypt(APP.android_id)));
			rc.add(new Pair<String, String>("param6", APP.AESencrypt(APP.language_id)));
			rc.add(new Pair<String, String>("param7", APP.AESencrypt("A")));

			try {
				String loadedJSONtext = APP.AESdecrypt(APP.post1(m_activity, rc, "https://service.example/mobil_tr/promotions/check_scanned_qrcode_android.php"));

				if (loadedJSONtext == null || loadedJSONtext.contentEquals("")) {
					return "false";
				} else {
					JSONObject json = new JSONObject(loadedJSONtext);
					qrPart1 = json.getString("part1");
					qrPart2 = json.getString("part2");
					qrPart3 = json.getString("part3");
					qrPart4 = json.getString("part4");

					if (qrPart1.contentEquals("OK")) {
						return "true";
					}else {
						return "error";
					}

				}
			} catch (Exception e) {
				return "catch";
			}
		}


		@Override
		protected void onPostExecute(String result) {

			// On success, part3 "YES" opens the Gift screen with part4 as "infos". Any other part3
			// shows part2 as a success message and reloads the list.
			if (result.contentEquals("true")) {
				if (qrPart3.contentEquals("YES")) {
					try {
						BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
							@Override
							public void onBlurComplete() {
								Intent chooseGroup = new Intent(m_activity, Gift.class);
								chooseGroup.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								chooseGroup.putExtra("infos", qrPart4);
								startActivity(chooseGroup);
								overridePendingTransition(R.anim.grow_from_bottom, R.anim.grow_from_top);
							}
						});
					} catch (Exception e) { }

				}else {
					net_error(0, qrPart2);
					// The progress dialog is still up at this point; the reload's onPostExecute
					// dismisses it.
					new Connection() .execute("");
				}
			}else if (result.contentEquals("error")) {

				if (pd != null) {pd.dismiss();}
				net_error(2, qrPart2);
			}else {
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}

		}

	}


	/**
	 * Written by Connection3 in the background and read in its onPostExecute.
	 */
	public String qrPart1, qrPart2, qrPart3, qrPart4;
	/**
	 * Matched in onActivityResult against the scanner's request.
	 */
	protected final int CHECK_REQUEST_CODE = 150;


	/**
	 * Disables the status bar while it slides out, so taps cannot start another animation. At the
	 * end it is made GONE, re-enabled and show_status is cleared.
	 */
	protected void hideSetting() {
		if (show_status) {
			Animation slideAnimation = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
			slideAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					lay_status.setEnabled(false);
					lay_status.setClickable(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) { }

				@Override
				public void onAnimationEnd(Animation animation) {
					show_status = false;
					lay_status.setVisibility(View.GONE);
					lay_status.setEnabled(true);
					lay_status.setClickable(true);
				}
			});
			lay_status.startAnimation(slideAnimation);
		}
	}


	/**
	 * Always animates, even if the bar is already visible. show_status is set at animation start,
	 * so a hide requested during the slide-in still runs.
	 */
	protected void showSetting() {
		Animation slideAnimation = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				lay_status.setVisibility(View.VISIBLE);
				show_status = true;
				lay_status.setClickable(false);
				lay_status.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				lay_status.setEnabled(true);
				lay_status.setClickable(true);
			}
		});
		lay_status.startAnimation(slideAnimation);
	}




	/**
	 * Sets the status bar's style from i (0 success, 1 error, anything else warning), shows s as
	 * the message, and schedules a hide 3000 ms later. Each call posts its own timer.
	 */
	public void net_error(int i, String s) {

		if (i == 0) {
			img_status.setImageResource(R.drawable.s_success);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
			tv_status_baslik.setText(getString(R.string.s_basarili));

		}else if (i == 1) {
			img_status.setImageResource(R.drawable.s_error);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
			tv_status_baslik.setText(getString(R.string.s_hata));

		}else {
			img_status.setImageResource(R.drawable.s_warning);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
			tv_status_baslik.setText(getString(R.string.s_uyari));

		}

		tv_status_message.setText(s);
		showSetting();

		// Handler() binds to the calling thread's looper, which is the main thread when this is
		// called from onPostExecute.
		new Handler() .postDelayed(new Runnable() {

			@Override
			public void run() {
				hideSetting();
			}

		}, 3000);

	}



	/**
	 * Opens a full-screen transparent dialog with a zoomable QR code for the item's code and its
	 * title, detail and date on three lines. The close area, back key or an outside tap dismisses
	 * it.
	 */
	private void zoom(PromotionItem s) {
		final Dialog code_dialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
		code_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		code_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		code_dialog.setContentView(R.layout.z_activity_single_touchimageview2);
		code_dialog.setCancelable(true);
		code_dialog.setCanceledOnTouchOutside(true);
		final TouchImageView image = code_dialog.findViewById(R.id.img);

		QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(s.getCode(),null,"TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 500);
		try {
			Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
			image.setImageBitmap(bitmap);
		} catch (WriterException e) { e.printStackTrace();	}

		LinearLayout zoomOut = code_dialog.findViewById(R.id.lyt_close);
		zoomOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				code_dialog.dismiss();
			}
		});

		final MyTextView name = code_dialog.findViewById(R.id.name);
		name.setText(s.getTitle() + "\n" + s.getDetail() + "\n" + s.getDate());

		image.setOnTouchImageViewListener(new OnTouchImageViewListener() {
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
	 * Used by onResume to decide whether connection details can be read.
	 */
	private boolean checkWifiOnAndConnected() {
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);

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



}
