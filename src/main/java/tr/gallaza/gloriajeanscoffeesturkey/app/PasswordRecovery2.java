package tr.gallaza.gloriajeanscoffeesturkey.app;
public class PasswordRecovery2 extends android.app.Activity {

}
