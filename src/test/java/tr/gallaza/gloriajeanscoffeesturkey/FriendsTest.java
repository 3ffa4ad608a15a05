package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.Friends;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendsSub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Friends from Main's tile: the list, and a friend blocked and then removed from it. */
public class FriendsTest extends JobTest {

    @Test
    public void aFriendIsBlockedAndThenRemovedFromTheList() throws Exception {
        savedUser();
        Activity main = launch();
        assertEquals(Main.class, main.getClass());
        click(find(main, R.id.lay_menu5));
        Activity friends = next(main);
        assertEquals(Friends.class, friends.getClass());
        ListView list = (ListView) find(friends, R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(texts(friends).contains("Ali Can"));

        click(list.getChildAt(0).findViewById(R.id.img_more));
        Activity sub = next(friends);
        assertEquals(FriendsSub.class, sub.getClass());
        ((CompoundButton) find(sub, R.id.toggle)).setChecked(true);
        settle();
        assertEquals("7", backend.data().getAsJsonArray("blocked").get(0).getAsString());

        click(find(sub, R.id.remove));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertTrue(sub.isFinishing());
        returnTo(friends, sub);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(texts(friends).contains("Ali Can"));
    }
}
