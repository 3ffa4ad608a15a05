/*
 * Plays a list of stories as full-screen images in a looping pager. Each story gets a 30-second
 * progress bar that drains, and closes the whole dialog when it reaches zero. Taps on the left and
 * right strips move one page back or forward, and every page selection restarts the countdown
 * through refreshTime(). When the current story's status is "0", refreshTime() also starts a
 * background post that reports the view to the server; its reply is parsed but the result is not
 * used. Positions are one-based: page p shows list item p-1, as the bounds check and lookup in
 * refreshTime() assume.
 */
package tr.brirovex.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.classes.StoriesItem;
import tr.brirovex.extras.XMLParser;
import tr.brirovex.transformations.CubeOutRotationTransformation;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MyStoryDialog extends Dialog {

    AppCompatActivity m_activity;
    LoopingViewPager pager;
    InfiniteAdapter pagerAdapter;
    RoundCornerProgressBar progress;
    /**
     * One-based page index. Values outside 1..results.size() skip the view report in
     * refreshTime().
     */
    int current_position = 0;
    ArrayList<StoriesItem> results;

    private int mProgressStatus = 0;
    private CountDownTimer mCountDownTimer;
    int max = 0;
    private Handler handler = new Handler();

    public MyStoryDialog(AppCompatActivity m_activity,final ArrayList<StoriesItem> temp_list, int position) {
        super(m_activity, android.R.style.Theme_Black_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout._a_my_story_dialog);
        this.m_activity = m_activity;
        this.results = temp_list;
        // Converts the zero-based list index to a one-based page, e.g. list position 0 opens page
        // 1, the first story.
        this.current_position = position+1;

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Each story lasts 30000 ms. The bar uses the same units, so the milliseconds left map
        // straight onto its fill.
        max = 30000;
        progress = findViewById(R.id.progress);
        progress.setMax(max);

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyStoryDialog.this.dismiss();
            }
        });

        // On the first story this wraps to page size, e.g. with 5 stories it moves from page 1 to
        // page 5. Otherwise it steps back one page. In both cases onPageSelected then overwrites
        // current_position with the page actually selected.
        findViewById(R.id.left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(current_position==1){
                    current_position = temp_list.size();
                    pager.setCurrentItem(current_position);
                }else {
                    pager.setCurrentItem(current_position - 1);
                }
            }
        });

        // Moves forward one page. onPageSelected then updates current_position and restarts the
        // timer.
        findViewById(R.id.right_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(current_position + 1);
            }
        });

        // The pager is assigned after the tap listeners are created. That is fine because the
        // listeners only read it when clicked, by which point it is set.
        pager = findViewById(R.id.pager);
        pagerAdapter = new InfiniteAdapter(m_activity, temp_list, true);
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new CubeOutRotationTransformation());
        pager.setCurrentItem(current_position);
        // Keeps every story page alive off screen, so returning to a story reuses its already
        // bound page.
        pager.setOffscreenPageLimit(temp_list.size());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and tap navigation arrive here, making this the one place the timer
                // restarts after a page change.
                current_position = position;
                refreshTime();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener is registered after the opening setCurrentItem, so the first story's
        // countdown and report have to be started explicitly here.
        refreshTime();
    }

    /**
     * Cancels any running countdown before starting a new one, so only one timer can close the
     * dialog at a time. Then, for a valid page whose story status is "0", it starts a view report.
     */
    private void refreshTime(){
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }

        mProgressStatus = max;
        progress.setProgress(mProgressStatus);
        // Ticks every 100 ms with the milliseconds left, so the bar drains from 30000 toward 0.
        // Reaching the end closes the dialog instead of advancing to the next story.
        mCountDownTimer = new CountDownTimer(max, 100) {
            @Override
            public void onTick(long l) {
                progress.setProgress(l);
            }

            @Override
            public void onFinish() {
                MyStoryDialog.this.dismiss();
            }
        }.start();

        // Only pages 1..size pass, e.g. pages 1, 2 and 3 with 3 stories. Page 0 or size+1 would
        // index outside the list.
        if(current_position>0&&current_position<(results.size()+1)) {
            if (results.get(current_position-1).getStatus().contentEquals("0")) {
                // Status is not changed here, so selecting the same unviewed story again sends
                // another report.
                new Connection2().execute();
            }
        }
    }

    @Override
    public void show() {
        super.show() ;
    }

    @Override
    public void dismiss() {
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        super.dismiss();
    }

    public void setCustomDismissListener(DialogInterface.OnDismissListener onDismiss) {
        setOnDismissListener(onDismiss);
    }

    /**
     * Passes isInfinite through to the looping adapter. Each page inflates the story item layout
     * and loads that item's large image with Glide, tied to the activity.
     */
    public class InfiniteAdapter extends LoopingPagerAdapter<StoriesItem> {
        public InfiniteAdapter(Context context, ArrayList<StoriesItem> itemList, boolean isInfinite) {
            super(context, itemList, isInfinite);
        }
        @Override
        protected View inflateView(int viewType, ViewGroup container, int listPosition) {
            return LayoutInflater.from(context).inflate(R.layout._c_item_story_dialog, container, false);
        }
        @Override
        protected void bindView(View convertView, int listPosition, int viewType) {
            SelectableRoundedImageView img = convertView.findViewById(R.id.img);
            // listPosition is a zero-based index into itemList, unlike the pager's one-based
            // current_position.
            Glide.with(m_activity).load(itemList.get(listPosition).getLarge()).into(img);
        }
    }

    /**
     * Posts the user id ("0" when no user is logged in), the story id, the language id and a fixed
     * "A", each encrypted through APP. The story id is read from current_position when the
     * task is created, not when the background work runs.
     */
    class Connection2 extends AsyncTask<String,Void,String>{
        private final int story_position = current_position;
        @Override
        protected String doInBackground(String... strings) {
            String user_id = "0";
            if(APP.main_user!=null){
                user_id = APP.main_user.id;
            }

            List<Pair> post_datas = new ArrayList<Pair>();
            post_datas.add(new Pair("param1", APP.AESencrypt(user_id)));
            // story_position-1 maps the page back to a list index. refreshTime() checked the range
            // 1..size before creating this task.
            post_datas.add(new Pair("param2", APP.AESencrypt(results.get(story_position-1).getId())));
            post_datas.add(new Pair("param3",  APP.AESencrypt(APP.language_id)));
            post_datas.add(new Pair("param4", APP.AESencrypt("A")));

            try{
                XMLParser myParser = new XMLParser();
                String url = "https://api.example/web/mobil_tr/send_story_view_request.php";

                // Sends the encrypted pairs and decrypts the reply. A null or empty reply returns
                // "false", and a reply that is not valid JSON throws inside the try and returns
                // "catch".
                String www_data = APP.post1(m_activity,post_datas,url);
                www_data = APP.AESdecrypt(www_data);

                if(www_data!=null&&www_data.contentEquals("")==false) {
                    JSONObject obj = new JSONObject(www_data);
                    return "true";
                }else{
                    return "false";
                }
            }catch (Exception e){
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }
}
