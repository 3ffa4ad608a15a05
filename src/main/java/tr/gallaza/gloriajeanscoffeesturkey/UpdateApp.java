/*
 * Update prompt whose close area opens the store page for the app's package, while an animation
 * draws attention to it. After 100 ms the logo flashes once, becoming visible as the flash starts,
 * and the close area pulses in 1200 ms rounds with no end. The store link reads StartMain.pInfo,
 * so it relies on StartMain.MainStart having run earlier in the same process.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

public class UpdateApp extends FragmentActivity {

    /**
     * Holds the handle of the logo flash; the handles of the pulse animations are not kept.
     */
    private YoYo.YoYoString rope;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_version);

        final ImageView logo = findViewById(R.id.logo);
        final LinearLayout close = findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The market: URI needs an installed store app to handle it. Without one,
                // ActivityNotFoundException leads to a toast and the screen stays open.
                Uri uri = Uri.parse("market://details?id=" + StartMain.pInfo.packageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(UpdateApp.this, "Google Play Uygulaması yüklü değil...", Toast.LENGTH_LONG).show();
                }
            }
        });


        // The flash and the first pulse start together, both lasting 1200 ms on an
        // accelerate-decelerate curve.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rope = YoYo.with(Techniques.Flash)
                        .duration(1200)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {


                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The logo is made visible only here, when the flash begins.
                                logo.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .playOn(logo);


                YoYo.with(Techniques.Pulse)
                        .duration(1200)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {


                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            // Passing this re-registers the same listener on each new pulse, so
                            // every end starts another one; nothing here stops the loop while the
                            // view exists.
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // restart the pulse so it loops
                                YoYo.with(Techniques.Pulse)
                                        .duration(1200)
                                        .interpolate(new AccelerateDecelerateInterpolator())
                                        .withListener(this)
                                        .playOn(close);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .playOn(close);
            }
        }, 100);
    }
}
