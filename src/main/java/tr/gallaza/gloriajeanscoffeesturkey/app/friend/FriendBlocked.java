/*
 * Shows the signed-in user's blocked friends as a list and lets each row's switch send a request
 * for that person to the backend. Each resume shows the progress dialog and runs Connection, which
 * fills results and installs a fresh lazy adapter. Touching a row's switch stores the row's id and
 * state in shared fields, then runs Connection2. On success Connection2 reloads the list; on
 * failure it flips the switch back and shows the status banner. The request_pending flag lets only
 * one Connection2 run at a time, and net_error's banner hides itself after three seconds.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.friend;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.FriendBlockedItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class FriendBlocked extends Activity {
	Activity m_activity;
	LinearLayout top_left;
	MyTextView tv_baslik;
	private ListView list;
	public lazy adapter;
	private TransparentProgressDialog pd;
	ArrayList<FriendBlockedItem> results;
	public String sendPart1, sendPart2;
	public String[] part1;
	/**
	 * True while the status banner is shown; hideSetting does nothing unless it is set.
	 */
	boolean show_status = false;
	LinearLayout lay_status;
	private SwitchButton selected_toggle;
	private TextView tv_status_baslik;
	private TextView tv_status_message;
	ImageView img_status;
	/**
	 * The state the switch was moved to. Connection2 sets the opposite back when the request
	 * fails.
	 */
	protected boolean selection;
	protected String selected_id;
	public String selected_toggle_type;
	private CompoundButton.OnCheckedChangeListener listener;
	/**
	 * Set before Connection2 starts and cleared in its onPostExecute. Both switch handlers return
	 * early while it is set.
	 */
	private boolean request_pending;

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any banner left from before the pause, so the reload starts without a stale
		// message.
		if(lay_status!=null){
			show_status = false;
			lay_status.setVisibility(View.GONE);
		}
		// The list reloads on every resume, and Connection.onPostExecute dismisses this dialog.
		pd.show();
		new Connection().execute("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_activity = this;
		pd=new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
		setContentView(R.layout.z_menu);
		top_left=findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_baslik=findViewById(R.id.tv_baslik);
		tv_baslik.setText(getString(R.string.s_engellenenler));

		list=findViewById(R.id.list);
		View emptyView = findViewById(R.id.empty_list_view);
		list.setEmptyView(emptyView);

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

		// Every row's switch shares this listener. getView attaches it only after its own
		// setChecked call, so only user changes get here. A touch can reach both this listener and
		// the row's click listener. Whichever runs second returns early because request_pending is
		// already set.
		listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(request_pending) return;
				SwitchButton toggle = (SwitchButton) compoundButton;
				toggle.setChecked(b);
				selection = b;
				selected_toggle = toggle;
				// The tag is the row position as a string. It indexes the adapter the row was
				// built by.
				selected_id = adapter.getItem(Integer.parseInt(toggle.getTag().toString())).getId();
				request_pending = true;
				pd.show();
				new Connection2().execute("IMAGE_IDS");
			}
		};
	}

	/**
	 * Disables the banner while it animates out, so a tap cannot start the animation again. It
	 * clears show_status only when the animation ends.
	 */
	protected void hideSetting() {
		if(show_status){
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
			anim.setAnimationListener(
					new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							show_status = false;
							lay_status.setVisibility(View.GONE);
							lay_status.setEnabled(true);
							lay_status.setClickable(true);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationStart(Animation animation) {
							lay_status.setEnabled(false);
							lay_status.setClickable(false);
						}
					});

			lay_status.startAnimation(anim);
		}
	}
	/**
	 * Sets the banner visible and show_status true when the animation starts. Clicks stay off
	 * until it ends.
	 */
	protected void showSetting() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
		anim.setAnimationListener(
				new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						lay_status.setEnabled(true);
						lay_status.setClickable(true);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationStart(Animation animation) {
						lay_status.setVisibility(View.VISIBLE);
						show_status = true;
						lay_status.setClickable(false);
						lay_status.setEnabled(false);
					}
				});

		lay_status.startAnimation(anim);
	}

	/**
	 * Type 0 gives the success style and 1 the error style. Any other value, such as the 2 that
	 * Connection2 sends, gives the warning style.
	 */
	public void net_error(int type, String message){
		if(type == 0){//başarı
			img_status.setImageResource(R.drawable.s_success);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
			tv_status_baslik.setText(getString(R.string.s_basarili));
		}
		else if(type == 1){//hata
			img_status.setImageResource(R.drawable.s_error);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
			tv_status_baslik.setText(getString(R.string.s_hata));
		}
		else{//uyarı
			img_status.setImageResource(R.drawable.s_warning);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
			tv_status_baslik.setText(getString(R.string.s_uyari));
		}

		tv_status_message.setText(message);
		showSetting();

		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				hideSetting();
			}
		};
		// Hides the banner after 3000 ms. If a tap already hid it, show_status is false and
		// hideSetting does nothing.
		handler.postDelayed(runnable, 3000);
	}

	/**
	 * Keeps the list it is given, not a copy, and uses the position as the item id.
	 */
	public class lazy extends BaseAdapter {
		private ArrayList<FriendBlockedItem> data;
		private LayoutInflater inflater = null;
		public lazy(ArrayList<FriendBlockedItem> d) {
			data=d;
			inflater = LayoutInflater.from(m_activity);
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public FriendBlockedItem getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View vi, ViewGroup parent) {
			 View view = vi;
			ViewHolder holder;
			// With no recycled view, it inflates a row and caches its child views in a ViewHolder.
			// Recycled rows reuse the holder from their tag.
			if (vi == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.z_friend_blocked_row, null);
				holder.name=view.findViewById(R.id.name);
				holder.toggle=view.findViewById(R.id.toggle);
				holder.img=view.findViewById(R.id.img);
				view.setTag(holder);

			} else {
				holder=(ViewHolder) vi.getTag();
			}
			// the tag holds the row position, so it must follow recycled rows
			holder.toggle.setTag(""+position);

			// A new click listener replaces the old one on every bind, so a recycled row reads the
			// position from its current tag.
			holder.toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(request_pending) return;
					SwitchButton toggle = (SwitchButton) v;
					boolean isOn = toggle.isChecked();
					toggle.setChecked(isOn);
					selection = isOn;
					selected_toggle = toggle;
					selected_id = data.get(Integer.parseInt(toggle.getTag().toString())).getId();
					request_pending = true;
					pd.show();
					new Connection2().execute("IMAGE_IDS");
				}
			});
			// The listener is removed while the switch is forced on, so binding a row never starts
			// a request. Every row is shown checked.
			holder.toggle.setOnCheckedChangeListener(null);
			holder.toggle.setChecked(true);
			holder.toggle.setOnCheckedChangeListener(listener);

			holder.name.setText(data.get(position).getName());
			// The placeholder shows until the image loads, and also on a reused row while its new
			// image arrives.
			Glide.with(m_activity)
					.load(data.get(position).getImage())
					.placeholder(R.mipmap.profil_holder)
					.into(holder.img);
			return view;
		}

		public class ViewHolder{
		    MyTextView name;
		    SelectableRoundedImageView img;
			SwitchButton toggle;
		}
	}


	private class Connection extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Each run builds a new list, so the old adapter's data stays as it was until
			// onPostExecute swaps the adapter.
			results = new ArrayList<FriendBlockedItem>();

			List<Pair> nameValuePairs = new ArrayList<Pair>();
			// When no user is signed in, the string "0" is sent as the user id.
			String mail_user = "0";
			if(APP.main_user!=null){
				mail_user = APP.main_user.id;
			}
			nameValuePairs.add(new Pair("param1", APP.AESencrypt(mail_user)));
			nameValuePairs.add(new Pair("param2", APP.AESencrypt(APP.language_id)));
			nameValuePairs.add(new Pair("param3", APP.AESencrypt("A")));
			try {
				String text = "";
				text = APP.post1(m_activity, nameValuePairs, "https://backend.example/app/mobil_tr/friendship_services/get_blocked_friends_list.php");
				text = APP.AESdecrypt(text);
				// A null or empty reply gives "false". A JSON error or a failed post gives
				// "catch".
				if(text!=null && !text.contentEquals("")){
					JSONObject json = new JSONObject(text);
					JSONArray jsonArray = json.getJSONArray("part1");
					for (int n = 0; n < jsonArray.length(); n++)
					{
						// Each entry of part1 is an array of its own. Missing positions become "",
						// so ["12","x"] gives "12" and "x" and three empty strings, not an
						// exception.
						JSONArray jsonArray_in = new JSONArray((jsonArray.get(n).toString()));
						FriendBlockedItem item;
						item = new FriendBlockedItem(
								(jsonArray_in.length()>0?jsonArray_in.get(0).toString():""),
								(jsonArray_in.length()>1?jsonArray_in.get(1).toString():""),
								(jsonArray_in.length()>2?jsonArray_in.get(2).toString():""),
								(jsonArray_in.length()>3?jsonArray_in.get(3).toString():""),
								(jsonArray_in.length()>4?jsonArray_in.get(4).toString():"")
						);
						results.add(item);
					}
					return "true";
				}
				else{
					return "false";
				}
			} catch (Exception e) {
				return "catch";
			}
		}
		protected void onPostExecute(String result) {
			if(pd!=null){
				pd.dismiss();
			}
			// Any result but "true" leaves the current list as it is and shows the retry error
			// banner.
			if(result.contentEquals("true")){
				// A fresh adapter is built on each load, so row tags index the new results.
				adapter = new lazy(results);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			else{
				net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
			}
		}
	}


	private class Connection2 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			List<Pair> nameValuePairs = new ArrayList<Pair>();
			nameValuePairs.add(new Pair("param1", APP.AESencrypt(APP.main_user.id)));
			nameValuePairs.add(new Pair("param2", APP.AESencrypt(selected_id)));
			nameValuePairs.add(new Pair("param3", APP.AESencrypt("0")));
			nameValuePairs.add(new Pair("param5", APP.AESencrypt("A")));
			nameValuePairs.add(new Pair("param4", APP.AESencrypt(APP.language_id)));
			String text = "";
			try {
				text = APP.post1(m_activity, nameValuePairs, "https://backend.example/app/mobil_tr/friendship_services/send_blocked_user_request.php");
				text = APP.AESdecrypt(text);
				if(text!=null && !text.contentEquals("")){
					JSONObject json = new JSONObject(text);
					sendPart1 = json.getString("part1");
					sendPart2 = json.getString("part2");
					// "OK" maps to "true" and "FAIL" to "error". Any other part1 value, or an
					// empty reply, falls through to "false". Exceptions give "catch".
					if(sendPart1.contentEquals("OK")){
						return "true";
					}
					else if(sendPart1.contentEquals("FAIL")){
						return "error";
					}
				}

				return "false";
			} catch (Exception e) {
				return "catch";
			}
		}
		protected void onPostExecute(String result) {
			// Cleared first, so the switches accept input again whatever the outcome.
			request_pending = false;
			if(result.contentEquals("true")){
				// On success the dialog stays up, because the reload's onPostExecute dismisses it.
				new Connection().execute("");
			}
			else{
				if(result.contentEquals("error")){
					if(pd!=null){
						pd.dismiss();
					}
					// The listener is detached while the switch is reverted, so the revert does
					// not send another request.
					selected_toggle.setOnCheckedChangeListener(null);
					selected_toggle.setChecked(!selection);
					selected_toggle.setOnCheckedChangeListener(listener);
					// Shows the server's part2 text with the warning style.
					net_error(2, sendPart2);
				}
				else{
					if(pd!=null){
						pd.dismiss();
					}
					// For "false" and "catch" a generic retry message is shown, and then the
					// switch is reverted the same way.
					net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
					selected_toggle.setOnCheckedChangeListener(null);
					selected_toggle.setChecked(!selection);
					selected_toggle.setOnCheckedChangeListener(listener);
				}

			}
		}
	}
}
