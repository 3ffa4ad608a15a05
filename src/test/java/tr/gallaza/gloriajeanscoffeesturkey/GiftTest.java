/*
 * Drives the coffee-gift flows that start from the Firing screen, which Main's img_check opens.
 * Two flows are covered: products and a recipient are picked and the sent gift is cancelled, and a
 * friend's waiting gift is offered by AcceptFiring at launch, accepted, and then shown in
 * FiringHistory. Each test first edits backend.data(), moving an entry from friends to people so
 * that person is no longer a friend. The tests then check both the screen texts and the gifts and
 * gift_products arrays.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tr.gallaza.gloriajeanscoffeesturkey.app.fire.AcceptFiring;
import tr.gallaza.gloriajeanscoffeesturkey.app.fire.AvaitingFirings;
import tr.gallaza.gloriajeanscoffeesturkey.app.fire.AvaitingFiringsDetail;
import tr.gallaza.gloriajeanscoffeesturkey.app.fire.FireNewCoffee;
import tr.gallaza.gloriajeanscoffeesturkey.app.fire.Firing;
import tr.gallaza.gloriajeanscoffeesturkey.app.fire.FiringFriends;
import tr.gallaza.gloriajeanscoffeesturkey.app.fire.FiringHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GiftTest extends JobTest {

    /**
     * Shared start: main() logs the demo user in and lands on Main, then img_check opens Firing,
     * which is returned.
     */
    private Activity firing() throws Exception {
        Activity main = main();
        click(find(main, R.id.img_check));
        Activity firing = next(main);
        assertEquals(Firing.class, firing.getClass());
        return firing;
    }

    @Test
    public void aCoffeeIsSentToAFriendAndThenCancelled() throws Exception {
        // Moving friends[2] into people is what leaves Mert Öz out of the recipient list below.
        backend.data().getAsJsonArray("people").add(backend.data().getAsJsonArray("friends").remove(2));
        Activity firing = firing();
        click(find(firing, R.id.lay_new_fire));
        Activity coffees = next(firing);
        assertEquals(FireNewCoffee.class, coffees.getClass());
        assertTrue(texts(coffees).contains("Filtre kahve"));
        click(find(coffees, R.id.lay_fire));
        // With no product added, lay_fire starts no screen, so next() returns null.
        assertNull("nothing picked, nothing to send", next(coffees));
        AbsListView list = (AbsListView) find(coffees, R.id.list);
        // Two taps on the first product's add icon pick it twice before the recipient step.
        click(list.getChildAt(0).findViewById(R.id.img_add));
        click(list.getChildAt(0).findViewById(R.id.img_add));
        click(find(coffees, R.id.lay_fire));
        Activity friends = next(coffees);
        assertEquals(FiringFriends.class, friends.getClass());
        assertTrue(texts(friends).contains("Ayşe Demir"));
        assertFalse("a friend no more", texts(friends).contains("Mert Öz"));
        ((EditText) find(friends, R.id.et_search)).setText("ank");
        settle();
        AbsListView people = (AbsListView) find(friends, R.id.list);
        assertEquals(1, people.getAdapter().getCount());
        assertFalse(texts(friends).contains("Ayşe Demir"));
        click(people.getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        // Confirming sets field 4 of the first gift_products row to "1"; the detail screen is
        // followed only after the next dialog is dismissed and settled.
        assertEquals("1", backend.data().getAsJsonArray("gift_products").get(0).getAsJsonArray().get(4).getAsString());
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        Activity detail = next(friends);
        assertEquals(AvaitingFiringsDetail.class, detail.getClass());

        // Cancelling, confirmed in its dialog, leaves the new gift at gifts[1] with status "3" for
        // friend "7", and sets the product field to "3".
        click(find(detail, R.id.cancel));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        JsonObject gift = backend.data().getAsJsonArray("gifts").get(1).getAsJsonObject();
        assertEquals("3", gift.get("status").getAsString());
        assertEquals("7", gift.get("friend").getAsString());
        assertEquals("3", backend.data().getAsJsonArray("gift_products").get(0).getAsJsonArray().get(4).getAsString());
    }

    @Test
    public void aFriendsWaitingGiftIsOfferedWhenTheAppOpensThenShowsInTheHistory() throws Exception {
        // Status "0" and a second product, Mocha, make the first seeded gift a waiting one; moving
        // friends[1] to people means its giver is no longer a friend, and launch() then stops on
        // AcceptFiring instead of Main.
        backend.data().getAsJsonArray("gifts").get(0).getAsJsonObject().addProperty("status", "0");
        backend.data().getAsJsonArray("gifts").get(0).getAsJsonObject().getAsJsonArray("products").add(JsonParser.parseString("[\"Mocha\", \"\"]"));
        backend.data().getAsJsonArray("people").add(backend.data().getAsJsonArray("friends").remove(1));
        savedUser();
        Activity accept = launch();
        assertEquals(AcceptFiring.class, accept.getClass());
        assertTrue(texts(accept).contains("size kahve ısmarladı"));
        // Drags from the pager's visible centre by half its width to the right; for a pager 1080
        // pixels wide that is dx 540, sent as 54 moves 10 ms apart.
        touch(find(accept, R.id.pager), find(accept, R.id.pager).getWidth() / 2, 0);
        assertTrue("a swipe back from the first product shows the last", texts(accept).contains("Mocha"));
        click(find(accept, R.id.accept));
        // The first positive button confirms and sets gifts[0] status to "1"; a second dialog
        // follows, and its positive button is tapped next.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertEquals("1", backend.data().getAsJsonArray("gifts").get(0).getAsJsonObject().get("status").getAsString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertTrue("the message's button closes it and the screen", accept.isFinishing());

        Activity firing = firing();
        click(find(firing, R.id.tv_history));
        Activity history = next(firing);
        assertEquals(FiringHistory.class, history.getClass());
        // radio2 switches the history to the tab where this gift is listed with its giver, its
        // date and its state.
        click(find(history, R.id.radio2));
        assertTrue("the giver, a friend no more, and the day it was sent", texts(history).contains("Ayşe Demir") && texts(history).contains("15.12.2026"));
        assertTrue(texts(history).contains("Kabul edildi"));
    }
}
