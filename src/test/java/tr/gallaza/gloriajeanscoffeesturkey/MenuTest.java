/*
 * Walks the menu, favourites, branches and e-magazine screens from Main, checking the activities
 * they open and the favorites and cart arrays in the backend data. tapRow() drives adapter rows,
 * including dialog lists, by position. Some steps read the next started intent directly, so such a
 * check must come right after the tap that starts it.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.Sepet;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.Branches;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.BranchesHead;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.BranchesMap;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.BranchesSingle;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.EMagazine;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.Favorites;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.Menu;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.MenuSub;
import tr.gallaza.gloriajeanscoffeesturkey.app.menu.MenuSubSub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest extends JobTest {

    /**
     * The child index is the position minus getFirstVisiblePosition(), so the right row view is
     * passed even when the list has scrolled. settle() then lets the resulting work finish.
     */
    private static void tapRow(android.widget.AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        settle();
    }

    @Test
    public void menuGroupsProductsAndTheProductScreen() throws Exception {
        Activity main = main();
        click(((ViewGroup) find(main, R.id.lay_main)).getChildAt(0));
        Activity menu = next(main);
        assertEquals(Menu.class, menu.getClass());
        assertTrue(texts(menu).contains("Demleme"));
        click(((ListView) find(menu, R.id.list)).getChildAt(1));
        Activity group = next(menu);
        assertEquals(MenuSub.class, group.getClass());
        assertTrue(texts(group).contains("Filtre kahve") && texts(group).contains("Türk kahvesi"));
        // The first row's prom2 control starts MyVideoDialog as an activity.
        click(((android.widget.AdapterView<?>) find(group, R.id.list)).getChildAt(0).findViewById(R.id.prom2));
        assertEquals(tr.gallaza.gloriajeanscoffeesturkey.MyVideoDialog.class, next(group).getClass());
        tapRow((android.widget.AdapterView<?>) find(group, R.id.list), 0);
        Activity product = next(group);
        assertEquals(MenuSubSub.class, product.getClass());
        assertTrue(texts(product).contains("Küçük"));
        // The product screen's list holds one row for each size, three here.
        assertEquals("three sizes", 3, ((ListView) find(product, R.id.list)).getCount());

        click(find(product, R.id.img_zoom));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The zoom dialog must hold a loaded bitmap. It is then dismissed so the product screen
        // can be used again.
        assertTrue("the product's picture", ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img)).getDrawable()).getBitmap() != null);
        ShadowDialog.getLatestDialog().dismiss();
        // Tapping the favourite control adds product 101 to the backend's favorites.
        click(find(product, R.id.img_fav));
        assertTrue(backend.data().getAsJsonArray("favorites").toString().contains("101"));
        click(find(product, R.id.img_share));
        // Sharing starts a chooser. The inner intent's stream URI must use the app's
        // "<package>.provider" content authority.
        android.content.Intent shared = org.robolectric.Shadows.shadowOf(product).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(shared.getParcelableExtra(android.content.Intent.EXTRA_STREAM).toString().startsWith("content://" + product.getPackageName() + ".provider/"));

        ListView sizes = (ListView) find(product, R.id.list);
        // Tapping a size opens an option dialog first, so nothing is added to the cart until an
        // option row is picked.
        click(sizes.getChildAt(0));
        assertEquals("the option is asked first", 0, backend.data().getAsJsonArray("cart").size());
        // Option row 1 adds one cart line whose price key is "101-0", and then Sepet is started.
        tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list), 1);
        assertEquals(1, backend.data().getAsJsonArray("cart").size());
        assertEquals("101-0", backend.data().getAsJsonArray("cart").get(0).getAsJsonObject().get("price").getAsString());
        assertEquals(Sepet.class.getName(), org.robolectric.Shadows.shadowOf(product).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesAreListedOpenedAndRemoved() throws Exception {
        // Two favourites are seeded, "301" and "202", before Main opens.
        backend.data().getAsJsonArray("favorites").add("301");
        backend.data().getAsJsonArray("favorites").add("202");
        Activity main = main();
        click(find(main, R.id.top_right2));
        Activity favorites = next(main);
        assertEquals(Favorites.class, favorites.getClass());
        assertTrue(texts(favorites).contains("Cheesecake") && texts(favorites).contains("Limonata"));
        android.widget.GridView list = (android.widget.GridView) find(favorites, R.id.list);
        click(list.getChildAt(0));
        assertEquals(MenuSubSub.class, next(favorites).getClass());
        // Removing the first cell's favourite leaves only "202" in the backend, so that cell was
        // the 301 entry.
        click(list.getChildAt(0).findViewById(R.id.img_fav));
        assertFalse(texts(favorites).contains("Cheesecake"));
        assertEquals("[\"202\"]", backend.data().getAsJsonArray("favorites").toString());
    }

    @Test
    public void branchesAreSearchedAndOpened() throws Exception {
        Activity main = main();
        openPanel(main);
        click(find(main, R.id.lay_menu9));
        Activity branches = next(main);
        assertEquals(Branches.class, branches.getClass());
        assertTrue(texts(branches).contains("Moda Şubesi"));
        ((EditText) find(branches, R.id.et_search)).setText("ankara");
        settle();
        assertTrue(texts(branches).contains("Kızılay Şubesi"));
        assertFalse(texts(branches).contains("Moda Şubesi"));
        ListView list = (ListView) find(branches, R.id.list);
        click(list.getChildAt(0));
        Activity single = next(branches);
        assertEquals(BranchesSingle.class, single.getClass());
        assertTrue(texts(single).contains("Atatürk Blv."));
        click(find(single, R.id.phone));
        // The phone field starts a tel: intent with the branch's number.
        assertEquals("tel:03120000003", org.robolectric.Shadows.shadowOf(single).getNextStartedActivity().getDataString());
        // The map and top-right controls on the branches screen open BranchesMap and BranchesHead,
        // which has its own phone link.
        click(find(branches, R.id.tv_map));
        assertEquals(BranchesMap.class, next(branches).getClass());
        click(find(branches, R.id.top_right));
        Activity head = next(branches);
        assertEquals(BranchesHead.class, head.getClass());
        assertTrue(texts(head).contains("Genel Müdürlük"));
        click(find(head, R.id.phone));
        assertEquals("tel:02120000000", org.robolectric.Shadows.shadowOf(head).getNextStartedActivity().getDataString());
    }

    @Test
    public void eMagazineAddsAPagesProductWithItsOption() throws Exception {
        Activity main = main();
        openPanel(main);
        click(find(main, R.id.lay_menu8));
        Activity magazine = next(main);
        assertEquals(EMagazine.class, magazine.getClass());
        assertTrue(texts(magazine).contains("Kış sayısı"));
        // The page's add control opens an options dialog. Row 1 is stored as option "2" on the
        // first cart line.
        View page = find(magazine, R.id.tv_add);
        click(page);
        Dialog options = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) options.findViewById(R.id.list);
        tapRow(choices, 1);
        assertEquals("2", backend.data().getAsJsonArray("cart").get(0).getAsJsonObject().get("option").getAsString());
        assertTrue(texts(magazine).contains("1"));
    }
}
