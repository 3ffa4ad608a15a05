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
}
