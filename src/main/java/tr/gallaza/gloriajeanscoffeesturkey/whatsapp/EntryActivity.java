package tr.gallaza.gloriajeanscoffeesturkey.whatsapp;
public class EntryActivity extends android.app.Activity {

}
