/*
 * Opens screens straight from an intent under Robolectric, after a saved user and a launch, and
 * checks each one by the activity it starts next, the texts it shows, or the calls and records it
 * leaves in the test's backend double. Each test builds its intent extras by hand, so the extra
 * keys and value formats each screen reads are fixed here.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;

import tr.brirovex.classes.FriendSearchItem;
import tr.brirovex.classes.SlideMenuItem;
import tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendFindSub;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.CheckIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that no screen of the app opens, each opened by its intent as Android can. */
public class UnstartedScreensTest extends JobTest {

    @Before
    public void started() throws Exception {
        savedUser();
        launch();
    }

    @Test
    public void startLoadsTheIntroAndOpensMain() {
        Activity start = open(Start.class, new Intent());
        assertEquals(Main.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.calls.contains("get_intro_screen_items.php"));
    }

    @Test
    public void startThatHasFinishedShowsNoRetryWhenTheIntroFails() {
        // Only the canned reply for the intro request is removed from the backend data, and its
        // other replies stay in place.
        backend.data().getAsJsonObject("replies").remove("get_intro_screen_items.php");
        Activity start = open(Start.class, new Intent());
        assertTrue(start.isFinishing());
        // This also passes when no dialog was shown at all, since instanceof is false for null.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
    }

    @Test
    public void updateAppSendsToTheStorePage() {
        Activity update = open(UpdateApp.class, new Intent());
        click(find(update, R.id.close));
        assertEquals("market://details?id=" + APP.package_name, shadowOf(update).getNextStartedActivity().getDataString());
    }

    @Test
    public void galleryPagesItsPhotos() {
        // The two photo names are joined by the [#] separator, so the counter should read 1 / 2 at
        // first and 2 / 2 after one tap on next.
        Activity gallery = open(GaleriAll.class, new Intent().putExtra("photo", "a.jpg[#]b.jpg"));
        assertTrue(texts(gallery).contains("1 / 2"));
        click(find(gallery, R.id.next));
        assertTrue(texts(gallery).contains("2 / 2"));
    }

    @Test
    public void bluredMessageMenuShowsItsEntry() {
        SlideMenuItem item = new SlideMenuItem("9", "Yeni özellik", "", "MESSAGETOCOMINGSOON", "0", "Yakında burada.", "", "0");
        Activity menu = open(BluredMessageMenu.class, new Intent().putExtra("item", item));
        assertTrue(texts(menu).contains("Yeni özellik"));
        assertTrue(texts(menu).contains("Yakında burada."));
    }

    @Test
    public void friendFindSubSendsAFriendRequestOnce() {
        FriendSearchItem person = new FriendSearchItem("7", "Ali Can", "Ankara", "", "0", "0", "1", "1");
        Activity sub = open(FriendFindSub.class, new Intent().putExtra("item", person));
        assertTrue(texts(sub).contains("Ali Can"));
        click(find(sub, R.id.send));
        // The stored request count is checked after exactly one click, so a second send would
        // leave more than 3 entries.
        assertEquals(3, backend.data().getAsJsonArray("friend_requests").size());
    }

    @Test
    public void checkInFindsTheBranchHereAndChecksIn() {
        Activity checkIn = open(CheckIn.class, new Intent());
        assertTrue(texts(checkIn).contains("Moda Şubesi"));
        click(find(checkIn, R.id.lay_check));
        // As with the friend request, one tap on lay_check must leave exactly 3 check-in records.
        assertEquals(3, backend.data().getAsJsonArray("checkins").size());
    }
}
