/*
 * Shows the current user's check-in history as a list loaded once from a backend when the screen
 * is created. onCreate reads the "title" extra, wires the header, list and status banner, shows
 * the progress dialog and starts a Connection task. That task sends the user id and language,
 * parses the reply into CheckInHistoryItem rows in results, and on success binds a new lazy
 * adapter over that list. On failure net_error shows an error banner that hides itself after three
 * seconds.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.profile;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.CheckInHistoryItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class CheckInHistory extends Activity
{
    public String[] part1;
    private ListView list;
    /**
     * Replaced by a new instance on each successful load.
     */
    public lazy adapter;
    Activity m_activity;
    LinearLayout top_left;

    ArrayList<CheckInHistoryItem> results;
    private TransparentProgressDialog pd;
    MyTextView tv_baslik;
    String baslik="";
    /**
     * True from the start of the banner's show animation until its hide animation ends;
     * hideSetting checks it.
     */
    boolean show_status=false;
    LinearLayout lay_status;
    ImageView img_status;
    private TextView tv_status_baslik,tv_status_message;

    /**
     * Only hides a leftover banner; nothing is fetched here, since loading happens once in
     * onCreate.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if(lay_status!=null)
        {
            show_status=false;
            lay_status.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_activity=this;

        // getExtras() is null when the Intent has no extras, so the starter must pass "title".
        baslik=getIntent().getExtras().getString("title");

        pd=new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);

        // Every id looked up below must exist in this layout, since each found view is used
        // straight away.
        setContentView(R.layout.z_menu);


        top_left=findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });

        tv_baslik=findViewById(R.id.tv_baslik);
        tv_baslik.setText(baslik);

        list=findViewById(R.id.list);
        // The empty view shows while no adapter is set and when the loaded list is empty.
        list.setEmptyView(findViewById(R.id.empty_list_view));



        tv_status_baslik=findViewById(R.id.tv_status_baslik);
        tv_status_message=findViewById(R.id.tv_status_message);
        lay_status=findViewById(R.id.lay_status);
        lay_status.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideSetting();
            }
        });
        img_status=findViewById(R.id.img_status);

        // Shown before the task starts and dismissed in onPostExecute on any outcome.
        pd.show();

        // Started after all views are bound, because onPostExecute uses list and the banner views.
        new Connection().execute("");
    }

    /**
     * Animates the banner out only while show_status is true. It is unclickable during the
     * animation, and at the end it becomes GONE and clickable again with show_status false.
     */
    protected void hideSetting()
    {
        if(show_status)
        {
            Animation slideUpAnimation = AnimationUtils.loadAnimation(CheckInHistory.this,R.anim.grow_from_top);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) {
                    lay_status.setEnabled(false);
                    lay_status.setClickable(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    show_status=false;
                    lay_status.setVisibility(View.GONE);
                    lay_status.setEnabled(true);
                    lay_status.setClickable(true);
                }
            });
            lay_status.startAnimation(slideUpAnimation);
        }
    }

    /**
     * The banner becomes VISIBLE and show_status true at animation start; clicks are blocked until
     * the animation ends so a tap cannot start the hide midway.
     */
    protected void showSetting()
    {
        Animation slideUpAnimation = AnimationUtils.loadAnimation(CheckInHistory.this,R.anim.grow_from_bottom);
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                lay_status.setVisibility(View.VISIBLE);
                show_status=true;
                lay_status.setClickable(false);
                lay_status.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                lay_status.setEnabled(true);
                lay_status.setClickable(true);
            }
        });
        lay_status.startAnimation(slideUpAnimation);
    }


    /**
     * 0 selects the success style, 1 the error style, any other value the warning style.
     * hideSetting runs 3000 ms after the banner is shown and does nothing if a tap already hid it.
     */
    public void net_error(int type,String message)
    {
        //type=0 basarili
        //type=1 hata
        //type=2 uyari

        if(type==0)
        {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        }
        else if(type==1)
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



        tv_status_message.setText(message);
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
     * List adapter that keeps the list passed to its constructor; count, items and rows all come
     * from that stored reference.
     */
    public class lazy extends BaseAdapter
    {
        private ArrayList<CheckInHistoryItem> data;
        private LayoutInflater inflater=null;

        public lazy(ArrayList<CheckInHistoryItem> d)
        {
            data=d;
            inflater = LayoutInflater.from(m_activity);
        }

        public int getCount()
        {
            return data.size();
        }

        public CheckInHistoryItem getItem(int position)
        {
            return data.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        public class ViewHolder
        {
            MyTextView title,date,address;
        }

        /**
         * Binds title, date and address of the item at position. A row layout is inflated only
         * when no recycled view is passed, and its views are cached in a ViewHolder tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final CheckInHistoryItem item = data.get(position);
            ViewHolder holder;
            View vi=convertView;
            if (convertView == null)
            {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.z_check_history_row, null);


                holder.title=vi.findViewById(R.id.title);
                holder.date=vi.findViewById(R.id.date);
                holder.address=vi.findViewById(R.id.address);


                vi.setTag(holder);

            }
            else
            {
                holder = (ViewHolder) vi.getTag();
            }

            holder.title.setText(item.getTitle());
            holder.date.setText(item.getDate());
            holder.address.setText(item.getAddress());

            return vi;
        }
    }

    /**
     * doInBackground returns "true" after a parsed reply, "false" when the reply is null or empty,
     * and "catch" on any exception; onPostExecute acts on that string on the UI thread.
     */
    private class Connection extends AsyncTask<String, Void, String>
    {
        protected String doInBackground(String... urls)
        {
            // results is replaced with a new list at the start of each run, and rows are added to
            // it as they are parsed.
            results=new ArrayList<CheckInHistoryItem>();

            String sonuc="false";
            String title="";
            String date="";
            String image="";
            String address="";

            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            // param1 is the current user's id, or "0" when APP.main_user is null; all values pass
            // through APP.AESencrypt.
            params.add(new Pair<String, String>("param1",APP.AESencrypt(APP.main_user!=null?APP.main_user.id:"0")));
            params.add(new Pair<String, String>("param2",APP.AESencrypt(APP.language_id)));
            params.add(new Pair<String, String>("param3",APP.AESencrypt("A")));

            try
            {
                // The reply passes through APP.AESdecrypt; an exception from the request,
                // decryption or JSON parsing ends in the catch.
                String rt=APP.AESdecrypt(APP.post1(m_activity,params, "https://backend.example/app/mobil_tr/friendship_services/get_checkin_history_data_list.php"));

                if(rt!=null && !rt.contentEquals(""))
                {

                    JSONObject jObject = new JSONObject(rt);

                    JSONArray part1=jObject.getJSONArray("part1");
                    for(int i=0;i<part1.length();i++)
                    {
                        // Each part1 element is an array parsed again from its string. Positions 0
                        // to 3 are title, image, address and date, and missing trailing ones
                        // become "", so a row of 2 entries gets an empty address and date.
                        JSONArray r1=new JSONArray(part1.get(i).toString());

                        title=r1.length()>0?r1.get(0).toString():"";
                        image=r1.length()>1?r1.get(1).toString():"";
                        address=r1.length()>2?r1.get(2).toString():"";
                        date=r1.length()>3?r1.get(3).toString():"";

                        // Arguments go in the order title, image, address, date, not the order the
                        // locals were declared.
                        CheckInHistoryItem item=new CheckInHistoryItem(title,image,address,date);
                        results.add(item);
                    }

                    // An empty part1 still returns "true", leaving the list empty so the empty
                    // view shows.
                    sonuc="true";
                }
            }
            catch(Exception e)
            {
                sonuc="catch";
            }
            return sonuc;
        }

        protected void onPostExecute(String sonuc)
        {
            if(pd!=null)
            {
                // Closed before the outcome is checked, so the dialog disappears on success and
                // failure.
                pd.dismiss();
            }

            if(sonuc.contentEquals("true"))
            {
                // A new adapter is bound to the list built in doInBackground.
                adapter=new lazy(results);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            else
            {
                // Both "false" and "catch" show the error banner with a retry message.
                net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));
            }


        }
    }
}
