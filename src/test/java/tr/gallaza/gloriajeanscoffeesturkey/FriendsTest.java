/*
 * Each test starts from Main through the JobTest helpers (savedUser and launch, or main), opens
 * the sliding panel with openPanel, and then taps a tile: lay_menu5 for friends, lay_menu6 for
 * chats. Screens are followed one at a time with next(), and each step is checked twice: in the
 * visible texts and in the backend.data() arrays (friends, blocked, friend_requests, friend_chats,
 * users). Rows are reached by their position in the lists, so the checks depend on the order of
 * the seeded backend data.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.Friends;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendBlocked;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendChat;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendChatNew;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendChatSub;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendFindListSub;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendMenu;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendRequests;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendsFind;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendsFindList;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.FriendsSub;
import tr.gallaza.gloriajeanscoffeesturkey.app.friend.Messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends from Main's tile: the list, a friend blocked and then removed, a conversation, requests, settings, chats and finding people. */
public class FriendsTest extends JobTest {

    @Test
    public void aFriendIsBlockedAndThenRemovedFromTheList() throws Exception {
        // openPanel must run before the tile is tapped, because click() refuses any view that is
        // not shown and on screen.
        Activity main = main();
        openPanel(main);
        click(find(main, R.id.lay_menu5));
        Activity friends = next(main);
        assertEquals(Friends.class, friends.getClass());
        ListView list = (ListView) find(friends, R.id.list);
        // Three seeded friends; row 0 is Ali Can, whose id the block below stores as "7" and whom
        // the removal takes off the list.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(texts(friends).contains("Ali Can"));

        click(list.getChildAt(0).findViewById(R.id.img_more));
        Activity sub = next(friends);
        assertEquals(FriendsSub.class, sub.getClass());
        ((CompoundButton) find(sub, R.id.toggle)).setChecked(true);
        settle();
        assertTrue(backend.data().getAsJsonArray("blocked").contains(new com.google.gson.JsonPrimitive("7")));

        click(find(sub, R.id.remove));
        // The confirmation dialog's positive button performs the removal, after which FriendsSub
        // finishes with a result.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertTrue(sub.isFinishing());
        // Robolectric doesn't deliver onActivityResult on its own, so returnTo passes FriendsSub's
        // result to Friends; only then does the list drop from three rows to two.
        returnTo(friends, sub);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(texts(friends).contains("Ali Can"));
    }

    @Test
    public void aMessageSentToAFriendShowsInTheConversation() throws Exception {
        savedUser();
        // Adding "9" to blocked before launch is what makes the third row (index 2) open nothing
        // below.
        APP.main_user.setChat("0");
        backend.data().getAsJsonArray("blocked").add("9");
        Activity main = launch();
        openPanel(main);
        click(find(main, R.id.lay_menu5));
        Activity friends = next(main);
        click(((ListView) find(friends, R.id.list)).getChildAt(2));
        assertEquals("a friend that the user blocked opens no conversation", null, shadowOf(friends).getNextStartedActivity());
        // The second row (index 1) is a friend who isn't blocked, with a seeded conversation whose
        // two messages are checked next.
        click(((ListView) find(friends, R.id.list)).getChildAt(1));
        Activity messaging = next(friends);
        assertEquals(Messaging.class, messaging.getClass());
        assertTrue(texts(messaging).contains("Yarın kahveye gelir misin?"));
        assertTrue(texts(messaging).contains("Olur, saat üçte."));

        EditText message = (EditText) find(messaging, R.id.et_message);
        // Whitespace alone counts as blank, so the send icon is checked through isEnabled rather
        // than tapped.
        message.setText("   ");
        assertFalse("a blank message can't be sent", find(messaging, R.id.img_send).isEnabled());
        message.setText("Görüşürüz!");
        click(find(messaging, R.id.img_send));
        // Four after one send and three after the delete below, so the seeded friend_chats array
        // holds three messages; the input is also reset to an empty string.
        assertEquals(4, backend.data().getAsJsonArray("friend_chats").size());
        assertTrue(texts(messaging).contains("Görüşürüz!"));
        assertEquals("", message.getText().toString());

        ListView conversation = (ListView) find(messaging, R.id.list);
        // The last child of the conversation list is the message just sent; a long click on its
        // text opens the actions in a separate window, outside the activity's view tree.
        View mine = conversation.getChildAt(conversation.getChildCount() - 1).findViewById(R.id.text);
        mine.performLongClick();
        settle();
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        // That popup is the newest root known to WindowManagerGlobal, so the last root name is
        // taken and viewIn finds its first ListView.
        String[] roots = windows.getViewRootNames();
        ListView actions = viewIn(windows.getRootView(roots[roots.length - 1]), ListView.class);
        // Position 1 of the actions deletes the message: friend_chats goes back to three and the
        // text is gone from the screen.
        actions.performItemClick(actions.getChildAt(1), 1, 1);
        settle();
        assertEquals(3, backend.data().getAsJsonArray("friend_chats").size());
        assertFalse(texts(messaging).contains("Görüşürüz!"));
    }

    @Test
    public void requestsAnsweredUsersUnblockedAndChatOpenedFromTheSettings() throws Exception {
        savedUser();
        Activity main = launch();
        openPanel(main);
        click(find(main, R.id.lay_menu5));
        Activity friends = next(main);
        // top_right opens FriendMenu, whose rows are used by position: 0 for requests, 1 for
        // blocked users, 3 for the chat toggle.
        click(find(friends, R.id.top_right));
        Activity menu = next(friends);
        assertEquals(FriendMenu.class, menu.getClass());
        ListView settings = (ListView) find(menu, R.id.list);
        assertTrue(texts(menu).contains("Arkadaşlık istekleri"));

        click(settings.getChildAt(0));
        Activity requests = next(menu);
        assertEquals(FriendRequests.class, requests.getClass());
        assertTrue(texts(requests).contains("Zeynep Kaya"));
        // lay2 on the first request row accepts it: the requester's id "10" lands at index 3 of
        // friends, and the row is removed.
        click(((ListView) find(requests, R.id.list)).getChildAt(0).findViewById(R.id.lay2));
        assertEquals("10", backend.data().getAsJsonArray("friends").get(3).getAsJsonArray().get(0).getAsString());
        assertFalse(texts(requests).contains("Zeynep Kaya"));
        // radio2 switches to the other list of requests, and lay1 answers its first row; with both
        // answered, friend_requests ends empty.
        click(find(requests, R.id.radio2));
        assertTrue(texts(requests).contains("Can Aydın"));
        click(((ListView) find(requests, R.id.list)).getChildAt(0).findViewById(R.id.lay1));
        assertEquals(0, backend.data().getAsJsonArray("friend_requests").size());

        click(settings.getChildAt(1));
        Activity blocked = next(menu);
        assertEquals(FriendBlocked.class, blocked.getClass());
        assertTrue(texts(blocked).contains("Ece Tan"));
        // Switching the toggle on the only blocked user's row empties blocked and removes the row.
        click(((ListView) find(blocked, R.id.list)).getChildAt(0).findViewById(R.id.toggle));
        assertEquals(0, backend.data().getAsJsonArray("blocked").size());
        assertFalse(texts(blocked).contains("Ece Tan"));

        // Row 3's toggle writes "0" both to field 8 of the first entry in users and to
        // APP.main_user, so the backend and the in-memory user are each checked.
        CompoundButton chat = (CompoundButton) settings.getChildAt(3).findViewById(R.id.toggle);
        click(chat);
        assertEquals("0", backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("fields").get(8).getAsString());
        assertEquals("0", APP.main_user.getChat());
    }

    @Test
    public void chatsListTheLastMessagesAndANewChatStartsWithAFriend() throws Exception {
        savedUser();
        APP.main_user.setChat("0");
        Activity main = launch();
        openPanel(main);
        click(find(main, R.id.lay_menu6));
        Activity chats = next(main);
        assertEquals(FriendChat.class, chats.getClass());
        ListView list = (ListView) find(chats, R.id.list);
        // Two chats, each showing its last message; "Olur, saat üçte." is the same message seen in
        // the messaging test.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(chats).contains("Olur, saat üçte."));

        // img_action on the second row opens FriendChatSub; its send button adds a request
        // carrying the id "12" in its second field, at index 2 of friend_requests.
        click(list.getChildAt(1).findViewById(R.id.img_action));
        Activity sub = next(chats);
        assertEquals(FriendChatSub.class, sub.getClass());
        click(find(sub, R.id.send));
        assertEquals("12", backend.data().getAsJsonArray("friend_requests").get(2).getAsJsonArray().get(1).getAsString());

        // FriendChat is still reachable after FriendChatSub opened; its top_right opens
        // FriendChatNew, where row 2 is Mert Öz, whose name then heads the new Messaging screen.
        click(find(chats, R.id.top_right));
        Activity fresh = next(chats);
        assertEquals(FriendChatNew.class, fresh.getClass());
        assertTrue(texts(fresh).contains("Mert Öz"));
        click(((ListView) find(fresh, R.id.list)).getChildAt(2));
        Activity messaging = next(fresh);
        assertEquals(Messaging.class, messaging.getClass());
        assertTrue(texts(messaging).contains("Mert Öz"));
    }

    @Test
    public void peopleAreFoundOnceTheProfileIsShownAndOneIsAskedAsFriend() throws Exception {
        savedUser();
        Activity main = launch();
        openPanel(main);
        click(find(main, R.id.lay_menu5));
        Activity friends = next(main);
        // While the profile isn't shown yet, lay_find raises a dialog whose positive button leads
        // to FriendMenu instead of the search.
        click(find(friends, R.id.lay_find));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        Activity menu = next(friends);
        assertEquals(FriendMenu.class, menu.getClass());
        // Row 2's toggle sets the user's profile to "0"; after that, the same lay_find opens
        // FriendsFind directly.
        click(((ListView) find(menu, R.id.list)).getChildAt(2).findViewById(R.id.toggle));
        assertEquals("0", APP.main_user.getProfile());

        click(find(friends, R.id.lay_find));
        Activity search = next(friends);
        assertEquals(FriendsFind.class, search.getClass());
        ((EditText) find(search, R.id.et_search)).setText("can");
        settle();
        ListView found = (ListView) find(search, R.id.list);
        assertEquals(2, found.getAdapter().getCount());
        assertTrue(texts(search).contains("Can Aydın"));
        click(find(search, R.id.top_right));
        // The filter dialog's own list; its third entry (index 2) leaves no match for "can".
        ListView filters = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        click(filters.getChildAt(2));
        assertEquals(0, ((ListView) find(search, R.id.list)).getAdapter().getCount());

        // lay_select opens FriendsFindList, a grid of three people that leaves Ece Tan out.
        click(find(friends, R.id.lay_select));
        Activity others = next(friends);
        assertEquals(FriendsFindList.class, others.getClass());
        android.widget.GridView grid = (android.widget.GridView) find(others, R.id.list);
        assertEquals(3, grid.getAdapter().getCount());
        assertFalse(texts(others).contains("Ece Tan"));
        // Cells are scanned by name until Emre Koç is found, so the check doesn't rely on the
        // grid's order, but it does need him among the cells laid out.
        int emre = 0;
        while (!((android.widget.TextView) grid.getChildAt(emre).findViewById(R.id.name)).getText().toString().equals("Emre Koç")) emre++;
        click(grid.getChildAt(emre).findViewById(R.id.lay));
        Activity sub = next(others);
        assertEquals(FriendFindListSub.class, sub.getClass());
        // The send button on FriendFindListSub adds a request carrying Emre Koç's id "13" in its
        // second field, at index 2 of friend_requests.
        click(find(sub, R.id.send));
        assertEquals("13", backend.data().getAsJsonArray("friend_requests").get(2).getAsJsonArray().get(1).getAsString());
    }
}
