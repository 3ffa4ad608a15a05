package tr.gallaza.gloriajeanscoffeesturkey.app.profile;
public class NotificationSettings extends android.app.Activity {

}
