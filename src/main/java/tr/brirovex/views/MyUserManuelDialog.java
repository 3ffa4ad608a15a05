/*
 * Shows a list of image URLs in an auto-playing looping pager with indicator animation, set up
 * with a 5000 ms auto duration. The close icon is its only control. The inner adapter reports the
 * list size and loads each URL with Glide into a recycled view holder. The back button closes the
 * dialog, but a touch outside does not.
 */
package tr.brirovex.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.wfl.autolooppager.AutoLoopPager;
import com.wfl.autolooppager.RecycleAdapter;

import java.util.ArrayList;

import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MyUserManuelDialog extends Dialog {

    AppCompatActivity m_activity;
    AutoLoopPager pager;
    RoundCornerProgressBar progress;
    int current_position = 0;
    ArrayList<String> results;

    private int mProgressStatus = 0;
    private CountDownTimer mCountDownTimer;
    int max = 0;
    private Handler handler = new Handler();

    public MyUserManuelDialog(AppCompatActivity m_activity, final ArrayList<String> results, int position) {
        super(m_activity, android.R.style.Theme_Black_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout._a_my_user_manuel_dialog);
        this.m_activity = m_activity;
        // The adapter reads this same list on every bind, so it must stay set for as long as the
        // pager is shown.
        this.results = results;
        this.current_position = position+1;

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        max = 30000;
        progress = findViewById(R.id.progress);
        progress.setMax(max);

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUserManuelDialog.this.dismiss();
            }
        });

        pager = findViewById(R.id.pager);
        // The adapter takes no arguments; it reads results and m_activity from the enclosing
        // dialog.
        MyAdapter pagerAdapter = new MyAdapter();
        pager.setAdapter(pagerAdapter);
        // Auto play is turned on with a 5000 ms duration, so the pager advances without any timer
        // in this class.
        pager.setAutoPlay(true);
        pager.setAutoDuration(5000);
        pager.setIndicatorAnimed(true);
    }

    @Override
    public void show() {
        super.show() ;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setCustomDismissListener(DialogInterface.OnDismissListener onDismiss) {
        setOnDismissListener(onDismiss);
    }

    /**
     * Works from the enclosing dialog's results list rather than a copy, so changes to that list
     * show up the next time a page is bound.
     */
    private class MyAdapter extends RecycleAdapter<MyAdapter.ViewHolder> {
        @Override
        protected int getCount() {
            // A null list counts as zero pages instead of throwing.
            return results == null ? 0 : results.size();
        }

        @Override
        protected ViewHolder onCreateViewHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout._c_item_user_manuel_dialog, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, int position) {
            // position indexes results directly. Passing the activity to Glide ties the image load
            // to that activity's lifecycle.
            Glide.with(m_activity).load(results.get(position)).into(holder.simpleDraweeView);
        }

        @Override
        protected void onRecycleViewHolder(ViewHolder holder) {

        }

        /**
         * Looks up the image view once when the item is inflated, so binding does not repeat
         * findViewById.
         */
        public class ViewHolder extends RecycleAdapter.ViewHolder {
            private SelectableRoundedImageView simpleDraweeView;

            protected ViewHolder(View itemView) {
                super(itemView);
                simpleDraweeView = itemView.findViewById(R.id.img);
            }
        }
    }
}
