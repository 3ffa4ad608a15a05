package tr.gallaza.gloriajeanscoffeesturkey.app.profile;
public class Invoices extends android.app.Activity {

}
