package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.profile.CheckInHistory;
import tr.gallaza.gloriajeanscoffeesturkey.app.profile.Home;
import tr.gallaza.gloriajeanscoffeesturkey.app.profile.OrderHistory;
import tr.gallaza.gloriajeanscoffeesturkey.app.profile.ProfilUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The profile hub from Main: its entries, the order and check-in histories, the profile form and logging out. */
public class ProfileTest extends JobTest {

    private Activity home() throws Exception {
        savedUser();
        Activity main = launch();
        assertEquals(Main.class, main.getClass());
        click(find(main, R.id.top_left));
        Activity home = next(main);
        assertEquals(Home.class, home.getClass());
        return home;
    }

    /** The row of the hub's list that shows the text, scrolling to the end of the list when it is not on screen. */
    private static android.view.View row(Activity home, String text) {
        ListView list = (ListView) find(home, R.id.list);
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                android.widget.TextView title = list.getChildAt(i).findViewById(R.id.title);
                if (title != null && text.equals(title.getText().toString())) return list.getChildAt(i);
            }
            list.setSelection(list.getCount() - 1);
            settle();
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void ordersAndCheckInsAreListedFromTheHub() throws Exception {
        Activity home = home();
        assertTrue(texts(home).contains("Deniz"));
        click(row(home, "Sipariş geçmişi"));
        Activity orders = next(home);
        assertEquals(OrderHistory.class, orders.getClass());
        assertTrue(texts(orders).contains("2 x Filtre kahve"));
        assertTrue(texts(orders).contains("50.00 TL"));

        click(row(home, "Check-in geçmişi"));
        Activity checkIns = next(home);
        assertEquals(CheckInHistory.class, checkIns.getClass());
        assertTrue(texts(checkIns).contains("Moda Şubesi"));
        assertTrue(texts(checkIns).contains("Bağdat Caddesi Şubesi"));
    }

    @Test
    public void loggingOutForgetsTheUserAndOpensTheLogin() throws Exception {
        Activity home = home();
        click(row(home, "Çıkış yap"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertNull(APP.main_user);
        assertTrue(home.isFinishing());
        assertEquals(LoginMain.class, next(home).getClass());
    }

    @Test
    public void theProfileIsSavedOnlyWithEveryFieldFilled() throws Exception {
        Activity home = home();
        click(row(home, "Profil bilgilerim"));
        Activity profile = next(home);
        assertEquals(ProfilUpdate.class, profile.getClass());
        EditText name = (EditText) find(profile, R.id.et_name);
        assertEquals("Deniz", name.getText().toString());

        name.setText("");
        click(find(profile, R.id.top_right));
        assertTrue(texts(profile).contains(profile.getString(R.string.s_form_hata)));
        name.setText("Deniz Ece");
        click(find(profile, R.id.top_right));
        assertEquals("Deniz Ece", backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("fields").get(1).getAsString());
        assertEquals("Deniz Ece", APP.main_user.name);
    }
}
