/*
 * Builds a custom package order from products the user picks one at a time. Each product chosen in
 * CeptenAlMakeOwnProducts returns through onActivityResult and is merged into results, which the
 * adapter lazy shows in a grid with add, remove and delete controls per row. Every change to
 * results is followed by calculatePrice, which recomputes item_count and total_amount and
 * refreshes the total label. The accept button only moves on once item_count reaches
 * package_limit; it then encodes results into one string and starts SepetOut.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.twotoasters.jazzylistview.JazzyGridView;

import java.util.ArrayList;

import tr.brirovex.classes.CeptenAlMakeOwnItem;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class CeptenAlMakeOwnOld extends Activity {
	Activity m_activity;
	JazzyGridView list;
	LinearLayout lay_accept, lay_add;
	private TransparentProgressDialog pd;
	public ArrayList<CeptenAlMakeOwnItem> results;
	private lazy adapter;
	TextView tv_package_total;
	String baslik;
	double total_amount = 0.0;
	int item_count = 0;
	/**
	 * Minimum total quantity for the order. It stays 1 when the "package_limit" extra is missing
	 * or not an integer, because Integer.parseInt then throws and the exception is caught.
	 */
	int package_limit=1;
	/**
	 * Stays "0" unless the intent carries "menu_type"; it is passed on to the product picker.
	 */
	String menu_type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_activity = this;
		Bundle b = getIntent().getExtras();
		baslik = b.getString("title");
		if (getIntent().hasExtra("menu_type")) {
			menu_type = getIntent().getStringExtra("menu_type");
		}
		try {
			package_limit=Integer.parseInt(b.getString("package_limit"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
		setContentView(R.layout._z_cepten_al_make_own);
		ViewStub topline = findViewById(R.id.lay_stub);
		topline.setLayoutResource(R.layout._b_top_img_txt_emp);
		topline.inflate();
		TextView tv_baslik = findViewById(R.id.tv_baslik);
		tv_baslik.setText(baslik);
		tv_baslik.setTextColor(getResources().getColor(R.color.a_white11));
		((LinearLayout) findViewById(R.id.top_left)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.img_left)).setImageResource(R.drawable.b_prew);
		lay_add = findViewById(R.id.lay_add);
		lay_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 is the only one onActivityResult handles.
				startActivityForResult(new Intent(m_activity, CeptenAlMakeOwnProducts.class).putExtra("title", baslik).putExtra("menu_type", menu_type), 1);
			}
		});

		list = findViewById(R.id.list);
		lay_accept = findViewById(R.id.lay_accept);
		lay_accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// item_count is the sum of all row counts, not the number of rows, so one product
				// with count 3 meets a limit of 3.
				if (item_count >= package_limit) {
					// Rows are joined as id[-]price id[-]count, separated by [--]. For example, id
					// 5, price id 7, count 2 followed by id 9, price id 3, count 1 gives
					// "5[-]7[-]2[--]9[-]3[-]1".
					String products = "";
					for (int i = 0; i < results.size(); i++) {
						if (i == 0) {
							products = results.get(i).getId() + "[-]" + results.get(i).getPrice_id() + "[-]" + results.get(i).getCount();
						}else{
							products += "[--]" + results.get(i).getId() + "[-]" + results.get(i).getPrice_id() + "[-]" + results.get(i).getCount();
						}
					}
					// The count and the total are passed as strings, and the address is passed as
					// empty.
					startActivity(new Intent(m_activity, SepetOut.class).putExtra("address", "")
							.putExtra("order_total_item_count", ""+item_count)
							.putExtra("order_total_payment_amount", ""+total_amount)
							.putExtra("make_own", products)
					);
				}else{
					APP.show_status(m_activity, 2, getString(R.string.s_you_must_add_atleast_x_product_for_this_order,package_limit));
				}
			}
		});
		tv_package_total = findViewById(R.id.tv_package_total);

		total_amount = 0;
		results = new ArrayList();
		adapter = new lazy();
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Runs on the main thread after 250 ms. The list is still empty then, so the label shows a
		// count of 0 and a total of 0.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				calculatePrice();
			}
		}, 250);
	}

	/**
	 * Rebuilds both totals from scratch on each call. Prices are strings parsed as doubles, so a
	 * non-numeric price throws an uncaught NumberFormatException. Example: price "12.5" with count
	 * 2 plus price "4" with count 1 gives item_count 3 and total_amount 29.0.
	 */
	private void calculatePrice() {
		total_amount = 0;
		item_count = 0;
		for (int i = 0; i < results.size(); i++) {
			item_count += results.get(i).getCount();
			total_amount += Double.parseDouble(results.get(i).getPrice()) * results.get(i).getCount();
		}
		tv_package_total.setText(Html.fromHtml(getString(R.string.s_package_price, item_count + " X " + APP.formatFigureTwoPlaces(Double.valueOf(total_amount)))));
	}

	/**
	 * Reads the activity's results list directly, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	public class lazy extends BaseAdapter {
		private LayoutInflater inflater = null;
		
		public lazy() {
			this.inflater = LayoutInflater.from(m_activity);
		}

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public CeptenAlMakeOwnItem getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		public class ViewHolder {
			TextView price, name, size, number, count;
			SelectableRoundedImageView img;
			ImageView img_delete, img_remove, img_add;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			final CeptenAlMakeOwnItem e = results.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout._c_item_make_own, null);
				holder.count = convertView.findViewById(R.id.count);
				holder.price = convertView.findViewById(R.id.price);
				holder.name = convertView.findViewById(R.id.name);
				holder.size = convertView.findViewById(R.id.size);
				holder.number = convertView.findViewById(R.id.number);
				holder.img = convertView.findViewById(R.id.img);
				holder.img_delete = convertView.findViewById(R.id.img_delete);
				holder.img_add = convertView.findViewById(R.id.img_add);
				holder.img_remove = convertView.findViewById(R.id.img_remove);
				// The holder is stored as the view's tag, so recycled views skip the findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.price.setText(e.getPrice());
			holder.name.setText(e.getName());
			holder.size.setText(e.getType());
			holder.number.setText((position+1)+"");
			holder.count.setText(e.getCount() + "");
			Glide
			.with(m_activity)
			.load(e.getImage())
			.placeholder(R.drawable.icon_add1)
			.into(holder.img);
			
			// Replaces the plain name set above with an underlined copy.
			SpannableString content = new SpannableString(e.getName());
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			holder.name.setText(content);
			
			// Listeners are set again on every bind, so each one captures the position the view
			// currently shows.
			holder.img_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					results.remove(position);
					adapter.notifyDataSetChanged();
					calculatePrice();
				}
			});
			holder.img_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The count is changed on the stored object itself; set puts the same object
					// back.
					CeptenAlMakeOwnItem item = results.get(position);
					item.setCount(item.getCount() + 1);
					results.set(position, item);
					adapter.notifyDataSetChanged();
					calculatePrice();
				}
			});
			holder.img_remove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CeptenAlMakeOwnItem item = results.get(position);
					// The minus button never lowers a count below 1; removing a row takes the
					// delete button.
					if (item.getCount() > 1) {
						item.setCount(item.getCount() - 1);
						results.set(position, item);
						adapter.notifyDataSetChanged();
						calculatePrice();
					}
				}
			});

			return convertView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// The picker returns a single serialized item in the "item" extra.
				CeptenAlMakeOwnItem someValue = (CeptenAlMakeOwnItem) data.getSerializableExtra("item");
				int index = -1;
				for (int i = 0; i < results.size(); i++) {
					// A row matches only when both id and price id are equal, so the same product
					// with a different price id gets its own row.
					if (results.get(i).getId().contentEquals(someValue.getId()) && results.get(i).getPrice_id().contentEquals(someValue.getPrice_id())) {
						index = i;
						break;
					}
				}
				if (index < 0) {
					results.add(someValue);
				} else {
					CeptenAlMakeOwnItem item = results.get(index);
					// A repeated pick adds exactly one to the existing count and ignores the count
					// carried by the returned item.
					item.setCount(item.getCount() + 1);
					results.set(index, item);
				}
				adapter.notifyDataSetChanged();
				calculatePrice();
			}
		}
	}
}
