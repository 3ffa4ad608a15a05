/*
 * Feeds different init_scr.php replies, prompt fields and user flags to the backend, then checks
 * which activity or dialog Main opens in response. init() returns the live init_scr.php reply
 * object, so changes made to it before launch() or main() take effect in the next start-up.
 * shown() looks up the dialog the test expects by its type. The agreement test goes in a fixed
 * order: the contract dialog, then server or local validation, then the SMS code dialog.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import tr.brirovex.views.MyContractDialog;
import tr.brirovex.views.MyRequestWebContentDialog;
import tr.brirovex.views.MySmsVerificationDialog;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.fire.AcceptFiring;
import tr.gallaza.gloriajeanscoffeesturkey.app.special.SpecialOffer;
import tr.gallaza.gloriajeanscoffeesturkey.app.special.SpecialSurvey2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What init_scr asks Main to show when it opens. */
public class MainPromptsTest extends JobTest {

    /**
     * Returns the reply object itself, not a copy, so callers edit what the backend will send.
     */
    private JsonObject init() {
        return backend.data().getAsJsonObject("replies").getAsJsonObject("init_scr.php");
    }

    /**
     * Returns the first shown dialog of the given type that is still showing. If there is none it
     * throws an AssertionError naming the type, which fails the test.
     */
    private <T> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (type.isInstance(dialog) && dialog.isShowing()) return type.cast(dialog);
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    @Test
    public void specialOfferAndSurveysOpenTheirScreens() throws Exception {
        savedUser();
        JsonObject prompts = backend.data().getAsJsonObject("prompts");
        // With part12 set to SEGUEFORSPECIALOFFERVIEW, start-up is expected to go straight to
        // SpecialOffer.
        prompts.addProperty("part12", "SEGUEFORSPECIALOFFERVIEW");
        Activity offer = launch();
        assertEquals(SpecialOffer.class, offer.getClass());
        assertTrue(texts(offer).contains("Kış fırsatı"));

        // Adds an answer row {"11", "1", "1"} to offer_answers. After this the same prompt must
        // leave the user on Main.
        com.google.gson.JsonArray answered = new com.google.gson.JsonArray();
        for (String value : new String[]{"11", "1", "1"}) answered.add(value);
        backend.data().getAsJsonArray("offer_answers").add(answered);
        assertEquals("an answered offer is not offered again", Main.class, launch().getClass());
        prompts.addProperty("part12", "SEGUEFORINTENDSURVEYVIEW");
        Activity questions = launch();
        assertEquals(SpecialSurvey2.class, questions.getClass());
        // The survey id, "21", comes from the backend and is passed to SpecialSurvey2 as the "id"
        // extra.
        assertEquals("21", questions.getIntent().getStringExtra("id"));

        // With part12 cleared, a general survey id in part11 ("31") opens SpecialSurvey2 with that
        // id instead.
        prompts.addProperty("part12", "");
        prompts.addProperty("part11", "31");
        Activity general = launch();
        assertEquals(SpecialSurvey2.class, general.getClass());
        assertEquals("31", general.getIntent().getStringExtra("id"));
    }

    @Test
    public void theAgreementIsAcceptedWithThePhonesSmsCode() throws Exception {
        JsonObject user = backend.data().getAsJsonArray("users").get(0).getAsJsonObject();
        // An agreement flag of "0" on the first user makes Main show MyContractDialog.
        user.addProperty("agreement", "0");
        Activity main = main();
        MyContractDialog contract = shown(MyContractDialog.class);
        ((EditText) contract.findViewById(R.id.et_phone)).setText("1234567");
        click(contract.findViewById(R.id.acb));
        click(contract.findViewById(R.id.positive));
        assertTrue("a short number is refused by the server", texts(main).contains("Geçerli bir telefon numarası giriniz."));

        // A new Main gives a fresh contract dialog for the second attempt.
        main = main();
        contract = shown(MyContractDialog.class);
        ((EditText) contract.findViewById(R.id.et_phone)).setText("05551112233");
        // An 11-digit number without the box ticked is refused locally with the agreement error
        // string.
        click(contract.findViewById(R.id.positive));
        assertTrue("the agreement must be ticked", texts(main).contains(main.getString(R.string.s_kullanici_sozlesmesi_hata_aciklama)));
        click(contract.findViewById(R.id.acb));
        click(contract.findViewById(R.id.positive));
        MySmsVerificationDialog sms = shown(MySmsVerificationDialog.class);
        ((EditText) sms.findViewById(R.id.et_code)).setText(backend.data().getAsJsonObject("agreement_codes").get("1").getAsString());
        click(sms.findViewById(R.id.positive));
        assertTrue(texts(main).contains("Kullanıcı sözleşmesi onaylandı."));
        // Confirming the code flips the user's agreement flag in the backend data to "1".
        assertEquals("1", user.get("agreement").getAsString());
    }

    @Test
    public void adsGiftsRedirectsAndTheVideoFile() throws Exception {
        // Three prompts are set up in one launch: HTML in part4 for a web-content dialog, a gift
        // whose status is "0", and a part20 video URL.
        init().addProperty("part4", "<p>Görüşünüzü bekliyoruz</p>");
        backend.data().getAsJsonArray("gifts").get(0).getAsJsonObject().addProperty("status", "0");
        init().addProperty("part20", "{host}/files/intro.mp4");
        savedUser();
        Activity accept = launch();
        // The gift with status "0" sends start-up to AcceptFiring, passing the block code "BLK-0"
        // as an extra.
        assertEquals(AcceptFiring.class, accept.getClass());
        assertEquals("BLK-0", accept.getIntent().getStringExtra("block_code"));
        shown(MyRequestWebContentDialog.class);
        shown(tr.brirovex.views.MyWebUrlDialog.class);
        // The intro.mp4 file named in part20 must have been downloaded, non-empty, into
        // APP.path_save_aud.
        assertTrue(new File(APP.path_save_aud, "intro.mp4").length() > 0);
    }
}
