/*
 * Declares an activity with no members, adding nothing to Activity's behaviour.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.friend;

import android.app.Activity;

public class FriendsFindList2 extends Activity {
}
