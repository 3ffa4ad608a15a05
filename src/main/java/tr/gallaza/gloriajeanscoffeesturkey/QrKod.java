package tr.gallaza.gloriajeanscoffeesturkey;
public class QrKod extends android.app.Activity {

}
