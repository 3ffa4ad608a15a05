/*
 * Walks one quick order from Main's panel through branch choice, product quantity, a milk choice
 * for each cup and a note, then checks what the backend stores. Each step first tries to move on
 * too early and expects the refusal message, then makes the choice and goes on. The final
 * confirmation must store a product row and an order carrying the chosen milk, and then open the
 * message screen.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2;
import tr.gallaza.gloriajeanscoffeesturkey.app.quickorder.QuickOrderBranch;
import tr.gallaza.gloriajeanscoffeesturkey.app.quickorder.QuickOrderNote;
import tr.gallaza.gloriajeanscoffeesturkey.app.quickorder.QuickOrderOptions;
import tr.gallaza.gloriajeanscoffeesturkey.app.quickorder.QuickOrderProducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QuickOrderTest extends JobTest {

    /**
     * Collects every view under root that has the id, depth first and including root itself, into
     * found and returns it; each product row has its own img_add with the same id.
     */
    private static List<View> all(View root, int id, List<View> found) {
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all(((ViewGroup) root).getChildAt(i), id, found);
        return found;
    }

    @Test
    public void aQuickOrderGoesFromTheBranchThroughOptionsToTheNote() throws Exception {
        Activity main = main();
        openPanel(main);
        click(find(main, R.id.lay_menu2));
        Activity branches = next(main);
        assertEquals(QuickOrderBranch.class, branches.getClass());
        assertTrue(texts(branches).contains("Moda Şubesi"));
        ListView list = (ListView) find(branches, R.id.list);
        // Position and id 1 pick the second branch; assertMarked then checks that the screen marks
        // the choice.
        list.performItemClick(list.getChildAt(1), 1, 1);
        settle();
        assertMarked(branches);
        click(find(branches, R.id.tv_done));
        Activity products = next(branches);
        assertEquals(QuickOrderProducts.class, products.getClass());
        assertTrue(texts(products).contains("Latte"));

        click(find(products, R.id.tv_send));
        assertTrue("nothing chosen yet", texts(products).contains(products.getString(R.string.s_lutfen_satin_almak_istediginiz_miktari_seciniz)));
        // Taps the add button of the first product, so one item is chosen before sending.
        click(all(products.getWindow().getDecorView(), R.id.img_add, new ArrayList<>()).get(0));
        click(find(products, R.id.tv_send));
        Activity options = next(products);
        assertEquals(QuickOrderOptions.class, options.getClass());
        assertTrue(texts(options).contains("Her bardak için seçiminizi yapınız"));

        click(find(options, R.id.tv_done));
        assertTrue("the milk is asked first", texts(options).contains(options.getString(R.string.s_lutfen_tum_secimleri_yapiniz)));
        ListView cups = (ListView) find(options, R.id.list);
        click(cups.getChildAt(0).findViewById(R.id.lay_selection));
        ListView milk = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The single cup gets the milk at position 1, which the stored order's param4 must name.
        milk.performItemClick(milk.getChildAt(1), 1, 1);
        settle();
        click(find(options, R.id.tv_done));
        Activity note = next(options);
        assertEquals(QuickOrderNote.class, note.getClass());
        ((EditText) find(note, R.id.et_message)).setText("Az şekerli");
        click(find(note, R.id.tv_done));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        // Checks index 3 of the first stored product row.
        assertEquals("4", backend.data().getAsJsonArray("quick_products").get(0).getAsJsonArray().get(3).getAsString());
        assertTrue(backend.data().getAsJsonArray("quick_orders").get(0).getAsJsonObject().get("param4").getAsString().contains("Laktozsuz"));
        assertEquals(BluredMessageMenu2.class, next(note).getClass());
    }
}
