package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.Friends;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendsSub;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.Messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Friends from Main's tile: the list, a friend blocked and then removed, and a conversation. */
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

    @Test
    public void aMessageSentToAFriendShowsInTheConversation() throws Exception {
        savedUser();
        APP.main_user.setChat("0");
        Activity main = launch();
        click(find(main, R.id.lay_menu5));
        Activity friends = next(main);
        click(((ListView) find(friends, R.id.list)).getChildAt(1));
        Activity messaging = next(friends);
        assertEquals(Messaging.class, messaging.getClass());
        assertTrue(texts(messaging).contains("Yarın kahveye gelir misin?"));
        assertTrue(texts(messaging).contains("Olur, saat üçte."));

        EditText message = (EditText) find(messaging, R.id.et_message);
        message.setText("   ");
        click(find(messaging, R.id.img_send));
        assertEquals(2, backend.data().getAsJsonArray("friend_chats").size());
        message.setText("Görüşürüz!");
        click(find(messaging, R.id.img_send));
        assertEquals(3, backend.data().getAsJsonArray("friend_chats").size());
        assertTrue(texts(messaging).contains("Görüşürüz!"));
        assertEquals("", message.getText().toString());
    }
}
