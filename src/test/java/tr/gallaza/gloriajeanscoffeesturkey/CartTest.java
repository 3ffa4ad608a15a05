/*
 * Covers ordering from the phone and the cart screen. Steps are driven through the real views, and
 * the backend's cart data is checked after each change. The cart checks cover quantity changes and
 * re-rendered totals, the delivery choice offered only on a shippable line, and deleting a line in
 * edit mode.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;


import org.junit.Test;

import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.CeptenAl;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.CeptenAlCategories;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.Sepet;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.Favorites;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends JobTest {

    @Test
    public void orderFromPhoneCategoriesLeadToTheMenuAndFavourites() throws Exception {
        Activity main = main();
        openPanel(main);
        // lay_menu3, reached through the opened panel, starts CeptenAl.
        click(find(main, R.id.lay_menu3));
        Activity ceptenAl = next(main);
        assertEquals(CeptenAl.class, ceptenAl.getClass());
        assertTrue(texts(ceptenAl).contains("Kendi kahveni yap") && texts(ceptenAl).contains("Tüm ürünler"));
        click(((ViewGroup) find(ceptenAl, R.id.lay_main)).getChildAt(1));
        Activity categories = next(ceptenAl);
        assertEquals(CeptenAlCategories.class, categories.getClass());
        ListView list = (ListView) find(categories, R.id.list);
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // start caused by row 2.
        click(list.getChildAt(0));
        assertEquals(Menu.class.getName(), shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
        click(list.getChildAt(2));
        assertEquals(Favorites.class.getName(), shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cartQuantitiesDeliveryAndDeletionReloadTheLines() throws Exception {
        // Two Latte lines show 80.00; one tap on the plus makes three, and 3 × 40.00 = 120.00 is
        // expected.
        inCart("102", "102-1", 2);
        inCart("301", "301-0", 1);
        main();
        Activity cart = open(Sepet.class, new Intent());
        assertTrue(texts(cart).contains("Latte"));
        assertTrue(texts(cart).contains("80.00"));
        ListView list = (ListView) find(cart, R.id.list);
        View latte = list.getChildAt(0);
        // An alpha of 255 means the plus icon is drawn fully opaque.
        assertEquals("the plus shows", 255, ((android.widget.ImageView) latte.findViewById(R.id.img_add)).getImageAlpha());
        click(latte.findViewById(R.id.img_add));
        assertEquals(3, backend.data().getAsJsonArray("cart").get(0).getAsJsonObject().get("count").getAsInt());
        assertTrue(texts(cart).contains("120.00"));

        assertEquals("only a product that can be shipped offers delivery", View.GONE, list.getChildAt(0).findViewById(R.id.lay_shipment).getVisibility());
        // Scrolls the list; subtracting getFirstVisiblePosition turns adapter position 1 into a
        // child index, e.g. child 0 when row 1 is now first.
        touch(list, -300);
        click(list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.lay_shipment));
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup's content is either the list itself or a group whose first child is the list.
        ListView choices = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        // Choosing position 1 is expected to store delivery "1" on the second cart line.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        settle();
        assertEquals("1", backend.data().getAsJsonArray("cart").get(1).getAsJsonObject().get("delivery").getAsString());
        // Edit mode exposes lay_reddet; deleting the Latte row leaves only the other line, which
        // the reloaded list still shows.
        click(find(cart, R.id.tv_edit));
        click(list.getChildAt(0).findViewById(R.id.lay_reddet));
        assertEquals(1, backend.data().getAsJsonArray("cart").size());
        assertTrue(texts(cart).contains("Cheesecake"));
    }
}
