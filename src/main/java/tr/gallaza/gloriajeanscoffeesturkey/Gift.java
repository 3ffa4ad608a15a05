package tr.gallaza.gloriajeanscoffeesturkey;
public class Gift extends android.app.Activity {

}
