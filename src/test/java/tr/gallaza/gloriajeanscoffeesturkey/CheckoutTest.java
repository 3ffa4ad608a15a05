/*
 * Walks the order from cart to payment: a billing address is needed before paying, then the card
 * form, the contract dialog and the bank's answer. After each step it checks the backend's orders
 * and cart. A paid order empties the cart and leads to BluredMessageMenu2. A refused one keeps the
 * cart, marks the order "refused" and shows the payment error. A shippable product offers a
 * delivery address.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.devmarvel.creditcardentry.library.CreditCardForm;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.Address;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.PaymentCard;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.PaymentWebPage;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.Sepet;
import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.SepetOut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends JobTest {

    /** The saved user's cart with the one line, checked out from the cart screen. */
    private Activity checkout(String product, String price, int count) throws Exception {
        // The cart line and the saved user must be in place before launch, so the cart screen
        // loads them.
        inCart(product, price, count);
        savedUser();
        launch();
        Activity cart = open(Sepet.class, new Intent());
        click(find(cart, R.id.tv_done));
        return next(cart);
    }

    @Test
    public void checkoutNeedsTheBillingAddressThenPaysByCard() throws Exception {
        Activity checkout = checkout("102", "102-1", 2);
        assertEquals(SepetOut.class, checkout.getClass());
        assertTrue(texts(checkout).contains("Deniz Yılmaz"));
        click(find(checkout, R.id.tv_done));
        // With no billing address, done starts nothing.
        assertNull("no billing address yet", shadowOf(checkout).peekNextStartedActivity());

        ListView rows = (ListView) find(checkout, R.id.list);
        // Row 1's edit button opens the Address form.
        click(rows.getChildAt(1).findViewById(R.id.edit));
        Activity address = next(checkout);
        assertEquals(Address.class, address.getClass());
        ViewGroup fields = (ViewGroup) find(address, R.id.lay_main);
        ((EditText) fields.getChildAt(0).findViewById(R.id.info)).setText("Deniz Yılmaz");
        click(find(address, R.id.tv_done));
        assertTrue("required fields are refused", texts(address).contains(address.getString(R.string.s_gerekli)));
        // Fills the first four fields in order: name, street, district, city.
        String[] values = {"Deniz Yılmaz", "Moda Cd. 5", "Kadıköy", "İstanbul"};
        for (int i = 0; i < values.length; i++) ((EditText) fields.getChildAt(i).findViewById(R.id.info)).setText(values[i]);
        click(find(address, R.id.tv_done));
        returnTo(checkout, address);
        assertTrue(texts(checkout).contains("Moda Cd. 5"));

        click(find(checkout, R.id.tv_done));
        Activity payment = next(checkout);
        assertEquals(PaymentCard.class, payment.getClass());
        CreditCardForm card = (CreditCardForm) find(payment, R.id.credit_card_form);
        ((EditText) card.getChildAt(0)).setText("4111 1111 1111 1112");
        ((EditText) card.getChildAt(1)).setText("12/30");
        ((EditText) card.getChildAt(2)).setText("123");
        click(find(payment, R.id.img_check));
        assertFalse("a bad card number can't be sent", find(payment, R.id.tv_go).isEnabled());

        ((EditText) card.getChildAt(0)).setText("4111 1111 1111 1111");
        // The contract opens in a dialog, which must be dismissed before paying.
        click(find(payment, R.id.tv_read));
        assertTrue(texts(payment).contains("Mesafeli satış sözleşmesi"));
        ShadowDialog.getLatestDialog().dismiss();
        Activity bank = pay(payment);
        // Only the last four digits of the card reach the order at index 1 of the backend's
        // orders.
        assertEquals("1111", backend.data().getAsJsonArray("orders").get(1).getAsJsonObject().get("card").getAsString());
        // The cart is kept until the bank answers; paying through it empties the cart.
        assertEquals("the cart waits for the bank", 1, backend.data().getAsJsonArray("cart").size());
        bankAnswers(bank, "Öde");
        assertEquals(0, backend.data().getAsJsonArray("cart").size());
        returnTo(payment, bank);
        settle();
        assertEquals(BluredMessageMenu2.class, next(payment).getClass());
    }

    @Test
    public void aRefusedPaymentKeepsTheCart() throws Exception {
        inCart("101", "101-0", 2);
        // Writes an address field into the backend's stored addresses before launch, so this
        // payment skips the Address screen.
        backend.data().getAsJsonObject("addresses").getAsJsonArray("1").get(1).getAsJsonArray().set(3, new com.google.gson.JsonPrimitive("Moda Cd. 5"));
        savedUser();
        launch();
        Activity payment = open(PaymentCard.class, new Intent().putExtra("order_total_item_count", "2").putExtra("order_total_payment_amount", "50.00")
                .putExtra("menu_type", "1").putExtra("delivery_type", "0").putExtra("delivery_amount", "0"));
        CreditCardForm card = (CreditCardForm) find(payment, R.id.credit_card_form);
        ((EditText) card.getChildAt(0)).setText("4111 1111 1111 1111");
        ((EditText) card.getChildAt(1)).setText("12/30");
        ((EditText) card.getChildAt(2)).setText("123");
        click(find(payment, R.id.img_check));
        Activity bank = pay(payment);
        // Cancelling at the bank keeps the one cart line and marks the order refused.
        bankAnswers(bank, "İptal et");
        returnTo(payment, bank);
        assertTrue(texts(payment).contains(payment.getString(R.string.s_odeme_sirasinda_hata_olustu)));
        assertEquals(1, backend.data().getAsJsonArray("cart").size());
        assertEquals("refused", backend.data().getAsJsonArray("orders").get(1).getAsJsonObject().get("state").getAsString());
    }

    @Test
    public void aShippableCartOffersDeliveryToTheAddress() throws Exception {
        Activity checkout = checkout("301", "301-0", 1);
        // Product 301 brings up a dialog about branch pickup; accepting it adds the delivery
        // address row to the checkout.
        assertTrue(texts(checkout).contains("şubeden teslim alınabilir"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertTrue(texts(checkout).contains(checkout.getString(R.string.s_teslimat_adresi)));
    }
}
