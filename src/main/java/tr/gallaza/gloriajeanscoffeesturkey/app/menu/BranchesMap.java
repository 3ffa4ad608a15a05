package tr.gallaza.gloriajeanscoffeesturkey.app.menu;
public class BranchesMap extends android.app.Activity {

}
