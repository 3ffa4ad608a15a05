/*
 * Loads the quick-order products for one branch, shows them as rows with plus and minus buttons,
 * and sends the chosen product on to the next order screen. The branch comes in as the intent
 * extra "item". onCreate starts Connection, which first checks that the service is online, then
 * posts encrypted parameters and turns the decrypted reply into the results list. fillComponents
 * then builds one row per item with the lazy adapter; each row's horizontal strip uses lazy_sub to
 * show one image per unit still available. A status banner (net_error, showSetting, hideSetting)
 * reports errors. Connection2 posts an order request for the row at selected_pos and, on success,
 * opens a blurred message screen whose result returns the user to Main.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.quickorder;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.koushikdutta.ion.Ion;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.brirovex.classes.BranchesItem;
import tr.brirovex.classes.QuickOrderProductItem;
import tr.brirovex.extras.HorizontalListView;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.extras.XMLParser;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.QrKod;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2;
import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

public class QuickOrderProductsOld extends FragmentActivity {

	BranchesItem item;
	/**
	 * True while the status banner is shown or sliding in; hideSetting does nothing while it is
	 * false.
	 */
	boolean show_status = false;
	ImageView img_status;
	LinearLayout lay_status;
	LinearLayout top_left;
	private LinearLayout top_right;
	private TextView tv_status_baslik, tv_status_message;
	Activity m_activity;
	private TransparentProgressDialog pd;
	/**
	 * Entries of the decrypted "part1" reply, split on "[##]"; each entry is one product record.
	 */
	public String[] part1;
	/**
	 * Decrypted "part1" and "part2" of the order reply: part1 is the status checked in
	 * Connection2, and part2 is the message shown or passed on.
	 */
	public String sendPart1;
	public String sendPart2;
	/**
	 * Index into results of the row whose done button was pressed last; Connection2 reads the
	 * product from this index.
	 */
	private int selected_pos;
	/**
	 * Request code for the message screen opened by Connection2; onActivityResult reacts only to
	 * this code.
	 */
	final int REQUEST_MESSAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_activity = this;
		pd = new TransparentProgressDialog(m_activity,
				getString(R.string.s_bekleyiniz), true);
		// Requires intent extras that hold a BranchesItem under "item"; the name, address and
		// branch id shown and sent later all come from it.
		item = (BranchesItem) getIntent().getExtras().getSerializable("item");
		
		setContentView(R.layout.z_quick_order_products);

		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		top_right = (LinearLayout) findViewById(R.id.top_right);
		top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users go to the QR code screen, and guests go to the login screen.
				if (APP.main_user != null) {
					startActivity(new Intent(m_activity,
							QrKod.class));
				} else {
					startActivity(new Intent(m_activity,
							LoginMain.class));
				}
			}
		});

		main = (LinearLayout) findViewById(R.id.main);
		name = (MyTextView) findViewById(R.id.name);
		name.setTypeface(APP.type2);
		name.setText(item.getName());
		adres = (MyTextView) findViewById(R.id.adres);
		adres.setText(item.getDetail());

		tv_status_baslik = (TextView) findViewById(R.id.tv_status_baslik);
		tv_status_message = (TextView) findViewById(R.id.tv_status_message);

		lay_status = (LinearLayout) findViewById(R.id.lay_status);
		lay_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSetting();
			}
		});

		img_status = (ImageView) findViewById(R.id.img_status);

		// The dialog stays up until Connection.onPostExecute dismisses it, whatever the result.
		pd.show();
		Connection con_data = new Connection();
		con_data.execute("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the banner at once, without animation, and resets the flag so that a banner left
		// open when the screen was left does not show on return.
		if (lay_status != null) {
			show_status = false;
			lay_status.setVisibility(View.GONE);
		}
	}

	protected void hideSetting() {
		// Clicks are turned off while the banner slides out so that taps cannot start it again
		// mid-animation; visibility and the flag change only at the end.
		if (show_status) {
			Animation a = AnimationUtils.loadAnimation(this,
					R.anim.grow_from_top);
			a.setAnimationListener(new Animation.AnimationListener() {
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
			lay_status.startAnimation(a);
		}
	}

	/**
	 * Unlike hideSetting, this does not check show_status; the flag is set as soon as the
	 * animation starts.
	 */
	protected void showSetting() {
		Animation a = AnimationUtils.loadAnimation(this,
				R.anim.grow_from_bottom);
		a.setAnimationListener(new Animation.AnimationListener() {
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
		lay_status.startAnimation(a);
	}

	/**
	 * tur 0 picks the success style, 1 the error style, and any other value the warning style; the
	 * message is shown and then hidden after 3000 ms.
	 */
	public void net_error(int tur, String message) {
		if (tur == 0) {
			img_status.setImageResource(R.drawable.s_success);
			lay_status.setBackgroundColor(getResources().getColor(
					R.color.a_success11));
			tv_status_baslik.setText(getString(R.string.s_basarili));
		} else if (tur == 1) {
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
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hideSetting();
			}
		}, 3000);
	}

	/**
	 * Runs in two steps: a GET to APP.online must return exactly "ONLINE", and only then is the
	 * product list posted for. It returns "true" on a parsed reply, "bos" when the online check
	 * fails, "hata" when the reply is missing, "fail" or has no row list, and "false" on any
	 * exception.
	 */
	private class Connection extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				String to_url = APP.online;
				URL url = new URL(to_url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Waits up to 15 s to connect and 10 s per read; a timeout throws and ends as
				// "false".
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
				InputStream in = conn.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, "UTF-8"));
				String temp_result = "";
				String inputLine = "";
				try {
					while ((inputLine = reader.readLine()) != null) {
						// Lines are joined without separators, so a body of "ONLINE" followed by a
						// newline still matches.
						temp_result += inputLine;
					}
				} finally {
					reader.close();
					conn.disconnect();
				}
				if (temp_result.contentEquals("ONLINE")) {
					XMLParser parser = new XMLParser();
					// results is replaced before the post, so items from an earlier load do not
					// stay in the list.
					results = new ArrayList<QuickOrderProductItem>();
					List<NameValuePair> params2 = new ArrayList<NameValuePair>();
					// A guest is sent as user id "0"; every value is encrypted with APP.AESencrypt
					// before sending.
					params2.add((new BasicNameValuePair("param1",
							APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0"))));
					params2.add((new BasicNameValuePair("param2",
							APP.AESencrypt(item.getId()))));
					params2.add((new BasicNameValuePair("param3",
							APP.AESencrypt(APP.language_id))));
					params2.add((new BasicNameValuePair("param4",
							APP.AESencrypt("A"))));
					String xml = APP
							.post1(
									m_activity,
									params2,
									"https://api.example/app/mobil_tr/cart_controls/get_quick_ordered_data_list.php");
					if (xml != null && !xml.contentEquals("fail")) {
						// Drops everything up to and including the first ">", such as an XML
						// declaration. If there is no ">", indexOf gives -1 and substring(0) keeps
						// the whole string.
						xml = xml.substring(xml.indexOf(">") + 1);
						Document doc = parser.getDomElement(xml);
						NodeList nl = doc.getElementsByTagName("row");
						if (nl != null) {
							for (int i = 0; i < nl.getLength(); i++) {
								Element e = (Element) nl.item(i);
								// Each row reassigns part1, so after the loop it holds the split
								// part1 of the last row.
								part1 = APP.AESdecrypt(parser.getValue(e, "part1"))
										.split("\\[##\\]");
							}
							// An empty first entry means the server sent no products, so results
							// stays empty but the call still counts as "true".
							if (part1 != null && !part1[0].contentEquals("")) {
								for (int roww = 0; roww < part1.length; roww++) {
									String[] part2 = part1[roww]
											.split("\\[#\\]");
									// Each record splits on "[#]"; missing trailing fields default
									// to "". For example, "a[#]b" gives two fields, and fields 2
									// to 11 are empty.
									QuickOrderProductItem item = new QuickOrderProductItem(
											part2.length > 0 ? part2[0] : "",
											part2.length > 1 ? part2[1] : "",
											part2.length > 2 ? part2[2] : "",
											part2.length > 3 ? part2[3] : "",
											part2.length > 4 ? part2[4] : "",
											part2.length > 5 ? part2[5] : "",
											part2.length > 6 ? part2[6] : "",
											part2.length > 7 ? part2[7] : "",
											part2.length > 8 ? part2[8] : "",
											part2.length > 9 ? part2[9] : "",
											part2.length > 10 ? part2[10] : "",
											part2.length > 11 ? part2[11] : "");
									results.add(item);
								}
							}
							result = "true";
						} else {
							result = "hata";
						}
					} else {
						result = "hata";
					}
				} else {
					result = "bos";
				}
			} catch (Exception e) {
				result = "false";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null)
				pd.dismiss();
			// Every result other than "true" gets the same generic retry message.
			if (result.contentEquals("true")) {
				fillComponents();
			} else {
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}
		}
	}

	public LinearLayout first_target;
	public MyTextView name;
	public MyTextView adres;
	private LinearLayout main;
	public ArrayList<QuickOrderProductItem> results;
	/**
	 * Used only by fillComponents to build row views; it is not attached to a list view.
	 */
	private lazy adapter;

	/**
	 * Clears main and adds adapter.getView for each position with no recycled view, so every row
	 * is freshly inflated on each fill.
	 */
	public void fillComponents() {
		adapter = new lazy();
		main.removeAllViewsInLayout();
		for (int i = 0, count = adapter.getCount(); i < count; i++) {
			View item = adapter.getView(i, null, null);
			main.addView(item);
		}
	}

	public class lazy extends BaseAdapter {
		private LayoutInflater inflater = null;

		public lazy() {
			inflater = (LayoutInflater) LayoutInflater.from(m_activity);
		}

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public QuickOrderProductItem getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final QuickOrderProductItem item = results.get(position);
			convertView = inflater.inflate(
					R.layout.z_row_quick_order_products, null);
			MyTextView remain = (MyTextView) convertView.findViewById(R.id.remain);
			MyTextView name = (MyTextView) convertView.findViewById(R.id.name);
			MyTextView size = (MyTextView) convertView.findViewById(R.id.size);
			final MyTextView count = (MyTextView) convertView.findViewById(R.id.count);
			MyTextView order = (MyTextView) convertView.findViewById(R.id.order);
			MyTextView tv_done = (MyTextView) convertView.findViewById(R.id.tv_done);
			ImageView minus = (ImageView) convertView.findViewById(R.id.img_minus);
			ImageView add = (ImageView) convertView.findViewById(R.id.img_add);
			final HorizontalListView list = (HorizontalListView) convertView
					.findViewById(R.id.list);
			LinearLayout lay_target = (LinearLayout) convertView
					.findViewById(R.id.lay_target);
			// Newlines are removed and the name is split on "[-]": "Latte[-]Grande" shows "Latte"
			// as the name and "Grande" as the size.
			String[] name_str = item.getRequest_product_name().replace("\n", "").split("\\[-\\]");
			name.setTypeface(APP.type2);
			size.setTypeface(APP.type2);
			remain.setText(item.getRequest_remain_item());
			name.setText(name_str.length > 0 ? name_str[0] : "");
			size.setText(name_str.length > 1 ? name_str[1] : "");
			order.setText(item.getRequest_order_unit());
			count.setText("" + item.getUsed_amount());

			
			// Each row gets its own lazy_sub over the same item, so when the count changes, the
			// image strip count changes with it.
			final lazy_sub adapter_sub = new lazy_sub(item);
			list.setAdapter(adapter_sub);
			adapter_sub.notifyDataSetChanged();
			
			minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Minus has no effect at 0; the text shows whatever setUsed_amount returns.
					if (item.getUsed_amount() > 0) {
						count.setText("" + item.setUsed_amount(2));
					}
					// Refreshes the strip even when the amount did not change; lazy_sub.getCount
					// recomputes from the item.
					adapter_sub.notifyDataSetChanged();
				}
			});
			
			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Plus works only while units remain: with a total balance of 3 and 3 used, 3
					// - 3 = 0 and nothing changes.
					if (item.getRequest_total_balance()-item.getUsed_amount() > 0) {
						count.setText("" + item.setUsed_amount(1));
					}
					adapter_sub.notifyDataSetChanged();
				}
			});

			tv_done.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stored so that Connection2 can find this row in results.
					selected_pos = position;
					if (results.get(position).getUsed_amount() > 0) {
						// Option status "0" goes to the note screen; any other value goes to the
						// options screen.
						if (results.get(position).getProduct_option_status().contentEquals("0")) {
							// Joins product id, price id, amount, branch id and "-" with "[#]",
							// e.g. "12[#]7[#]2[#]5[#]-". The options branch below sends the same
							// string without the last field.
							String coming_infos = results.get(selected_pos).getRequest_product_id() + "[#]" +
									results.get(selected_pos).getRequest_price_id() + "[#]" +
									results.get(selected_pos).getUsed_amount() + "[#]" + 
									QuickOrderProductsOld.this.item.getId() + "[#]" + "-";
							startActivity(new Intent(m_activity, QuickOrderNote.class).putExtra("coming_infos", coming_infos));
						} else {
							String coming_infos = results.get(selected_pos).getRequest_product_id() + "[#]" +
									results.get(selected_pos).getRequest_price_id() + "[#]" +
									results.get(selected_pos).getUsed_amount() + "[#]" + 
									QuickOrderProductsOld.this.item.getId();
							startActivity(new Intent(m_activity, QuickOrderOptions.class).putExtra("coming_infos", coming_infos));
						}
					} else {
						// Shown when the done button is pressed with an amount of 0.
						net_error(1, getString(R.string.s_lutfen_satin_almak_istediginiz_miktari_seciniz));
					}
				}
			});

			// Only the first row's lay_target is kept in first_target; later rows leave it
			// unchanged.
			if (position == 0) {
				first_target = lay_target;
			}
			return convertView;
		}

	}
	
	public class lazy_sub extends BaseAdapter {
		private QuickOrderProductItem data;
		private LayoutInflater inflater = null;

		public lazy_sub(QuickOrderProductItem data) {
			this.data = data;
			inflater = LayoutInflater.from(m_activity);
		}

		@Override
		public int getCount() {
			// One image per unit not yet used: a balance of 5 with 2 used gives 3 images.
			int remain = data.getRequest_total_balance() - data.getUsed_amount();
			return remain;
		}

		@Override
		public Object getItem(int position) {
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			ImageView img;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.z_row_quick_order_products_single, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			// Ion loads the product image into the view; every cell of a strip shows the same
			// product image.
			Ion.with(img).load(data.getRequest_product_image());
			return convertView;
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code from the message screen leads back to Main, bringing it to the front and
		// clearing activities above it if it is already in the stack.
		if (requestCode == REQUEST_MESSAGE) {
			Intent i = new Intent(m_activity, Main.class);
			i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
			        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(i);
		}
	}
	/**
	 * Follows the same online check and reply handling as Connection, but posts the order for
	 * results.get(selected_pos) with the branch, language and encrypted fields. It returns "true"
	 * for part1 "OK", "error" for "FAIL", and otherwise "hata", "bos" or "false".
	 */
	private class Connection2 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				String to_url = APP.online;
				URL url = new URL(to_url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
				InputStream in = conn.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, "UTF-8"));
				String temp_result = "";
				String inputLine = "";
				while ((inputLine = reader.readLine()) != null) {
					temp_result += inputLine;
				}
				if (temp_result.contentEquals("ONLINE")) {
					XMLParser parser = new XMLParser();
					List<NameValuePair> params2 = new ArrayList<NameValuePair>();
					params2.add((new BasicNameValuePair("param1",
							APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0"))));
					params2.add((new BasicNameValuePair("param2",
							APP.AESencrypt(results.get(selected_pos).getRequest_product_id()))));
					params2.add((new BasicNameValuePair("param3",
							APP.AESencrypt(results.get(selected_pos).getRequest_price_id()))));
					params2.add((new BasicNameValuePair("param4",
							APP.AESencrypt(results.get(selected_pos).getUsed_amount()+""))));
					params2.add((new BasicNameValuePair("param5",
							APP.AESencrypt(item.getId()))));
					params2.add((new BasicNameValuePair("param6",
							APP.AESencrypt(APP.language_id))));
					params2.add((new BasicNameValuePair("param7",
							APP.AESencrypt("A"))));
					String xml = APP
							.post1(
									m_activity,
									params2,
									"https://api.example/app/mobil_tr/cart_controls/send_quick_order_request.php");
					if (xml != null && !xml.contentEquals("fail")) {
						xml = xml.substring(xml.indexOf(">") + 1);
						Document doc = parser.getDomElement(xml);
						NodeList nl = doc.getElementsByTagName("row");
						if (nl != null) {
							for (int i = 0; i < nl.getLength(); i++) {
								Element e = (Element) nl.item(i);
								sendPart1 = APP.AESdecrypt(parser.getValue(e, "part1"));
								sendPart2 = APP.AESdecrypt(parser.getValue(e, "part2"));
							}
							// Like part1 in Connection, sendPart1 and sendPart2 come from the last
							// row of the reply.
							if (sendPart1.contentEquals("OK")) {
								result = "true";
							} else if (sendPart1.contentEquals("FAIL")) {
								result = "error";
							} else {
								result = "hata";
							}
						} else {
							result = "hata";
						}
					} else {
						result = "hata";
					}
				} else {
					result = "bos";
				}
			} catch (Exception e) {
				result = "false";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null)
				pd.dismiss();
			if (result.contentEquals("true")) {
				try {
					// The screen is blurred first; the message screen opens with sendPart2 and no
					// animation only when the blur completes. Exceptions from the blur call are
					// caught and ignored.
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
			} else if (result.contentEquals("error")) {
				// On "FAIL", the server's own message from part2 is shown in place of the generic
				// one.
				net_error(1, sendPart2);
			} else {
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}
		}
	}

}
