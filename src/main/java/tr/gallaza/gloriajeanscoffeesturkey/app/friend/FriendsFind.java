/*
 * Lets the user search for friends by typed text, by a filter picked from a dialog and optionally
 * by a city, and shows the matches in a list. Each change of criteria stores them in activity
 * fields (text, gender, city, lat, lon) and starts a Connection task. That task posts the fields
 * encrypted, parses the decrypted JSON reply into FriendItem objects off the main thread and, on
 * success, puts a new results list and a new lazy adapter into the list. Tapping a row's photo
 * opens a zoomable dialog, and tapping the row blurs the screen and opens FriendFindListSub, whose
 * reply drives the status banner through net_error and may trigger a reload. The banner lay_status
 * slides in and out under the show_status flag, which showSetting, hideSetting and onResume keep
 * in step with its visibility.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.FriendItem;
import tr.brirovex.extras.GPSTracker;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TouchImageView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MySelectionDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class FriendsFind extends Activity {

	MyTextView tv_baslik;
	LinearLayout lay_select,top_right,top_left,lay_search;
	EditText et_search;
	MyTextView cancel;
	private ListView list;
    /**
     * Rebuilt from scratch on every successful load in Connection.onPostExecute instead of being
     * updated in place.
     */
    public lazy adapter;
    protected lazy_gender adapter_filtre;
    private lazy_city adapter_filtre_city;
    private TransparentProgressDialog pd;
    /**
     * The list the current adapter shows; row taps and zoom index into it by position, so it is
     * replaced only together with the adapter.
     */
    ArrayList<FriendItem> results;
    public String[] part1;
    /**
     * Parallel to selectioon_names: lazy_gender reads both with one position, so the two arrays
     * must keep the same length and order.
     */
    int[] selectioon_icons={R.drawable.ic_select_all,R.drawable.ic_select_male,R.drawable.ic_select_female,R.drawable.ic_select_near};
    int[] selectioon_names={R.string.s_filtre_tumu,R.string.s_filtre_erkek,R.string.s_filtre_kadin,R.string.s_filtre_sehir};
    Activity m_activity;
    String baslik="";

    LinearLayout lay_status;
    private TextView tv_status_message;
    private TextView tv_status_baslik;
    ImageView img_status;
    /**
     * True while the banner is shown or sliding in; hideSetting does nothing unless it is set.
     */
    boolean show_status=false;

    /**
     * text is the search string sent as param2; it keeps its last non-blank value because
     * afterTextChanged only copies non-blank input.
     */
    public String sendPart1,sendPart2,text="";
    /**
     * Filter index sent as param3; it is the position picked in the filter dialog, so 0 is the
     * first entry.
     */
    public int gender=0;
    /**
     * Coordinates sent as param5 and param6; they start at 0 and are sent as held.
     */
    public double lat=0,lon=0;


    /**
     * Set by openSearch and cleared by closeSearch; the search bar's click listener checks it so a
     * second tap does not reopen the field.
     */
    boolean search=false;

    /**
     * City name sent as param4; empty until a city is picked, and it keeps the last pick when a
     * later filter choice skips the city dialog.
     */
    private String city="";


    @Override
    protected void onResume() {
        super.onResume();
        // Hides the banner at once, without the slide animation, and clears the flag so a later
        // hideSetting call does nothing.
        if (lay_status!=null){
            show_status=false;lay_status.setVisibility(View.GONE);
        }
    }
    private void openSearch() {
        search=true;
        cancel.setVisibility(View.VISIBLE);
        // Clearing the text fires afterTextChanged, but blank input sends no request.
        et_search.setText("");
        lay_search.setVisibility(View.GONE);

        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)et_search.getLayoutParams();
        // A weight of 65 against the sibling weights widens the field while searching; closeSearch
        // sets it back to 20.
        params.weight=65;
        et_search.setLayoutParams(params);
        // Focus must come before showSoftInput, which works on the focused view.
        et_search.requestFocus();
        InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);

    }


    private void closeSearch() {
        search=false;
        cancel.setVisibility(View.GONE);
        lay_search.setVisibility(View.VISIBLE);
        // Clearing here leaves text unchanged and starts no request, so the list keeps the last
        // search's results.
        et_search.setText("");
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)et_search.getLayoutParams();
        params.weight=20;
        et_search.setLayoutParams(params);

        hideKeyboard(et_search);

    }

    private void hideKeyboard(EditText et_chat) {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_chat.getWindowToken(), 0);
    }


    /**
     * Shared by the search bar; taps while already searching are ignored.
     */
    View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!search)
            openSearch();
        }
    };

	private GPSTracker gps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


        m_activity = this;

        gps=new GPSTracker(m_activity);

        // The heading text comes from the starting intent's "title" extra and is shown once
        // setContentView has created tv_baslik.
        baslik=getIntent().getExtras().getString("title");

        // Created before any listener can call pd.show(); the filter paths show it and
        // Connection.onPostExecute dismisses it.
        pd = new TransparentProgressDialog(m_activity,  getString(R.string.s_bekleyiniz), true);

		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.z_friends_find);

        et_search=findViewById(R.id.et_search);
        cancel=findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              closeSearch();
            }
        });

        lay_select=findViewById(R.id.lay_select);

        lay_search=findViewById(R.id.lay_search);lay_search.setOnClickListener(click);

        top_right=findViewById(R.id.top_right);
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied into a mutable ArrayList because MySelectionDialog is given an ArrayList,
                // while Arrays.asList returns a fixed-size List.
                List<String> codes = Arrays.asList(getResources().getStringArray(R.array.friend_filter));
                final ArrayList<String> listOfStrings = new ArrayList<String>(codes.size());
                listOfStrings.addAll(codes);

                final MySelectionDialog alert = new MySelectionDialog(m_activity, listOfStrings);
                alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        // Read in the dismiss listener, after the dialog has stored the pick; a
                        // negative value is treated as no choice and leaves the filter unchanged.
                        final int selected_branch_pos = alert.selected_pos;
                        if (alert.selected_pos>-1){
                            // the last entry filters by city
                            if (selected_branch_pos!=(listOfStrings.size()-1)){
                                // Any other entry's index becomes gender directly; for example, if
                                // the array holds four entries, positions 0, 1 and 2 search at
                                // once and position 3 opens the city list.
                                gender=selected_branch_pos;
                                pd.show();
                                new Connection().execute("");
                            }else {
                                // The city list comes from APP.part_cities, and the picked index
                                // maps straight back into that array.
                                List<String> codes = Arrays.asList(APP.part_cities);
                                final ArrayList<String> listcity = new ArrayList<String>(codes.size());
                                listcity.addAll(codes);
                                final MySelectionDialog dialog = new MySelectionDialog(m_activity, listcity);
                                dialog.setCustomDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog1) {
                                        if (dialog.selected_pos>-1){
                                            // gender takes the city entry's index too, so the
                                            // request carries that index and the chosen city;
                                            // dismissing the city dialog without a pick sends
                                            // nothing and leaves gender and city as they were.
                                            gender=selected_branch_pos;
                                            city=APP.part_cities[dialog.selected_pos];
                                            pd.show();
                                            new Connection().execute("");
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                });
                alert.show();
            }
        });

        top_left=findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        tv_baslik=findViewById(R.id.tv_baslik);
        tv_baslik.setText(baslik);
		list = findViewById(R.id.list);


        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        // Tapping the banner hides it early; the timed hide from net_error then finds show_status
        // false and does nothing.
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSetting();
            }

        });
        img_status = findViewById(R.id.img_status);




        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable sequence) {
                // Only non-blank input starts a request, and each such change starts its own
                // Connection, so typing three characters sends three requests.
                if (et_search.getText().toString().trim().length()>0){
                    text=et_search.getText().toString();
                    new Connection().execute("");
                }
            }
        });

    }

    /**
     * Does nothing once a finished hide animation has cleared show_status, so the timed hide after
     * a banner tap changes nothing.
     */
    protected void hideSetting() {
        if (show_status){
            Animation tranlation = AnimationUtils.loadAnimation(FriendsFind.this, R.anim.grow_from_top);
            tranlation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Clicks are off during the slide so a tap cannot restart the animation
                    // midway.
                    lay_status.setEnabled(false);
                    lay_status.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The flag is cleared only at the end, so until then the banner still counts
                    // as shown.
                    show_status=false;
                    lay_status.setVisibility(View.GONE);
                    lay_status.setEnabled(true);
                    lay_status.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            lay_status.startAnimation(tranlation);
        }
    }

    /**
     * Runs without checking show_status, so a second net_error while the banner is visible replays
     * the slide-in with the new text.
     */
    protected void showSetting() {

            Animation tranlation = AnimationUtils.loadAnimation(FriendsFind.this, R.anim.grow_from_bottom);
            tranlation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The banner is made visible when the animation starts, so it stays hidden
                    // until the slide begins.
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

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            lay_status.startAnimation(tranlation);

    }

    /**
     * mode_status 0 shows the success style, 1 the error style and any other value the warning
     * style; for example, onActivityResult passes 2 for "FAIL" and Connection passes 1 on a failed
     * load.
     */
    public void net_error(int mode_status,String message) {

        if (mode_status==0){
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        }else if (mode_status==1){
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        }else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }


        tv_status_message.setText(message);
        showSetting();

        // Schedules the hide 3000 ms later on the thread that created the Handler, here the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);




    }

    /**
     * Opens a full-screen, cancelable dialog with the picture and name of the result at position;
     * the picture is loaded again through Ion as a bitmap, separately from the row's Glide
     * thumbnail.
     */
    private void zoom(final int position) {

        final Dialog code_dialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
        // A transparent window background lets the activity show around the picture.
        code_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        code_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        code_dialog.setContentView(R.layout.z_activity_single_touchimageview2);
        code_dialog.setCancelable(true);
        code_dialog.setCanceledOnTouchOutside(true);

        final TouchImageView image = code_dialog.findViewById(R.id.img);

        Ion.with(m_activity).load(results.get(position).getImage()).withBitmap().asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap result) {
                // When no bitmap arrives, for instance because the load failed, the profile
                // placeholder is shown instead.
                if (result!=null){
                    image.setImageBitmap(result);
                }else{
                    image.setImageResource(R.drawable.profil_holder);
                }
            }
        });

        MyTextView name=code_dialog.findViewById(R.id.name);

        LinearLayout lyt_close = code_dialog.findViewById(R.id.lyt_close);
        lyt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code_dialog.dismiss();
            }
        });


        name.setText(results.get(position).getName());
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Request code 0 is the one the row click uses when starting FriendFindListSub.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String result=data.getStringExtra("result");
                String mes=data.getStringExtra("mes");

               // The sub screen reports through the "result" and "mes" extras: "OK" shows mes as
               // success and reloads with the current criteria, "FAIL" shows it as a warning, and
               // any other or missing result shows nothing.
               if (result != null) {
                    if (result.contentEquals("OK")) {
                        net_error(0,mes);
                        new Connection().execute("");
                    }else if (result.contentEquals("FAIL")){
                        net_error(2,mes);
                    }
                }
            }

        }
    }




	/**
	 * Row adapter over a FriendItem list; each row is filled from the item at its position, and
	 * taps on the photo or the row are wired here.
	 */
	public class lazy extends BaseAdapter {

		private ArrayList<FriendItem> data;
		private LayoutInflater inflater = null;


		public lazy (ArrayList<FriendItem> s ) {
            data = s;
            inflater = LayoutInflater.from(m_activity);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public FriendItem getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled; the holder tag saves the view lookups on
			// reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.z_friend_find_row, null);
				
				holder.name = convertView.findViewById(R.id.name);
				holder.detail = convertView.findViewById(R.id.detail);
                holder.img_more=convertView.findViewById(R.id.img_more);
                holder.img_chat=convertView.findViewById(R.id.img_chat);
                holder.img=convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			
			holder.name.setText(data.get(position).getName());
            holder.detail.setText(data.get(position).getDetail());



            // Listeners are set on every bind, not only on inflate, because a recycled row must
            // act on its new position.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zoom(position);
                }
            });


            // Glide shows the placeholder until the picture loads and ties the request to this
            // ImageView, so when a row is recycled a load started for its old position does not
            // land on it.
            Glide.with(m_activity).load(data.get(position).getImage())
                    .fitCenter()
                    .placeholder(R.mipmap.ic_placeholder_profile_black2)
                    .into(holder.img);



            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The screen is blurred first, and the sub activity is started only when
                        // the blur completes.
                        BlurBehind.getInstance()
                                .execute(m_activity, new OnBlurCompleteListener() {
                                    @Override
                                    public void onBlurComplete() {
                                        Intent intent=new Intent(m_activity, FriendFindListSub.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        // Reads from results, which is the list this adapter was
                                        // built from in onPostExecute; the type extra is passed as
                                        // "1".
                                        intent.putExtra("item",results.get(position));
                                        intent.putExtra("type","1");
                                        startActivityForResult(intent,0);
                                    }
                                });
                    } catch (Exception e) {
                    }
                }
            });


			return convertView;
		}

        public class ViewHolder {
			MyTextView name,detail;
			ImageView img_more,img_chat;
            ShapedImageView img;
		}
        
    }

    protected String selected_id="0";

    /**
     * Adapter for the filter icons and labels, one row per entry of selectioon_icons.
     */
    public class lazy_gender extends BaseAdapter {

        private LayoutInflater inflater = null;


        public lazy_gender(  ) {
            inflater = LayoutInflater.from(m_activity);
        }

        @Override
        public int getCount() {
            return selectioon_icons.length;
        }

        @Override
        public Object getItem(int position) {
            return selectioon_icons[position];
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.z_friend_filter_row, null);
                holder.title = convertView.findViewById(R.id.title);
                holder.img = convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // One position indexes both parallel arrays; the label array holds string resource
            // ids, which setText resolves.
            holder.title.setText(selectioon_names[position]);
            holder.img.setImageResource(selectioon_icons[position]);

            return convertView;
        }

        public class ViewHolder {
            MyTextView title;
            ImageView img;
        }

    }

    /**
     * Adapter over APP.part_cities, one title-only row per city.
     */
    public class lazy_city extends BaseAdapter {
        private LayoutInflater inflater = null;
        public lazy_city(  ) {
            inflater = LayoutInflater.from(m_activity);
        }

        @Override
        public int getCount() {
            return APP.part_cities.length;
        }

        @Override
        public Object getItem(int position) {
            return APP.part_cities[position];
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            ViewHolder holder;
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
     * Background search request: builds encrypted parameters from the activity fields, decodes the
     * reply into a new list, and returns "true", "false" or "catch" for onPostExecute to act on.
     */
    private class Connection extends AsyncTask<String, Void, String> {

        private ArrayList<FriendItem> found;

        @SuppressWarnings("unchecked")
        protected String doInBackground(String... urls) {
            // A fresh list is filled here and handed to results only in onPostExecute, and the
            // adapter built there gets this new list.
            found= new ArrayList<FriendItem>();

            List params = new ArrayList();
            // Without a logged-in user the id sent is "0".
            params.add(new Pair("param1", APP.AESencrypt(APP.main_user!=null ? APP.main_user.id : "0")));//user_id
            params.add(new Pair("param2",APP.AESencrypt(text)));
            // Numbers are sent as their decimal text: gender 2 goes as "2", and a lat of 0 goes as
            // "0.0".
            params.add(new Pair("param3",APP.AESencrypt(gender+"")));
            params.add(new Pair("param4", APP.AESencrypt(city)));
            params.add(new Pair("param5", APP.AESencrypt(lat+"")));
            params.add(new Pair("param6", APP.AESencrypt(lon+"")));
            params.add(new Pair("param7", APP.AESencrypt(APP.language_id)));//lang
            params.add(new Pair("param8", APP.AESencrypt("A")));

            try {
                // The network call and the decryption both run here, off the main thread; any
                // exception from them or from the JSON parsing ends in "catch".
                String response= APP.AESdecrypt(APP.post1(m_activity,params, "https://api.example/app/mobil_tr/friendship_services/get_searching_friend_data_list.php"));
                // A null or empty decrypted reply counts as a failure, and the list stays as it
                // was.
                if (response!=null&&!response.contentEquals("")){
                    // The reply must be an object whose "part1" holds an array of arrays; that
                    // array is parsed again from its text form before the loop.
                    String result = new JSONObject(response).getJSONArray("part1").toString();
                    JSONArray jarr = new JSONArray(result);
                    FriendItem item;
                    for(int i = 0; i < jarr.length(); i++)
                    {
                        //array.length 4 olabilir
                        JSONArray part=new JSONArray(jarr.get(i).toString());

                        // Only the first four fields of each inner array are used, and a missing
                        // one becomes "", so ["a","b"] gives "a", "b", "", ""; the other eight
                        // constructor arguments are always empty.
                        item = new FriendItem(
                                part.length()>0 ? part.get(0).toString() : "",
                                part.length()>1 ? part.get(1).toString() : "",
                                part.length()>2 ? part.get(2).toString() : "",
                                part.length()>3 ? part.get(3).toString()  : "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                ""
                        );

                        found.add(item);
                    }

                    return "true";

                }else{
                    return  "false";
                }
            } catch (Exception ex) {
                return "catch";
            }
        }


        @Override
        protected void onPostExecute(final String status) {

            // Dismissed on every outcome, since a filter search shows it before the task starts.
            if (pd != null) {
                pd.dismiss();
            }
            // Both "false" and "catch" take the error path, which shows the retry message in the
            // error banner and keeps the old list.
            if (status.contentEquals("true")){

                // With zero items the list shows empty_list_view instead.
                list.setEmptyView(findViewById(R.id.empty_list_view));
                results = found;
                adapter = new lazy(results);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();



            }else{
                net_error(1,""+ getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }
}
