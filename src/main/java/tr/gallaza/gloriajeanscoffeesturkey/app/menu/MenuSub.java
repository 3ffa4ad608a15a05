/*
 * Shows a grid of products for one menu entry, fetched from a backend each time the screen
 * resumes. onCreate reads the "title", "main_id" and "type" extras and wires the views; onResume
 * hides the status banner and starts a Connection task. Connection builds the request and parses
 * the reply into results_temp in the background. On the UI thread it swaps that list into results
 * and refreshes the lazy adapter, which reads results directly. Tapping a cell opens MenuSubSub
 * with that ProductItem; a failed load shows an error banner through net_error, which slides in
 * and hides itself after three seconds.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.classes.ProductItem;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.MyVideoDialog;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MenuSub extends Activity
{
    public String[] part1;
    private GridView list;
    /**
     * Created on the first successful load and reused after that; it stays null until then.
     */
    public lazy adapter;
    Activity m_activity;
    LinearLayout top_left;
    MyTextView tv_baslik;
    String baslik="";
    /**
     * True from the start of the banner's show animation until its hide animation ends;
     * hideSetting does nothing while it is false.
     */
    boolean show_status=false;
    LinearLayout lay_status;
    ImageView img_status;
    private TextView tv_status_baslik,tv_status_message;
    private String main_id;
    /**
     * Read from the "type" extra and sent as param3; the Connection task declares a local of the
     * same name, so it refers to this field as MenuSub.this.type.
     */
    public String type;

    /**
     * results is what the adapter and the click handler read. results_temp is filled by the
     * background task and only assigned to results on the UI thread after a successful parse.
     */
    ArrayList<ProductItem> results,results_temp;
    private TransparentProgressDialog pd;


    /**
     * Runs after onCreate and again on every return to this screen, so the list is reloaded each
     * time, for example after coming back from MenuSubSub.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // Resets the banner so one left over from an earlier failure is not shown over the
        // reloaded list.
        if(lay_status!=null)
        {
            show_status=false;
            lay_status.setVisibility(View.GONE);
        }

        new Connection().execute("");

    }

    private int width,height;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_activity=this;



        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width=metrics.widthPixels;

        // height must be computed before width is overwritten on the next line, since both start
        // from the full pixel width: for 1080 px, width becomes 1080*0.95/2 = 513 and height
        // 513*1.5 = 769.5, truncated to 769.
        height=(int)(width*0.95f/2f*1.5f);
        width=(int)(width*0.95f/2f);

        // getExtras() returns null when the starting Intent carries no extras, so the caller must
        // supply "title", "main_id" and "type"; a missing key gives null here.
        baslik=getIntent().getExtras().getString("title");
        main_id=getIntent().getExtras().getString("main_id");
        type=getIntent().getExtras().getString("type");

        // Shown at the end of onCreate and dismissed in onPostExecute whatever the outcome.
        pd=new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);

        setContentView(R.layout.z_menu_sub);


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
        // The empty view shows while no adapter is set and whenever the loaded list is empty.
        list.setEmptyView(findViewById(R.id.empty_list_view));


        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
            {
                Intent i=new Intent(m_activity,MenuSubSub.class);
                // position indexes results, the same list the adapter counts, so the clicked cell
                // and the passed item match.
                i.putExtra("item",results.get(position));
                startActivity(i);

            }
        });

        tv_status_baslik=findViewById(R.id.tv_status_baslik);
        tv_status_message=findViewById(R.id.tv_status_message);
        lay_status=findViewById(R.id.lay_status);
        lay_status.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the banner hides it early instead of waiting for the timer.
                hideSetting();
            }
        });
        img_status=findViewById(R.id.img_status);

        // Starts empty so results is never null before the first load replaces it.
        results=new ArrayList<ProductItem>();

        pd.show();
    }

    /**
     * Slides the banner away only while it is showing. The banner is unclickable during the
     * animation, and at the end it becomes GONE and clickable again with show_status false.
     */
    protected void hideSetting()
    {
        if(show_status)
        {
            Animation slideUpAnimation = AnimationUtils.loadAnimation(MenuSub.this,R.anim.grow_from_top);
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
     * Makes the banner visible at animation start and keeps it unclickable until the animation
     * ends, so a tap cannot start a hide halfway in.
     */
    protected void showSetting()
    {
        Animation slideUpAnimation = AnimationUtils.loadAnimation(MenuSub.this,R.anim.grow_from_bottom);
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
     * 0 and 1 pick the success and error styles; any other value, not only 2, falls to the warning
     * style. hideSetting is scheduled 3000 ms after the banner is shown; if a tap already hid it,
     * show_status is false and that call does nothing.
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
     * Grid adapter whose count, items and rows are read from the outer results field at call time,
     * so assigning a new list there and calling notifyDataSetChanged refreshes it; the constructor
     * only prepares the inflater.
     */
    public class lazy extends BaseAdapter
    {
        private LayoutInflater inflater=null;

        public lazy(ArrayList<ProductItem> data)
        {
            inflater = LayoutInflater.from(m_activity);
        }

        public int getCount()
        {
            return results.size();
        }

        public ProductItem getItem(int position)
        {
            return results.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        public class ViewHolder
        {
            TextView title,desc,button;
            SelectableRoundedImageView img;
            ImageView prom,prom2;
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            View vi=convertView;
            // A null convertView means no recycled row is available: inflate one and cache its
            // child views in a ViewHolder tag so later binds skip findViewById.
            if (convertView == null)
            {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.z_menu_sub_row2, null);


                holder.title=vi.findViewById(R.id.title);
                holder.desc=vi.findViewById(R.id.desc);
                holder.img=vi.findViewById(R.id.img);
                holder.prom=vi.findViewById(R.id.prom);
                holder.button=vi.findViewById(R.id.button);
                holder.prom2=vi.findViewById(R.id.prom2);



                vi.setTag(holder);

            }
            else
            {
                holder = (ViewHolder) vi.getTag();
            }

            holder.title.setText(results.get(position).getTitle());
            holder.desc.setText(results.get(position).getDesc());

            // A non-empty prom value is loaded into the prom image by Ion; an empty one clears the
            // image so a recycled row does not keep the previous item's picture.
            if(!results.get(position).getProm().contentEquals(""))
            {
                Ion.with(holder.prom).load(results.get(position).getProm());
            }
            else
            {
                holder.prom.setImageDrawable(null);
            }

            // prom2 decides the play icon: with a value the icon is active and enabled, without
            // one it gets the inactive icon and is disabled.
            if(!results.get(position).getProm2().contentEquals(""))
            {
                holder.prom2.setImageResource(R.drawable.b_ic_play1);
                holder.prom2.setEnabled(true);
            }
            else
            {
                holder.prom2.setImageResource(R.drawable.b_ic_play2);
                holder.prom2.setEnabled(false);
            }
            // The listener is set again on every bind so it captures this row's position; a click
            // opens MyVideoDialog with prom2 under "url".
            holder.prom2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(m_activity, MyVideoDialog.class).putExtra("url", results.get(position).getProm2()));
                }
            });

            // The button text is shown only when the item has one; otherwise it is GONE and takes
            // no space.
            if(!results.get(position).getButton().contentEquals(""))
            {
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setText(results.get(position).getButton());
            }
            else
            {
                holder.button.setVisibility(View.GONE);
            }


            // Glide shows the logo placeholder until the image has loaded.
            Glide.with(m_activity).load(results.get(position).getImage()).placeholder(R.mipmap.logo2).into(holder.img);

            return vi;
        }
    }

    /**
     * doInBackground performs the request and parsing off the UI thread. It returns "true",
     * "false" for a null or empty reply, or "catch" for any exception; onPostExecute applies that
     * result on the UI thread.
     */
    private class Connection extends AsyncTask<String, Void, String>
    {
        protected String doInBackground(String... urls)
        {
            // A fresh list per run, so a failed or partial parse never touches results.
            results_temp=new ArrayList<ProductItem>();

            String sonuc="false";
            String title="";
            String house_green="";
            String sulfur_level2="";
            String color_level2="";
            String image="";
            String prom="";
            String prom2="";
            String button="";
            String download="";
            String type="";
            String extra="";


            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            // param1 is the current user's id, or "0" when APP.main_user is null; every value
            // passes through APP.AESencrypt before sending.
            params.add(new Pair<String, String>("param1",APP.AESencrypt(APP.main_user!=null?APP.main_user.id:"0")));
            params.add(new Pair<String, String>("param2",APP.AESencrypt(main_id)));
            // Qualified because the local type declared above hides the field.
            params.add(new Pair<String, String>("param3",APP.AESencrypt(MenuSub.this.type)));
            params.add(new Pair<String, String>("param4",APP.AESencrypt(APP.language_id)));
            params.add(new Pair<String, String>("param5",APP.AESencrypt("A")));

            try
            {
                // The reply passes through APP.AESdecrypt before parsing; an exception from the
                // post, decryption or JSON parsing lands in the catch.
                String rt=APP.AESdecrypt(APP.post1(m_activity,params, "https://backend.example/app/mobil_tr/get_products_data_list.php"));

                if(rt!=null && !rt.contentEquals(""))
                {

                    JSONObject jObject = new JSONObject(rt);

                    JSONArray part1=jObject.getJSONArray("part1");
                    for(int i1=0;i1<part1.length();i1++)
                    {
                        // Each part1 element is itself an array, parsed again from its string
                        // form. Positions are read in a fixed order and any missing trailing one
                        // becomes "": a row of 6 entries fills title through prom and leaves
                        // prom2, button, download, type and extra empty.
                        JSONArray r1=new JSONArray(part1.get(i1).toString());

                        title=r1.length()>0?r1.get(0).toString():"";
                        house_green=r1.length()>1?r1.get(1).toString():"";
                        sulfur_level2=r1.length()>2?r1.get(2).toString():"";
                        color_level2=r1.length()>3?r1.get(3).toString():"";
                        image=r1.length()>4?r1.get(4).toString():"";
                        prom=r1.length()>5?r1.get(5).toString():"";
                        prom2=r1.length()>6?r1.get(6).toString():"";
                        button=r1.length()>7?r1.get(7).toString():"";
                        download=r1.length()>8?r1.get(8).toString():"";
                        type=r1.length()>9?r1.get(9).toString():"";
                        extra=r1.length()>10?r1.get(10).toString():"";

                        // Constructor arguments follow array positions 0 to 10 in order.
                        ProductItem item=new ProductItem(title,house_green,sulfur_level2,color_level2,image,prom,prom2,button,download,type,extra);
                        results_temp.add(item);
                    }


                    // Reached only after every row parsed; an empty part1 still counts as success
                    // and leads to the empty view.
                    sonuc="true";
                }
            }
            catch(Exception e)
            {
                sonuc="catch";
            }
            return sonuc;
        }

        /**
         * The dialog is dismissed before the outcome is checked, so it closes on success and
         * failure alike.
         */
        protected void onPostExecute(String sonuc)
        {
            if(pd!=null)
            {
                pd.dismiss();
            }

            if(sonuc.contentEquals("true"))
            {
                // Swapping the reference here, on the UI thread, is what the adapter picks up,
                // since it reads results directly.
                results=results_temp;

                // The adapter is bound once; later reloads from onResume only refresh it.
                if(adapter==null)
                {
                    adapter=new lazy(results);
                    list.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();



                Handler h9=new Handler();
                // The grid is notified once more 250 ms after this point.
                h9.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        adapter.notifyDataSetChanged();
                    }

                }, 250);
            }
            else
            {
                // Both "false" and "catch" end here with the error-style banner and a retry
                // message.
                net_error(1,getResources().getString(R.string.s_tekrar_deneyiniz));
            }

        }
    }
}
