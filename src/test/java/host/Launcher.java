/*
 * The start command's host part: Robolectric stands in for the device. It starts the backend
 * stand-in, launches the launcher activity with the launcher intent as Android does, follows each
 * activity that is started, and prints each screen that opens (its class and visible texts),
 * saving a PNG of it under target/screens.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                System.out.println("No launcher activity in the manifest yet.");
                return;
            }
            Screens screens = new Screens();
            screens.follow(intent, Integer.getInteger("start.screens", 12));
        } finally {
            backend.stop();
        }
    }

    /** Follows the started activities from one intent on, printing each screen. */
    public static class Screens {
        private final List<Activity> opened = new ArrayList<>();
        private Dialog lastDialog;

        public List<Activity> follow(Intent intent, int most) throws Exception {
            device();
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            while (activity != null && opened.size() < most) {
                opened.add(activity);
                settle();
                allowPermissions(activity);
                print(activity);
                Intent next = shadowOf(activity).getNextStartedActivity();
                activity = next == null || next.getComponent() == null ? null
                        : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            return opened;
        }

        /** The app's background work, one task at a time as AsyncTask runs it, watched so that settle() waits for it. */
        static final java.util.concurrent.ThreadPoolExecutor background = new java.util.concurrent.ThreadPoolExecutor(1, 1, 0, java.util.concurrent.TimeUnit.MILLISECONDS, new java.util.concurrent.LinkedBlockingQueue<>());

        /** The device: it plays any media it is given (as ten minutes long), stands in Kadıköy, and runs background work on a pool that settle() watches. */
        public static void device() {
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(background);
            android.location.LocationManager locations = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            here.setLatitude(40.9877);
            here.setLongitude(29.0266);
            shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
            shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        }

        /** The user answers the screen's permission request with Allow. */
        public static void allowPermissions(Activity activity) throws InterruptedException {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null) return;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            settle();
        }

        /** Lets background work, the posts and the display's frames of the next 2.5 seconds run, as the device's time would. */
        public static void settle() throws InterruptedException {
            for (int i = 0; i < 25; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                frame();
                Thread.sleep(10);
                for (int wait = 0; wait < 500 && (background.getActiveCount() > 0 || !background.getQueue().isEmpty()); wait++) {
                    Thread.sleep(10);
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                }
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        /** The display's frame: each window's views go on with the scrolls and drags that run frame by frame, to where they have come by now. */
        static void frame() {
            for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) scroll(window);
        }

        private static void scroll(View view) {
            view.computeScroll();
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) scroll(((ViewGroup) view).getChildAt(i));
        }

        public void print(Activity activity) {
            System.out.println("== Screen: " + activity.getClass().getName());
            texts(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                System.out.println("  -- Dialog: " + dialog.getClass().getName());
                texts(dialog.getWindow().getDecorView(), "    ");
            }
            save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-" + opened.size());
        }

        private static void texts(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), indent);
            }
        }

        private static void save(View view, String name) {
            try {
                if (view.getWidth() <= 0 || view.getHeight() <= 0) return;
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                File dir = new File("target/screens");
                dir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (Throwable e) {
                System.out.println("  (no picture: " + e + ")");
            }
        }
    }
}
