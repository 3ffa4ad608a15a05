package tr.gallaza.gloriajeanscoffeesturkey.app;
public class PasswordRecovery extends android.app.Activity {

}
