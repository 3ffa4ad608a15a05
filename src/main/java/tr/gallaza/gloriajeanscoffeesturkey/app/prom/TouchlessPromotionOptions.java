/*
 * Shows the option choices for one requested promotion product, lets the user pick a value for
 * each option row, and sends the order request. onCreate reads the ids from the launching intent,
 * binds the views and starts Connection, which fills the shared results list and the part2 title,
 * after which the lazy adapter draws one row per item. Tapping a row's selection area stores its
 * index in selected_row and opens show(), whose list writes the picked value back into results.
 * The done button joins the selections into option_selections, asks for confirmation and runs
 * Connection2; on success a blurred message screen opens for a result, and when it returns
 * onActivityResult moves on to PromotionMyProms. Status text appears in the lay_status banner
 * through net_error, showSetting and hideSetting.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.prom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.brirovex.classes.QuickOrderOptionItem;
import tr.brirovex.extras.ActionEditText;
import tr.brirovex.views.MyApproveDialog;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2;

public class TouchlessPromotionOptions extends FragmentActivity
{
	
	Activity m_activity;
	
	ActionEditText et_message;
	
	private String branch_id;
	private String promotion_id;
	private String promotion_code;
	private String request_product_id;
	private String request_product_price_id;
    private String request_product_options_status;
	/**
	 * Shared option rows: Connection's background work replaces it with a new list, and the
	 * adapter, the done handler and show() all read it on the main thread.
	 */
	public ArrayList<QuickOrderOptionItem> results = null;
	private ListView list;
	private lazy adapter;
	public MyTextView title;
	private TransparentProgressDialog pd;
	public String[] part1;
	/**
	 * part2 holds the title text from the first response; option_selections holds the comma-joined
	 * choices built by the done handler and sent by Connection2.
	 */
	public String part2,option_selections;
	/**
	 * Message text captured when the user confirms, so later edits to et_message are not sent.
	 */
	String s_message="";
	public MyTextView tv_done;
	public View first_target;
	LinearLayout top_left;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_activity=TouchlessPromotionOptions.this;
		
		// The launching intent must carry an extras bundle; these ids are sent, encrypted, in one
		// or both requests.
		branch_id=getIntent().getExtras().getString("branch_id");
		promotion_id=getIntent().getExtras().getString("promotion_id");
		promotion_code=getIntent().getExtras().getString("promotion_code");
		request_product_id=getIntent().getExtras().getString("request_product_id");
		request_product_price_id=getIntent().getExtras().getString("request_product_price_id");
		request_product_options_status=getIntent().getExtras().getString("request_product_options_status");
		// Shown while each request runs and dismissed in the matching onPostExecute.
		pd=new TransparentProgressDialog(m_activity,getString(R.string.s_bekleyiniz),true);
		setContentView(R.layout._z_touchless_promotion_options);
		et_message = findViewById(R.id.et_message);
		title=findViewById(R.id.title);
		top_left=findViewById(R.id.top_left);
		top_left.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		list=findViewById(R.id.list);
		tv_done=findViewById(R.id.tv_done);
		tv_done.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reset on every tap so a second attempt does not append to the previous string.
				option_selections="";
				
				boolean check_all_selections=true;
				
				// Rows are walked in list order; the first row with option status "1" and an empty
				// selection stops the walk, while rows without options still add their selection,
				// even an empty one. Example: selections "Small", "" (status "0") and "Oat" give
				// "Small", then "Small,", then "Small,,Oat".
				for(int i=0;i<results.size();i++)
				{
					if(results.get(i).getProduct_option_status().contentEquals("1") && results.get(i).getSelection().contentEquals(""))
					{
						check_all_selections=false;
						break;
					}
					else
					{
						// The first value starts the string so the result has no leading comma.
						if(i==0)option_selections=results.get(i).getSelection();
						else option_selections=option_selections+","+results.get(i).getSelection();
					}
				}
				// The confirmation dialog appears only when no required row is empty; otherwise a
				// warning banner is shown (any durum other than 0 or 1).
				if(check_all_selections)
				{
					s_message=et_message.getText().toString();
					
					final MyApproveDialog alert=new MyApproveDialog(m_activity,R.drawable.ic_row_select,getString(R.string.s_hizli_siparis_talebi),getString(R.string.s_siparis_talebiniz_gonderilecektir),getString(R.string.s_gonder),getString(R.string.s_vazgec),true);
					alert.setNegativeClicl(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							alert.dismiss();				
						}
					});
					alert.setPositiveClicl(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							// Connection2 reads option_selections and s_message as they were set
							// just above.
							alert.dismiss();
							pd.show();
							new Connection2().execute("");
						}
					});
					alert.show();
				}
				else{net_error(2,getString(R.string.s_lutfen_tum_secimleri_yapiniz));}
			}
		});
				
		// The banner views are bound before Connection starts, since its onPostExecute may call
		// net_error.
		tv_status_baslik=findViewById(R.id.tv_status_baslik);
		tv_status_message=findViewById(R.id.tv_status_message);
		lay_status=findViewById(R.id.lay_status);
		lay_status.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideSetting();
			}
		});
		img_status=findViewById(R.id.img_status);
			
		// The first request starts at once; the list stays empty until it succeeds.
		pd.show();
		new Connection().execute("");		
	}
	
	
	/**
	 * True from the start of the show animation until the end of the hide animation; hideSetting
	 * does nothing while it is false.
	 */
	boolean show_status=false;
	LinearLayout lay_status;
	private TextView tv_status_baslik,tv_status_message;
    ImageView img_status;	
    
    @Override
	protected void onResume()
	{
		super.onResume();
		
		// Any banner still showing when the screen comes back is hidden at once, without
		// animation.
		if(lay_status!=null)
		{
			show_status=false;
			lay_status.setVisibility(View.GONE);
		}
	}
	/**
	 * Plays the hide animation and sets the banner GONE at its end; the banner is disabled while
	 * it runs, so repeated taps or the timer cannot start it twice.
	 */
	protected void hideSetting() 
	{
		if(show_status)
		{
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
			anim.setAnimationListener(new AnimationListener()
			{
				public void onAnimationEnd(Animation animation)
				{
					show_status=false;
					lay_status.setVisibility(View.GONE);
					lay_status.setEnabled(true);
					lay_status.setClickable(true);
				}
				public void onAnimationRepeat(Animation animation){}
				public void onAnimationStart(Animation animation)
				{
					lay_status.setEnabled(false);
					lay_status.setClickable(false);
				}
			});
			lay_status.startAnimation(anim);
		}
	}
	/**
	 * The banner becomes visible and show_status true when the animation starts; clicks stay
	 * blocked until it finishes.
	 */
	protected void showSetting()
	{
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
		anim.setAnimationListener(new AnimationListener()
		{
			public void onAnimationEnd(Animation animation)
			{
				lay_status.setEnabled(true);
				lay_status.setClickable(true);
			}
			public void onAnimationRepeat(Animation animation){}
			public void onAnimationStart(Animation animation)
			{
				lay_status.setVisibility(View.VISIBLE);
				show_status=true;
				lay_status.setClickable(false);
				lay_status.setEnabled(false);
			}
		});
		lay_status.startAnimation(anim);
	}
	/**
	 * durum 0 shows the success style, 1 the error style and any other value the warning style;
	 * the banner is then animated in and a hide is posted 3000 ms later.
	 */
	public void net_error(int durum,String msg_s)
	{
		if(durum==0)
		{
			img_status.setImageResource(R.drawable.s_success);
			lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
			tv_status_baslik.setText(getString(R.string.s_basarili));
		}
		else if(durum==1)
		{
			img_status.setImageResource(R.drawable.s_error);
	    	lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
	    	tv_status_baslik.setText(getString(R.string.s_hata));
		}
		else 
		{
			img_status.setImageResource(R.drawable.s_warning);
	    	lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
	    	tv_status_baslik.setText(getString(R.string.s_uyari));
		}
    	
    	tv_status_message.setText(msg_s); 
    	   	    	    	    	
    	showSetting();    	
    	
    	new Handler().postDelayed(new Runnable()
		{	
			@Override
			public void run()
			{
				hideSetting();
		    }
		}, 3000);
	}
	
	/**
	 * Returns "true" when rows were parsed, "error" when part2 is empty, "false" for an empty or
	 * null decrypted reply and "catch" on any exception; only "true" fills the list.
	 */
	private class Connection extends AsyncTask<String, Void, String>
	{    
        @Override
        protected String doInBackground(String... params)
        {
        	// A fresh list is assigned before the request, so a failed load leaves results empty.
        	results=new ArrayList<QuickOrderOptionItem>();
        	
            List<Pair<String,String>> p = new ArrayList<Pair<String, String>>();
    	    // Each value is encrypted before sending; the user id falls back to "0" when no user
    	    // is signed in.
    	    p.add(new Pair<String, String>("param1", APP.AESencrypt((APP.main_user!=null) ? APP.main_user.id : "0")));
    	    p.add(new Pair<String, String>("param2", APP.AESencrypt(request_product_id)));
    	    p.add(new Pair<String, String>("param3", APP.AESencrypt(request_product_price_id)));
    	    p.add(new Pair<String, String>("param4", APP.AESencrypt(request_product_options_status)));
    	    p.add(new Pair<String, String>("param5", APP.AESencrypt(APP.language_id)));
    	    p.add(new Pair<String, String>("param6", APP.AESencrypt("A")));
    	    
    	    try
    	    {
	    		String result =APP.post1(m_activity,p, "https://api.example/mobil_tr/promotions/get_promotion_order_option_data_list.php");
	    		result = APP.AESdecrypt(result);
	    		if(result!=null && !result.contentEquals(""))
	    		{
			    	JSONObject json_data= new JSONObject(result);
			    	final JSONArray part1 = json_data.getJSONArray("part1");
			    	part2 = json_data.getString("part2");
			    	
			    	// An empty part2 counts as failure even when part1 has rows.
			    	if(!part2.contentEquals(""))
			    	{
			    		for(int i=0;i<part1.length();i++)
			    		{
							// Each element of part1 is itself an array, parsed from its string
							// form; missing trailing positions become "", so a row of 5 values
							// gives an item whose last four fields are empty, and values past
							// index 8 are ignored.
							JSONArray row = new JSONArray(part1.get(i).toString());
							QuickOrderOptionItem item = new QuickOrderOptionItem(
							
								(row.length()>0) ? row.get(0).toString() : "",
								(row.length()>1) ? row.get(1).toString() : "",
								(row.length()>2) ? row.get(2).toString() : "",
								(row.length()>3) ? row.get(3).toString() : "",
								(row.length()>4) ? row.get(4).toString() : "",
								(row.length()>5) ? row.get(5).toString() : "",
								(row.length()>6) ? row.get(6).toString() : "",
								(row.length()>7) ? row.get(7).toString() : "",
								(row.length()>8) ? row.get(8).toString() : ""
							);  
			    			
							results.add(item);
			    		}
				    	return "true";
			    	}
			    	else
			    	{
			    		return "error";
			    	}
	    		}
	    		else
	    		{
		    		return "false";
	    		}
            }
            catch(Exception e){return "catch";}
        }
        @Override
        protected void onPostExecute(String result)
        {
        	// Dismissed before the result is checked, so every outcome clears it.
        	if(pd!=null)pd.dismiss();
        	
        	if(result.contentEquals("true"))
        	{
        		title.setText(part2);
        				
				// The adapter exists only after a successful load, and rows (and so show()) can
				// only be reached after it is set.
				adapter = new lazy();
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
        	}
        	else{net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));}
     	}
	}
	
    /**
     * Reads results directly, so changes made in show() appear after notifyDataSetChanged.
     */
    public class lazy extends BaseAdapter
    {
        private LayoutInflater inflater = null;
        
        public lazy()
        {
            inflater = LayoutInflater.from(m_activity);
        }
        public int getCount()
        {
            return results.size();
        }
        public QuickOrderOptionItem getItem(int position)
        {
            return results.get(position);
        }
        public long getItemId(int position)
        {
            return position;
        }
        public View getView(final int position, View convertView, final ViewGroup parent)
        {
        	// A fresh row is inflated on every call, so the listener and first_target are rebound
        	// each time a row is drawn.
        	final View vi=inflater.inflate(R.layout.z_row_quick_order_options, null);
            MyTextView name=vi.findViewById(R.id.name);
            MyTextView size=vi.findViewById(R.id.size);
            final ImageView img=vi.findViewById(R.id.img);
            final LinearLayout lay_option=vi.findViewById(R.id.lay_option);
            MyTextView title=vi.findViewById(R.id.title);
            LinearLayout lay_selection=vi.findViewById(R.id.lay_selection);
            MyTextView selection=vi.findViewById(R.id.selection);
            final MyTextView number=vi.findViewById(R.id.number);
             
            name.setText(results.get(position).getProduct_new_name());
            size.setText(results.get(position).getProduct_size());
            
            // Ion loads the product image into img asynchronously.
            Ion.with(img).load(results.get(position).getProduct_image());
            
			// Rows are numbered from 1.
			number.setText(""+(position+1));

           	// The option panel is shown only for status "1"; the selection text is still set for
           	// every row below.
           	if(results.get(position).getProduct_option_status().contentEquals("1"))
			{
            	lay_option.setVisibility(View.VISIBLE);
            	selection.setText(results.get(position).getSelection());
			}
			else lay_option.setVisibility(View.GONE);
            
            title.setText(results.get(position).getProduct_option_parent_name());
            selection.setText(results.get(position).getSelection());
            
            // The row index is stored before show() runs, because show() reads selected_row; a
            // JSONException from parsing the option list is caught and printed.
            lay_selection.setOnClickListener(new OnClickListener()
            {
				public void onClick(View arg0)
	            {
					selected_row=position;
					try
					{
						show();
					}
					catch (JSONException e){e.printStackTrace();}
				}
            });
            
            if(position==0)
			{
        		first_target=lay_selection; 	
			}
            
            return vi;
        }
    }
    
	/**
	 * Index into results of the row whose choice dialog is open.
	 */
	protected int selected_row;
	final int REQUEST_MESSAGE=1;
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result code from the message screen leads to PromotionMyProms; resultCode and data
        // are not checked.
        if(requestCode == REQUEST_MESSAGE)
        {        	
			Intent intent = new Intent(m_activity, PromotionMyProms.class);
			intent.addFlags(71303168);
			startActivity(intent);            
        }
    }
	
	/**
	 * sendPart1 is the send status; sendPart2 is either the error text shown in the banner or the
	 * item passed to the message screen.
	 */
	public String sendPart1,sendPart2;
	/**
	 * Returns "true" for status "OK", "error" for "FAIL", "hata" for any other status, "false" for
	 * an empty reply and "catch" on an exception; the last three show the generic retry banner.
	 */
	private class Connection2 extends AsyncTask<String, Void, String>
	{    
        @Override
        protected String doInBackground(String... params)
        {
        	List<Pair<String,String>> p = new ArrayList<Pair<String, String>>();
    	    p.add(new Pair<String, String>("param1", APP.AESencrypt((APP.main_user!=null) ? APP.main_user.id : "0")));
    	    p.add(new Pair<String, String>("param2", APP.AESencrypt(branch_id)));
    	    p.add(new Pair<String, String>("param3", APP.AESencrypt(promotion_id)));
    	    p.add(new Pair<String, String>("param4", APP.AESencrypt(promotion_code)));
    	    p.add(new Pair<String, String>("param5", APP.AESencrypt(request_product_id)));
    	    p.add(new Pair<String, String>("param6", APP.AESencrypt(request_product_price_id)));
    	    // option_selections and s_message must already be set by the done handler when this
    	    // runs.
    	    p.add(new Pair<String, String>("param7", APP.AESencrypt(option_selections)));
    	    p.add(new Pair<String, String>("param8", APP.AESencrypt(s_message)));
    	    p.add(new Pair<String, String>("param9", APP.AESencrypt(APP.language_id)));
    	    p.add(new Pair<String, String>("param10", APP.AESencrypt("A")));
    	    
    	    try
    	    {
	    		String result =APP.post1(m_activity,p, "https://api.example/mobil_tr/promotions/send_promotion_order_request.php");
	    		result = APP.AESdecrypt(result);
	    		if(result!=null && !result.contentEquals(""))
	    		{
			    	JSONObject json_data= new JSONObject(result);
			    	sendPart1 = json_data.getString("part1");
			    	sendPart2 = json_data.getString("part2");
			    	
			    	if(sendPart1.contentEquals("OK")) return "true";
			    	else if(sendPart1.contentEquals("FAIL")) return "error";
			    	else return "hata";
	    		}
	    		else{return "false";}
            }
            catch(Exception e){return "catch";}
        }
        @Override
        protected void onPostExecute(String result)
        {
        	if(pd!=null)pd.dismiss();
        	
        	if(result.contentEquals("true"))
        	{
        		try
                {
					// BlurBehind captures the current screen and calls back when done, then the
					// message screen opens without animation and with REQUEST_MESSAGE so
					// onActivityResult can move on; any exception here is caught and ignored.
					BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() 
		            {
		                @Override
		                public void onBlurComplete() 
		                {
		                	Intent intent = new Intent(m_activity,BluredMessageMenu2.class);
		                	intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		                	intent.putExtra("item",sendPart2);
		                	startActivityForResult(intent,REQUEST_MESSAGE);                                                              
		                }
		            });
				}
                catch (Exception e) {}	
        	}
        	else if(result.contentEquals("error")){net_error(1,sendPart2);}
        	else{net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));}
     	}
	}
    
    /**
     * Builds a full-screen transparent dialog listing the option values of the selected row; a
     * parse failure of the option data is thrown to the caller.
     */
    public void show() throws JSONException
	{
		final Dialog welcomeDialog=new Dialog(m_activity,android.R.style.Theme_Black_NoTitleBar);
	    welcomeDialog.getWindow().getAttributes().windowAnimations=R.style.Exit_exit;
	    welcomeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    welcomeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    welcomeDialog.setContentView(R.layout.z_dialog_list_selection);
	    welcomeDialog.setCancelable(true);
	    welcomeDialog.setCanceledOnTouchOutside(true);
	    
	    // The option data list is a JSON array string; each element's string form becomes one
	    // choice.
	    JSONArray part_1=new JSONArray(results.get(selected_row).getProduct_option_data_list());
	    
	    final String[] items=new String[part_1.length()];
	    for(int i=0;i<part_1.length();i++)
	    {
		    try
    		{
		    	String x="";
			    if(part_1.length()>i)
				{
				    x=part_1.get(i).toString();
				}
			    else
				{
					x="";
				}
    			items[i]=x;
			}
    		catch (JSONException e){e.printStackTrace();}
	    }
	    
	    // Tapping the outer layout closes the dialog without changing the selection.
	    LinearLayout main=welcomeDialog.findViewById(R.id.main);
	    main.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				welcomeDialog.dismiss();
			}	
	    });
	    final MyTextView title=welcomeDialog.findViewById(R.id.title);
	    title.setText(results.get(selected_row).getProduct_option_parent_name());
	    
	    ListView lv=welcomeDialog.findViewById(R.id.list);
	    lv.setOnItemClickListener(new OnItemClickListener()
	    {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				welcomeDialog.dismiss();
				// The chosen string is stored on the item at selected_row and the list redrawn, so
				// picking index 2 of ["Small","Medium","Large"] sets the row's selection to
				// "Large".
				QuickOrderOptionItem item = results.get(selected_row);
				item.setSelection(items[position]);
				results.set(selected_row,item);
				adapter.notifyDataSetChanged();
			}
	    	
	    });
	    // items lines up with part_1, so a tapped position maps straight to its option string.
	    ArrayAdapter<String> arrayAdapter =new ArrayAdapter<String>(this,R.layout.z_dialog_list_selection_row_trans_back_black_text,items);
	    lv.setAdapter(arrayAdapter);     
	    welcomeDialog.show();
	}
}
