/*
 * Shows the signed-in user's chat friends, reloading the list from a remote service every time the
 * activity resumes. onResume shows a progress dialog and starts the Connection task. Its
 * background step posts encrypted parameters, decrypts the reply and fills the shared results list
 * with ChatFriendItem rows. On the UI thread it then either wraps that list in a new lazy adapter
 * or shows the error banner through net_error. The banner (lay_status) slides in and out through
 * showSetting and hideSetting, with show_status tracking whether it is on screen.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Pair;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.ChatFriendItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class FriendChat extends Activity  {
    Activity m_activity;
    String baslik="";
    private TransparentProgressDialog pd;
    MyTextView tv_baslik;
    private ListView list;

    public String sendPart1;


    ImageView img_status;
    private TextView tv_status_baslik, tv_status_message;
    LinearLayout lay_status;
    /**
     * Set true when showSetting's animation starts and false only when hideSetting's animation
     * ends; hideSetting does nothing while it is false.
     */
    boolean show_status=false;

    public String deletePart1,deletePart2;
    /**
     * A new instance replaces this one after each successful load; a failed load leaves the
     * previous adapter and its rows in place.
     */
    public lazy adapter;
    public String[] part1;
    private ChatFriendItem selected_item;
    /**
     * Reassigned at the start of each background load and read in onPostExecute after the task
     * finishes, so each adapter keeps its own list.
     */
    ArrayList<ChatFriendItem> results;
    LinearLayout top_left;
    private LinearLayout top_right;


    @Override
    protected void onResume() {
        super.onResume();

        // Hides any banner left from an earlier visit at once, without animation, and clears the
        // flag so a pending delayed hide finds nothing to animate.
        if (lay_status!=null){
            show_status=false;
            lay_status.setVisibility(View.GONE);
        }

        // The dialog must be showing before the task starts, because onPostExecute dismisses it
        // whatever the result; the empty argument is ignored by doInBackground.
        pd.show();
        new Connection().execute("");


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity=FriendChat.this;
        Intent gelen = getIntent();
        Bundle extras = gelen.getExtras();
        // The launching intent must carry extras; its "title" becomes the header text.
        baslik= extras.getString("title");
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout.z_menu_chat);
        top_left=findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FriendChat.this.finish();
            }
        });
        top_right=findViewById(R.id.top_right);
        top_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Returning from the new-chat screen triggers onResume, which reloads the list.
                FriendChat.this.startActivity(new Intent(m_activity, FriendChatNew.class)
                        .putExtra("title", FriendChat.this.getString(R.string.s_yeni_sohbet)));
            }
        });
        tv_baslik =findViewById(R.id.tv_baslik);
        tv_baslik.setText(baslik);
        list=findViewById(R.id.list);
        // The empty view stays visible whenever the adapter has no rows, including before the
        // first load finishes.
        list.setEmptyView(findViewById(R.id.empty_list_view));
        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);
        lay_status = findViewById(R.id.lay_status);
        // Tapping the banner dismisses it before the timed hide.
        lay_status.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideSetting();
            }
        });
        img_status=findViewById(R.id.img_status);
    }

    protected void hideSetting() {
        if (show_status){
            // Clicks are disabled for the length of the animation, so a second tap cannot restart
            // it; the view is hidden and re-enabled only when the animation ends.
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            slideUp.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) {
                    lay_status.setEnabled(false);//disable the view
                    lay_status.setClickable(false);//or disable it like this
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    show_status=false;
                    lay_status.setVisibility(View.GONE);
                    lay_status.setEnabled(true);
                    lay_status.setClickable(true);

                }
            });
            lay_status.startAnimation(slideUp);
        }
    }

    protected void showSetting() {
        // The banner becomes visible and show_status becomes true when the animation starts, not
        // when it is called; clicks stay off until the slide-in completes.
        final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);

        slideUp.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {
                lay_status.setVisibility(View.VISIBLE);
                show_status=true;
                lay_status.setClickable(false);//or disable it like this
                lay_status.setEnabled(false);//disable the view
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
        lay_status.startAnimation(slideUp);
    }

    /**
     * Type 0 gives the success style, 1 the error style, and any other value the warning style.
     * The message is then set, the banner slides in, and a hide is posted for 3000 ms later. If
     * the user already dismissed it, that hide finds show_status false and does nothing.
     */
    public void net_error(int _type,String _message) {
        if (_type==0){
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (_type==1){
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        } else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }
        tv_status_message.setText(_message);
        showSetting();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();
            }
        }, 3000);
    }

    /**
     * Binds a fixed list of ChatFriendItem rows; an item's id is simply its position.
     */
    public class lazy  extends BaseAdapter {

        private ArrayList<ChatFriendItem> data;
        private LayoutInflater inflater=null;
        public lazy(ArrayList<ChatFriendItem> d) {
            data=d;
            inflater = (LayoutInflater)LayoutInflater.from(m_activity);
        }
        public int getCount() {
            return data.size();
        }

        public ChatFriendItem getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows keep their old holder, so every bind resets the date, texts, badge
         * visibility, image and both click listeners from the current item.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Date dd=null;
            final ChatFriendItem item= data.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.z_chat_friends_row, null);
                holder.name = convertView.findViewById(R.id.name);
                holder.badge =convertView.findViewById(R.id.badge);
                holder.city = convertView.findViewById(R.id.city);
                holder.date = convertView.findViewById(R.id.date);
                holder.img_action = convertView.findViewById(R.id.img_action);
                holder.img= convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();

            // The date must match yyyy-MM-dd HH:mm:ss and is read in the device's default time
            // zone; an unparseable value leaves dd null and the date blank.
            String my_str=item.getDate();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                dd = format.parse(my_str);
                System.out.println(dd);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (dd != null)
                holder.date.setText(DateUtils.getRelativeTimeSpanString(dd.getTime() , Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString());
            else
                holder.date.setText("");
            holder.name.setText(item.getName());
            holder.city.setText(item.getMessage());
            holder.badge.setText(item.getBadge());
            // The badge text must be an integer: "0" or a negative value hides it, "3" shows it,
            // and non-numeric text throws NumberFormatException during binding.
            if (Integer.parseInt(item.getBadge())<1)
                holder.badge.setVisibility(View.GONE);
            else
                holder.badge.setVisibility(View.VISIBLE);

            // The placeholder appears while the friend's image loads.
            Glide.with(m_activity)
                    .load(item.getImage())
                    .fitCenter()
                    .placeholder(R.mipmap.ic_placeholder_profile_black2)
                    .into(holder.img);
            // Remembers the tapped item, blurs the current screen and, once the blur is done,
            // opens FriendChatSub with the item and no transition; when that screen closes,
            // onResume reloads the list.
            holder.img_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected_item=item;
                    try {
                        BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
                            @Override
                            public void onBlurComplete() {
                                Intent qq = new Intent(m_activity, FriendChatSub.class);
                                qq.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                qq.putExtra("item", item);
                                startActivityForResult(qq, 0);
                            }
                        });
                    }
                    catch(Exception e)
                    {
                        // Any exception raised while starting the blur shows the retry error
                        // banner instead.
                        net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));
                    }

                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the conversation only when the main user's chat value is not "1";
                    // otherwise the tap does nothing. APP.main_user must be non-null here.
                    if (!APP.main_user.getChat().contentEquals("1")) {
                        Intent intent = new Intent(m_activity, Messaging.class);
                        // Reads from the item this row was bound to in the current adapter.
                        intent.putExtra("title", item.getName());
                        intent.putExtra("receiver", item.getId());
                        intent.putExtra("image", item.getImage());
                        intent.putExtra("user_id", APP.main_user.id);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            AppCompatTextView name;
            MyTextView badge;
            AppCompatTextView city;
            AppCompatTextView date;
            ImageView img_action;
            ShapedImageView img;
        }
    }


    private class Connection extends AsyncTask<String, Void, String> {


        protected String doInBackground(String... values) {
            // Reassigned on the background thread; the UI reads it only after the task completes.
            results = new ArrayList<>();
            List<Pair<String, String>> nameValuePairs = new ArrayList<>();
            // Each parameter goes through APP.AESencrypt; the user id falls back to "0" when no
            // user is signed in, and param3 is always "A".
            nameValuePairs.add(new Pair<>("param1", APP.AESencrypt((APP.main_user!=null)?APP.main_user.id:"0")));
            nameValuePairs.add(new Pair<>("param2", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair<>("param3", APP.AESencrypt("A")));
            try {
                String aes1=APP.post1(m_activity, nameValuePairs, "https://service.example/mobile/friendship_services/get_friends_list_for_chat.php");

                // A null or empty decrypted reply returns "false", which onPostExecute treats as a
                // failure, the same as "catch".
                aes1=APP.AESdecrypt(aes1);
                if (aes1==null || aes1.contentEquals(""))
                    return "false";

                JSONObject json22 = new JSONObject(aes1);
                // Each element of "part1" is turned back into a JSON array of up to eight
                // positional fields. Missing trailing fields become "", so an element with three
                // values gets empty strings for fields 3 to 7.
                JSONArray key_param1 = json22.getJSONArray("part1");

                for (int i=0;i<key_param1.length();i++){
                    JSONArray jSonPart= new JSONArray(key_param1.get(i).toString());
                    ChatFriendItem results_item = new ChatFriendItem(
                            (jSonPart.length() > 0)? jSonPart.get(0).toString() : "",
                            (jSonPart.length() > 1)? jSonPart.get(1).toString() : "",
                            APP.AESdecrypt(APP.AESdecrypt((jSonPart.length() > 2)? jSonPart.get(2).toString() : "")),
                            (jSonPart.length() > 3)? jSonPart.get(3).toString() : "",
                            (jSonPart.length() > 4)? jSonPart.get(4).toString() : "",
                            (jSonPart.length() > 5)? jSonPart.get(5).toString() : "",
                            (jSonPart.length() > 6)? jSonPart.get(6).toString() : "",
                            (jSonPart.length() > 7)? jSonPart.get(7).toString() : ""
                    );


                    results.add(results_item);

                }
            } catch (Exception e) {
                // Any exception from the request, parsing or decryption drops the whole load;
                // items already added to results are never displayed.
                return "catch";
            }
            return "true";
        }

        protected void onPostExecute(String result) {
            if (pd!=null)
                pd.dismiss();

            // Only "true" installs a new adapter; both failure results show the retry banner.
            if (result.contentEquals("true")) {
                adapter = new lazy(results);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            else
                net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));
        }
    }
}
