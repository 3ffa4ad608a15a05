/*
 * Runs a one-to-one chat screen between the user and one receiver, talking to remote services
 * through encrypted POST requests. Each resume shows a progress dialog and fetches the whole
 * conversation. The reply is turned into a list in which a date header item comes before the first
 * message of each day. After that first fetch, a status poll repeats every 3000 ms for as long as
 * the screen stays visible and the session counter pollId has not changed. Sending or deleting a
 * message posts a request and then reloads the list. Failures show a status bar that slides in and
 * hides itself after 3000 ms, and the static update() lets another thread ask for a reload through
 * the handler that onResume creates.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.friend;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.MessageItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

public class Messaging extends Activity {
	Activity m_activity;
	private TransparentProgressDialog pd;
	LinearLayout lay_compose;
	LinearLayout top_left;
	MyTextView tv_baslik;
	MyTextView tv_online;
	private ShapedImageView img;
	private TextView tv_status_baslik;
	private TextView tv_status_message;
	String baslik = "";
	private String user_image;
	private ListView list;
	private EditText et_message;
	public ArrayList<MessageItem> results;
	public ArrayList<MessageItem> results_temp;
	/**
	 * Replaced with a new instance wrapping an empty list on every onResume, so each visible
	 * session starts from an empty list until the fetch completes.
	 */
	public lazy adapter;
	String message;
	String receiver = "";
	String user_id = "";
	LinearLayout lay_status ;
	ImageView img_status ;
	boolean show_status = false;
	/**
	 * The sendPart and deletePart fields are written by background tasks and read in their
	 * onPostExecute; part1 holds the reply code, part2 the server text shown when that code is not
	 * OK.
	 */
	public String sendPart1 = null;
	public String sendPart2;
	private ImageView img_send;
	/**
	 * Static and assigned only in onResume, so update() relies on this activity having been
	 * resumed at least once.
	 */
	static Handler myHandler;
	public String status = "";
	public String part2;
	public String deletePart1;
	public String deletePart2;
	private String selected_row_id;
	public String[] part1;

	/**
	 * Static flag, true between onResume and onPause; every step of the status poll checks it
	 * before it shows a result or schedules the next poll.
	 */
	public static boolean visible = false;

	/**
	 * Session counter for polling: each FetchMessagesTask and GetChatStatusTask copies it when
	 * constructed, and onPause increments it. A callback queued with id 0 finds pollId 1 after a
	 * pause and stops, so a pause and resume within 3 seconds does not leave two poll chains
	 * running.
	 */
	private int pollId = 0;

	/**
	 * Deletes the message whose id is in selected_row_id. The background step returns "true",
	 * "error", "false" or "catch", and onPostExecute chooses between a reload, a warning with the
	 * server text, or the generic retry error.
	 */
	private class RemoveMessageTask extends AsyncTask<String, Void, String > {
		@Override
		protected String doInBackground(String... param)
	    {
	       List<Pair<String, String>> pairs = new ArrayList<Pair<String,String>>();
	        pairs.add(new Pair<String, String>("param1", APP.AESencrypt(user_id)));
	        pairs.add(new Pair<String, String>("param2", APP.AESencrypt(receiver)));
	        // selected_row_id is set by the long-press popup right before this task is started.
	        pairs.add(new Pair<String, String>("param3", APP.AESencrypt(selected_row_id)));
	        pairs.add(new Pair<String, String>("param4", APP.AESencrypt(APP.language_id)));
	        pairs.add(new Pair<String, String>("param5", APP.AESencrypt("A")));

	        try{
	        	String responce = APP.AESdecrypt(APP.post1(m_activity, pairs, "https://chat.example/mobil_tr/friendship_services/send_remove_chat_message_request.php"));
	        	// A null or empty decrypted reply yields "false", which onPostExecute treats like
	        	// an exception: generic error, type 1.
	        	if(responce == null || responce.contentEquals("")) return "false"; 
	        	JSONObject yourJson = new JSONObject(responce);
	        	deletePart1 = yourJson.getString("part1");
	        	deletePart2 = yourJson.getString("part2");
				 
				// Only a part1 of exactly "OK" counts as success; anything else keeps deletePart2
				// for the warning.
				if(deletePart1.contentEquals("OK")) return "true"; else return "error";
	        }
        	catch(Exception e){ return "catch"; }
	    }
	    
	    @Override
	    protected void onPostExecute(String _result) 
	    {
		    if(_result.contentEquals("true")) 
		    {
		    	// The dialog is not dismissed on this branch; the LoadMessagesTask started here
		    	// dismisses it when it finishes.
		    	new LoadMessagesTask().execute("");
		    } else {
		    	if(_result.contentEquals("error")) {
			    	 if (pd != null) { pd.dismiss(); }
			    	 net_error(2,deletePart2);
		    	} else {
			    	 if (pd != null) { pd.dismiss(); }
			    	net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));
		    	} 
		    } 
	    }

	}

	/**
	 * Initial load started by onResume. It fills results_temp, shows part2 in the online label
	 * and, only on success, starts the status poll chain for the session it captured.
	 */
	private class FetchMessagesTask extends AsyncTask<String, Void, String > {
		private final int id = pollId;
		@Override
		protected String doInBackground(String... param)
	    {
			// Rebuilt on every run, so the adapter gets a fresh list instead of one that keeps
			// growing.
			results_temp = new ArrayList<MessageItem>();
			 List<Pair<String, String>> pairs = new ArrayList<Pair<String,String>>();
		        pairs.add(new Pair<String, String>("param1", APP.AESencrypt(user_id)));
		        pairs.add(new Pair<String, String>("param2", APP.AESencrypt(receiver)));
		        pairs.add(new Pair<String, String>("param3", APP.AESencrypt(APP.language_id)));
		        pairs.add(new Pair<String, String>("param4", APP.AESencrypt("A")));

		        try{
		        	String responce = APP.AESdecrypt(APP.post1(m_activity, pairs, "https://chat.example/mobil_tr/friendship_services/get_chat_messages.php"));
		        	if(responce == null || responce.contentEquals("")) return "false"; 
		        	JSONObject yourJson = new JSONObject(responce);
		        	// Each element of part1 is itself a JSON array in string form. Index 1 is a
		        	// date-time whose part before the first space marks the day, and index 2 is
		        	// decrypted twice, matching the extra encryption layer added in
		        	// SendMessageTask.
		        	JSONArray part1 = yourJson.getJSONArray("part1");
		        	// part2 is optional; when it is missing, the value from an earlier reply stays
		        	// and is what the label shows.
		        	if (yourJson.has("part2")) {
						part2 = yourJson.getString("part2");
					}
					if(part1.length() > 0){
						for (int i = 0; i < part1.length(); i++) {
							
							JSONArray tempItem = new JSONArray(part1.get(i).toString());
							// a date header (type "0") precedes the first message of each day
							if(i==0){
								// The header gets type "0" and carries the row's full date-time in
								// its text slot; the adapter splits that text to print "today",
								// "yesterday" or a formatted date, followed by hours:minutes.
								MessageItem item1 = new MessageItem(
										"0"
										, ""
										, ((tempItem.length()>1) ? tempItem.get(1).toString() : "")
										, "");
								results_temp.add(item1);
								MessageItem item = new MessageItem(
										(tempItem.length()>0) ? tempItem.get(0).toString() : ""
										, (tempItem.length()>1) ? tempItem.get(1).toString() : ""
										, APP.AESdecrypt(APP.AESdecrypt((tempItem.length()>2) ? tempItem.get(2).toString() : ""))
										, (tempItem.length()>3) ? tempItem.get(3).toString() : "");
									results_temp.add(item);
							} else {
								JSONArray priviousItem = new JSONArray(part1.get(i-1).toString());
								// Example: a previous row at "dayA 23:59:10" followed by a row at
								// "dayB 00:01:00" gives different first tokens, so a header goes
								// in before the second row. Two rows on the same day get no header
								// between them. A row with fewer than two elements makes get(1)
								// throw, and the whole run returns "catch".
								String[] priviousArray = priviousItem.get(1).toString().split(" "); 
								String[] thisArray = tempItem.get(1).toString().split(" "); 
								if(!priviousArray[0].contentEquals(thisArray[0])){
									MessageItem item1 = new MessageItem(
											"0"
											, ""
											, ((tempItem.length()>1) ? tempItem.get(1).toString() : "")
											, "");
									results_temp.add(item1);
								}
								MessageItem item = new MessageItem(
										(tempItem.length()>0) ? tempItem.get(0).toString() : ""
										, (tempItem.length()>1) ? tempItem.get(1).toString() : ""
										, APP.AESdecrypt(APP.AESdecrypt((tempItem.length()>2) ? tempItem.get(2).toString() : ""))
										, (tempItem.length()>3) ? tempItem.get(3).toString() : "");
									results_temp.add(item);
							}
						}
					}
		        	
		        	// Also returned for an empty part1, which leaves the list empty so the list's
		        	// empty view is shown.
		        	return "true";
		        }
	        	catch(Exception e){ return "catch"; }
	    		
	    }
	    
	    @Override
	    protected void onPostExecute(String _result) 
	    {
		    // Dismissed on every outcome, because onResume showed the dialog before starting this
		    // task.
		    if (pd != null) { pd.dismiss(); }
		    if(_result.contentEquals("true")) 
		    {
		    	tv_online.setText(part2);
		    	adapter.updateData(results_temp);
		    	
		    	// The first status poll is scheduled 3000 ms after a successful load. On failure
		    	// no poll chain starts in this session.
		    	new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(visible && id == pollId){
							new GetChatStatusTask().execute("");
						}
					}
				}, 3000);
		    	
		    } else {
		    	net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));
		    } 
		   
	    }
	
	}

	/**
	 * Runs the same request and parsing as FetchMessagesTask but into a task-local list, and never
	 * starts polling. It is used after a send, after a delete and when update() signals.
	 */
	private class LoadMessagesTask extends AsyncTask<String, Void, String > {
		/**
		 * Shadows the activity's results field, so each run builds its own list; the activity
		 * field is swapped only once a run succeeds.
		 */
		private ArrayList<MessageItem> results;
		@Override
		protected String doInBackground(String... param)
		{
			results = new ArrayList<MessageItem>();
			List<Pair<String, String>> pairs = new ArrayList<Pair<String,String>>();
			pairs.add(new Pair<String, String>("param1", APP.AESencrypt(user_id)));
			pairs.add(new Pair<String, String>("param2", APP.AESencrypt(receiver)));
			pairs.add(new Pair<String, String>("param3", APP.AESencrypt(APP.language_id)));
			pairs.add(new Pair<String, String>("param4", APP.AESencrypt("A")));

			try{
				String responce = APP.AESdecrypt(APP.post1(m_activity, pairs, "https://chat.example/mobil_tr/friendship_services/get_chat_messages.php"));
				if(responce == null || responce.contentEquals("")) return "false";
				JSONObject yourJson = new JSONObject(responce);
				JSONArray part1 = yourJson.getJSONArray("part1");
				// part2 is stored here but not shown; only FetchMessagesTask writes it to the
				// online label.
				if (yourJson.has("part2")) {
					part2 = yourJson.getString("part2");
				}
				if(part1.length() > 0){
					for (int i = 0; i < part1.length(); i++) {
						
						JSONArray tempItem = new JSONArray(part1.get(i).toString());
						// a date header (type "0") precedes the first message of each day
						if(i==0){
							MessageItem item1 = new MessageItem(
									"0"
									, ""
									, ((tempItem.length()>1) ? tempItem.get(1).toString() : "")
									, "");
							results.add(item1);
							MessageItem item = new MessageItem(
									(tempItem.length()>0) ? tempItem.get(0).toString() : ""
									, (tempItem.length()>1) ? tempItem.get(1).toString() : ""
									, APP.AESdecrypt(APP.AESdecrypt((tempItem.length()>2) ? tempItem.get(2).toString() : ""))
									, (tempItem.length()>3) ? tempItem.get(3).toString() : "");
								results.add(item);
						} else {
							JSONArray priviousItem = new JSONArray(part1.get(i-1).toString());
							String[] priviousArray = priviousItem.get(1).toString().split(" "); 
							String[] thisArray = tempItem.get(1).toString().split(" "); 
							if(!priviousArray[0].contentEquals(thisArray[0])){
								MessageItem item1 = new MessageItem(
										"0"
										, ""
										, ((tempItem.length()>1) ? tempItem.get(1).toString() : "")
										, "");
								results.add(item1);
							}
							MessageItem item = new MessageItem(
									(tempItem.length()>0) ? tempItem.get(0).toString() : ""
									, (tempItem.length()>1) ? tempItem.get(1).toString() : ""
									, APP.AESdecrypt(APP.AESdecrypt((tempItem.length()>2) ? tempItem.get(2).toString() : ""))
									, (tempItem.length()>3) ? tempItem.get(3).toString() : "");
								results.add(item);
						}
					}
				}
				
				return "true";
			}
			catch(Exception e){ return "catch"; }

		}

		@Override
		protected void onPostExecute(String _result)
		{
			if (pd != null) { pd.dismiss(); }
			if(_result.contentEquals("true"))
			{
				// Points the activity field at the new list so it stays the same object the
				// adapter holds.
				Messaging.this.results = results;
				adapter.updateData(results);
			} else {
				net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));
			}
		}

	}

	/**
	 * Started from onPause with only the user id. Its reply code lands in status, and there is no
	 * onPostExecute, so nothing on screen changes.
	 */
	private class SetChatStatusTask extends AsyncTask<String, Void, String > {
		@Override
		protected String doInBackground(String... param)
		{
			List<Pair<String, String>> pairs = new ArrayList<Pair<String,String>>();
	        pairs.add(new Pair<String, String>("param1", APP.AESencrypt(user_id)));
	        pairs.add(new Pair<String, String>("param2", APP.AESencrypt(APP.language_id)));
	        pairs.add(new Pair<String, String>("param3", APP.AESencrypt("A")));

	        try{
	        	String responce = APP.AESdecrypt(APP.post1(m_activity, pairs, "https://chat.example/mobil_tr/friendship_services/set_chat_status.php"));
	        	if(responce == null || responce.contentEquals("")) return "false"; 
	        	JSONObject yourJson = new JSONObject(responce);
				status = yourJson.getString("part1");
				return "true";
	        }
        	catch(Exception e){ return "catch"; }
		}

	}

	/**
	 * One step of the status poll. A successful reply within the same session updates the online
	 * label and schedules the next step 3000 ms later. A failed reply ends the chain quietly, so
	 * polling stops until the next resume.
	 */
	private class GetChatStatusTask extends AsyncTask<String, Void, String > {
		private final int id = pollId;
		@Override
		protected String doInBackground(String... param)
	    {
			 List<Pair<String, String>> pairs = new ArrayList<Pair<String,String>>();
		        pairs.add(new Pair<String, String>("param1", APP.AESencrypt(user_id)));
		        pairs.add(new Pair<String, String>("param2", APP.AESencrypt(receiver)));
		        pairs.add(new Pair<String, String>("param3", APP.AESencrypt(APP.language_id)));
		        pairs.add(new Pair<String, String>("param4", APP.AESencrypt("A")));

		        try{
		        	String responce = APP.AESdecrypt(APP.post1(m_activity, pairs, "https://chat.example/mobil_tr/friendship_services/get_chat_status.php"));
		        	if(responce == null || responce.contentEquals("")) return "false"; 
		        	JSONObject yourJson = new JSONObject(responce);
					status = yourJson.getString("part1");
		        	return "true";
		        }
	        	catch(Exception e){ return "catch"; }
	    		
	    }
	    
	    @Override
	    protected void onPostExecute(String _result) 
	    {
		    if(_result.contentEquals("true")) 
		    {
		    	// Checked again because the reply can arrive after onPause has run.
		    	if(visible && id == pollId){
					tv_online.setText(status);
			    	new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Checked once more when the delay ends, since the screen may have
							// paused during the 3000 ms wait.
							if(visible && id == pollId){
								new GetChatStatusTask().execute("");
							}
						}
					}, 3000);
		    	}
		    }

	    }

	}

	/**
	 * Closes the soft keyboard attached to the window of the given field.
	 */
	private void hideKeyboard(EditText editTextFocus)
	{
		InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(editTextFocus.getWindowToken(), 0);
	}

	/**
	 * Requires intent extras with "title", "receiver" and "user_id"; "image" is optional and
	 * user_image stays null without it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_activity = this;
		baslik =  getIntent().getExtras().getString("title");
		receiver =  getIntent().getExtras().getString("receiver");
		user_id =  getIntent().getExtras().getString("user_id");
		if (getIntent().hasExtra("image"))
		{
			user_image =  getIntent().getExtras().getString("image");
		}
		// Publishes the receiver in a static field of Main while this chat is open.
		Main.selected_chat_id = receiver;
		// Created here and shown on each onResume; the tasks dismiss it when they finish.
		pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
		setContentView(R.layout.z_messaging);

		// The title, the online label and the back area (top_left, which finishes the activity)
		// all live in this custom action bar view, not in the content layout.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.z_custom_action_bar_layout);
		View mCustomView = getActionBar().getCustomView();
		tv_online = mCustomView.findViewById(R.id.tv_online);
		 
		lay_compose = findViewById(R.id.lay_compose);
		top_left = mCustomView.findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		tv_baslik = mCustomView.findViewById(R.id.tv_baslik);
		tv_baslik.setText(baslik);
		img =  findViewById(R.id.img);

		Glide.with(m_activity).load(user_image).fitCenter().placeholder(R.mipmap.ic_placeholder_profile_black2).into(img);

		list = findViewById(R.id.list);


		list.setEmptyView(findViewById(R.id.empty_list_view));

		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				APP.zoom(m_activity, user_image, baslik);
			}
		});
		et_message = findViewById(R.id.et_message);
		et_message.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				// A message of only whitespace leaves the send button disabled and at 0.3 alpha;
				// any other text enables it at full alpha.
				if(arg0.toString().trim().length() == 0){
					img_send.setEnabled(false);     
					img_send.setAlpha((float)0.3);
				} else {
					img_send.setEnabled(true);
					img_send.setAlpha((float)1);
				}

			}
		});

		img_send = findViewById(R.id.img_send);
		img_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Stored in a field because SendMessageTask reads message on its background
				// thread.
				message = et_message.getText().toString().trim();
				if(!(message.trim().length() > 0)) return;

				// The compose area is disabled and dimmed during the send; SendMessageTask's
				// onPostExecute restores it whatever the outcome.
				lay_compose.setEnabled(false);
				lay_compose.setAlpha((float)0.5);
				new SendMessageTask().execute("");
			}
		});
		tv_status_baslik = findViewById(R.id.tv_status_baslik);
		tv_status_message = findViewById(R.id.tv_status_message);
		lay_status = findViewById(R.id.lay_status);
		// Tapping the status bar hides it before its 3000 ms timer runs out.
		lay_status.setOnClickListener(new View.OnClickListener() {public void onClick(View view){ hideSetting(); } });
		img_status =  findViewById(R.id.img_status);
		
	}	

	 /**
	  * Posts the trimmed message. The text gets one more encryption layer than the other
	  * parameters, and the fetch tasks remove it with their second decryption.
	  */
	 private class SendMessageTask extends AsyncTask<String, Void, String > {
	    @Override
	    protected String doInBackground(String... param)
	    {
	        List<Pair<String, String>> pairs = new ArrayList<Pair<String,String>>();
	        pairs.add(new Pair<String, String>("param1", APP.AESencrypt(user_id)));
	        pairs.add(new Pair<String, String>("param2", APP.AESencrypt(receiver)));
	        pairs.add(new Pair<String, String>("param3", APP.AESencrypt(APP.AESencrypt(message))));
	        pairs.add(new Pair<String, String>("param4", APP.AESencrypt(APP.language_id)));
	        pairs.add(new Pair<String, String>("param5", APP.AESencrypt("A")));

	        try{
	        	String responce = APP.AESdecrypt(APP.post1(m_activity, pairs, "https://chat.example/mobil_tr/friendship_services/send_chat_message.php"));
	        	if(responce == null || responce.contentEquals("")) return "false"; 
	        	JSONObject yourJson = new JSONObject(responce);
	        	sendPart1 = yourJson.getString("part1");
	        	sendPart2 = yourJson.getString("part2");
				 
				if(sendPart1.contentEquals("OK")) return "true"; else return "error";
	        }
        	catch(Exception e){ return "catch"; }
	    }
	    
	    @Override
	    protected void onPostExecute(String _result) 
	    {
	    	// Re-enabled and sound played on every outcome, including failures.
	    	lay_compose.setEnabled(true);
			lay_compose.setAlpha((float)1);
	    	APP.playSound(m_activity, R.raw.right);
	    	if(_result.contentEquals("true")) 
		    {
	    		// The field is cleared only on success, so the text of a failed send stays for a
	    		// retry.
	    		et_message.setText("");
	    		new LoadMessagesTask().execute("");
		    } else {
		    	if(_result.contentEquals("error")) {
			    	 if (pd != null) { pd.dismiss(); }
			    	 net_error(2,sendPart2);
		    	} else {
			    	 if (pd != null) { pd.dismiss(); }
			    	net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));
		    	} 
		    } 
	    }
	}

	/**
	 * Does nothing unless the bar is shown. While the animation runs, clicks on the bar are
	 * blocked; at its end the bar is GONE and show_status is false, so a second tap in the
	 * meantime cannot start a second hide.
	 */
	protected void hideSetting()
	{
		if(show_status) { 
			final Animation a = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
			
			a.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					lay_status.setEnabled(false);
					lay_status.setClickable(false);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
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
	 * Has no guard, unlike hideSetting: the bar becomes visible and show_status turns true as soon
	 * as the animation starts, and clicks come back only when it ends.
	 */
	protected void showSetting()
	{    	
		final Animation a = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
		a.setAnimationListener(new Animation.AnimationListener() {
				
			@Override
			public void onAnimationStart(Animation animation) { 
				lay_status.setVisibility(View.VISIBLE);
				show_status = true;
				lay_status.setClickable(false);
				lay_status.setEnabled(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				lay_status.setEnabled(true);
				lay_status.setClickable(true);
				
			}
		});
		
		lay_status.startAnimation(a);
	}

	/**
	 * _tur picks the style: 0 success, 1 error, any other value warning. For example, net_error(2,
	 * sendPart2) shows the warning icon and colour with the server's text. The bar is shown at
	 * once and hideSetting runs 3000 ms later.
	 */
	public void net_error(int _tur,String _text)
	{
		if(_tur == 0){ 
			img_status.setImageResource(R.drawable.s_success);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
			tv_status_baslik.setText(getString(R.string.s_basarili));
		} else	if(_tur == 1){ 
			img_status.setImageResource(R.drawable.s_error);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
			tv_status_baslik.setText(getString(R.string.s_hata));
		} else {
			img_status.setImageResource(R.drawable.s_warning);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
			tv_status_baslik.setText(getString(R.string.s_uyari));
		}
		tv_status_message.setText(_text);
		showSetting(); 
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hideSetting();
			}
		}, 3000);
	}



	/**
	 * Holds a reference to the list it is given. updateData swaps that reference and calls
	 * notifyDataSetChanged, so later changes to an old list do not reach the view.
	 */
	public class lazy extends BaseAdapter {  

		private LayoutInflater inflater=null;
		ArrayList<MessageItem> data;
		public lazy(ArrayList<MessageItem> _data) {
			data = _data;
			inflater = LayoutInflater.from(m_activity);
		}

		public void updateData(ArrayList<MessageItem> _data)
		{
			data = _data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public MessageItem getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{  
		    final MessageItem item = data.get(position); 
		    
		    LayoutInflater vi = (LayoutInflater)m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View tView ;
		    
			// Each call inflates a new row from the type: "1" uses the right layout, "2" the left
			// layout, and any other value, including the "0" headers, the date layout.
			if(item.getType().contentEquals("1")) {
				tView = vi.inflate(R.layout._c_item_call_center_right, null);
			} else if(item.getType().contentEquals("2")) {
				tView = vi.inflate(R.layout._c_item_call_center_left, null);
			} else {
				tView = vi.inflate(R.layout._c_item_call_center_date, null);
			}
			final LinearLayout lay = tView.findViewById(R.id.lay);
		   	TextView date = tView.findViewById(R.id.date);
		   	final TextView text = tView.findViewById(R.id.text);
		   	if(item.getType().contentEquals("0")) { 
		   		// Header text is "yyyy-MM-dd HH:mm:ss". The time is cut to hours:minutes (for
		   		// example "14:05:33" gives "14:05") and joined with "today", "yesterday" or a "dd
		   		// MMM yyyy" date.
		   		String tt[] = item.getText().split(" ");
		   		String ttt[] = tt[1].split(":");
		   		String ttti = ttt[0]+":"+ttt[1]; 
		   		try {
			   		if(formatToYesterdayOrToday(tt[0]).contentEquals(getResources().getString(R.string.s_bugun))){
			   			text.setText(getResources().getString(R.string.s_bugun)+ " "+ ttti);
			   		} else if(formatToYesterdayOrToday(tt[0]).contentEquals(getResources().getString(R.string.s_dun))){
			   			text.setText(getResources().getString(R.string.s_dun)+ " "+ ttti);
			   		} else {
			   			SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
				   		Date inputDate = null;
						try {
							inputDate = inFormat.parse(tt[0]);
						} catch (ParseException e) { e.printStackTrace(); }
				   		SimpleDateFormat outFormat = new SimpleDateFormat("dd MMM yyyy");
				   		text.setText(outFormat.format(inputDate)+ " "+ ttti);
			   		}
				} catch (Resources.NotFoundException  e) { e.printStackTrace();
				} catch (ParseException e) { e.printStackTrace();	}
		   		
		   	} else {
				// Message rows hide the time when it is exactly "00:00:00"; otherwise the last
				// three characters are dropped, so "09:30:15" shows as "09:30".
				String[] ss = item.getDate().split(" ");
			   	if(ss[1].contentEquals("00:00:00")){ 
			   		date.setVisibility(View.GONE);
			   	} else {
			   		date.setVisibility(View.VISIBLE);
			   		date.setText(ss[1].substring(0, ss[1].length()-3));
			   	}
			   	text.setText(item.getText());
				// A long press opens a two-entry popup anchored on the bubble. Entry 0 copies the
				// shown text to the clipboard; entry 1 stores this item's id and starts
				// RemoveMessageTask.
				text.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p1) {

						List<String> ls = new ArrayList<String>();
						ls.add(getString(R.string.s_action_kopyala));
						ls.add(getString(R.string.s_action_sil));
						 
						final ListPopupWindow popup = new ListPopupWindow(m_activity);

						popup.setAnchorView(lay);
						popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);

						popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int position1, long l){
								if(position1 == 0){
										ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
										ClipData clip = ClipData.newPlainText("Messages", text.getText().toString());
										clipboard.setPrimaryClip(clip);
								} else if(position1 == 1){
						    		selected_row_id = item.getId();
						    		new RemoveMessageTask().execute("");

								}
 								popup.dismiss();
							}
						});

						popup.setAdapter(new ArrayAdapter<String>(m_activity, R.layout.z_popup_list_item_back_black_text_white, ls));
						popup.show();

						return true;
					}
				});
		   	}
		   	
		   	tView.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View view) { 
		    	 
	        		
		    	}
		    });
		    
		    
			return tView;
		}
	}





	/**
	 * Parses a "yyyy-MM-dd" date and compares its year and day-of-year with now and with now minus
	 * one day. A match returns the localized today or yesterday string; otherwise the input comes
	 * back unchanged. Because yesterday is built with Calendar.add, the first day of a year still
	 * matches the last day of the year before. Input that does not parse throws ParseException.
	 */
	public String formatToYesterdayOrToday(String date) throws ParseException {
	    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

	    Date dateTime = dateFormatter.parse(date);
	    Calendar c = Calendar.getInstance();
	        c.setTime(dateTime);

	    Calendar now = Calendar.getInstance();
	    Calendar yesterday = Calendar.getInstance();
	    	yesterday.add(Calendar.DATE, -1);

	    if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {//today
	        return getResources().getString(R.string.s_bugun);
	    }
	    else if (c.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {//yesterday
	        return getResources().getString(R.string.s_dun);
	    }
	        return date;
	
	}


    /**
     * Stops polling by clearing visible and bumping pollId, so queued poll callbacks see a stale
     * id, then reports status to the server.
     */
    @Override
	protected void onPause() {
		super.onPause();
		visible = false;
		pollId++;
		new SetChatStatusTask().execute("");
	}

	/**
	 * Each resume hides any leftover status bar, installs a new handler, gives the list a new
	 * empty adapter, shows the progress dialog and reloads the whole conversation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		visible = true;

		if(lay_status != null){
			show_status = false;
			lay_status.setVisibility(View.GONE);
		}

		// Created in onResume on the main thread, so handleMessage also runs there, which is where
		// AsyncTask.execute has to be called.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				//post ses
				APP.playSound(m_activity, R.raw.pop);
				new LoadMessagesTask().execute("");
			}
		};
		
		results = new ArrayList<MessageItem>();
		adapter = new lazy(results);
		list.setAdapter(adapter);


		pd.show(); 
		new FetchMessagesTask().execute("");

	}

	/* Updates list from another source(thread) */
	public static void update() {
		// Message code 1 is ignored by handleMessage; any message plays the pop sound and reloads
		// the list.
		myHandler.sendEmptyMessage(1);
	}
}
