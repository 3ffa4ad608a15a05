/*
 * Checks which screen the app lands on at start-up and what that screen shows, given the backend's
 * data and the saved user state. Each test edits backend.data() or the preferences, then calls the
 * base class's launch(), which returns the activity that opened, and reads its visible text
 * through texts(). Edits made to backend.data() between two launches are seen by the second
 * launch, so one test can walk through several start-up outcomes in order.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;

import org.junit.Test;

import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends JobTest {

    @Test
    public void firstRunShowsTheIntroFromTheServer() throws Exception {
        Activity screen = launch();
        assertEquals(Welcome.class, screen.getClass());
        assertTrue(texts(screen).contains("Cepten al"));
    }

    @Test
    public void savedUserGoesToMainAndOthersToLogin() throws Exception {
        savedUser();
        assertEquals(Main.class, launch().getClass());

        // With updateUser(true) and the welcome preference set to "no", the same launch is
        // expected to land on LoginMain rather than Main or Welcome.
        APP.updateUser(true);
        APP.e.putString("welcome", "no").commit();
        assertEquals(LoginMain.class, launch().getClass());
    }

    @Test
    public void anOldVersionIsAskedToUpdateAndMaintenanceIsShown() throws Exception {
        // A minimum version of "1.2" in the server data is expected to put up the update prompt on
        // StartMain.
        backend.data().addProperty("min_version", "1.2");
        Activity screen = launch();
        assertEquals(StartMain.class, screen.getClass());
        assertTrue(texts(screen).contains("Uygulamanın yeni sürümünü yüklemelisiniz."));
        // The message field is split on the "[-]" separator, so the raw separator must never reach
        // the screen.
        assertFalse(texts(screen).contains("[-]"));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertTrue(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getDataString().startsWith("market://details"));

        // The maintenance value is a "[-]"-separated record, and only its first field, the
        // message, is asserted.
        backend.data().addProperty("maintenance", "Bakım çalışması var.[-]Tamam[-][-]CLS");
        assertTrue(texts(launch()).contains("Bakım çalışması var."));
    }

    @Test
    public void failedConnectionOffersRetry() throws Exception {
        // Stopping the backend makes the start-up request fail, which is what brings up the
        // connection-error text.
        backend.stop();
        Activity screen = launch();
        assertTrue(texts(screen).contains(screen.getString(R.string.s_baglanti_hatasi)));
    }
}
