package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import host.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's jobs as a user does: from the launcher or a screen's intent, against the backend
 * stand-in, reading and tapping what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        Launcher.Screens.device();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Logs the demo user in as a finished login would have saved it. */
    protected void savedUser() {
        APP.main_user = new USER("1", "Deniz", "Yılmaz", "deniz@example.com", "", "05551112233", "İstanbul", "Türkiye", "1", "1", "1990-05-17", "123456");
        APP.main_user.setToken("token-demo-1");
        APP.updateUser(false);
    }

    /** A line of the menu cart, as the cart screen would have added it. */
    protected void inCart(String product, String price, int count) {
        com.google.gson.JsonObject line = new com.google.gson.JsonObject();
        line.addProperty("id", product);
        line.addProperty("product", product);
        line.addProperty("price", price);
        line.addProperty("option", "");
        line.addProperty("count", count);
        line.addProperty("delivery", "0");
        backend.data().getAsJsonArray("cart").add(line);
    }

    /** The demo user, logged in earlier, opens the app and lands on Main. */
    protected Activity main() throws Exception {
        savedUser();
        Activity main = launch();
        org.junit.Assert.assertEquals(tr.gallaza.gloriajeanscoffeesturkey.app.Main.class, main.getClass());
        return main;
    }

    /** Taps the launcher icon and follows the screens that open by themselves. */
    protected Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(intent);
    }

    /** Opens a screen by its intent and follows the screens that it opens by itself. */
    protected Activity follow(Intent intent) throws Exception {
        List<Activity> opened = new Launcher.Screens().follow(intent, 8);
        return opened.get(opened.size() - 1);
    }

    protected Activity open(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return activity;
    }

    /** The screen that the activity started last, opened; null when it started none. */
    protected Activity next(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        return follow(next);
    }

    protected static void settle() {
        try {
            Launcher.Screens.settle();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the view as a user does: only one that is shown, enabled and on the screen. */
    protected static void click(View view) {
        if (!view.isShown() || !view.isEnabled() || !view.getGlobalVisibleRect(new Rect())) {
            throw new AssertionError("a user can't tap " + (view.getId() == View.NO_ID ? view : view.getResources().getResourceEntryName(view.getId())));
        }
        view.performClick();
        settle();
    }

    protected static void touch(View view, int dy) {
        touch(view, 0, dy);
    }

    /** A finger put on the middle of what shows of the view, moved by dx and dy pixels (none for a tap) and lifted, through the view's window. */
    protected static void touch(View view, int dx, int dy) {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) throw new AssertionError("a user can't touch " + view);
        View window = view.getRootView();
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        long down = SystemClock.uptimeMillis();
        int steps = Math.max(Math.abs(dx), Math.abs(dy)) / 10;
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= steps; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / (float) steps, y + dy * step / (float) steps, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + steps * 10 + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    /** The user taps through Main's guide and drags the panel's handle to the top of the screen. */
    protected static void openPanel(Activity main) {
        ViewGroup window = (ViewGroup) main.getWindow().getDecorView();
        while (window.getChildAt(window.getChildCount() - 1) instanceof smartdevelop.ir.eram.showcaseviewlib.GuideView) touch(window, 0);
        Rect handle = new Rect();
        find(main, R.id.img_arrow).getGlobalVisibleRect(handle);
        touch(find(main, R.id.img_arrow), -handle.centerY());
        org.junit.Assert.assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, ((SlidingUpPanelLayout) find(main, R.id.sliding_layout)).getPanelState());
    }

    protected static View find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The view with the id on the page that the pager shows now. */
    protected static View onPage(androidx.viewpager.widget.ViewPager pager, int id) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth() && page.findViewById(id) != null) return page.findViewById(id);
        }
        throw new AssertionError("no view " + id + " on the current page");
    }

    /** Hands the result that the finished screen set back to the screen that opened it. */
    protected static void returnTo(Activity opener, Activity finished) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(opener).getNextStartedActivityForResult();
        while (asked.intent.getComponent() == null || !asked.intent.getComponent().getClassName().equals(finished.getClass().getName())) {
            asked = shadowOf(opener).getNextStartedActivityForResult();
        }
        shadowOf(opener).receiveResult(asked.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** Opens the branch list from the button, picks the row's branch and hands it back. */
    protected void pickBranch(Activity screen, int button, Class<? extends Activity> list, int row) throws Exception {
        click(find(screen, button));
        Activity branches = next(screen);
        org.junit.Assert.assertEquals(list, branches.getClass());
        android.widget.ListView rows = (android.widget.ListView) find(branches, R.id.list);
        rows.performItemClick(rows.getChildAt(row), row, row);
        settle();
        assertMarked(branches);
        click(find(branches, R.id.tv_done));
        returnTo(screen, branches);
    }

    /** The branch screen's map holds one marker, at the place of the branch that its head names, and its camera is there. */
    @SuppressWarnings("unchecked")
    protected void assertMarked(Activity branches) throws Exception {
        Object map = branches.getClass().getField("mMap").get(branches);
        List<com.google.android.gms.maps.model.Marker> markers = (List<com.google.android.gms.maps.model.Marker>) stored(map, "markers");
        org.junit.Assert.assertEquals(1, markers.size());
        String name = ((TextView) branches.getClass().getField("name").get(branches)).getText().toString();
        org.junit.Assert.assertTrue(markers.get(0).getSnippet().startsWith(name + "#"));
        com.google.android.gms.maps.model.LatLng at = markers.get(0).getPosition(), camera = (com.google.android.gms.maps.model.LatLng) stored(map, "cameraTarget");
        boolean known = false;
        for (com.google.gson.JsonElement row : backend.data().getAsJsonObject("replies").getAsJsonObject("get_nearest_branches_data_list.php").getAsJsonArray("part1")) {
            if (!row.getAsJsonArray().get(1).getAsString().equals(name)) continue;
            known = true;
            org.junit.Assert.assertEquals(row.getAsJsonArray().get(6).getAsDouble(), at.latitude, 1e-9);
            org.junit.Assert.assertEquals(row.getAsJsonArray().get(7).getAsDouble(), at.longitude, 1e-9);
        }
        org.junit.Assert.assertTrue(name, known);
        org.junit.Assert.assertEquals(at.latitude, camera.latitude, 1e-9);
        org.junit.Assert.assertEquals(at.longitude, camera.longitude, 1e-9);
    }

    private static Object stored(Object owner, String field) throws Exception {
        java.lang.reflect.Field value = owner.getClass().getDeclaredField(field);
        value.setAccessible(true);
        return value.get(owner);
    }

    /** The first view of the type in the tree under the view, or null. */
    protected static <T extends View> T viewIn(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = viewIn(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The visible texts of the screen and of the dialog over it. */
    protected static String texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        return String.join("\n", out);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Sends the order from the card screen and opens the bank's page that it leads to. */
    protected Activity pay(Activity payment) throws Exception {
        click(find(payment, R.id.tv_go));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        Activity bank = next(payment);
        org.junit.Assert.assertEquals(tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.PaymentWebPage.class, bank.getClass());
        return bank;
    }

    /** The user taps the bank page's link with the word; the browser follows it to the page's next address. */
    protected static void bankAnswers(Activity bank, String word) throws Exception {
        android.webkit.WebView page = (android.webkit.WebView) find(bank, R.id.webView1);
        java.net.URL address = new java.net.URL(shadowOf(page).getLastLoadedUrl());
        String html = new String(address.openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]*)\">" + word + "<").matcher(html);
        org.junit.Assert.assertTrue(word + " on the bank's page", link.find());
        java.net.HttpURLConnection answer = (java.net.HttpURLConnection) new java.net.URL(address, link.group(1)).openConnection();
        answer.setInstanceFollowRedirects(false);
        org.junit.Assert.assertEquals(302, answer.getResponseCode());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, answer.getHeaderField("Location"));
        settle();
    }

    /** From the checkout screen on: a valid card, the sales contract ticked, paid on the bank's page. */
    protected void payAtCheckout(Activity checkout) throws Exception {
        click(find(checkout, R.id.tv_done));
        Activity payment = next(checkout);
        com.devmarvel.creditcardentry.library.CreditCardForm card = (com.devmarvel.creditcardentry.library.CreditCardForm) find(payment, R.id.credit_card_form);
        ((android.widget.EditText) card.getChildAt(0)).setText("4111 1111 1111 1111");
        ((android.widget.EditText) card.getChildAt(1)).setText("12/30");
        ((android.widget.EditText) card.getChildAt(2)).setText("123");
        click(find(payment, R.id.img_check));
        bankAnswers(pay(payment), "Öde");
    }
}
