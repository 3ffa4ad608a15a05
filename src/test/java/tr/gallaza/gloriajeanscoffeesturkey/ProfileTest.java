/*
 * Drives the profile hub under Robolectric. Every test reaches Home through home(), which taps
 * Main's top-left button, then taps hub rows found by their title through row() and checks the
 * screen or dialog that follows against backend.data() and the APP fields. The tests cover the
 * order and check-in histories, logout, the profile form and photo, the other hub entries, the
 * fingerprint setting and the sticker pack's content provider. Row titles and server texts are
 * compared literally, so a change in either wording fails the tests.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.PasswordChange;
import tr.gallaza.gloriajeanscoffeesturkey.app.profile.CheckInHistory;
import tr.gallaza.gloriajeanscoffeesturkey.app.profile.Home;
import tr.gallaza.gloriajeanscoffeesturkey.app.profile.OrderHistory;
import tr.gallaza.gloriajeanscoffeesturkey.app.profile.ProfilUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The profile hub from Main: its entries, the order and check-in histories, the profile form and logging out. */
public class ProfileTest extends JobTest {

    /**
     * The class assertion stops a test right here if the top-left tap opened anything other than
     * Home, so a later failure points at the step that really broke.
     */
    private Activity home() throws Exception {
        Activity main = main();
        click(find(main, R.id.top_left));
        Activity home = next(main);
        assertEquals(Home.class, home.getClass());
        return home;
    }

    /** The row of the hub's list that shows the text, scrolling the list down to it. */
    private static android.view.View row(Activity home, String text) {
        // A ListView has child views only for its visible rows, so the title cannot be searched
        // across getCount() directly; the list is scrolled window by window instead.
        ListView list = (ListView) find(home, R.id.list);
        // Each window starts one row before the previous window's last visible row, so consecutive
        // windows overlap by one and no row is skipped; Math.max(1, …) keeps the loop moving when
        // there are one or no children. Example: with 6 visible rows the windows start at 0, 5 and
        // 10.
        for (int first = 0; first < list.getCount(); first += Math.max(1, list.getChildCount() - 1)) {
            list.setSelection(first);
            // Children are read only after settle(), once the new selection is in place.
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                android.widget.TextView title = list.getChildAt(i).findViewById(R.id.title);
                // Rows without a title view are passed over; the first exact match wins, so if two
                // rows share a title the upper one is returned.
                if (title != null && text.equals(title.getText().toString())) return list.getChildAt(i);
            }
        }
        // Reached only after every window has been searched without a match.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void ordersAndCheckInsAreListedFromTheHub() throws Exception {
        Activity home = home();
        assertTrue(texts(home).contains("Deniz"));
        // Each history is opened from the hub, and next(home) is read straight after each hub tap
        // to get the screen that tap opened.
        click(row(home, "Sipariş geçmişi"));
        Activity orders = next(home);
        assertEquals(OrderHistory.class, orders.getClass());
        assertTrue(texts(orders).contains("2 x Filtre kahve"));
        // The order's quantity, total and delivery type are compared as exact strings, so any
        // change in their formatting, such as the two decimals before TL, breaks the check.
        assertTrue(texts(orders).contains("50.00 TL") && texts(orders).contains("Şubeden teslim"));

        click(row(home, "Check-in geçmişi"));
        Activity checkIns = next(home);
        assertEquals(CheckInHistory.class, checkIns.getClass());
        assertTrue(texts(checkIns).contains("Moda Şubesi"));
        assertTrue(texts(checkIns).contains("Bağdat Cd. Şubesi"));
    }

    @Test
    public void loggingOutForgetsTheUserAndOpensTheLogin() throws Exception {
        Activity home = home();
        click(row(home, "Çıkış yap"));
        // Logout asks for confirmation first; only after the dialog's positive button does the
        // test expect the user to be cleared, Home to finish and the login screen to start.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertNull(APP.main_user);
        assertTrue(home.isFinishing());
        assertEquals(LoginMain.class, next(home).getClass());
    }

    @Test
    public void theProfileIsSavedOnlyWithEveryFieldFilled() throws Exception {
        Activity home = home();
        click(row(home, "Profil bilgilerim"));
        Activity profile = next(home);
        assertEquals(ProfilUpdate.class, profile.getClass());
        EditText name = (EditText) find(profile, R.id.et_name);
        assertEquals("Deniz", name.getText().toString());

        // Emptying a single field is enough for the save to be refused with the form error.
        name.setText("");
        click(find(profile, R.id.top_right));
        assertTrue(texts(profile).contains(profile.getString(R.string.s_form_hata)));
        android.widget.TextView message = (android.widget.TextView) find(profile, R.id.tv_status_message);
        android.graphics.Rect shown = new android.graphics.Rect();
        // The error must show whole: the visible rect is as tall as the view, and the view is at
        // least as tall as its text layout, so the message is clipped neither by the window nor
        // inside the view.
        assertTrue("the message shows whole", message.getGlobalVisibleRect(shown) && shown.height() == message.getHeight() && message.getHeight() >= message.getLayout().getHeight());
        name.setText("Deniz Ece");
        click(find(profile, R.id.top_right));
        // In the backend's first user, index 1 of the fields array holds the name; both the stored
        // copy and APP.main_user must change, so the save reached the server and the session was
        // updated.
        assertEquals("Deniz Ece", backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("fields").get(1).getAsString());
        assertEquals("Deniz Ece", APP.main_user.name);

        // tv_login on the profile form leads to the password change screen.
        click(find(profile, R.id.tv_login));
        assertEquals(PasswordChange.class, next(profile).getClass());
    }

    @Test
    public void everyHubEntryOpensItsScreenAndTheGuidesShowTheServersPages() throws Exception {
        Activity home = home();
        // Pairs of row title and the screen class its tap must open; every entry is tapped from
        // the same Home, so each pair is checked on its own.
        Object[][] entries = {
                {"Faturalarım", tr.gallaza.gloriajeanscoffeesturkey.app.profile.Invoices.class},
                {"Yardım", tr.gallaza.gloriajeanscoffeesturkey.app.profile.Help.class},
                {"Bildirim ayarları", tr.gallaza.gloriajeanscoffeesturkey.app.profile.NotificationSettings.class},
                {"QR kodum", QrKod.class},
                {"Hediye geçmişi", tr.gallaza.gloriajeanscoffeesturkey.app.fire.FiringHistory.class},
                {"Çağrı merkezi", CallCenter.class},
                {"WhatsApp çıkartmaları", tr.gallaza.gloriajeanscoffeesturkey.whatsapp.EntryActivity.class},
                {"Arkadaşlık ayarları", tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendMenu.class}};
        for (Object[] entry : entries) {
            click(row(home, (String) entry[0]));
            Activity screen = next(home);
            // The row title is the assertion message, so a failure names the entry that opened the
            // wrong screen.
            assertEquals((String) entry[0], entry[1], screen.getClass());
            // Only the invoices screen has content checked: the paid order's invoice title and its
            // date-and-total line.
            if (entry[0].equals("Faturalarım")) assertTrue("the user's paid order", texts(screen).contains("Fatura 1") && texts(screen).contains("10.12.2026 · 50.00 TL"));
        }
        // These two entries are separate views on Home, not list rows, so they are tapped by id.
        click(find(home, R.id.tv_major));
        assertEquals(tr.gallaza.gloriajeanscoffeesturkey.app.Major.class, next(home).getClass());
        click(find(home, R.id.tv_friend));
        assertEquals(tr.gallaza.gloriajeanscoffeesturkey.app.friend.Friends.class, next(home).getClass());

        // This row opens a dialog rather than a screen; the dialog is dismissed before the next
        // row is tapped.
        click(row(home, "Kullanım kılavuzu"));
        assertEquals(tr.brirovex.views.MyUserManuelDialog.class, ShadowDialog.getLatestDialog().getClass());
        ShadowDialog.getLatestDialog().dismiss();
        click(row(home, "Kullanım koşulları"));
        Activity guide = next(home);
        assertEquals(tr.gallaza.gloriajeanscoffeesturkey.app.profile.UserGuide.class, guide.getClass());
        // page() reads the HTML handed to the web view, so the check sees the server's page text
        // without rendering it.
        assertTrue(page(guide).contains("üyelik koşullarını"));
        click(row(home, "Kargom nerede?"));
        Activity cargo = next(home);
        assertEquals(tr.gallaza.gloriajeanscoffeesturkey.app.profile.WhereIsMyCargo.class, cargo.getClass());
        assertTrue(page(cargo).contains("takip numarası"));
    }

    @Test
    public void aPickedPhotoIsUploadedAndBecomesTheUsersPicture() throws Exception {
        Activity home = home();
        click(row(home, "Profil bilgilerim"));
        Activity profile = next(home);
        click(find(profile, R.id.img_photo));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.opt1));
        // The picker is set to return this file before its result is handed back to the profile
        // screen by returnTo.
        com.github.dhaval2404.imagepicker.ImagePickerActivity.given = new java.io.File("stubs/server/files/manual2.png");
        Activity picker = next(profile);
        returnTo(profile, picker);
        // Index 4 of the stored user's fields holds the picture; the upload must be stored as
        // files/uploads/1.jpg, although the picked file is a png.
        String picture = backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("fields").get(4).getAsString();
        assertTrue(picture, picture.endsWith("/files/uploads/1.jpg"));
        // The session's image must be the very string that the server stored.
        assertEquals(picture, APP.main_user.image);
    }

    @Test
    public void theFingerprintSettingIsKeptAndTheNextLaunchAsksForAFinger() throws Exception {
        // Fingerprint hardware is declared on the shadow package manager before any screen opens.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        Activity home = home();
        click(row(home, "Parmak izi ile giriş"));
        Activity setting = next(home);
        assertEquals(tr.gallaza.gloriajeanscoffeesturkey.app.profile.FingerprintSetting.class, setting.getClass());
        click(find(setting, R.id.toggle));
        // The toggle must set both the in-memory flag and the FINGERPRINT preference; only the
        // preference carries over to the next launch checked below.
        assertTrue(APP.USE_FINGERPRINT);
        assertTrue(APP.myPrefs.getBoolean("FINGERPRINT", false));

        // A fresh launch starts at SplashScreen, which must ask for a finger now that the
        // preference is set.
        Activity splash = launch();
        assertEquals(SplashScreen.class, splash.getClass());
        assertTrue(texts(splash).contains(splash.getString(R.string.s_use_fingerprint)));
    }

    /** The HTML that the screen's web view shows. */
    private static String page(Activity activity) {
        // viewIn returns the WebView found under the decor view; getLastLoadDataWithBaseURL covers
        // only content loaded with loadDataWithBaseURL, so a page loaded some other way gives no
        // data here.
        android.webkit.WebView web = viewIn(activity.getWindow().getDecorView(), android.webkit.WebView.class);
        return org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theStickerPackIsHandedToWhatsAppAndServedAsItAsks() throws Exception {
        Activity home = home();
        click(row(home, "WhatsApp çıkartmaları"));
        Activity stickers = next(home);
        assertTrue(texts(stickers).contains("WhatsApp çıkartmaları") && texts(stickers).contains("Kahve çıkartmaları"));
        assertEquals(3, ((android.view.ViewGroup) find(stickers, R.id.lay_stickers)).getChildCount());
        // With no com.whatsapp package installed, the add button opens the market page for it
        // instead.
        click(find(stickers, R.id.tv_add));
        assertEquals("without WhatsApp, its store page", "market://details?id=com.whatsapp", org.robolectric.Shadows.shadowOf(stickers).getNextStartedActivity().getDataString());

        android.content.pm.PackageInfo whatsApp = new android.content.pm.PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Once a package named com.whatsapp is installed on the shadow package manager, the
        // sticker screen is opened again for the second tap.
        org.robolectric.Shadows.shadowOf(home.getPackageManager()).installPackage(whatsApp);
        click(row(home, "WhatsApp çıkartmaları"));
        stickers = next(home);
        click(find(stickers, R.id.tv_add));
        // The enable intent is started for a result, so it is read from the for-result queue
        // rather than with getNextStartedActivity.
        android.content.Intent add = org.robolectric.Shadows.shadowOf(stickers).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        // The authority and pack id carried by the intent are used below to query the app's
        // content provider.
        String authority = add.getStringExtra("sticker_pack_authority"), pack = add.getStringExtra("sticker_pack_id");
        assertEquals("Kahve çıkartmaları", add.getStringExtra("sticker_pack_name"));

        android.content.ContentResolver resolver = home.getContentResolver();
        // metadata/<pack> must return a row, and its sticker_pack_icon column names the tray icon
        // file.
        android.database.Cursor metadata = resolver.query(android.net.Uri.parse("content://" + authority + "/metadata/" + pack), null, null, null, null);
        assertTrue(metadata.moveToFirst());
        String tray = metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon"));
        // stickers/<pack> lists one row per sticker file; three are expected, matching the three
        // sticker views shown earlier.
        android.database.Cursor files = resolver.query(android.net.Uri.parse("content://" + authority + "/stickers/" + pack), null, null, null, null);
        assertEquals(3, files.getCount());
        // The tray icon must start with the PNG signature and each sticker with a RIFF header, so
        // the provider serves real image bytes and not empty files.
        assertTrue(read(resolver, authority, pack, tray).startsWith("\u0089PNG"));
        while (files.moveToNext()) {
            assertTrue(read(resolver, authority, pack, files.getString(files.getColumnIndexOrThrow("sticker_file_name"))).startsWith("RIFF"));
        }
    }

    private static String read(android.content.ContentResolver resolver, String authority, String pack, String file) throws Exception {
        try (java.io.InputStream in = resolver.openAssetFileDescriptor(android.net.Uri.parse("content://" + authority + "/stickers_asset/" + pack + "/" + file), "r").createInputStream()) {
            return new String(in.readNBytes(4), java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }
}
