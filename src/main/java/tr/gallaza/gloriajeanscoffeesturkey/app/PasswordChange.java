package tr.gallaza.gloriajeanscoffeesturkey.app;
public class PasswordChange extends android.app.Activity {

}
