/*
 * Shows a chat with the call center: messages are fetched from a server, grouped by day and
 * listed, and new messages are posted from a compose bar. Each resume shows the progress dialog
 * and runs Connection, which also loads part2, part3 and the part4 info lines. Later refreshes,
 * after a send or through update(), run Connection4, which reloads only the messages. Every fetch
 * task builds its own list in the background and hands it to the activity in onPostExecute, where
 * lazy is told to redraw. Connection2 sends the typed text together with the part2 value from the
 * last Connection load, so a first load should finish before a send.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.CallCenterItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;

public class CallCenter extends Activity
{
	/**
	 * True only between onResume and onPause; it is static, so it can be read without an instance.
	 */
	public static boolean is_visible = false;
	View first_target;
	View second_target;
	/**
	 * Views passed to APP.show_guide; emptied after the guide is shown once, so later loads skip
	 * the guide.
	 */
	ArrayList<View> guide_elements;
	
	String message;
	private String part2,part3;
	/**
	 * Lines from the server's part4 array: index 0 fills tv_desc and index 1 is shown as the call
	 * number and dialed. Null until Connection succeeds.
	 */
	public String[] part4;
	
	public String[] part1;
	/**
	 * Rows backing lazy, in display order with type "0" day separators between them; the fetch
	 * tasks replace the whole list rather than editing it.
	 */
	ArrayList<CallCenterItem> results;
	public lazy adapter;
	private TransparentProgressDialog pd;
	private EditText et_message;
	private ImageView img_send;
	private ListView list;
	
	/**
	 * The part1 status and part2 text of the last send reply; part2 is shown to the user when
	 * part1 is "FAIL".
	 */
	public String sendPart1, sendPart2;
	
	MyTextView tv_call_number;
	TextView tv_desc;
	Activity m_activity;
	LinearLayout lay_compose;
	/**
	 * Static so update() can reach it without an instance; null whenever the screen is paused.
	 */
	static Handler myHandler;
	@Override
	protected void onPause()
	{
		is_visible = false;
		if(myHandler!=null)
		{
			// Drops pending refresh messages so a queued update() does not start Connection4 after
			// the screen is left.
			myHandler.removeCallbacksAndMessages(null);
			myHandler = null;
		}
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		is_visible = true;
		
		// Recreated on every resume and cleared on pause, so update() does nothing while this
		// screen is not in the foreground.
		myHandler = new Handler()
	  	{
	  		@Override
	  		public void handleMessage(Message msg)
	  		{
	  			//play the new message sound and reload the messages
	  			APP.playSound(m_activity, R.raw.pop);
	  			
	  			new Connection4().execute("");
	  			
	  		}
	  	};
		
		// Dismissed by whichever fetch task finishes; the full load runs on every resume, so
		// returning to the screen also refreshes the call center info.
		pd.show();
		new Connection().execute("");
	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        m_activity = this;
        guide_elements = new ArrayList<View>();
        pd = new TransparentProgressDialog(m_activity,getString(R.string.s_bekleyiniz), true);
		
        setContentView(R.layout.z_call_center);
        
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true); 
		getActionBar().setCustomView(R.layout.a_top_layout10);
		LinearLayout top_left = (LinearLayout)(getActionBar().getCustomView()).findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				finish();
				
			}
		});
		
		MyTextView tv_baslik = findViewById(R.id.tv_baslik);
		tv_baslik.setText(getString(R.string.s_how_can_we_help_you));
		
		ImageView img_left = findViewById(R.id.img_left);
		img_left.setImageResource(R.drawable.b_prew);
		img_left.setColorFilter(getResources().getColor(R.color.a_white11));
		
		lay_compose = findViewById(R.id.lay_compose);
		first_target = lay_compose;
    	guide_elements.add(lay_compose);
    	
		
		LinearLayout lay_call = findViewById(R.id.lay_call);
		lay_call.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Dialing needs the second part4 entry; before a successful load, or with a
				// shorter array, the tap does nothing.
				if(part4!=null && part4.length>1)
				{
					callDialog(part4[1]);
				}
			}
		});
		
		second_target = lay_call;
    	guide_elements.add(lay_call);
		
		
		
		
		list = findViewById(R.id.list);
		tv_desc = findViewById(R.id.tv_desc);
		tv_call_number = findViewById(R.id.tv_call_number);
		img_send = findViewById(R.id.img_send);
		img_send.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				
				// Kept in a field because Connection2 reads it from the background thread.
				message = et_message.getText().toString().trim();
				if(message.trim().length()>0)
				{
					// The compose bar stays disabled and half transparent until Connection2's
					// onPostExecute turns it back on, which blocks a second send of the same text.
					lay_compose.setEnabled(false);
					lay_compose.setAlpha(0.5f);
					new Connection2().execute("");
				}
			}
		});
		
		et_message = findViewById(R.id.et_message);
		et_message.addTextChangedListener(new TextWatcher() 
        {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Whitespace-only input counts as empty, matching the trim check done before
				// sending.
				if(s.toString().trim().length()==0)
				{
					img_send.setEnabled(false);
					img_send.setAlpha(0.3f);
				}
				else
				{
					img_send.setEnabled(true);
					img_send.setAlpha(1f);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
				
			}
		});
		
		// Starts disabled because the watcher only runs once the text changes.
		img_send.setEnabled(false);
		img_send.setAlpha(0.3f);
		
		results = new ArrayList<CallCenterItem>(); 
		// The adapter reads the activity's results field on every call, so assigning a new list
		// there and calling notifyDataSetChanged is enough to refresh the rows.
		adapter = new lazy();
		list.setAdapter(adapter);
	
				
    }
    
	public void callDialog(final String phone_number)
	{
		final Dialog call_dialog = new Dialog(m_activity);
		// A transparent window background, so only the dialog layout's own shape shows.
		call_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		call_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		call_dialog.setContentView(R.layout.z_dialog_call);
		call_dialog.setCancelable(true);
		// The back key closes the dialog, but a touch outside it does not.
		call_dialog.setCanceledOnTouchOutside(false);
		
		TextView tv_cancel = call_dialog.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				call_dialog.dismiss();
			}
		});	
		
		TextView tv_call = call_dialog.findViewById(R.id.tv_call);
		tv_call.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone_number));
				startActivity(callIntent);
				
				call_dialog.dismiss();
			}
		});	
		
		TextView txt = call_dialog.findViewById(R.id.txt_no);
		txt.setText(phone_number);
		
		call_dialog.show();
	}
	
	private void fillCallCenterInfo()
	{
		// Missing entries show as empty text instead of failing.
		tv_desc.setText(part4.length>0?part4[0]:"");
		tv_call_number.setText(part4.length>1?part4[1]:"");
		
		// Non-empty only on the first successful load of this instance, because the list is
		// replaced by an empty one after the guide runs.
		if(guide_elements.size()>0)
		{
			Handler handler = new Handler();
		    // Posted 250 ms later on the main thread, after the texts and the list have been set.
		    handler.postDelayed(new Runnable() 
		    {
		        public void run() 
	            {               
		        	APP.show_guide(m_activity, "scr_3_3", guide_elements);
		        	guide_elements = new ArrayList<View>();
	            }
	        },250);
		}
	}
	
	/**
	 * Returns the localized today or yesterday label when the yyyy-MM-dd date falls on the current
	 * or the previous calendar day, and otherwise returns the input unchanged. Throws
	 * ParseException if the text does not start with that pattern.
	 */
	public String formatToYesterdayOrToday(String date) throws ParseException
	{
	
	     SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	     Date dateTime = dateFormat.parse(date);
	     Calendar calendar = Calendar.getInstance();
	     calendar.setTime(dateTime);
	
	     Calendar today = Calendar.getInstance();
	
	     Calendar yesterday = Calendar.getInstance();
	     // Subtracting a day through Calendar also rolls the year back, so on the first day of a
	     // year the last day of the previous year still matches as yesterday.
	     yesterday.add(Calendar.DATE, -1);
	
	     // Year and day-of-year are compared instead of instants, so the time of day plays no
	     // part.
	     if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))
	     {
	            return getResources().getString(R.string.s_today);
	     } else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))
	     {
	            return getResources().getString(R.string.s_yesterday);
	     } else
	     {
	            return date;
	     }
	}
	
	/**
	 * Can be called from anywhere; it starts a refresh only while a resumed instance has set
	 * myHandler, and otherwise does nothing.
	 */
	public static void update()
  	{
  		Handler handler = myHandler;
  		if(handler!=null)
  		{
  			handler.sendEmptyMessage(1);
  		}
  	}
	
	/**
	 * Feeds the outer results list to the ListView, using one of three row layouts chosen by item
	 * type.
	 */
	public class lazy extends BaseAdapter
    {

         private LayoutInflater inflater=null;

         public lazy() 
         {  
              inflater = (LayoutInflater)LayoutInflater.from(m_activity);  
         }

         public int getCount() 
         {
              return results.size();
         }

         public CallCenterItem getItem(int position) 
         {
              return results.get(position);
         }

         public long getItemId(int position) 
         {
              return position;
         }
         
         @Override
         public View getView(int position, View convertView, ViewGroup parent) 
         {
              View vi=convertView;

              final CallCenterItem temp = (CallCenterItem)results.get(position);
              // A new row is inflated on every call without reusing convertView, so each type
              // always gets its own layout: "1" uses the left layout, "2" the right layout and any
              // other type the date row.
              LayoutInflater inflater = (LayoutInflater)m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		  if(temp.getType().contentEquals("1"))
    		  {
    			  vi = inflater.inflate(R.layout._c_item_call_center_left, null);
    		  }
    		  else if(temp.getType().contentEquals("2"))
    		  {
    			  vi = inflater.inflate(R.layout._c_item_call_center_right, null);
    		  }
    		  else
    		  {
    			  vi = inflater.inflate(R.layout._c_item_call_center_date, null);
    		  }
   
         	TextView date = vi.findViewById(R.id.date);
 	  		TextView text = vi.findViewById(R.id.text);
         	
 	  		
    		// type "0" is a day separator row
    		if(temp.getType().contentEquals("0"))
    		{
    			// The separator text is a "date time" string; the date comes before the space and
    			// the time after it.
    			String[] parts = temp.getMessage().split(" ");
        		String part1 = parts[1];
        		String[] time_parts = part1.split(":");
        		String part_saat = time_parts[0];
        		String part_dakika = time_parts[1];
        		
        		try
        		{
					// The date goes through formatToYesterdayOrToday, and the result is compared
					// with the localized labels to choose today, yesterday or a full date.
					if(formatToYesterdayOrToday(parts[0]).contentEquals(getResources().getString(R.string.s_today)))
					{
						text.setText(getResources().getString(R.string.s_today));
					}
					else if(formatToYesterdayOrToday(parts[0]).contentEquals(getResources().getString(R.string.s_yesterday)))
					{
						text.setText(getResources().getString(R.string.s_yesterday));
					}
					else
					{
						SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
		            	Date date1 = null;
			            try 
			            {
			            	date1 = date_format.parse(parts[0]);
			            } 
			            catch (ParseException e) 
			            {
			                e.printStackTrace();
			            }
			            
						// Older days are shown as day, short month name and year, in the device
						// locale.
						date_format = new SimpleDateFormat("dd MMM yyyy");  
						String strDate = date_format.format(date1);
						text.setText(strDate);					
					}
				}
        		catch (Resources.NotFoundException e)
				{
					e.printStackTrace();
				}
        		catch (ParseException e) 
        		{
					e.printStackTrace();
				}
    		}
    		else
    		{
    			String[] parts = temp.getDate().split(" ");
    			// A time of exactly 00:00:00 counts as having no time and hides the label;
    			// otherwise the seconds are cut off, so 14:05:30 shows as 14:05.
    			if(parts[1].contentEquals("00:00:00"))
    			{
    				date.setVisibility(View.GONE);
    			}
    			else
    			{
    				date.setVisibility(View.VISIBLE);
    				date.setText(parts[1].substring(0, parts[1].length()-3));
    			}
        		text.setText(temp.getMessage());
    		}
    		return vi;
         }
    }
    
	/**
	 * Reloads only the message list, after a send or through update(); unlike Connection it leaves
	 * part2, part3 and part4 as they were.
	 */
	private class Connection4 extends AsyncTask<String, Void, String>
	{
		/**
		 * Built on the background thread and handed to the activity only in onPostExecute, so the
		 * adapter never sees a half-filled list.
		 */
		private ArrayList<CallCenterItem> results;
		protected String doInBackground(String... urls) 
		{
			//WebServise baglanilir
			results = new ArrayList<CallCenterItem>();
			List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
			nameValuePairs.add( new Pair<String, String>("param1",  APP.AESencrypt(APP.android_id) ) );
			nameValuePairs.add( new Pair<String, String>("param2",  APP.AESencrypt(APP.language_id) ) );
			nameValuePairs.add( new Pair<String, String>("param3",  APP.AESencrypt("A") ) );
			
			try
			{
				String value = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs, "https://chat.example/api/mobil_tr/call_center/get_chat_messages.php"));
				
				
				if(value!=null && !value.contentEquals(""))
				{
					String[] parts ;
					//Cikan sonuc aktariliyor
					JSONObject json_obj = new JSONObject(value); 
					JSONArray json_arr1 = json_obj.getJSONArray("part1");  
				
					
					if(json_arr1.length()>0)
					{
						int i;
						JSONArray part_arr;
						for(i=0; i<json_arr1.length(); i++)
						{
							// Each entry is itself a JSON array. Elements 0, 1 and 3 are passed on
							// as they are, element 2 goes through APP.AESdecrypt first, and
							// missing trailing elements become empty strings.
							part_arr = new JSONArray(json_arr1.get(i).toString());
							
							
							if(i==0)
							{
								

								// The first entry always gets a day separator that carries its
								// timestamp (element 1).
								CallCenterItem item1 = new CallCenterItem("0", "", part_arr.length()>1?part_arr.get(1).toString():"", "");
								results.add(item1);
								
								CallCenterItem item2 = 
								new CallCenterItem(	part_arr.length()>0?part_arr.get(0).toString():"", 
													part_arr.length()>1?part_arr.get(1).toString():"", 
													APP.AESdecrypt(part_arr.length()>2?part_arr.get(2).toString():""),
													part_arr.length()>3?part_arr.get(3).toString():"" );
								
								results.add(item2);
								
							}
							else
							{
								// Only the text before the first space of element 1 is compared.
								// Entries from the same day match, so only the first of them gets
								// a separator. An entry without index 1 throws here, and the load
								// ends as "catch".
								JSONArray part_arr1 = new JSONArray(json_arr1.get(i-1).toString());
								parts = part_arr1.get(1).toString().split(" ");
								String date1 = parts[0];
								
								parts = part_arr.get(1).toString().split(" ");
								String date2 = parts[0];
								
								if(!date1.contentEquals(date2))
								{
									CallCenterItem item1 = new CallCenterItem("0", "", part_arr.length()>1?part_arr.get(1).toString():"", "");
									
									results.add(item1);
								}
								
								CallCenterItem item2 = 
										new CallCenterItem(	part_arr.length()>0?part_arr.get(0).toString():"", 
															part_arr.length()>1?part_arr.get(1).toString():"", 
															APP.AESdecrypt(part_arr.length()>2?part_arr.get(2).toString():""),
															part_arr.length()>3?part_arr.get(3).toString():"" );
								
								
								results.add(item2);
								
							}
						}
						
					}
					
					// A reply with no entries still counts as success and empties the list.
					return "true";
					
				}
				else
				{
					return "false";
					
	            }
				
			}
			catch(Exception e)
			{
				return "catch";
				
			}
		}
		protected void onPostExecute(String result) 
		{
			if(pd!=null)
			{
				pd.dismiss();
			}
				
			

			 // Any result other than "true", including "catch" from a network or parse exception,
			 // shows the retry status and keeps the old list.
			 if (result.contentEquals("true"))
			 {
				 CallCenter.this.results = results;
				

				 adapter.notifyDataSetChanged();
			 }
			 else
			 {
				//islem kiriyor...
				 APP.show_status(m_activity,1,getResources().getString(R.string.s_tekrar_deneyiniz));
			 }
		}	
	}
    
	/**
	 * Posts the typed message. The reply maps to "true" when part1 is OK and "error" when it is
	 * FAIL; anything else gives "false", and an exception gives "catch".
	 */
	private class Connection2 extends AsyncTask<String, Void, String>
	{
		protected String doInBackground(String... urls) 
		{
			//WebServise baglanilir
			List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
			nameValuePairs.add( new Pair<String, String>("param1",  APP.AESencrypt(APP.android_id) ) );
			// part2 comes from the last full load done by Connection.
			nameValuePairs.add( new Pair<String, String>("param2",  APP.AESencrypt(part2) ) );
			nameValuePairs.add( new Pair<String, String>("param3",  APP.AESencrypt(message) ) );
			nameValuePairs.add( new Pair<String, String>("param4",  APP.AESencrypt(APP.language_id) ) );
			nameValuePairs.add( new Pair<String, String>("param5",  APP.AESencrypt("A") ) );

			try
			{
				String value = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs, "https://chat.example/api/mobil_tr/call_center/send_chat_message.php"));
			
				if(value!=null && !value.contentEquals(""))
				{
					
					JSONObject json_obj = new JSONObject(value); 
					sendPart1 = json_obj.getString("part1");
					sendPart2 = json_obj.getString("part2");
					
					if(sendPart1!=null && sendPart1.contentEquals("OK"))
					{
						return "true";	
					}
					else if(sendPart1!=null && sendPart1.contentEquals("FAIL"))
					{
						return "error";
					}
					return "false";
					
				}
				return "false";
			}
			catch(Exception e)
			{
				return "catch";
				
			}
		}
		protected void onPostExecute(String result) 
		{
			
			// Turned back on for every outcome, so a failed send can be retried.
			lay_compose.setEnabled(true);
			lay_compose.setAlpha(1);
			
			if (result.contentEquals("true"))
			{
				// On success the box is cleared, which also disables the send button through the
				// watcher, and the list reloads to show the sent message.
				et_message.setText(Html.fromHtml(""));
				
				//Sonucbasariliysa listeyi yeniliyoruz...
				new Connection4().execute("");
			}
			else if(result.contentEquals("error"))
			{
				if(pd!=null)
				{
					pd.dismiss();
				}
				
				// For a rejected message the server's own text is shown.
				APP.show_status(m_activity,2,sendPart2);
			
			}
			else 
			{
				//islem kiriyor...
				
				if(pd!=null)
				{
					pd.dismiss();
				}
				
				APP.show_status(m_activity,1,getResources().getString(R.string.s_tekrar_deneyiniz));
			}
			
		}	
	}
	
	/**
	 * The full load run from onResume: the message list plus part2, part3 and the part4 info
	 * lines, all taken from one reply.
	 */
	private class Connection extends AsyncTask<String, Void, String>
	{
		private ArrayList<CallCenterItem> results;
		protected String doInBackground(String... urls) 
		{
			//WebServise baglanilir
			results = new ArrayList<CallCenterItem>();
			List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
			nameValuePairs.add( new Pair<String, String>("param1",  APP.AESencrypt(APP.android_id) ) );
			nameValuePairs.add( new Pair<String, String>("param2",  APP.AESencrypt(APP.language_id) ) );
			nameValuePairs.add( new Pair<String, String>("param3",  APP.AESencrypt("A") ) );
			
			try
			{
				String value = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs, "https://chat.example/api/mobil_tr/call_center/get_chat_messages.php"));
				
				if(value!=null && !value.contentEquals(""))
				{
					String[] parts ;
					//Cikan sonuc aktariliyor
					JSONObject json_obj = new JSONObject(value); 
					JSONArray json_arr1 = json_obj.getJSONArray("part1");  
					// getString and getJSONArray throw when a key is missing, so a reply without
					// any of these keys ends as "catch" before the list is handed over.
					part2 = json_obj.getString("part2");
					part3 = json_obj.getString("part3");
					JSONArray json_arr4 = json_obj.getJSONArray("part4");
					
					
					int i,j;
					if(json_arr1.length()>0)
					{
						JSONArray part_arr;
						for(i=0; i<json_arr1.length(); i++)
						{
							// Entries are unpacked and separated by day exactly as in Connection4.
							part_arr = new JSONArray(json_arr1.get(i).toString());
							
							if(i==0)
							{
								

								CallCenterItem item1 = new CallCenterItem("0", "", part_arr.length()>1?part_arr.get(1).toString():"", "");
								results.add(item1);
								
								CallCenterItem item2 = 
								new CallCenterItem(	part_arr.length()>0?part_arr.get(0).toString():"", 
													part_arr.length()>1?part_arr.get(1).toString():"", 
													APP.AESdecrypt(part_arr.length()>2?part_arr.get(2).toString():""),
													part_arr.length()>3?part_arr.get(3).toString():"" );
								
								results.add(item2);
								
							}
							else
							{
								JSONArray part_arr1 = new JSONArray(json_arr1.get(i-1).toString());
								parts = part_arr1.get(1).toString().split(" ");
								String date1 = parts[0];
								
								parts = part_arr.get(1).toString().split(" ");
								String date2 = parts[0];
								
								if(!date1.contentEquals(date2))
								{
									CallCenterItem item1 = new CallCenterItem("0", "", part_arr.length()>1?part_arr.get(1).toString():"", "");
									
									results.add(item1);
								}
								
								CallCenterItem item2 = 
										new CallCenterItem(	part_arr.length()>0?part_arr.get(0).toString():"", 
															part_arr.length()>1?part_arr.get(1).toString():"", 
															APP.AESdecrypt(part_arr.length()>2?part_arr.get(2).toString():""),
															part_arr.length()>3?part_arr.get(3).toString():"" );
								
								
								results.add(item2);
								
							}
						}
						
					}
					
					// Assigned here on the background thread, before onPostExecute reads it in
					// fillCallCenterInfo.
					part4 = new String[json_arr4.length()];
					for(j=0; j<json_arr4.length(); j++)
					{
						part4[j] = json_arr4.get(j).toString();
					}
					
					return "true";
					
				}
				else
				{
					return "false";
					
	            }
				
			}
			catch(Exception e)
			{
				return "catch";
			}
		}
		protected void onPostExecute(String result) 
		{
			if(pd!=null)
			{
				pd.dismiss();
			}
				
			

			 if (result.contentEquals("true"))
			 {
				 CallCenter.this.results = results;
				 // Runs only after a successful load, once part4 has been set.
				 fillCallCenterInfo();
				 adapter.notifyDataSetChanged();
			 }
			 else
			 {
				//islem kiriyor...
				 APP.show_status(m_activity,1,getResources().getString(R.string.s_tekrar_deneyiniz));
			 }
		}	
	}
    
}
