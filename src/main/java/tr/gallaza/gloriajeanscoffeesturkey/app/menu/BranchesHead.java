package tr.gallaza.gloriajeanscoffeesturkey.app.menu;
public class BranchesHead extends android.app.Activity {

}
