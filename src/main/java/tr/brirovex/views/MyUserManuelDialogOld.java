/*
 * Shows a list of image URLs in a looping pager that advances by itself. Each page gets a
 * 30-second countdown shown on a progress bar, and when it ends the pager moves on one page; that
 * selection restarts the countdown. Both the constructor and show() call refreshTime(), and each
 * call cancels the previous timer, so only one countdown runs at a time. dismiss() cancels the
 * timer so it cannot turn pages after the dialog closes. Positions are one-based: list index p
 * opens as page p+1.
 */
package tr.brirovex.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MyUserManuelDialogOld extends Dialog {

    AppCompatActivity m_activity;
    LoopingViewPager pager;
    InfiniteAdapter pagerAdapter;
    RoundCornerProgressBar progress;
    int current_position = 0;
    ArrayList<String> results;

    private int mProgressStatus = 0;
    private CountDownTimer mCountDownTimer;
    int max = 0;
    private Handler handler = new Handler();

    public MyUserManuelDialogOld(AppCompatActivity m_activity,final ArrayList<String> results, int position) {
        super(m_activity, android.R.style.Theme_Black_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout._a_my_user_manuel_dialog);
        this.m_activity = m_activity;
        this.results = results;
        // Zero-based list index to one-based page, e.g. index 0 opens page 1.
        this.current_position = position+1;

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        max = 30000;
        progress = findViewById(R.id.progress);
        progress.setMax(max);

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUserManuelDialogOld.this.dismiss();
            }
        });

        pager = findViewById(R.id.pager);
        pagerAdapter = new InfiniteAdapter(m_activity, results, true);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(current_position);
        // Keeps every page alive off screen, so the pager does not rebuild pages as it loops.
        pager.setOffscreenPageLimit(results.size());

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, whether from a swipe or a timer ending, restarts the
                // 30-second countdown.
                current_position = position;
                refreshTime();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts a countdown right away. show() restarts it from full, so this first timer only
        // runs until the dialog appears.
        refreshTime();
    }

    /**
     * Cancels the old countdown before creating a new one. Without that, two timers could each
     * advance the pager.
     */
    private void refreshTime(){
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }

        mProgressStatus = max;
        progress.setProgress(mProgressStatus);
        // Ticks every 100 ms with the milliseconds left, draining the bar from 30000 toward 0.
        mCountDownTimer = new CountDownTimer(max, 100) {
            @Override
            public void onTick(long l) {
                progress.setProgress(l);
            }

            @Override
            public void onFinish() {
                // Moves forward one page with animation, e.g. from page 3 to page 4. The resulting
                // onPageSelected calls refreshTime() again, which chains the next countdown.
                pager.setCurrentItem(current_position+1,true);
            }
        }.start();
    }

    @Override
    public void show() {
        super.show() ;
        // Resets the countdown to full when the dialog actually appears, so time spent between
        // construction and show() does not count.
        refreshTime();
    }

    @Override
    public void dismiss() {
        // Cancelled before super.dismiss() so onFinish cannot change pages once the dialog is
        // closed.
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        super.dismiss();
    }

    public void setCustomDismissListener(DialogInterface.OnDismissListener onDismiss) {
        setOnDismissListener(onDismiss);
    }

    /**
     * Passes isInfinite through to the looping adapter. Each page inflates the item layout and
     * loads its URL with Glide, tied to the activity.
     */
    public class InfiniteAdapter extends LoopingPagerAdapter<String> {
        public InfiniteAdapter(Context context, ArrayList<String> itemList, boolean isInfinite) {
            super(context, itemList, isInfinite);
        }
        @Override
        protected View inflateView(int viewType, ViewGroup container, int listPosition) {
            return LayoutInflater.from(context).inflate(R.layout._c_item_user_manuel_dialog, container, false);
        }
        @Override
        protected void bindView(View convertView, int listPosition, int viewType) {
            SelectableRoundedImageView img = convertView.findViewById(R.id.img);

            // listPosition is a zero-based index into the URL list, unlike the pager's one-based
            // current_position.
            Glide.with(m_activity).load(itemList.get(listPosition)).into(img);
        }
    }
}
