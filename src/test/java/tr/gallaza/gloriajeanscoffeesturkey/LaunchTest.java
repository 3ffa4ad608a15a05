package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;

import org.junit.Test;

import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

import static org.junit.Assert.assertEquals;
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

        APP.updateUser(true);
        APP.e.putString("welcome", "no").commit();
        assertEquals(LoginMain.class, launch().getClass());
    }

    @Test
    public void newVersionReplyShowsItsMessage() throws Exception {
        backend.data().getAsJsonObject("replies").getAsJsonObject("start.php").addProperty("part1", "VERSION");
        backend.data().getAsJsonObject("replies").getAsJsonObject("start.php").addProperty("part2", "Yeni sürüm var[-]x[-]market://x[-]CLS");
        Activity screen = launch();
        assertEquals(StartMain.class, screen.getClass());
        assertTrue(texts(screen).contains("Yeni sürüm var"));
    }

    @Test
    public void failedConnectionOffersRetry() throws Exception {
        backend.stop();
        Activity screen = launch();
        assertTrue(texts(screen).contains(screen.getString(R.string.s_baglanti_hatasi)));
    }
}
