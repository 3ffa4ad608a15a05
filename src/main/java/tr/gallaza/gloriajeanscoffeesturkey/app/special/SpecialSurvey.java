package tr.gallaza.gloriajeanscoffeesturkey.app.special;
public class SpecialSurvey extends android.app.Activity {

}
