/*
 * Fetches the order rows of the signed-in user, or of user "0" when nobody is signed in, from a
 * remote endpoint and lists them, with a sliding status banner for failures. Every onResume shows
 * the progress dialog and starts a Connection task. Its doInBackground posts encrypted parameters,
 * decrypts the reply and parses the "part1" array into OrderHistoryItem rows. onPostExecute then
 * runs on the UI thread and either binds those rows through a new lazy adapter or calls net_error.
 * The flag show_status, shared by showSetting and hideSetting, records whether the banner is up.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.profile;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.OrderHistoryItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class OrderHistory extends Activity {

	LinearLayout top_left;
	MyTextView tv_baslik;

	/**
	 * Rows from the most recent successful load; each load replaces the list rather than adding to
	 * it.
	 */
	ArrayList<OrderHistoryItem> results;
	/**
	 * Rebuilt on every successful load, so it always wraps the current results.
	 */
	public lazy adapter;
	private WebView webview;
	private String baslik;
	private Dialog code_dialog;

	Activity m_activity;
	private ListView list;
	private File file;
	private TransparentProgressDialog pd;
	public String[] part1;
	private TextView tv_status_baslik, tv_status_message;

	LinearLayout lay_status;
	boolean show_status = false;
	ImageView img_status;

	/**
	 * The fetch starts here rather than in onCreate, so the list is reloaded on first start and
	 * again each time the user returns. Clearing show_status together with hiding the banner keeps
	 * hideSetting from animating a banner that is already gone.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (lay_status != null) {
			show_status = false;
			lay_status.setVisibility(View.GONE);
		}

		// Dismissed in onPostExecute whether the load succeeds or fails.
		pd.show();
		new Connection().execute("");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_activity = this;

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras with a "title" string; getExtras returns null
		// when it has none, and this call would then throw.
		baslik = extras.getString("title");

		pd = new TransparentProgressDialog(m_activity,
				getString(R.string.s_bekleyiniz), true);

		setContentView(R.layout.z_invoices);

		top_left = findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_baslik = findViewById(R.id.tv_baslik);
		tv_baslik.setText(baslik);

		list = findViewById(R.id.list);
		// Shown while the adapter has no rows, which includes a reply whose "part1" array is
		// empty.
		list.setEmptyView(findViewById(R.id.empty_list_view));

		tv_status_baslik = findViewById(R.id.tv_status_baslik);
		tv_status_message = findViewById(R.id.tv_status_message);

		lay_status = findViewById(R.id.lay_status);
		// A tap hides the banner early. The timed hideSetting queued by net_error then finds
		// show_status false and does nothing.
		lay_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSetting();
			}
		});

		img_status = findViewById(R.id.img_status);

	}

	/**
	 * The show_status guard makes a second call a no-op, for example a timer firing after a tap.
	 * The banner is disabled while the animation runs, so it ignores taps. It becomes GONE, and
	 * show_status false, only when the animation ends.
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
	 * Has no guard, so calling it while the banner is showing restarts the animation. show_status
	 * is set when the animation starts rather than when it ends, so a hide request works as soon
	 * as the banner is visible.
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
	 * Type 0 gives success styling, 1 error, and any other value warning. Every call posts its own
	 * three-second hide. For example, two calls one second apart hide the second message after
	 * only two seconds.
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

		// A Handler built with no looper uses the calling thread's looper. net_error is called
		// from onPostExecute on the main thread, so the hide also runs there.
		Handler h = new Handler();

		h.postDelayed(new Runnable() {
			public void run() {
				hideSetting();
			}
		}, 3000);
	}

	/**
	 * Keeps a reference to the list passed in, not a copy. Each item's id is its position.
	 */
	public class lazy extends BaseAdapter {

		private ArrayList<OrderHistoryItem> data;

		private LayoutInflater inflater = null;

		public lazy(ArrayList<OrderHistoryItem> results) {
			this.data = results;
			inflater = (LayoutInflater) LayoutInflater.from(m_activity);
		}

		public int getCount() {
			return data.size();
		}

		public OrderHistoryItem getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is passed in. Every text field is written on each call, so a
		 * reused row shows none of its previous item's values. The tag is set only when a row is
		 * first inflated, so it records that first position, not the row's current one.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final OrderHistoryItem item = data.get(position);

			View v = convertView;

			if (convertView == null) {
				v = inflater.inflate(R.layout.z_row_order_history, null);
				v.setTag("" + position);
			}

			MyTextView tv_products = v.findViewById(R.id.products);
			tv_products.setTypeface(APP.type2);

			MyTextView tv_date = v.findViewById(R.id.date);

			MyTextView tv_date_title = (MyTextView) v
					.findViewById(R.id.date_title);
			MyTextView tv_status_title = (MyTextView) v
					.findViewById(R.id.status_title);

			MyTextView tv_status = v.findViewById(R.id.status);

			MyTextView tv_count_title = (MyTextView) v
					.findViewById(R.id.count_title);
			MyTextView tv_count = v.findViewById(R.id.count);
			MyTextView tv_branch = v.findViewById(R.id.branch);

			tv_products.setText(item.getProducts());

			tv_date.setText(item.getDate());

			tv_date_title.setText(item.getDate_title());
			tv_status_title.setText(item.getStatus_title());
			// The status field shows getUpdate and the count field shows getAmount.
			tv_status.setText(item.getUpdate());

			tv_count_title.setText(item.getCount_title());
			tv_count.setText(item.getAmount());

			tv_branch.setText(item.getBranch());

			return v;
		}

	}

	/**
	 * rows is filled on the background thread and only assigned to results in onPostExecute, so
	 * the activity's list is always swapped on the main thread.
	 */
	private class Connection extends AsyncTask<String, Void, String> {

		private ArrayList<OrderHistoryItem> rows;

		@Override
		protected String doInBackground(String... params) {

			rows = new ArrayList<OrderHistoryItem>();

			List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();
			String par0 = "0";
			if (APP.main_user != null)
				par0 = APP.main_user.id;
			// Each value is encrypted on its own before being posted.
			data.add(new Pair("param1", APP.AESencrypt(par0)));
			data.add(new Pair("param2", APP.AESencrypt(APP.language_id)));
			data.add(new Pair("param3", APP.AESencrypt("A")));

			try {
				// A null or empty decrypted reply returns "false". Any exception, whether from the
				// network, decryption or JSON parsing, returns "catch".
				String result = APP
						.AESdecrypt(APP
								.post1(m_activity, data,
										"https://app.example/shop/mobil_tr/cart_controls/get_order_history_data_list.php"));

				if (result != null && !result.contentEquals("")) {

					JSONObject json2 = new JSONObject(result);

					JSONArray jsonArray = json2.getJSONArray("part1");
					for (int k = 0; k < jsonArray.length(); k++) {

						// Each element's text is parsed again. An element can therefore be a
						// nested array, or a string that holds JSON array text.
						JSONArray data_group = new JSONArray(jsonArray.get(k)
								.toString());

						// Positions 0 to 9 of the group go to the constructor in order. Any
						// missing position becomes "", so a group of 7 gives "" for positions 7, 8
						// and 9. Extra positions are ignored, and a JSON null becomes the text
						// "null".
						OrderHistoryItem item = new OrderHistoryItem(
								data_group.length() > 0 ? data_group.get(0).toString() : "",
								data_group.length() > 1 ? data_group.get(1).toString() : "",
								data_group.length() > 2 ? data_group.get(2).toString() : "",
								data_group.length() > 3 ? data_group.get(3).toString() : "",
								data_group.length() > 4 ? data_group.get(4).toString() : "",
								data_group.length() > 5 ? data_group.get(5).toString() : "",
								data_group.length() > 6 ? data_group.get(6).toString() : "",
								data_group.length() > 7 ? data_group.get(7).toString() : "",
								data_group.length() > 8 ? data_group.get(8).toString() : "",
								data_group.length() > 9 ? data_group.get(9).toString() : "");

						rows.add(item);

					}

					// An empty array still returns "true" with zero rows. A missing "part1" key
					// throws and ends in "catch".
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

			// Any result other than "true" shows the error banner and leaves the previously bound
			// list in place.
			if (result.contentEquals("true")) {

				results = rows;
				adapter = new lazy(results);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			} else {
				net_error(1, getResources()
						.getString(R.string.s_tekrar_deneyiniz));
			}

		}
	}

}
