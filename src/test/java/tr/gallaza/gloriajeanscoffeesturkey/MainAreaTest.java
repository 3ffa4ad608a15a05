/*
 * Opens the areas reached from Main and checks both the screens and the backend state they change.
 * Each test starts from the base class's main(), taps a control, takes the started activity with
 * next() or the shown dialog from ShadowDialog, and then reads the backend's JSON to confirm what
 * the app sent.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import tr.brirovex.views.MyCheckInDialog;
import tr.gallaza.gloriajeanscoffeesturkey.app.BildirimlerMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.Major;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendFindListSub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The areas that Main's tiles and buttons open: notifications, regulars, check-in. */
public class MainAreaTest extends JobTest {

    @Test
    public void notificationsAreListedAndOneIsDeletedInEditMode() throws Exception {
        Activity main = main();
        // These menu entries sit in the sliding panel, so it must be opened before lay_menu7 can
        // be tapped.
        openPanel(main);
        click(find(main, R.id.lay_menu7));
        Activity notifications = next(main);
        assertEquals(BildirimlerMain.class, notifications.getClass());
        assertTrue(texts(notifications).contains("Tatlılarda %20 indirim."));
        click(find(notifications, R.id.tv_edit));
        ListView list = (ListView) find(notifications, R.id.list);
        // Edit mode exposes a lay_reddet control on each row. The test taps the one on the second
        // visible row and expects that row to hold the dessert-discount notice.
        click(((ViewGroup) list.getChildAt(1)).findViewById(R.id.lay_reddet));
        assertFalse(texts(notifications).contains("Tatlılarda %20 indirim."));
        // The deletion must also reach the server, leaving two entries in the
        // get_notifications.php reply's part1 array.
        assertEquals(2, backend.data().getAsJsonObject("replies").getAsJsonObject("get_notifications.php").getAsJsonArray("part1").size());
    }

    @Test
    public void regularsAreListedAndAStrangerCanBeAskedAsFriend() throws Exception {
        Activity main = main();
        openPanel(main);
        click(find(main, R.id.lay_menu4));
        Activity major = next(main);
        assertEquals(Major.class, major.getClass());
        String screen = texts(major);
        assertTrue(screen.contains("Ali Can") && screen.contains("Bu ay en çok gelenler"));
        assertTrue("the user's own card", screen.contains("Deniz Yılmaz"));
        // The top-right button opens an information screen, BluredMessageMenu2, with an OK
        // ("Tamam") button.
        click(find(major, R.id.top_right));
        Activity info = next(major);
        assertEquals(tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2.class, info.getClass());
        assertTrue(texts(info).contains("Tamam"));
        ListView list = (ListView) find(major, R.id.list);
        // Header views are subtracted from the count, so only the three regulars' rows are
        // counted, and the next tap targets the first of them.
        assertEquals(3, list.getCount() - list.getHeaderViewsCount());
        click(list.getChildAt(list.getHeaderViewsCount()));
        Activity person = next(major);
        assertEquals(FriendFindListSub.class, person.getClass());
        assertTrue(texts(person).contains("Ali Can"));
    }

    @Test
    public void checkInFindsTheBranchOnTheMapAndChecksIn() throws Exception {
        Activity main = main();
        click(find(main, R.id.img_fav));
        Dialog checkIn = null;
        // The loop keeps the last MyCheckInDialog found among all dialogs shown so far.
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown instanceof MyCheckInDialog) checkIn = shown;
        assertTrue(((android.widget.TextView) checkIn.findViewById(R.id.title)).getText().toString().contains("Moda Şubesi"));
        click(checkIn.findViewById(R.id.lay_check));
        // The new visit is expected as the third entry, index 2, of the checkins array. Field 2 of
        // that entry holds the branch address.
        assertEquals(3, backend.data().getAsJsonArray("checkins").size());
        assertEquals("the visit keeps the address", "Moda Cd. No:1 Kadıköy", backend.data().getAsJsonArray("checkins").get(2).getAsJsonArray().get(2).getAsString());

        // A fresh Main is given a last known GPS fix in Ankara (39.92, 32.85), so the branch
        // picked for check-in should change from Moda to Kızılay.
        main = main();
        android.location.Location ankara = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        ankara.setLatitude(39.92);
        ankara.setLongitude(32.85);
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, ankara);
        click(find(main, R.id.img_fav));
        // The dialog from the first Main is still in getShownDialogs(), so only one that is still
        // showing is taken.
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown instanceof MyCheckInDialog && shown.isShowing()) checkIn = shown;
        assertTrue("the nearest branch", ((android.widget.TextView) checkIn.findViewById(R.id.title)).getText().toString().contains("Kızılay Şubesi"));
    }
}
