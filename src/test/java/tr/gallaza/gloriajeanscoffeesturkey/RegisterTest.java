/*
 * Runs a first launch through the intro, the new-account form and the SMS code check, then logs
 * the new account in through the app's own POST helper. The form is spread over ViewPager pages
 * reached with onPage; each tv_go tap moves to the next page, and the agreement must be ticked
 * before the account is sent. The SMS code is read from the backend's pending entries, so the test
 * types the code that the server made.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tr.gallaza.gloriajeanscoffeesturkey.app.LoginNew;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.NewUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends JobTest {

    @Test
    public void newUserRegistersWithTheSmsCodeAndCanThenLogIn() throws Exception {
        Activity welcome = launch();
        // The user waits for the intro's last page, where the skip link shows.
        for (int wait = 0; wait < 5 && !find(welcome, R.id.tv_skip).isShown(); wait++) settle();
        // After at most five rounds the link is tapped, whether it is shown or not.
        click(find(welcome, R.id.tv_skip));
        Activity loginNew = next(welcome);
        assertEquals(LoginNew.class, loginNew.getClass());
        click(find(loginNew, R.id.tv_new));
        Activity register = next(loginNew);
        assertEquals(NewUser.class, register.getClass());

        ViewPager pages = (ViewPager) find(register, R.id.jazzy_pager);
        click(onPage(pages, R.id.img_female));
        click(onPage(pages, R.id.tv_go));
        ((EditText) onPage(pages, R.id.et_name)).setText("Ece");
        ((EditText) onPage(pages, R.id.et_surname)).setText("Kaya");
        click(onPage(pages, R.id.tv_go));
        ((EditText) onPage(pages, R.id.et_mail)).setText("ece@example.com");
        ((EditText) onPage(pages, R.id.et_pass)).setText("ece12345");
        ((EditText) onPage(pages, R.id.et_tel)).setText("05550000000");
        click(onPage(pages, R.id.tv_go));
        // Without the agreement ticked, the last tv_go is refused with the agreement error.
        assertTrue("the agreement must be accepted first", texts(register).contains(register.getString(R.string.s_kullanici_sozlesmesi_hata_aciklama)));

        click(onPage(pages, R.id.tv_contract));
        assertTrue(texts(register).contains("Kullanıcı sözleşmesi"));
        ShadowDialog.getLatestDialog().dismiss();
        // acb ticks the agreement, and the next tv_go sends the form and raises the SMS dialog.
        click(onPage(pages, R.id.acb));
        click(onPage(pages, R.id.tv_go));

        JsonObject pending = backend.data().getAsJsonObject("pending");
        // Takes the code of the first pending entry, the only registration this test makes.
        String code = pending.entrySet().iterator().next().getValue().getAsJsonObject().get("code").getAsString();
        Dialog sms = ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.et_code)).setText(code);
        click(sms.findViewById(R.id.positive));
        assertEquals("ece@example.com", APP.main_user.email);
        // Once the register screen is done, the login screen must open Main.
        returnTo(loginNew, register);
        assertEquals(Main.class, next(loginNew).getClass());

        APP.updateUser(true);
        // The reply is decrypted, and its part1 must be OK for the new mail and password.
        assertEquals("OK", new org.json.JSONObject(backend.decrypt(login("ece@example.com", "ece12345"))).getString("part1"));
    }

    /**
     * Builds the login form with both fields encrypted by APP.AESencrypt, posts it to the login
     * address and returns the raw reply for decrypting.
     */
    private String login(String mail, String password) throws Exception {
        java.util.List<androidx.core.util.Pair<String, String>> form = new java.util.ArrayList<>();
        form.add(new androidx.core.util.Pair<>("param1", APP.AESencrypt(mail)));
        form.add(new androidx.core.util.Pair<>("param2", APP.AESencrypt(password)));
        return APP.post1(null, form, "https://api.example/mobile/account_panel/login_in.php");
    }
}
