/*
 * Exercises Main's own controls: the menu rows, the panel tiles, the stories strip and the QR
 * options. Most checks read the next started Intent through opened() instead of starting the
 * target, and each such call uses up one recorded intent, so checks must follow the order of the
 * taps. Flows that need the started screen, such as the scanner and the gift, use next() and
 * returnTo() from the base class. Backend effects are read from backend.calls and backend.data().
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tr.brirovex.views.MyStoryDialog;
import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.Branches;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.Menu;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.MenuSub;
import tr.gallaza.gloriajeanscoffeesturkey.app.prom.DecoderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends JobTest {

    /**
     * Pops the next intent started from the activity and returns its target class name, or null if
     * no activity was started.
     */
    private String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void menuRowsAndTilesOpenTheirScreens() throws Exception {
        Activity main = main();
        String screen = texts(main);
        assertTrue(screen.contains("Sıcak kahveler") && screen.contains("Tatlılar") && screen.contains("Şubeler"));
        // The first two rows of lay_main are expected to open Menu and MenuSub respectively.
        ViewGroup rows = (ViewGroup) find(main, R.id.lay_main);
        click(rows.getChildAt(0));
        assertEquals(Menu.class.getName(), opened(main));
        click(rows.getChildAt(1));
        assertEquals(MenuSub.class.getName(), opened(main));
        openPanel(main);
        click(find(main, R.id.lay_menu9));
        assertEquals(Branches.class.getName(), opened(main));

        // After updateUser(true), an entry that needs a logged-in user must send the user to
        // LoginMain instead of opening.
        APP.updateUser(true);
        click(find(main, R.id.lay_menu1));
        assertEquals("an entry for users asks for a log-in", LoginMain.class.getName(), opened(main));
        // A touch gesture on the arrow must leave the sliding panel collapsed.
        touch(find(main, R.id.img_arrow), 400);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, ((SlidingUpPanelLayout) find(main, R.id.sliding_layout)).getPanelState());
    }

    @Test
    public void aComingSoonTileShowsItsMessageOverTheBlurAndItsButtonOpensItsEntry() throws Exception {
        // Tile 5 of part6 is rewritten. Field 3 becomes the MESSAGETOCOMINGSOON action, and field
        // 5 becomes a "[-]"-separated record of message, button text and button action
        // (PRESENTFORQRCODE).
        com.google.gson.JsonArray tile = backend.data().getAsJsonObject("replies").getAsJsonObject("init_scr.php").getAsJsonArray("part6").get(5).getAsJsonArray();
        tile.set(3, new com.google.gson.JsonPrimitive("MESSAGETOCOMINGSOON"));
        tile.set(5, new com.google.gson.JsonPrimitive("<p>Çok yakında</p>[-]Kodumu göster[-]PRESENTFORQRCODE"));
        Activity main = main();
        openPanel(main);
        click(find(main, R.id.lay_menu6));
        Activity message = next(main);
        assertEquals(tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2.class, message.getClass());
        assertTrue(texts(message).contains("Kodumu göster"));
        // The message screen's OK button carries out the tile's button action, so it starts QrKod.
        click(find(message, R.id.ok));
        assertEquals(QrKod.class.getName(), opened(message));
    }

    @Test
    public void anUnseenStoryIsReportedWhenOpened() throws Exception {
        Activity main = main();
        // The stories list holds a single ViewGroup whose children are the story items.
        ViewGroup stories = (ViewGroup) ((ViewGroup) find(main, R.id.list_stories)).getChildAt(0);
        click(stories.getChildAt(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyStoryDialog);
        assertTrue(backend.calls.contains("send_story_view_request.php"));
        // Opening an unseen story reports it through send_story_view_request.php and sets field 3
        // of the first part19 story to "1".
        assertEquals("1", backend.data().getAsJsonObject("replies").getAsJsonObject("init_scr.php").getAsJsonArray("part19").get(0).getAsJsonArray().get(3).getAsString());
        Dialog story = ShadowDialog.getLatestDialog();
        androidx.viewpager.widget.ViewPager pager = story.findViewById(R.id.pager);
        touch(pager, pager.getWidth() / 2, 0);
        assertTrue("a swipe back from the first story shows the last", story.isShowing() && pager.getCurrentItem() == pager.getAdapter().getCount() - 2);
        int shown = pager.getCurrentItem();
        click(story.findViewById(R.id.right_view));
        assertTrue("the next story", pager.getCurrentItem() != shown);
        // The close button dismisses the story dialog.
        click(story.findViewById(R.id.img_close));
        assertTrue(!story.isShowing());
    }

    @Test
    public void scannedCodesAreCheckedAndTheOwnCodeShown() throws Exception {
        Activity main = main();
        // The top-right button opens an options dialog that holds the scan and own-code entries.
        click(find(main, R.id.top_right));
        Dialog options = ShadowDialog.getLatestDialog();
        click(options.findViewById(R.id.lay_scan));
        Activity scanner = next(main);
        assertEquals(DecoderActivity.class, scanner.getClass());
        ((QRCodeReaderView) find(scanner, R.id.qrdecoderview)).show("HEDIYE-KAHVE");
        settle();
        returnTo(main, scanner);
        assertTrue(backend.calls.contains("check_scanned_qrcode_android.php"));
        Activity gift = next(main);
        assertEquals(Gift.class, gift.getClass());
        assertTrue(texts(gift).contains("Bir filtre kahve"));

        // The same gift code is scanned a second time, and the backend must report it as already
        // used.
        click(find(main, R.id.top_right));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lay_scan));
        scanner = next(main);
        ((QRCodeReaderView) find(scanner, R.id.qrdecoderview)).show("HEDIYE-KAHVE");
        settle();
        returnTo(main, scanner);
        assertTrue("a gift code works once", texts(main).contains("Bu kod daha önce kullanıldı."));

        click(find(main, R.id.top_right));
        // The lay_qr option opens QrKod, which shows the user's own name.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lay_qr));
        Activity own = next(main);
        assertEquals(QrKod.class, own.getClass());
        assertTrue(texts(own).contains("Deniz Yılmaz"));
    }
}
