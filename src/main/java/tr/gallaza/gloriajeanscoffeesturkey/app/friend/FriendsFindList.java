/*
 * Shows a grid of other users fetched from a remote service and lets the user filter it by a
 * choice index and, for the last choice, a city. onCreate wires the header and status banner, then
 * shows the progress dialog and starts Connection. Connection reads the shared fields gender,
 * city, lat and lon, posts them encrypted, parses the reply off the UI thread and swaps in a new
 * list and adapter. Tapping a tile stores its position and opens a detail activity behind a blur.
 * An "OK" result from that activity shows a success banner and reloads the grid.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.friend;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.twotoasters.jazzylistview.JazzyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.FriendItem;
import tr.brirovex.extras.GPSTracker;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MySelectionDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class FriendsFindList extends Activity {
	/**
	 * Holds this activity so anonymous listeners and the inner adapters can use it as their
	 * Context.
	 */
	Activity m_activity;

	public String[] part1;
	public lazy adapter;
	protected lazy_gender adapter_filtre;
	private JazzyGridView list;

	LinearLayout top_right;
	LinearLayout top_left;

	private TransparentProgressDialog pd;
	/**
	 * Parallel to selectioon_names: entry i of each describes the same row, and lazy_gender reads
	 * both by the same position.
	 */
	int[] selectioon_icons = { R.drawable.ic_select_all, R.drawable.ic_select_male,
			R.drawable.ic_select_female, R.drawable.ic_select_near };
	int[] selectioon_names = { R.string.s_filtre_tumu, R.string.s_filtre_erkek,
			R.string.s_filtre_kadin, R.string.s_filtre_sehir };
	/**
	 * The list behind the current adapter; showInfo indexes it with selected_pos, so it is
	 * replaced together with the adapter in onPostExecute.
	 */
	ArrayList<FriendItem> results;
	MyTextView tv_baslik;
	LinearLayout lay_select;
	private ShapedImageView img;
	String baslik = "";
	private GPSTracker gps;
	ImageView img_status;
	private TextView tv_status_message;
	private TextView tv_status_baslik;
	LinearLayout lay_status;
	/**
	 * True from the start of the show animation until the hide animation ends; hideSetting does
	 * nothing while it is false.
	 */
	boolean show_status = false;

	/**
	 * Choice index from the filter dialog, sent as param2; 0 for the first load.
	 */
	public int gender = 0;
	public double lat = 0.0;
	public double lon = 0.0;
	private lazy_city adapter_filtre_city;
	/**
	 * Sent as param3. Only the city branch of the filter dialog assigns it, so an earlier city is
	 * still sent after a later non-city choice.
	 */
	private String city = "";
	/**
	 * Passed to the detail activity together with the item at selected_pos.
	 */
	int selected_type = 0;
	int selected_pos = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the banner whenever the activity comes back to the front and clears the flag, so a
		// pending hide does not animate a view that is already gone.
		if (lay_status != null) {
			show_status = false;
			lay_status.setVisibility(View.GONE); // bu başta gözükmesin diye
		}
	}

	private void hideKeyboard(EditText edittext_message) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edittext_message.getWindowToken(), 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_activity = this;

		gps = new GPSTracker(m_activity);

		// uygulamaya gelen verileri yakala
		baslik = getIntent().getExtras().getString("title");

		pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);

		setContentView(R.layout.z_friends_find_list);

		img = findViewById(R.id.img);
		Glide.with(m_activity).load(APP.main_user.getImage()).fitCenter()
				.placeholder(R.mipmap.ic_placeholder_profile_black2).into(img);

		lay_select = findViewById(R.id.lay_select);

		top_right = findViewById(R.id.top_right);
		top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The last entry of this array is the city option; every earlier entry is used
				// directly as the gender index.
				List<String> list = Arrays.asList(getResources().getStringArray(R.array.friend_filter));
				final ArrayList<String> listOfStrings = new ArrayList<>(list.size());
				listOfStrings.addAll(list);

				final MySelectionDialog alert = new MySelectionDialog(m_activity, listOfStrings);

				alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Any value above -1 is treated as a pick; -1 means the dialog closed
						// without one.
						final int selected_branch_pos = alert.selected_pos;
						// Example with four entries: picks 0 to 2 set gender and reload at once,
						// while pick 3 opens the city list and gender becomes 3 only after a city
						// is chosen.
						if (alert.selected_pos > -1 && selected_branch_pos != listOfStrings.size() - 1) {
							gender = selected_branch_pos;
							pd.show();
							new Connection().execute("");
						} else if (alert.selected_pos > -1) {
							List<String> list1 = Arrays.asList(APP.part_cities);
							final ArrayList<String> listOfStrings1 = new ArrayList<>(list1.size());
							listOfStrings1.addAll(list1);

							// Shadows the outer alert, so the nested listener reads the city
							// dialog's selection.
							final MySelectionDialog alert = new MySelectionDialog(m_activity,
									listOfStrings1);

							alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									if (alert.selected_pos > -1) {
										// Set only here, so cancelling the city dialog leaves the
										// previous gender and city untouched.
										gender = selected_branch_pos;
										city = APP.part_cities[alert.selected_pos];
										pd.show();
										new Connection().execute("");
									}
								}
							});
							alert.show();
						}
					}
				});
				alert.show();
			}
		});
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

		tv_status_baslik = findViewById(R.id.tv_status_baslik);
		tv_status_message = findViewById(R.id.tv_status_message);
		lay_status = findViewById(R.id.lay_status);
		// Lets the user close the banner before its 3-second timer runs out.
		lay_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSetting();
			}
		});
		img_status = findViewById(R.id.img_status);

		// First load runs with gender 0, an empty city and lat/lon at 0.0.
		pd.show();
		new Connection().execute("");
	}

	/**
	 * Plays grow_from_top and sets the banner to GONE only when it ends; taps are disabled during
	 * the animation so it cannot be restarted halfway.
	 */
	protected void hideSetting() {
		if (show_status == true) {
			Animation a = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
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
	 * Makes the banner visible and sets show_status at the start of the animation, so a hide
	 * request during the animation still runs.
	 */
	protected void showSetting() {
		Animation a = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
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
	 * type 0 gives the success style, 1 the error style, and any other value the warning style.
	 * The banner is shown, and hidden after 3000 ms; if a tap hid it first, the delayed call finds
	 * show_status false and does nothing.
	 */
	public void net_error(int type, String mes) {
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
		tv_status_message.setText(mes);
		showSetting();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				hideSetting();
			}
		}, 3000);
	}

	/**
	 * Grid adapter over one loaded list of FriendItem; each tile shows the picture and name and
	 * opens the detail view when tapped.
	 */
	public class lazy extends BaseAdapter {

		private ArrayList<FriendItem> data;
		private LayoutInflater inflater = null;

		public lazy(ArrayList<FriendItem> data) {
			this.data = data;
			this.inflater = LayoutInflater.from(m_activity);

		}

		public int getCount() {
			return data.size();
		}

		public FriendItem getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates and caches the child views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.z_friends_find_list_row, null);
				holder.name = convertView.findViewById(R.id.name);
				holder.lay = convertView.findViewById(R.id.lay);
				holder.img = convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Random r = new Random();
			// nextInt(2) returns 0 or 1, so each bind chooses between zoom_enter_list and zoom1 at
			// random.
			int i1 = r.nextInt(2);
			if (i1 == 0) {
				holder.zoomin1 = AnimationUtils.loadAnimation(m_activity, R.anim.zoom_enter_list);
			} else if (i1 == 1) {
				holder.zoomin1 = AnimationUtils.loadAnimation(m_activity, R.anim.zoom1);
			} else if (i1 == 2) {
				holder.zoomin1 = AnimationUtils.loadAnimation(m_activity, R.anim.zoom2);
			}
			holder.lay.setAnimation(holder.zoomin1);
			Glide.with(m_activity).load(data.get(position).getImage()).fitCenter()
					.placeholder(R.mipmap.ic_placeholder_profile_black2).into(holder.img);
			holder.name.setText(data.get(position).getName());
			// Set again on every bind because a recycled row can show a different position; the
			// final position is captured here.
			holder.lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selected_type = 1;
					selected_pos = position;
					showInfo();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public MyTextView name;
			public ShapedImageView img;
			public LinearLayout lay;
			public Animation zoomin1;
		}
	}

	/**
	 * Adapter with one title row per entry of APP.part_cities.
	 */
	public class lazy_city extends BaseAdapter {

		private LayoutInflater inflater = null;

		public lazy_city() {
			this.inflater = LayoutInflater.from(m_activity);

		}

		public int getCount() {
			return APP.part_cities.length;
		}

		public Object getItem(int position) {
			return APP.part_cities[position];
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.z_friend_filter_row2, null);
				holder.title = convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(APP.part_cities[position]);
			return convertView;
		}

		public class ViewHolder {
			MyTextView title;
		}
	}

	/**
	 * Adapter with one icon-and-title row per entry of the parallel selectioon arrays.
	 */
	public class lazy_gender extends BaseAdapter {

		private LayoutInflater inflater = null;

		public lazy_gender() {
			this.inflater = LayoutInflater.from(m_activity);

		}

		public int getCount() {
			return selectioon_icons.length;
		}

		public Object getItem(int position) {
			return selectioon_icons[position];
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.z_friend_filter_row, null);
				holder.title = convertView.findViewById(R.id.title);
				holder.img = convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(selectioon_names[position]);
			holder.img.setImageResource(selectioon_icons[position]);
			return convertView;
		}

		public class ViewHolder {
			ImageView img;
			MyTextView title;
		}
	}

	/**
	 * Fetches one page of users for the current filter. It returns "true" when a non-empty reply
	 * was parsed, "false" for a null or empty reply, and "catch" when any exception is thrown.
	 */
	private class Connection extends AsyncTask<String, Void, String> {
		/**
		 * Filled on the background thread and read by the UI thread only in onPostExecute.
		 */
		private ArrayList<FriendItem> loaded;

		@Override
		protected String doInBackground(String... params) {
			try {
				// A new list is built on each run; results and the previous adapter keep their
				// list until both are replaced in onPostExecute.
				loaded = new ArrayList<>();

				ArrayList<Pair<String, String>> postParameters = new ArrayList<>();
				// Sends "0" as the user id when there is no signed-in user; every parameter is
				// encrypted with APP.AESencrypt before sending.
				postParameters.add(new Pair<>("param1",
						APP.AESencrypt(APP.main_user == null ? "0" : APP.main_user.id)));
				postParameters.add(new Pair<>("param2", APP.AESencrypt(gender + "")));
				postParameters.add(new Pair<>("param3", APP.AESencrypt(city)));
				postParameters.add(new Pair<>("param4", APP.AESencrypt(lat + "")));
				postParameters.add(new Pair<>("param5", APP.AESencrypt(lon + "")));
				postParameters.add(new Pair<>("param6", APP.AESencrypt(APP.language_id)));
				postParameters.add(new Pair<>("param7", APP.AESencrypt("A")));

				String response = APP.AESdecrypt(
						APP.post1(m_activity, postParameters,
								"https://service.example/app/mobil_tr/friendship_services/get_random_friend_data_list.php"));
				if (response != null && !response.contentEquals("")) {
					JSONObject json = new JSONObject(response);
					// Each element of "part1" is itself an array whose first four entries fill the
					// item; missing entries become "".
					JSONArray total = json.getJSONArray("part1");
					for (int i = 0; i < total.length(); i++) {
						FriendItem item = null;
						JSONArray arr = new JSONArray(total.get(i).toString());
						// Example: an element ["12","x"] fills the first two fields, and the third
						// and fourth become "". The remaining eight fields are always empty.
						item = new FriendItem(arr.length() > 0 ? arr.get(0).toString() : "",
								arr.length() > 1 ? arr.get(1).toString() : "",
								arr.length() > 2 ? arr.get(2).toString() : "",
								arr.length() > 3 ? arr.get(3).toString() : "", "", "", "", "",
								"", "", "", "");
						loaded.add(item);
					}
					return "true";
				}
				return "false";
			} catch (Exception e) {
				return "catch";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null)
				pd.dismiss();
			// Any result other than "true", including "catch", keeps the old grid and shows the
			// error banner.
			if (result.contentEquals("true")) {
				// The empty view appears when the parsed "part1" array had no elements.
				list.setEmptyView(findViewById(R.id.empty_list_view));
				results = loaded;
				// A new adapter is built over the new list instead of the old list being changed
				// in place.
				adapter = new lazy(results);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}
		}
	}

	/**
	 * Reads the item before blurring so the detail view gets the tile that was tapped. If results
	 * is null or too short, the exception is caught and nothing opens.
	 */
	protected void showInfo() {
		try {
			final FriendItem item = results.get(selected_pos);
			BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {

				@Override
				public void onBlurComplete() {
					Intent i = new Intent(m_activity, FriendFindListSub.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.putExtra("item", item);
					i.putExtra("type", selected_type);
					// Request code 0 is the one onActivityResult handles.
					startActivityForResult(i, 0);
				}
			});
		} catch (Exception e) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("result");
				String mes = data.getStringExtra("mes");
				if (result != null) {
					if (result.contentEquals("OK")) {
						net_error(0, mes);
						new Connection().execute("");
					} else if (result.contentEquals("FAIL")) {
						net_error(2, mes);
					}
				}
			}
		}
	}
}
