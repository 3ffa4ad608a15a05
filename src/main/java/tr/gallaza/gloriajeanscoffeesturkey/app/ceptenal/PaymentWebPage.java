package tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal;
public class PaymentWebPage extends android.app.Activity {

}
