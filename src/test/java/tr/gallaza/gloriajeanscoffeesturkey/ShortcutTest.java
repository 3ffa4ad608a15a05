/*
 * Checks that SplashScreen, started by a VIEW intent that carries a call_type extra, leads a saved
 * user to the matching screen. shortcut builds the intent for one call type and returns the class
 * of the screen that follow reaches, and the test tries three call types in turn.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.content.Intent;

import org.junit.Test;

import tr.gallaza.gloriajeanscoffeesturkey.app.ceptenal.CeptenAl;
import tr.gallaza.gloriajeanscoffeesturkey.app.fire.Firing;
import tr.gallaza.gloriajeanscoffeesturkey.app.quickorder.QuickOrderBranch;

import static org.junit.Assert.assertEquals;

public class ShortcutTest extends JobTest {

    private Class<?> shortcut(String callType) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(APP.package_name, SplashScreen.class.getName())
                .putExtra("call_type", callType);
        return follow(intent).getClass();
    }

    @Test
    public void eachShortcutReachesItsScreen() throws Exception {
        savedUser();
        assertEquals(Firing.class, shortcut("FIRE"));
        assertEquals(QuickOrderBranch.class, shortcut("SEGUEFORQUICKORDERBRANCHVIEW"));
        assertEquals(CeptenAl.class, shortcut("SEGUEFORCEPTENALVIEW"));
    }
}
