/*
 * Covers product picking and ordering in the "make your own" and quick-order screens, checked
 * against the backend's quick_cart and orders data. A product tapped in CeptenAlMakeOwnProducts is
 * stored in quick_cart under its product id with a count. CeptenAlMakeOwn then lists those lines
 * with add and delete controls, and accepting opens SepetOut, where payAtCheckout() places the
 * order. billingAddress() must run before checkout, and savedUser() and launch() run before
 * open(), so that a user session exists.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.CeptenAlMakeOwn;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.CeptenAlMakeOwnProducts;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.SepetOut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MakeOwnTest extends JobTest {

    @Test
    public void productsArePickedCountedDeletedAndOrdered() throws Exception {
        // The address rows need their field 3 filled so that checkout has a complete billing
        // address.
        billingAddress();
        savedUser();
        launch();
        Activity own = open(CeptenAlMakeOwn.class, new Intent().putExtra("title", "Kendi kahveni yap").putExtra("menu_type", "2"));
        click(find(own, R.id.lay_add));
        Activity products = next(own);
        assertEquals(CeptenAlMakeOwnProducts.class, products.getClass());
        assertTrue(texts(products).contains("Latte"));
        android.widget.AbsListView grid = (android.widget.AbsListView) find(products, R.id.list);
        // Picking the first product, Latte with id 102, puts it into quick_cart with a count of 1.
        click(grid.getChildAt(0));
        returnTo(own, products);
        assertEquals(1, backend.data().getAsJsonObject("quick_cart").get("102").getAsInt());
        assertTrue(texts(own).contains("Latte") && texts(own).contains("Küçük"));

        GridView lines = (GridView) find(own, R.id.list);
        // The line's add control raises the count from 1 to 2.
        click(lines.getChildAt(0).findViewById(R.id.img_add));
        assertEquals(2, backend.data().getAsJsonObject("quick_cart").get("102").getAsInt());

        // Delete removes the whole line, not one unit, so a count of 2 still leaves quick_cart
        // empty.
        click(lines.getChildAt(0).findViewById(R.id.img_delete));
        assertTrue(backend.data().getAsJsonObject("quick_cart").entrySet().isEmpty());

        click(find(own, R.id.lay_add));
        products = next(own);
        click(((android.widget.AbsListView) find(products, R.id.list)).getChildAt(0));
        returnTo(own, products);
        // The order is expected at index 1 of orders, with product 102 as its first line. A
        // successful payment also empties quick_cart.
        click(find(own, R.id.lay_accept));
        Activity checkout = next(own);
        assertEquals(SepetOut.class, checkout.getClass());
        payAtCheckout(checkout);
        assertEquals("102", backend.data().getAsJsonArray("orders").get(1).getAsJsonObject().getAsJsonArray("lines").get(0).getAsJsonObject().get("product").getAsString());
        assertTrue(backend.data().getAsJsonObject("quick_cart").entrySet().isEmpty());
    }

    @Test
    public void aCategoryWithoutGroupsIsPulledToRefresh() throws Exception {
        savedUser();
        launch();
        Activity products = open(CeptenAlMakeOwnProducts.class, new Intent().putExtra("title", "Ürünler").putExtra("menu_type", "2"));
        // The second category in the hl_main strip is one without groups, per the test name.
        click(((androidx.recyclerview.widget.RecyclerView) find(products, R.id.hl_main)).getChildAt(1).findViewById(R.id.ll_root));
        // Loads are counted before the pull, so the assertion needs exactly one more
        // get_category_product_data_list.php request. The refresh spinner must also have stopped
        // afterwards.
        int loads = java.util.Collections.frequency(backend.calls, "get_category_product_data_list.php");
        touch(find(products, R.id.list), 800);
        assertEquals(loads + 1, java.util.Collections.frequency(backend.calls, "get_category_product_data_list.php"));
        assertEquals(false, ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) find(products, R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void aSearchWhileAPullToRefreshLoadsFindsTheShownProducts() throws Exception {
        savedUser();
        launch();
        Activity products = open(CeptenAlMakeOwnProducts.class, new Intent().putExtra("title", "Ürünler").putExtra("menu_type", "2"));
        int loads = java.util.Collections.frequency(backend.calls, "get_category_product_data_list.php");
        View list = find(products, R.id.list);
        android.graphics.Rect shown = new android.graphics.Rect();
        list.getGlobalVisibleRect(shown);
        synchronized (backend.data()) { // the stand-in answers only after the search
            long down = android.os.SystemClock.uptimeMillis();
            // The loop sends 82 events: a down at step 0, 80 moves each 10 px lower and 10 ms
            // later, and an up at step 81, an 800 px drag in all.
            for (int step = 0; step <= 81; step++) {
                int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN : step == 81 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                list.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 10, action, shown.exactCenterX(), shown.exactCenterY() + Math.min(step, 80) * 10, 0));
            }
            while (java.util.Collections.frequency(backend.calls, "get_category_product_data_list.php") == loads) Thread.sleep(10);
            ((android.widget.EditText) find(products, R.id.et_search)).setText("Lat");
            assertEquals(1, ((GridView) list).getAdapter().getCount());
        }
        // Once the lock is released, settle() lets the pending reply arrive before the test ends.
        settle();
    }

    /**
     * Writes the four values into field 3 of the first four address rows of user "1".
     */
    private void billingAddress() {
        String[] values = {"Deniz Yılmaz", "Moda Cd. 5", "Kadıköy", "İstanbul"};
        for (int i = 0; i < values.length; i++) {
            backend.data().getAsJsonObject("addresses").getAsJsonArray("1").get(i).getAsJsonArray().set(3, new com.google.gson.JsonPrimitive(values[i]));
        }
    }

    @Test
    public void aQuickOrderProductIsBoughtWithItsCountAndOrdered() throws Exception {
        billingAddress();
        savedUser();
        launch();
        // The branch is handed to QuickOrderProducts as the "item" extra.
        tr.brirovex.classes.BranchesItem moda = new tr.brirovex.classes.BranchesItem("5", "Moda Şubesi", "Moda Cd. No:1 Kadıköy", "", "40.9857", "29.0270", "İstanbul", "02160000001", "0.2 km");
        Activity quick = open(tr.gallaza.gloriajeanscoffeesturkey.app.quickorder.QuickOrderProducts.class, new Intent().putExtra("item", moda).putExtra("title", "Hızlı sipariş"));
        // The first product's buy control opens a count dialog. One tap on add brings the count to
        // 2, and the total shown is 70.00.
        click(((android.view.ViewGroup) find(quick, R.id.main)).getChildAt(0).findViewById(R.id.lay_buy));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.img_add));
        assertTrue(((android.widget.TextView) dialog.findViewById(R.id.tv_total)).getText().toString().contains("70.00"));
        click(dialog.findViewById(R.id.positive));
        // Confirming stores the chosen count of 2 in quick_cart and then opens SepetOut.
        assertEquals(2, backend.data().getAsJsonObject("quick_cart").get("102").getAsInt());
        Activity checkout = next(quick);
        assertEquals(SepetOut.class, checkout.getClass());
        payAtCheckout(checkout);
        assertEquals(2, backend.data().getAsJsonArray("orders").get(1).getAsJsonObject().getAsJsonArray("lines").get(0).getAsJsonObject().get("count").getAsInt());
        assertTrue(backend.data().getAsJsonObject("quick_cart").entrySet().isEmpty());
    }
}
