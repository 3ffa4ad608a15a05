/*
 * Launch screen that reads four settings from a native string, registers home-screen shortcuts,
 * and then either asks for a fingerprint or goes straight on to StartMain. onCreate loads the
 * settings, shortcuts, tint colours, the fingerprint helper and the push token. Each onResume
 * schedules checkFingerprint two seconds later, and onPause cancels that pending step. When
 * fingerprint use is on and a sensor is present, a dialog is shown and FingerprintAuthHelper
 * reports back through onFingerprintStatus and onFingerprintListening, which recolour the dialog
 * and call canGo on a match. canGo forwards the call_type taken from the launching intent, so a
 * shortcut's choice reaches StartMain.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pro100svitlo.fingerprintAuthHelper.FahListener;
import com.pro100svitlo.fingerprintAuthHelper.FingerprintAuthHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tr.brirovex.views.MyFingerprintDialog;

public class SplashScreen extends Activity implements FahListener   {

    /**
     * Implemented in the native-lib library loaded by the static block below. onCreate splits its
     * result on the literal "[#]" and reads four parts from it whenever the first part is
     * non-empty.
     */
    public static native String stringFromJNI();
    static {
        System.loadLibrary("native-lib");
    }

    private FingerprintAuthHelper mFAH;

    /**
     * Dialog tint colours read from resources in onCreate: normal while listening, success on a
     * match, error on a failure or lockout.
     */
    private int mFpColorNormal, mFpColorSuccess, mFpColorError;
    private Activity m_activity;
    /**
     * Created on the first checkFingerprint run and reused on later resumes. The listening and
     * status callbacks draw on it, so it must exist before mFAH.startListening is called.
     */
    MyFingerprintDialog alert;



    private final int TIME_OUT = 500;

    private final Handler mSplashHandler = new Handler();

    ShortcutManager shortcutManager;
    List<ShortcutInfo> shortcuts;
    /**
     * Stays "DEFAULT" unless the launching intent carries a call_type extra, as the shortcuts
     * below do.
     */
    String call_type = "DEFAULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        m_activity = this;


        String[] part1 = stringFromJNI().split("\\[#\\]");
        // An empty first part means no settings, and the activity finishes. Calling finish in
        // onCreate skips onStart and onResume, so checkFingerprint never runs.
        if (part1.length > 0 && !part1[0].contentEquals("")) {

            APP.TOKEN_PARAM_NAME = part1[0];
            APP.TOKEN_PARAM_VALUE = part1[1];
            APP.ENCRYPTION_KEY = part1[2];
            APP.ENCRYPTION_IV = part1[3];


            setContentView(R.layout.z_splash);

            if (getIntent().hasExtra("call_type")) {
                call_type = getIntent().getStringExtra("call_type");
            }

            // ShortcutManager exists only from API 25 onward, so older devices get no shortcuts.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                shortcutManager = getSystemService(ShortcutManager.class);

                shortcuts = new ArrayList<ShortcutInfo>();

                // Each shortcut reopens this activity with its own call_type, which canGo then
                // passes to StartMain and StartMain passes on to Main.
                ShortcutInfo shortcut1 = new ShortcutInfo.Builder(this, "pinned-shortcut1")
                        .setShortLabel(getString(R.string.s_hizli_siparis))
                        .setLongLabel(getString(R.string.s_hizli_siparis))
                        .setIcon(Icon.createWithResource(this, R.mipmap.ic_shortcut1))
                        .setIntent(new Intent(Intent.ACTION_VIEW, null, m_activity, SplashScreen.class)
                                .putExtra("call_type", "SEGUEFORQUICKORDERBRANCHVIEW"))
                        .build();


                ShortcutInfo shortcut2 = new ShortcutInfo.Builder(this, "pinned-shortcut2")
                        .setShortLabel(getString(R.string.s_ceptenal))
                        .setLongLabel(getString(R.string.s_ceptenal))
                        .setIcon(Icon.createWithResource(this, R.mipmap.ic_shortcut2))
                        .setIntent(new Intent(Intent.ACTION_VIEW, null, m_activity, SplashScreen.class)
                                .putExtra("call_type", "SEGUEFORCEPTENALVIEW"))
                        .build();


                ShortcutInfo shortcut3 = new ShortcutInfo.Builder(this, "pinned-shortcut3")
                        .setShortLabel(getString(R.string.s_fire))
                        .setLongLabel(getString(R.string.s_fire))
                        .setIcon(Icon.createWithResource(this, R.mipmap.ic_shortcut3))
                        .setIntent(new Intent(Intent.ACTION_VIEW, null, m_activity, SplashScreen.class)
                                .putExtra("call_type", "FIRE"))
                        .build();


                shortcuts.add(shortcut3);
                shortcuts.add(shortcut2);
                shortcuts.add(shortcut1);

                // setDynamicShortcuts replaces the app's whole set of dynamic shortcuts, so
                // running this on every launch leaves the same three rather than adding copies.
                shortcutManager.setDynamicShortcuts(shortcuts);
            }

            mFpColorError = ContextCompat.getColor(this, R.color.a_red11);
            mFpColorNormal = ContextCompat.getColor(this, R.color.a_white12);
            mFpColorSuccess = ContextCompat.getColor(this, R.color.a_success11);

            // Only sensor presence is checked here. Whether the helper is actually used is decided
            // later by APP.USE_FINGERPRINT in checkFingerprint.
            if (checkBiometricSupport()) {
                mFAH = new FingerprintAuthHelper.Builder(
                        this, this)
                        .setTryTimeOut(45000) //set try timeout
                        .setKeyName(SplashScreen.class.getSimpleName()) //set fingerprint key name
                        .setLoggingEnable(true) //enable logging
                        .build();
            }


            // The push token is fetched only when none is stored yet. The result is written to the
            // "regId" preference but not to APP.device_id, which StartMain rereads from that
            // preference.
            APP.device_id = APP.myPrefs.getString("regId", "");
            if (APP.device_id.equals("")) {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(Task<InstanceIdResult> task) {
                                // A failed fetch stores nothing, so the next launch finds an empty
                                // regId and tries again.
                                if (!task.isSuccessful()) {
                                    return;
                                }

                                // Get new Instance ID token
                                String token = task.getResult().getToken();


                                APP.e.putString("regId", token);
                                APP.e.commit();
                            }
                        });
            }

        }else{
            finish();
        }

    }




    private void checkFingerprint() {
        // The 2000 ms delay keeps the splash visible. The Runnable goes through mSplashHandler so
        // that onPause can drop it.
        mSplashHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (APP.USE_FINGERPRINT) {
                    if(mFAH!=null) {
                        if (alert == null) {
                            alert = new MyFingerprintDialog(m_activity);
                        }

                        alert.setPositiveClicl(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                        alert.show();

                        // Listening starts only after the dialog is shown, because the helper's
                        // callbacks tint views inside alert.
                        if (mFAH != null)
                            mFAH.startListening();
                    }else{
                        canGo();
                    }

                } else {
                    canGo();
                }

            }
        }, 2000);
    }

    private void canGo() {

        startActivity(new Intent(this, StartMain.class).putExtra("call_type",call_type));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkFingerprint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending splash step. onResume posts it again through checkFingerprint.
        mSplashHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the sensor while the screen is hidden. The next onResume shows the dialog and
        // starts listening again after the delay.
        if (mFAH != null) mFAH.stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFAH != null) mFAH.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFAH != null) mFAH.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mFAH != null) mFAH.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onFingerprintStatus(boolean success, int fingerprintStatusID, CharSequence errorMessage) {
        //called when the authorization completes successfully or failed
        if (success) {
            // A match tints the icon first; canGo then runs TIME_OUT (500 ms) later, so the
            // success colour is visible before leaving.
            Drawable drawable = alert.img_fingeerprint.getDrawable();
            DrawableCompat.setTint(drawable, mFpColorSuccess);

            // This is a new Handler rather than mSplashHandler, so onPause does not cancel the
            // move to StartMain once a match has been reported.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canGo();
                }
            }, TIME_OUT);

        } else if (mFAH != null) {
            // status codes reported by FingerprintAuthHelper
            if (fingerprintStatusID == -102) {
                // Status -102 opens the helper's security settings dialog. Status 208 tints the
                // icon with the error colour and restores the normal tint after TIME_OUT. Any
                // other failure code leaves the dialog as it is.
                mFAH.showSecuritySettingsDialog();
            } else if (fingerprintStatusID == 208) {
                Drawable drawable = alert.img_fingeerprint.getDrawable();
                DrawableCompat.setTint(drawable, mFpColorError);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Drawable drawable = alert.img_fingeerprint.getDrawable();
                        DrawableCompat.setTint(drawable, mFpColorNormal);
                    }
                }, TIME_OUT);
            }
        }
    }

    @Override
    public void onFingerprintListening(boolean listening, long nextAttempt) {
        //Called every time the authorization starts or stops
        if (listening) {
            setFingerprintListening();
        } else {
            setFingerprintNotListening();
        }

        // nextAttempt is treated as milliseconds to wait before another try. A positive value
        // replaces the prompt with a countdown built by getPrettyTime.
        if (nextAttempt > 0) {
            //show error message and time to wait
            alert.tv_fingerprint.setTextColor(mFpColorError);
            alert.tv_fingerprint.setText(getPrettyTime(getString(R.string.fingerprintTryIn), nextAttempt));
        }
    }

    /**
     * Resets the icon and text to the normal tint and restores the prompt, undoing any earlier
     * error colour or countdown text.
     */
    private void setFingerprintListening() {
        Drawable drawable = alert.img_fingeerprint.getDrawable();
        DrawableCompat.setTint(drawable, mFpColorNormal);
        alert.tv_fingerprint.setTextColor(mFpColorNormal);
        alert.tv_fingerprint.setText(getString(R.string.s_use_fingerprint));
    }

    private void setFingerprintNotListening() {
        alert.tv_fingerprint.setTextColor(mFpColorError);
        Drawable drawable = alert.img_fingeerprint.getDrawable();
        DrawableCompat.setTint(drawable, mFpColorError);
    }

    /**
     * Splits millis into whole minutes and leftover seconds for the two format arguments. For
     * example, 75000 ms gives 1 minute and 75 − 60 = 15 seconds.
     */
    private String getPrettyTime(final String formatString, final long millis) {
        return String.format(formatString,
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    /**
     * Returns true exactly when the package manager reports the fingerprint feature; enrolled
     * fingerprints are not checked here.
     */
    private Boolean checkBiometricSupport() {

        PackageManager packageManager = this.getPackageManager();

        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {// Device has no fingerprint sensor
            return false;
        }

        return true;

    }
}
