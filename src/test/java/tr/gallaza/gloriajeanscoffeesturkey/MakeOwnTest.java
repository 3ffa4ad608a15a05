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
    public void productsArePickedCountedDeletedAndCheckedOut() throws Exception {
        savedUser();
        launch();
        Activity own = open(CeptenAlMakeOwn.class, new Intent().putExtra("title", "Kendi kahveni yap").putExtra("menu_type", "2"));
        click(find(own, R.id.lay_add));
        Activity products = next(own);
        assertEquals(CeptenAlMakeOwnProducts.class, products.getClass());
        assertTrue(texts(products).contains("Latte"));
        android.widget.AbsListView grid = (android.widget.AbsListView) find(products, R.id.list);
        click(grid.getChildAt(0));
        returnTo(own, products);
        assertEquals(1, backend.data().getAsJsonObject("quick_cart").get("102").getAsInt());
        assertTrue(texts(own).contains("Latte"));

        GridView lines = (GridView) find(own, R.id.list);
        click(lines.getChildAt(0).findViewById(R.id.img_add));
        assertEquals(2, backend.data().getAsJsonObject("quick_cart").get("102").getAsInt());

        click(find(own, R.id.lay_accept));
        assertEquals(SepetOut.class, next(own).getClass());

        click(lines.getChildAt(0).findViewById(R.id.img_delete));
        assertTrue(backend.data().getAsJsonObject("quick_cart").entrySet().isEmpty());
    }

    @Test
    public void aQuickOrderProductGoesToTheQuickCartWithItsCount() throws Exception {
        savedUser();
        Activity main = launch();
        tr.brirovex.classes.QuickOrderProductItem latte = new tr.brirovex.classes.QuickOrderProductItem(
                "102", "102-0", "Latte", "", "", "5", "adet", "0", "35.00", "", "Orta", "");
        tr.brirovex.views.MyQuickOrderBuyProductDialog dialog = new tr.brirovex.views.MyQuickOrderBuyProductDialog(main, latte);
        dialog.show();
        settle();
        click(dialog.findViewById(R.id.img_add));
        assertTrue(((android.widget.TextView) dialog.findViewById(R.id.tv_total)).getText().toString().contains("70.00"));
        click(dialog.findViewById(R.id.positive));
        assertEquals(2, backend.data().getAsJsonObject("quick_cart").get("102").getAsInt());
        assertEquals(SepetOut.class, next(main).getClass());
    }
}
