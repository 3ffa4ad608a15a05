/*
 * Checks the fingerprint gate on the splash screen: with the device feature and
 * APP.USE_FINGERPRINT both on, the launch stops at SplashScreen with the prompt, a non-matching
 * touch starts nothing, and a matching touch on the same still-listening helper starts StartMain.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.pro100svitlo.fingerprintAuthHelper.FingerprintAuthHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FingerprintGateTest extends JobTest {

    @Test
    public void onlyAMatchingFingerOpensTheApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        APP.USE_FINGERPRINT = true;
        Activity splash = launch();
        assertEquals(SplashScreen.class, splash.getClass());
        assertTrue(texts(splash).contains(splash.getString(R.string.s_use_fingerprint)));

        assertTrue(FingerprintAuthHelper.present(false));
        settle();
        // peekNextStartedActivity only looks at the queue without taking from it, so the
        // getNextStartedActivity below still sees the first screen started, which must be
        // StartMain.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        assertTrue("still listening after a failed touch", FingerprintAuthHelper.present(true));
        settle();
        assertEquals(StartMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
