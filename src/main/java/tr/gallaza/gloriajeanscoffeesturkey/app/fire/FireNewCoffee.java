/*
 * Shows a grid of items the user can fire, lets them pick a count of each, and passes the picks on
 * to FiringFriends. On start and on each pull-to-refresh, the Connection task posts encrypted user
 * and language values, decrypts the JSON reply and, on the UI thread, swaps the parsed list into
 * results, which the lazy adapter reads on every call. Taps on a cell or on its add and remove
 * buttons change that item's used count in place, redraw the grid and recompute whether the fire
 * button is enabled. The fire button joins the picks into one string for FiringFriends, and an OK
 * result from there is passed back to the caller as this screen closes.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.fire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.twotoasters.jazzylistview.JazzyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.brirovex.classes.FireNewCoffeeItem;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * YENI KAHVE ATES ET
 *
 */

public class FireNewCoffee extends Activity {
	//member degiskenler
	Activity m_activity;
	TransparentProgressDialog pd;
	RefreshLayout refreshLayout;
	JazzyGridView list;

	LinearLayout lay_fire;

	/**
	 * Shared by the adapter, the cell handlers and the fire button; the adapter reads this field
	 * on each call, so assigning a new list and notifying is enough to show it.
	 */
	ArrayList<FireNewCoffeeItem> results;
	lazy adapter;

	/**
	 * Holds id:used pairs joined by commas and is rebuilt from scratch on each fire tap.
	 */
	String selected_item_datas = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_activity = this;

		//progres ve dialog tanimlamalari
		pd = new TransparentProgressDialog(m_activity, "", true);

		//layout atamasi icin
		setContentView(R.layout._z_fire_new_coffee);

		//activity toplms lay
		ViewStub stub = findViewById(R.id.lay_stub);
		stub.setLayoutResource(R.layout._b_top_img_txt_emp);
		stub.inflate();

		//baslik ata
		TextView tv_title = findViewById(R.id.tv_baslik);
		tv_title.setText(getString(R.string.s_fire_new_coffee));
		tv_title.setTextColor(getResources().getColor(R.color.a_white11));

		LinearLayout top_left = findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView img_left = findViewById(R.id.img_left);
		img_left.setImageResource(R.drawable.b_prew);

		lay_fire = findViewById(R.id.lay_fire);
		lay_fire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset first, otherwise a second tap, for example after returning from
				// FiringFriends, would append to the previous picks.
				selected_item_datas = "";

				if (results.size() > 0) {
					for (int i = 0; i < results.size(); i++) {
						if (results.get(i).getUsed() > 0) {
							if (selected_item_datas.contentEquals("")) {
								// Only items with a used count above zero are sent, and the first
								// one gets no leading comma; e.g. id 7 with 2 picked and id 9 with
								// 1 picked give "7:2,9:1".
								selected_item_datas = results.get(i).getId() + ":" + results.get(i).getUsed();
							} else {
								selected_item_datas += "," + results.get(i).getId() + ":" + results.get(i).getUsed();
							}
						}
					}
				}

				// Nothing is started when no item has been picked.
				if (!selected_item_datas.contentEquals("")) {
					// Request code 1 is the one matched in onActivityResult.
					startActivityForResult(new Intent(m_activity, FiringFriends.class).putExtra("gift_detail", selected_item_datas), 1);
				}
			}
		});

		//refresh init
		refreshLayout = findViewById(R.id.refreshLayout);
		refreshLayout.setRefreshHeader(new WaterDropHeader(this));
		// Each pull reruns the load; onPostExecute ends the refresh animation whether the load
		// succeeded or not.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				new Connection().execute();
			}
		});

		list = findViewById(R.id.list);
		list.setTransitionEffect(10);
		// The grid shows the empty view whenever results has no items.
		list.setEmptyView(findViewById(android.R.id.empty));

		//view icins listeyi ata
		results = new ArrayList<>();
		adapter = new lazy();
		list.setAdapter(adapter);

		// The dialog is shown only for this first load, but onPostExecute dismisses it after every
		// load.
		pd.show();
		new Connection().execute();
	}

	/**
	 * Enables the fire button at full opacity as soon as one item has a used count above zero,
	 * otherwise disables it and dims it to half; the cell handlers call it after every count
	 * change.
	 */
	private void checkButtonActive() {
		boolean active = false;
		if (results.size() > 0) {
			for (int i = 0; i < results.size(); i++) {
				if (results.get(i).getUsed() > 0) {
					active = true;
					break;
				}
			}
		}

		if (active) {
			lay_fire.setEnabled(true);
			lay_fire.setAlpha(1f);
		} else {
			lay_fire.setEnabled(false);
			lay_fire.setAlpha(0.5f);
		}
	}

	//.on result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// An OK result from FiringFriends is passed on as OK to the caller and this screen closes;
		// any other result leaves the current picks in place.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			setResult(RESULT_OK, new Intent());
			finish();
		}

	}

	/**
	 * Loads the list off the UI thread; doInBackground returns "true" for a parsed reply, "false"
	 * for a null or empty one and "catch" for any exception, and only "true" replaces the shown
	 * list.
	 */
	class Connection extends AsyncTask<String, Void, String> {
		/**
		 * Filled in the background and handed to results only in onPostExecute, so the adapter
		 * never reads a half-built list.
		 */
		ArrayList<FireNewCoffeeItem> loaded;

		@Override
		protected String doInBackground(String... args) {
			loaded = new ArrayList<>();
			List<Pair> post_datas = new ArrayList<Pair>();
			// A missing user is sent as "0"; each parameter is encrypted before posting.
			post_datas.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
			post_datas.add(new Pair("param2", APP.AESencrypt(APP.language_id)));
			post_datas.add(new Pair("param3", APP.AESencrypt("A")));

			try {
				String json = APP.post1(m_activity, post_datas,
						"https://shop.example/api/mobil_tr/cart_controls/get_gifted_product_data_list.php");
				// The reply is decrypted before the null and empty check, so that check applies to
				// the plain text.
				json = APP.AESdecrypt(json);

				if (json != null && !json.contentEquals("")) {
					JSONObject object = new JSONObject(json);
					JSONArray part1 = object.getJSONArray("part1");

					for (int i = 0; i < part1.length(); i++) {
						// Each entry of part1 is itself an array; its first four positions go to
						// the item constructor in order, and any missing position becomes an empty
						// string.
						JSONArray jar = new JSONArray(part1.get(i).toString());
						int amount = 0;

						try {
							// A short array or a non-numeric value makes this parse fail; the
							// exception is caught and amount stays 0, so a cell tap cannot select
							// that item.
							amount = Integer.parseInt(jar.length() > 4 ? jar.get(4).toString() : "");
						} catch (NumberFormatException nfe) {
							nfe.printStackTrace();
						} catch (JSONException je) {
							je.printStackTrace();
						}

						FireNewCoffeeItem item = new FireNewCoffeeItem(
							jar.length() > 0 ? jar.get(0).toString() : "",
							jar.length() > 1 ? jar.get(1).toString() : "",
							jar.length() > 2 ? jar.get(2).toString() : "",
							jar.length() > 3 ? jar.get(3).toString() : "",
							amount
						);

						loaded.add(item);
					}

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

			if (refreshLayout != null) {
				refreshLayout.finishRefresh();
			}

			// On any other result the previous list stays on screen and a retry message is shown.
			if (result.contentEquals("true")) {
				results = loaded;
				adapter.notifyDataSetChanged();
			} else {
				APP.show_status(m_activity, 1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}
		}
	}


	/**
	 * Binds results to grid cells, reusing inflated cells through a ViewHolder kept in the view
	 * tag, and attaches click handlers that edit the used count of the item at each position.
	 */
	public class lazy extends BaseAdapter {
		private LayoutInflater inflater = null;

		public lazy() {
			inflater = LayoutInflater.from(m_activity);
		}

		public int getCount() {
			return results.size();
		}

		public FireNewCoffeeItem getItem(int position) {
			return results.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View vi = convertView;

			final FireNewCoffeeItem item = results.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				vi = inflater.inflate(R.layout._c_item_fire_new_coffee, null);

				holder.name = vi.findViewById(R.id.name);
				holder.size = vi.findViewById(R.id.size);
				holder.remaining = vi.findViewById(R.id.remaining);
				holder.count = vi.findViewById(R.id.count);

				holder.img = vi.findViewById(R.id.img);

				holder.selection = vi.findViewById(R.id.selection);
				holder.lay_count = vi.findViewById(R.id.lay_count);
				holder.img_add = vi.findViewById(R.id.img_add);
				holder.img_remove = vi.findViewById(R.id.img_remove);

				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			// For a picked item, add is dimmed once used reaches amount (e.g. 3 of 3), and remove
			// is dimmed at 1, so the count only drops to 0 when the cell itself is tapped.
			if (item.getUsed() > 0) {
				holder.lay_count.setVisibility(View.VISIBLE);
				holder.selection.setSelected(true);

				if (item.getUsed() == item.getAmount()) {
					holder.img_add.setEnabled(false);
					holder.img_add.setAlpha(0.5f);
				} else {
					holder.img_add.setEnabled(true);
					holder.img_add.setAlpha(1f);
				}

				if (item.getUsed() == 1) {
					holder.img_remove.setEnabled(false);
					holder.img_remove.setAlpha(0.5f);
				} else {
					holder.img_remove.setEnabled(true);
					holder.img_remove.setAlpha(1f);
				}
			} else {
				holder.lay_count.setVisibility(View.GONE);
				holder.selection.setSelected(false);
			}
			holder.name.setText(item.getName());
			holder.name.setPaintFlags(holder.name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			holder.size.setText(item.getType());

			Glide.with(m_activity)
				.load(item.getImage())
				.placeholder(R.mipmap.logo2)
				.into(holder.img);

			// Remaining is amount minus used, e.g. 3 available with 1 picked shows 2; the string
			// resource is parsed as HTML.
			holder.remaining.setText(Html.fromHtml(getString(R.string.s_remaining_amount_x, "" + (item.getAmount() - item.getUsed()))));
			holder.count.setText("" + item.getUsed());

			// Listeners are set again on every bind, so a reused cell acts on the position it
			// currently shows.
			holder.img_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.getUsed() < item.getAmount()) {
						FireNewCoffeeItem tmp = results.get(position);
						tmp.setUsed(tmp.getUsed() + 1);
						results.set(position, tmp);
					}

					// The whole grid is redrawn so every cell's counter and button states match
					// the new counts.
					adapter.notifyDataSetChanged();
					checkButtonActive();
				}
			});

			holder.img_remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.getUsed() > 0) {
						FireNewCoffeeItem tmp = results.get(position);
						tmp.setUsed(tmp.getUsed() - 1);
						results.set(position, tmp);
					}

					adapter.notifyDataSetChanged();
					checkButtonActive();
				}
			});

			vi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on a picked cell clears its count to 0; on an unpicked cell it sets
					// the count to 1, but only when amount is above zero.
					if (item.getUsed() > 0) {//item secilmisse yani used degerinin kullanilmis olan > 0 ise
						FireNewCoffeeItem tmp = results.get(position);
						tmp.setUsed(0);
						results.set(position, tmp);
					} else if (item.getAmount() > 0) {//item secilmemis ise yani used degeri 0 olan ise
						FireNewCoffeeItem tmp = results.get(position);
						tmp.setUsed(1);
						results.set(position, tmp);
					}

					adapter.notifyDataSetChanged();
					checkButtonActive();
				}
			});

			return vi;
		}

		/**
		 * Holds the views looked up once per inflated cell, so rebinding skips findViewById.
		 */
		public class ViewHolder {
			TextView name;
			TextView size;
			TextView remaining;
			TextView count;

			SelectableRoundedImageView img;

			View selection;
			LinearLayout lay_count;
			ImageView img_add;
			ImageView img_remove;
		}
	}
}
