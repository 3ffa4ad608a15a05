/*
 * Drives the login screen with typed credentials and checks what gets saved, what is shown and
 * which requests are made. loginScreen() sets the welcome preference to "no" so that launch()
 * lands on LoginMain, and logIn() fills the e-mail and password fields and taps the login button.
 * The outcome is read from APP.main_user, the "USER" preference, the activity that opens next, and
 * backend.calls, the list of endpoint names the backend received.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends JobTest {

    /**
     * Without this preference a first launch goes to Welcome, as LaunchTest shows, so each login
     * test has to set it before launching.
     */
    private Activity loginScreen() throws Exception {
        APP.e.putString("welcome", "no").commit();
        Activity login = launch();
        assertEquals(LoginMain.class, login.getClass());
        return login;
    }

    private void logIn(Activity login, String mail, String password) {
        ((EditText) find(login, R.id.et_user)).setText(mail);
        ((EditText) find(login, R.id.et_pass)).setText(password);
        click(find(login, R.id.tv_login));
    }

    @Test
    public void knownUserIsSavedAndMainOpens() throws Exception {
        Activity login = loginScreen();
        logIn(login, "deniz@example.com", "123456");
        // A successful login sets main_user to the matching server user, whose id is "1", and
        // stores that user as a string in the "USER" preference.
        assertEquals("1", APP.main_user.id);
        assertTrue(APP.myPrefs.getString("USER", "").contains("deniz@example.com"));
        assertEquals(Main.class, next(login).getClass());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = loginScreen();
        logIn(login, "deniz@example.com", "wrong");
        // On a rejected password main_user stays null, and the server's own message text is shown.
        assertNull(APP.main_user);
        assertTrue(texts(login).contains("E-posta adresi veya şifre hatalı."));
    }

    @Test
    public void invalidMailIsRefusedWithoutARequest() throws Exception {
        Activity login = loginScreen();
        logIn(login, "deniz@", "123456");
        assertTrue(texts(login).contains(login.getString(R.string.s_gecerli_mail)));
        // A malformed address and then empty fields are both stopped locally, so neither attempt
        // may reach login_in.php.
        logIn(login, "", "");
        assertFalse(backend.calls.contains("login_in.php"));
    }
}
