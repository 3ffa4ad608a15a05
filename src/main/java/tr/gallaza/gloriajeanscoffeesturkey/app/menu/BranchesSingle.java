package tr.gallaza.gloriajeanscoffeesturkey.app.menu;
public class BranchesSingle extends android.app.Activity {

}
