package tr.gallaza.gloriajeanscoffeesturkey;
public class MyVideoDialog extends android.app.Activity {

}
