/*
 * Shows the signed-in user's friend list, fetched from a remote service for one of three tabs and
 * narrowed locally by a search box. onCreate wires the header buttons and the three tab rows, and
 * marks tab 1 in bold. onResume, each tab click and an "OK" result from the per-friend screen each
 * start a Connection task. Connection posts encrypted parameters, decrypts the reply and parses it
 * into FriendItem objects; on the UI thread it builds a new lazy adapter, updates the badge and
 * the tab states, and starts the on-screen guide. A status banner reports outcomes and hides
 * itself three seconds after it is shown.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.FriendItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TouchImageView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MyApproveDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class Friends extends Activity {
	
    /**
     * Replaced with a new list at the start of every fetch. The lazy adapter shows this same list
     * object until filter swaps in its own list.
     */
    ArrayList<FriendItem> results;
    
    private ListView list;
    /**
     * Null until the first successful fetch, then rebuilt after each one. zoom and the search
     * watcher read this field at call time, so they use the newest adapter.
     */
    public lazy adapter;
    private TransparentProgressDialog pd;
    
	MyTextView tv_baslik;
    Activity m_activity;
    
    String baslik = "";
    EditText et_search;
    MyTextView cancel;
    LinearLayout top_left,lay_search,lay_find,lay_select;
    LinearLayout lay_status;
    private RelativeLayout top_right;
    
    public String[] part1;
    /**
     * Count taken from the reply's "part2" key. onPostExecute parses it as an integer to decide
     * whether the header badge is shown.
     */
    public String part2;
    private TextView tv_status_baslik;
    private TextView tv_status_message;
    ImageView img_status;
    /**
     * Set true when the banner's show animation starts and false when the hide animation ends.
     * hideSetting does nothing while it is false.
     */
    boolean show_status=false;
    private MyTextView badge;
    private LinearLayout radio1;
    private LinearLayout radio2;
    private LinearLayout radio3;
    MyTextView tv_radio1;
    MyTextView tv_radio2;
    MyTextView tv_radio3;
    /**
     * Tab number sent as param2. In onPostExecute, values 1 and 2 select radio1 and radio2, and
     * any other value selects radio3.
     */
    protected int selection;
    /**
     * True while the search box is expanded. The lay_search click listener opens search only when
     * this is false.
     */
    boolean search = false;
    
    @Override
    protected void onResume() {
    	super.onResume();
        // Hides any leftover banner at once, without animation, before the new fetch.
        if ((Friends.this!=null) && (lay_status!=null)){
        	show_status=false;
    		lay_status.setVisibility(View.GONE);
		}
        // Clearing the text also fires the search watcher, if one is attached, so the list shows
        // every item again.
        closeSearch();
		// Refetches on every resume, including the first one right after onCreate.
		pd.show();
		new Connection().execute("");
    }
    
    OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!search){
				openSearch();
			}
		}
	};
    
    private void openSearch() {
    	search = true;
    	cancel.setVisibility(View.VISIBLE);
		et_search.setText("");
		LinearLayout.LayoutParams param1 	= (LinearLayout.LayoutParams) et_search.getLayoutParams();
		// A weight of 65 here against 20 in closeSearch widens the field while searching. The
		// search button itself is hidden below.
		param1.weight 	= 65;
		et_search.setLayoutParams(param1);
		et_search.requestFocus(); 
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_search,InputMethodManager.SHOW_IMPLICIT);
		lay_search.setVisibility(View.GONE);
	}

	private void closeSearch() {
		search = false;
		cancel.setVisibility(View.GONE);
		et_search.setText("");
		LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) et_search.getLayoutParams();
		param1.weight 	= 20;
		et_search.setLayoutParams(param1);
		hideKeyboard(et_search);
		lay_search.setVisibility(View.VISIBLE);
	}
	
	private void hideKeyboard(EditText v){
		InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * Views handed to APP.show_guide in this order. target1 is set by the adapter to the row bound
	 * at position 0.
	 */
	View target,target1,target2,target3,target4,target5;
	ArrayList<View> guide_elements;
	
    @Override
    protected void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    	m_activity=this;  
    	guide_elements=new ArrayList<>();
    	// Precondition: the launching intent must carry extras. getExtras() returns null when
    	// there are none, and this line would then throw.
    	baslik = getIntent().getExtras().getString("title");   
    	// Built before setContentView so onResume can show it. onPostExecute dismisses it.
    	pd 				= new TransparentProgressDialog(m_activity,getString(R.string.s_bekleyiniz), true);
    	setContentView(R.layout.z_friends);
    	
    	target 			= findViewById(R.id.target);    	
    	badge			= findViewById(R.id.badge);
    	
    	et_search		= findViewById(R.id.et_search);
    	cancel			= findViewById(R.id.cancel);
    	cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSearch();
			}
		});
    	
    	lay_find = findViewById(R.id.lay_find);
    	lay_find.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the user's profile value is "1", a dialog offering the friendship settings
				// screen appears instead of FriendsFind. lay_select below repeats this rule for
				// FriendsFindList.
				if (!APP.main_user.getProfile().contentEquals("1")){
					startActivity(new Intent(m_activity, FriendsFind.class)
					.putExtra("title", getString(R.string.s_arkadas_bul2)));
				}
				else {
					final MyApproveDialog alert = new MyApproveDialog(m_activity,0,getString(R.string.s_bilgi),getString(R.string.s_profil_ac),getString(R.string.s_arkadas_ayarlara_git), getString(R.string.s_vazgec),true);
	                alert.setNegativeClicl(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
	                alert.setPositiveClicl(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
			    			startActivity(new Intent(m_activity, FriendMenu.class)
			    			.putExtra("title", getString(R.string.s_arkadaslik_ayarlari)));
						}
					});
	                alert.show();	
				}
			}
		});      
    	target4=lay_find;

    	lay_select = findViewById(R.id.lay_select);
    	lay_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!APP.main_user.getProfile().contentEquals("1")){
					startActivity(new Intent(m_activity, FriendsFindList.class)
					.putExtra("title", getString(R.string.s_listeden_sec2)));
				}
				else {
					final MyApproveDialog alert = new MyApproveDialog(m_activity,0,getString(R.string.s_bilgi),getString(R.string.s_profil_ac),getString(R.string.s_arkadas_ayarlara_git), getString(R.string.s_vazgec),true);
	                alert.setNegativeClicl(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
	                alert.setPositiveClicl(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
			    			startActivity(new Intent(m_activity, FriendMenu.class)
			    			.putExtra("title", getString(R.string.s_arkadaslik_ayarlari)));
						}
					});
	                alert.show();	
				}
			}
		});     
    	target5=lay_select;
    	
    	lay_search=findViewById(R.id.lay_search);
    	// Shares the click listener that opens search only when it is closed.
    	lay_search.setOnClickListener(click);
    	target3=lay_search;
    	
        top_right = (RelativeLayout) findViewById (R.id.top_right);
        top_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	startActivity(new Intent(m_activity, FriendMenu.class)
            	.putExtra("title", getString(R.string.s_arkadaslik_ayarlari)));
            }
        });
        target2=top_right;
     
        top_left = (LinearLayout) findViewById (R.id.top_left);
     	top_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	    	
    	tv_baslik 		= findViewById(R.id.tv_baslik);
    	tv_baslik.setText(baslik);
    	
    	list=findViewById(R.id.list);   	
    	
    	// Shown by the ListView whenever the adapter reports zero items, including after a filter
    	// with no matches.
    	list.setEmptyView(findViewById(R.id.empty_list_view));
    	
    	tv_status_baslik=findViewById(R.id.tv_status_baslik);
    	tv_status_message=findViewById(R.id.tv_status_message);
    	lay_status=findViewById(R.id.lay_status);
    	// Tapping the banner hides it before the three-second timer fires.
    	lay_status.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSetting();
			}
		});
    	img_status=findViewById(R.id.img_status);
    	
    	tv_radio1=findViewById(R.id.tv_radio1);
    	tv_radio2=findViewById(R.id.tv_radio2);
    	tv_radio3=findViewById(R.id.tv_radio3);
    	
    	radio1=findViewById(R.id.radio1);
    	radio1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selection=1;
				tv_radio1.setTypeface(null, Typeface.BOLD);
				tv_radio2.setTypeface(null, Typeface.NORMAL);
				tv_radio3.setTypeface(null, Typeface.NORMAL);
				pd.show();
				new Connection().execute("");
			}
		});
    	radio2=findViewById(R.id.radio2);
    	radio2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selection=2;
				tv_radio2.setTypeface(null, Typeface.BOLD);
				tv_radio1.setTypeface(null, Typeface.NORMAL);
				tv_radio3.setTypeface(null, Typeface.NORMAL);
				pd.show();
				new Connection().execute("");
			}
		});
    	radio3=findViewById(R.id.radio3);
    	radio3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selection=3;
				tv_radio3.setTypeface(null, Typeface.BOLD);
				tv_radio2.setTypeface(null, Typeface.NORMAL);
				tv_radio1.setTypeface(null, Typeface.NORMAL);
				pd.show();
				new Connection().execute("");
			}
		});
    	
		// Sets the default tab without fetching; onResume, which follows onCreate, starts the
		// first fetch.
		selection=1;
		tv_radio1.setTypeface(null, Typeface.BOLD);
		tv_radio2.setTypeface(null, Typeface.NORMAL);
		tv_radio3.setTypeface(null, Typeface.NORMAL);
    }
    
	/**
	 * Clicks on the banner are disabled while it animates, so taps cannot restart the animation.
	 * Visibility and show_status are reset only when the animation ends.
	 */
	protected void hideSetting() {
		if (show_status){
	 		final Animation myAni = AnimationUtils.loadAnimation(this,R.anim.grow_from_top);
	        myAni.setAnimationListener(new AnimationListener() {
	             public void onAnimationRepeat(Animation arg0) {}
	             public void onAnimationStart(Animation arg0) {
	            	 lay_status.setEnabled(false);
	            	 lay_status.setClickable(false);
	             }
				@Override
				public void onAnimationEnd(Animation animation) {
					show_status=false;
					lay_status.setVisibility(View.GONE);
					lay_status.setEnabled(true);
					lay_status.setClickable(true);
				}
	         });
			lay_status.startAnimation(myAni);
	 	}
	}
    
	/**
	 * The banner becomes visible and show_status is set at the start of the animation, so a hide
	 * request made mid-animation is not ignored.
	 */
	protected void showSetting() {
 		final Animation myAni = AnimationUtils.loadAnimation(this,R.anim.grow_from_bottom);
        myAni.setAnimationListener(new AnimationListener() {
             public void onAnimationRepeat(Animation arg0) {}
             public void onAnimationStart(Animation arg0) {
            	 lay_status.setVisibility(View.VISIBLE);
            	 show_status=true;
            	 lay_status.setClickable(false);
            	 lay_status.setEnabled(false);
             }
			@Override
			public void onAnimationEnd(Animation animation) {
				lay_status.setEnabled(true);
				lay_status.setClickable(true);
			}
         });
		lay_status.startAnimation(myAni);
	}
	
	/**
	 * Status 0 gives a success style, 1 an error style, and any other value a warning style. For
	 * example, onActivityResult passes 0 or 2, and a failed fetch passes 1. A Handler created on
	 * the UI thread schedules hideSetting 3000 ms later.
	 */
	public void net_error(int status,String Message){
		if (status == 0) {
			img_status.setImageResource(R.drawable.s_success);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
			tv_status_baslik.setText(getString(R.string.s_basarili));
		}
		else if (status==1) {
			img_status.setImageResource(R.drawable.s_error);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
			tv_status_baslik.setText(getString(R.string.s_hata));
		}
		else {
			img_status.setImageResource(R.drawable.s_warning);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
			tv_status_baslik.setText(getString(R.string.s_uyari));
		}
		tv_status_message.setText(Message);
		showSetting();
		new Handler().postDelayed(new Runnable() {
	           public void run() {
	        	   hideSetting();
	           }
	    }, 3000);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the startActivityForResult call made from a row's more icon. "OK"
		// shows success and refetches, "FAIL" shows a warning, and a null or other result does
		// nothing.
		if (requestCode == 0) { if(resultCode == RESULT_OK){
		        String result = data.getStringExtra("result");
		        String mes = data.getStringExtra("mes");
		        if ((result!=null)){
			        if (result.contentEquals("OK")) {
			        	net_error(0,mes);
			        	new Connection().execute("");
			        }
			        else if (result.contentEquals("FAIL")) {
			        	net_error(2,mes);
			        }
		        }
		}}
	}
	
	/**
	 * position indexes the adapter's current shown list, so it must be read before any filter
	 * change. If Ion delivers a null bitmap, as on a load failure, the profile placeholder is
	 * shown.
	 */
	private void zoom(final int position) {
		final Dialog code_dialog = new Dialog(m_activity,android.R.style.Theme_Black_NoTitleBar);
		code_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		code_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		code_dialog.setContentView(R.layout.z_activity_single_touchimageview2);
		code_dialog.setCancelable(true);
		code_dialog.setCanceledOnTouchOutside(true);
	        
		final TouchImageView image = code_dialog.findViewById(R.id.img);
		
		Ion.with(m_activity)
		.load(adapter.getItem(position).getImage())
		.withBitmap()
		.asBitmap()
		.setCallback(new FutureCallback<Bitmap>() {
			@Override
			public void onCompleted(Exception e, Bitmap result) {
				if (result!=null){
					image.setImageBitmap(result);
				}
				else {
					image.setImageResource(R.drawable.profil_holder);
				}
			}
		});
		final MyTextView name= code_dialog.findViewById(R.id.name);
		LinearLayout lyt_close = code_dialog.findViewById(R.id.lyt_close);
		lyt_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				code_dialog.dismiss();
			}
		});
		
		name.setText(adapter.getItem(position).getName());
		
		image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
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
	 * Runs the fetch off the UI thread. It returns "true" on success, "false" for an empty reply
	 * and "catch" for any exception; onPostExecute treats both failures the same way.
	 */
	private class Connection extends AsyncTask<String, Void, String> {
				
		@Override
		protected String doInBackground(String... mesaj) {
        	
			results = new ArrayList<>();
		
			List<Pair<String, String>> params= new ArrayList<>();
			// Sends "0" as the user id when no user is signed in. Every parameter is encrypted
			// before posting.
			params.add(new Pair<>("param1", APP.AESencrypt(APP.main_user!=null? APP.main_user.id : "0")));
			params.add(new Pair<>("param2", APP.AESencrypt(selection+"")));
			params.add(new Pair<>("param3", APP.AESencrypt(APP.language_id)));
			params.add(new Pair<>("param4", APP.AESencrypt("A")));
			try {
				// The raw reply is decrypted first. A null or empty result skips parsing, and JSON
				// or network errors land in the catch below.
				String data = APP.AESdecrypt(APP.post1(m_activity,params, "https://app.example/service/mobil_tr/friendship_services/get_friends_data_list.php"));	
		        if (data!=null && (!data.contentEquals(""))){		        	
			        JSONObject jObj = new JSONObject(data);
			        JSONArray jArr1 = jObj.getJSONArray("part1");
			        part2 = jObj.getString("part2");
			        
			        for(int i=0;i<jArr1.length();i++){
		                // Each part1 entry is reparsed as an array of positional fields 0 to 11.
		                // Missing trailing fields become "". For example, a three-element row
		                // fills id, name and detail and leaves the other nine empty.
		                JSONArray jObj1 = new JSONArray(jArr1.get(i).toString());
		                String id = jObj1.length() > 0 ? jObj1.get(0).toString() : "";
		                String name = jObj1.length() > 1 ? jObj1.get(1).toString() : "";
		                String detail = jObj1.length() > 2 ? jObj1.get(2).toString() : "";
		                String image = jObj1.length() > 3 ? jObj1.get(3).toString() : "";
		                String badge = jObj1.length() > 4 ? jObj1.get(4).toString() : "";
		                String city = jObj1.length() > 5 ? jObj1.get(5).toString() : "";
		                String follower = jObj1.length() > 6 ? jObj1.get(6).toString() : "";
		                String approve = jObj1.length() > 7 ? jObj1.get(7).toString() : "";
		                String profil = jObj1.length() > 8 ? jObj1.get(8).toString() : "";
		                String chat = jObj1.length() > 9 ? jObj1.get(9).toString() : "";
		                String block_me = jObj1.length() > 10 ? jObj1.get(10).toString() : "";
		                String blocked = jObj1.length() > 11 ? jObj1.get(11).toString() : "";
		                FriendItem result_items = new FriendItem(id,name,detail,image,badge,city,follower,approve,profil,chat,block_me,blocked); 
		                results.add(result_items);
			        }
			        return "true";
			    } else {
			    	return "false";
			    }	            
		    } catch (Exception e) {
		    	return "catch";
		    }
        }
			
		protected void onPostExecute(String result) {
			if (pd!=null){
				pd.dismiss();
			}
			if (result.contentEquals("true")){		
				// Precondition: part2 must parse as an integer. "0" hides the badge, and "4" shows
				// it with the text "4".
				if (Integer.valueOf(part2)>0){
					badge.setText(part2);
					badge.setVisibility(View.VISIBLE);					
				}
				else {
					badge.setVisibility(View.GONE);
				}
		        // The new adapter copies results into its full list, so later filtering never
		        // changes results.
		        adapter = new lazy(results);
			 	list.setAdapter(adapter);
			 	adapter.notifyDataSetChanged();
			 	if (selection==1){
					radio1.setSelected(true);
					radio2.setSelected(false);
					radio3.setSelected(false);
				}
				else if (selection==2){
					radio1.setSelected(false);
					radio2.setSelected(true);
					radio3.setSelected(false);
				}
				else {
					radio1.setSelected(false);
					radio2.setSelected(false);
					radio3.setSelected(true);
				}
				// Each successful fetch adds another watcher. Each one lowercases the text and
				// filters whatever adapter the field holds at that moment.
				et_search.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
					
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
					
					@Override
					public void afterTextChanged(Editable arg0) {
						String text = et_search.getText().toString().toLowerCase(Locale.getDefault());					 
						adapter.filter(text);
					    adapter.notifyDataSetChanged();   
					}
				});
					
				// The 250 ms delay gives the list time to bind position 0 and set target1. If no
				// row was bound, as with an empty list, the header target is used instead.
				new Handler().postDelayed(new Runnable() {
			           public void run() {
			        	   if (target1==null){
			        		   target1 = target;
			        	   }
			        	   guide_elements.add(target1);
			        	   guide_elements.add(target2);
			        	   guide_elements.add(target3);
			        	   guide_elements.add(target4);
			        	   guide_elements.add(target5);
			        	   APP.show_guide(m_activity, "scr_3_13",guide_elements);
			           }
			    }, 250);			        
	        }
	        else  {
	        	// Both "false" and "catch" show the error banner with a retry message.
	        	net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));
	        }
		}
	}

	/**
	 * Binds FriendItem rows using a ViewHolder kept in each row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	public class lazy extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<FriendItem> shown_list = null;
		private ArrayList<FriendItem> arraylist;

		/**
		 * shown_list is the list being shown and starts as the same object passed in.
		 * arraylist is a separate copy of every item, so filter can rebuild the shown list from
		 * it.
		 */
		public lazy(ArrayList<FriendItem> data) {
			mInflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.shown_list = data;
			this.arraylist = new ArrayList<FriendItem>();
			this.arraylist.addAll(data);
		}

		public class ViewHolder {
			ShapedImageView img;
			MyTextView badge;
			MyTextView name;
			MyTextView detail;
			ImageView img_more;
			ImageView img_chat;
			ImageView img_block;
			ImageView img_profil;
		}

		@Override
		public int getCount() {
			// Follows shown_list, which filter replaces, so the count reflects the current search.
			return shown_list.size();
		}

		@Override
		public FriendItem getItem(int position) {
			return shown_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position in the shown list, not the friend's id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				
			View row = convertView;		
			lazy.ViewHolder holder;
			
			// Only freshly inflated rows build a holder; recycled rows reuse the one stored in
			// their tag.
			if (row == null ) {	
				
				holder          	= new lazy.ViewHolder();
				row             	= mInflater.inflate(R.layout.z_friend_row, null);
				
				holder.badge		= row.findViewById(R.id.badge);
				holder.name		= row.findViewById(R.id.name);
				holder.detail		= row.findViewById(R.id.detail);
				holder.img_chat		= row.findViewById(R.id.img_chat);
				holder.img_profil		= row.findViewById(R.id.img_profil);
				holder.img_block		= row.findViewById(R.id.img_block);
				holder.img_more		= row.findViewById(R.id.img_more);
				holder.img		= row.findViewById(R.id.img);
					
				row.setTag(holder);
			} else {
				holder=(lazy.ViewHolder)row.getTag();
			}
			
			holder.badge.setText(shown_list.get(position).getBadge());	
			holder.name.setText(shown_list.get(position).getName());	
			holder.detail.setText(shown_list.get(position).getDetail());	
			// Listeners are replaced on every bind, so a recycled row acts on its current
			// position. Any exception raised while starting the blur is ignored.
			holder.img_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
					  BlurBehind.getInstance()
					    .execute(m_activity, new OnBlurCompleteListener() {
					      @Override
					      public void onBlurComplete() {
					        Intent intent = new Intent(m_activity, FriendsSub.class);
					  		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					  		// The item is passed as Serializable; FriendItem must implement it or
					  		// this cast throws. Request code 0 routes the reply to
					  		// onActivityResult.
					  		intent.putExtra("item",(Serializable) shown_list.get(position));
					  		startActivityForResult(intent, 0);
					      }
					    });
					} catch (Exception e) {}
				}
			});
			
			// A badge that is empty or not a number logs the error and counts as 0. For example,
			// "" hides the badge and "3" shows it.
			int badge = 0;
			try {
				badge = Integer.parseInt(shown_list.get(position).getBadge());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			};
			if (badge < 1){
				holder.badge.setVisibility(View.GONE);
			}
			else {
				holder.badge.setVisibility(View.VISIBLE);
			}		
			
			// The chat, profil and block flags are compared with "1". Any other value, including
			// "" for a missing field, hides the icon.
			if (shown_list.get(position).getChat().contentEquals("1")){
				holder.img_chat.setVisibility(View.VISIBLE);
			}
			else {
				holder.img_chat.setVisibility(View.GONE);
			}
			
			if (shown_list.get(position).getProfil().contentEquals("1")){
				holder.img_profil.setVisibility(View.VISIBLE);
			}
			else {
				holder.img_profil.setVisibility(View.GONE);
			}
			
			if (shown_list.get(position).getBlock_me().contentEquals("1") || shown_list.get(position).getBlocked().contentEquals("1")){
				holder.img_block.setVisibility(View.VISIBLE);
			}
			else {
				holder.img_block.setVisibility(View.GONE);
			}
			
			// Glide shows the placeholder until the image loads into the shaped view.
			Glide.with(m_activity).load(shown_list.get(position).getImage()).fitCenter().
			placeholder(R.mipmap.ic_placeholder_profile_black2).into(holder.img);
			holder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					zoom(position);
				}
			});
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Messaging opens only when none of these hold: the item's chat is "1", either
					// block flag is "1" (as the block icon shows), or the user's own chat is "1".
					if (shown_list.get(position).getChat().contentEquals("1") || (shown_list.get(position).getBlock_me().contentEquals("1") || shown_list.get(position).getBlocked().contentEquals("1")) || APP.main_user.getChat().contentEquals("1")){
						
					}
					else {
						// Opens messaging with the friend's name as title, the friend's id as
						// receiver and the signed-in user's id.
						Intent i = new Intent(m_activity,Messaging.class);
						i.putExtra("title", shown_list.get(position).getName());
						i.putExtra("receiver", shown_list.get(position).getId());
						i.putExtra("user_id", APP.main_user.id);
						i.putExtra("image", shown_list.get(position).getImage());
						startActivity(i);	
					}
				}
			});	
			
			// Because rows are recycled, target1 ends up as whichever view was last bound at
			// position 0.
			if (position == 0) {
				target1 = row;
			}
			
			return row;
		}
		
		/**
		 * Rebuilds shown_list from the full copy each time, so narrowing and widening a search
		 * both work. An empty text shows every item. Otherwise an item is kept when its name or
		 * city contains the text, ignoring case; for example "zm" keeps an item whose city is
		 * "Izmir".
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			shown_list = new ArrayList<FriendItem>();
			if (charText.length() == 0) {
				shown_list.addAll(arraylist);
			} 
			else
			{
				for (FriendItem wp : arraylist)	{
					if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getCity().toLowerCase(Locale.getDefault()).contains(charText)) {
						shown_list.add(wp);
					}
				}
			}
			// The watcher calls notifyDataSetChanged again after this; the second call only
			// re-requests the same views.
			notifyDataSetChanged();
		}
	}
}
