/*
 * Drives the login-side screens against the backend's data: password recovery from both login
 * screens, the call center chat, and how a session is kept or ended by its token. It relies on
 * JobTest's helpers to launch, open, click and read screens.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import tr.gallaza.gloriajeanscoffeesturkey.app.Login;
import tr.gallaza.gloriajeanscoffeesturkey.app.LoginMain;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.PasswordRecovery;
import tr.gallaza.gloriajeanscoffeesturkey.app.PasswordRecovery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends JobTest {

    private Activity launchToLogin() throws Exception {
        // Committing welcome "no" before launch makes the launched screen one that has the forget
        // and call center links used below.
        APP.e.putString("welcome", "no").commit();
        return launch();
    }

    @Test
    public void passwordRecoveryFromBothLoginScreens() throws Exception {
        Activity loginMain = launchToLogin();
        // Login opened directly leads to PasswordRecovery, while the launched screen's link leads
        // to PasswordRecovery2, as the end of this test checks.
        Activity login = open(Login.class, new Intent());
        click(find(login, R.id.tv_forget));
        Activity recovery = next(login);
        assertEquals(PasswordRecovery.class, recovery.getClass());
        ((EditText) find(recovery, R.id.et_mail)).setText("nobody@example.com");
        click(find(recovery, R.id.tv_send));
        assertTrue(texts(recovery).contains("kayıtlı üye bulunamadı"));
        ((EditText) find(recovery, R.id.et_mail)).setText("deniz@example.com");
        click(find(recovery, R.id.tv_send));
        assertTrue(texts(recovery).contains("bağlantısı e-posta adresinize gönderildi"));

        click(find(loginMain, R.id.tv_forget));
        assertEquals(PasswordRecovery2.class, next(loginMain).getClass());
    }

    @Test
    public void callCenterShowsItsMessagesAndSendsOne() throws Exception {
        Activity login = launchToLogin();
        click(find(login, R.id.lay_call_center));
        Activity center = next(login);
        assertEquals(CallCenter.class, center.getClass());
        assertTrue(texts(center).contains("Siparişiniz bugün kargoya verilecek."));
        assertTrue(texts(center).contains("08500000000"));
        ((EditText) find(center, R.id.et_message)).setText("Teşekkürler");
        click(find(center, R.id.img_send));
        ListView list = (ListView) find(center, R.id.list);
        // Scrolls to the last row and settles, so the newly sent message is laid out and shows up
        // in texts().
        list.setSelection(list.getCount() - 1);
        settle();
        assertTrue(texts(center).contains("Teşekkürler"));
        assertEquals(3, backend.data().getAsJsonObject("chat").getAsJsonArray("messages").size());
    }

    @Test
    public void sessionEndLogsOutAndARenewedTokenIsKept() throws Exception {
        savedUser();
        // Launching with token-demo-0 leaves token-demo-1 stored, so the token coming back while
        // the app starts replaces the saved one.
        APP.main_user.setToken("token-demo-0");
        Activity main = launch();
        assertEquals(Main.class, main.getClass());
        assertEquals("token-demo-1", APP.main_user.getToken());

        // A token the backend does not accept is saved with updateUser(false); the next launch
        // clears main_user and shows LoginMain.
        APP.main_user.setToken("stolen");
        APP.updateUser(false);
        APP.e.putString("welcome", "no").commit();
        Activity after = launch();
        assertNull(APP.main_user);
        assertEquals(LoginMain.class, after.getClass());
    }
}
