package tr.gallaza.gloriajeanscoffeesturkey.app.profile;
public class Help extends android.app.Activity {

}
