/*
 * Exercises the promotion screens reached from Main's panel, and the special offer and survey that
 * a launch opens when the backend's part12 prompt asks for them. Helpers open the promotions tile,
 * confirm a milk choice for the first row, and show the QR scanner a code before bringing its
 * result back to the screen that opened it. The tests check what each screen shows, what the
 * backend records (points, survey answers, promotion orders) and which screen follows. They also
 * check that a code or a promotion counts only once, and that a preview reply arriving after its
 * screen is destroyed shows no dialog.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.prom.Promotion;
import tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2;
import tr.gallaza.gloriajeanscoffeesturkey.app.prom.DecoderActivity;
import tr.gallaza.gloriajeanscoffeesturkey.app.prom.PromBranch;
import tr.gallaza.gloriajeanscoffeesturkey.app.prom.PromotionMyProms;
import tr.gallaza.gloriajeanscoffeesturkey.app.prom.TouchlessPromotion;
import tr.gallaza.gloriajeanscoffeesturkey.app.prom.TouchlessPromotionOptions;
import tr.gallaza.gloriajeanscoffeesturkey.app.special.SpecialOffer;
import tr.gallaza.gloriajeanscoffeesturkey.app.special.SpecialOffer2;
import tr.gallaza.gloriajeanscoffeesturkey.app.special.SpecialSurvey2;
import org.robolectric.shadows.ShadowDialog;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Promotions from Main's tile (the cards' progress, the user's promotions by tab) and the special offer and survey that Main opens. */
public class PromotionTest extends JobTest {

    /** Main's promotions tile, opened by the saved user. */
    private Activity promotion() throws Exception {
        Activity main = main();
        openPanel(main);
        click(find(main, R.id.lay_menu1));
        // Returns whatever screen the tile opened; callers assert that it is Promotion where it
        // matters.
        return next(main);
    }

    /** Picks the milk at the position on the options screen and confirms the order. */
    private void orderWithMilk(Activity options, int milk) {
        // Only the first row's selection is opened, so on a multi-row options screen the other
        // rows stay unchosen.
        click(((ListView) find(options, R.id.list)).getChildAt(0).findViewById(R.id.lay_selection));
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Position and id are both passed as the milk index; settle() lets the choice reach the
        // options screen before done is tapped.
        choices.performItemClick(choices.getChildAt(milk), milk, milk);
        settle();
        click(find(options, R.id.tv_done));
        // Done asks for confirmation, and the positive button sends the order.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
    }

    /** Taps the scan button of the screen and shows the scanner the code. */
    private void scan(Activity screen, int button, String code) throws Exception {
        click(find(screen, button));
        Activity scanner = next(screen);
        assertEquals(DecoderActivity.class, scanner.getClass());
        ((QRCodeReaderView) find(scanner, R.id.qrdecoderview)).show(code);
        // After the scanner view has been shown the code, settle() and returnTo hand the scan
        // result back to the screen that opened the scanner.
        settle();
        returnTo(screen, scanner);
    }

    @Test
    public void thePreviewShowsTheCardsAndMyPromotionsListByTab() throws Exception {
        Activity promotion = promotion();
        assertEquals(Promotion.class, promotion.getClass());
        assertTrue(texts(promotion).contains("Kahve kartı"));
        // The preview shows each card's name and its remaining count as text.
        assertTrue(texts(promotion).contains("3 tatlı kaldı"));

        click(find(promotion, R.id.lay_gift));
        Activity mine = next(promotion);
        assertEquals(PromotionMyProms.class, mine.getClass());
        ListView list = (ListView) find(mine, R.id.list);
        // Adapter count rather than child count, so rows off screen are counted too; the default
        // tab lists two promotions.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(mine).contains("Bedava filtre kahve"));
        // The show button on the first promotion opens its code page, whose HTML must carry the
        // promotion's code.
        click(list.getChildAt(0).findViewById(R.id.show));
        Activity code = next(mine);
        assertEquals(BluredMessageMenu2.class, code.getClass());
        android.webkit.WebView page = (android.webkit.WebView) find(code, R.id.webView1);
        assertTrue(org.robolectric.Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("PRM-31-AX-1001"));
        click(find(code, R.id.ok));
        // ok finishes the code page, leaving the list screen underneath.
        assertTrue(code.isFinishing());
        // Tapping the row itself, not a button in it, opens a zoom dialog with the promotion's
        // name and a loaded image; lyt_close must hide it.
        click(list.getChildAt(1));
        android.app.Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) zoom.findViewById(R.id.name)).getText().toString().startsWith("Tatlıda %20 indirim"));
        assertTrue(((android.widget.ImageView) zoom.findViewById(R.id.img)).getDrawable() != null);
        click(zoom.findViewById(R.id.lyt_close));
        assertTrue(!zoom.isShowing());
        // radio2 switches the tab; the list is found again and its adapter then holds a single
        // promotion.
        click(find(mine, R.id.radio2));
        assertEquals(1, ((ListView) find(mine, R.id.list)).getAdapter().getCount());
        assertTrue(texts(mine).contains("Doğum günü kahvesi"));

        // A gift code scanned from My Promotions' top-right button leads on to the gift screen
        // once the scanner returns.
        scan(mine, R.id.top_right, "HEDIYE-KAHVE");
        Activity gift = next(mine);
        assertEquals(Gift.class, gift.getClass());
    }

    @Test
    public void thePreviewScansACodeAndShowsTheOwnCode() throws Exception {
        Activity promotion = promotion();
        // Counts the preview loads made so far, so the later check needs exactly one more load,
        // however many loads opening the screen made.
        int loads = java.util.Collections.frequency(backend.calls, "get_promotions_preview_data.php");
        scan(promotion, R.id.lay_scan, "PUAN-10");
        assertEquals("10 puan kazandınız.", ((android.widget.TextView) find(promotion, R.id.tv_status_message)).getText().toString());
        assertEquals("the preview is loaded again", loads + 1, java.util.Collections.frequency(backend.calls, "get_promotions_preview_data.php"));
        // The reloaded preview shows the new points on the coffee card, 8 of 10 with 2 coffees
        // left.
        assertTrue("the coffee card counts the points", texts(promotion).contains("8 / 10") && texts(promotion).contains("2 kahve kaldı"));
        scan(promotion, R.id.lay_scan, "PUAN-10");
        assertEquals("once for each user", "Bu kod daha önce kullanıldı.", ((android.widget.TextView) find(promotion, R.id.tv_status_message)).getText().toString());
        // User 1 holds 80 points after both scans, so the refused second scan added nothing.
        assertEquals(80, backend.data().getAsJsonObject("points").get("1").getAsInt());

        // A code the backend does not know gets the invalid-code message.
        scan(promotion, R.id.lay_scan, "BILINMEYEN");
        assertEquals("Geçersiz QR kod.", ((android.widget.TextView) find(promotion, R.id.tv_status_message)).getText().toString());

        // top_right on the preview opens the user's own QR code.
        click(find(promotion, R.id.top_right));
        assertEquals(QrKod.class, next(promotion).getClass());
    }

    @Test
    public void aPreviewThatComesAfterTheUserLeftShowsNoMessage() throws Exception {
        savedUser();
        launch();
        // Adding part2 to the preview reply gives it a message that could be shown in a dialog.
        backend.data().getAsJsonObject("replies").getAsJsonObject("get_promotions_preview_data.php").addProperty("part2", "Yeni kampanya!");
        synchronized (backend.data()) { // the stand-in answers only after the user has left
            // The screen is built directly with its title extra, not through Main, so the test
            // drives its whole lifecycle itself.
            org.robolectric.android.controller.ActivityController<Promotion> screen = org.robolectric.Robolectric.buildActivity(Promotion.class,
                    new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), Promotion.class).putExtra("title", "Kampanyalar")).setup();
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        settle();
        // settle() lets the late reply be handled; no MyInfoDialog may appear for a screen that is
        // already destroyed.
        org.junit.Assert.assertFalse(ShadowDialog.getLatestDialog() instanceof tr.brirovex.views.MyInfoDialog);
    }

    @Test
    public void theSpecialOfferIsWalkedThroughItsStepsAndAccepted() throws Exception {
        savedUser();
        // Setting part12 to this value makes the launch open the special offer instead of Main.
        backend.data().getAsJsonObject("prompts").addProperty("part12", "SEGUEFORSPECIALOFFERVIEW");
        Activity offer = launch();
        assertEquals(SpecialOffer.class, offer.getClass());
        Activity step = offer;
        // Three more pages follow the first; each positive tap opens SpecialOffer2 with the next
        // page index, 0, then 1, then 2.
        for (int page = 0; page < 3; page++) {
            click(find(step, R.id.positive));
            step = next(step);
            assertEquals(SpecialOffer2.class, step.getClass());
            assertEquals(page, step.getIntent().getIntExtra("page", -1));
        }
        // The positive tap on the last page sends the answer; the first stored answer must hold 1
        // at index 1.
        click(find(step, R.id.positive));
        assertEquals("1", backend.data().getAsJsonArray("offer_answers").get(0).getAsJsonArray().get(1).getAsString());
        // That tap starts two screens, Main and a thanks page, in an order the test does not rely
        // on; whichever one is not Main is treated as the thanks page, and the other must be Main.
        android.content.Intent first = org.robolectric.Shadows.shadowOf(step).getNextStartedActivity();
        android.content.Intent second = org.robolectric.Shadows.shadowOf(step).getNextStartedActivity();
        android.content.Intent page = first.getComponent().getClassName().equals(Main.class.getName()) ? second : first;
        assertEquals(Main.class.getName(), (page == first ? second : first).getComponent().getClassName());
        // The thanks page is built from that intent so that its web page text can be checked.
        Activity thanks = open(BluredMessageMenu2.class, page);
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) find(thanks, R.id.webView1)).getLastLoadDataWithBaseURL().data.contains("Fırsata katıldınız"));
    }

    @Test
    public void aSurveyIsSentOnlyWithEveryQuestionAnsweredAndTakesANote() throws Exception {
        savedUser();
        // This prompt value sends the launch to the survey instead.
        backend.data().getAsJsonObject("prompts").addProperty("part12", "SEGUEFORINTENDSURVEYVIEW");
        Activity survey = launch();
        assertEquals(SpecialSurvey2.class, survey.getClass());
        android.widget.ExpandableListView questions = (android.widget.ExpandableListView) find(survey, R.id.list);
        // Two questions, each a group whose children are its answers.
        assertEquals(2, questions.getExpandableListAdapter().getGroupCount());
        questions.expandGroup(0);
        settle();
        // Visible children run group 0, then its answers, then group 1, so index 2 is the second
        // answer of the first question, sent later as 1:12.
        click(questions.getChildAt(2));
        click(find(survey, R.id.top_right));
        // Sending while the second question is unanswered is refused, and nothing reaches the
        // backend.
        assertTrue("a question left open is refused", texts(survey).contains(survey.getString(R.string.s_anket_secim_hata)));
        assertEquals(0, backend.data().getAsJsonArray("survey_answers").size());

        questions.collapseGroup(0);
        questions.expandGroup(1);
        settle();
        // With group 0 collapsed and group 1 open, the views are group 0, group 1 and then group
        // 1's answers, so index 3 is its second answer, sent as 2:22.
        click(questions.getChildAt(3));
        click(find(survey, R.id.layShow1));
        click(find(survey, R.id.lay_note));
        android.app.Dialog note = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) note.findViewById(R.id.et_comment)).setText("Çok beğendim");
        click(note.findViewById(R.id.positive));
        org.robolectric.Shadows.shadowOf(survey.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(find(survey, R.id.lay_photo));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.opt1));
        com.github.dhaval2404.imagepicker.ImagePickerActivity.given = new java.io.File("stubs/server/files/manual1.png");
        returnTo(survey, next(survey));
        click(find(survey, R.id.top_right));
        com.google.gson.JsonObject sent = backend.data().getAsJsonArray("survey_answers").get(0).getAsJsonObject();
        // param3 joins question:answer pairs with commas in question order, param4 carries the
        // note, and file must not be empty.
        assertEquals("1:12,2:22", sent.get("param3").getAsString());
        assertEquals("Çok beğendim", sent.get("param4").getAsString());
        assertTrue("the photo went with it", !sent.get("file").getAsString().isEmpty());
    }

    @Test
    public void aPromotionIsOrderedContactlessAtABranchWithItsMilkChosen() throws Exception {
        Activity promotion = promotion();
        click(find(promotion, R.id.lay_gift));
        Activity mine = next(promotion);
        // The touchless button on the first promotion starts the contactless order.
        click(((ListView) find(mine, R.id.list)).getChildAt(0).findViewById(R.id.touchless));
        Activity order = next(mine);
        assertEquals(TouchlessPromotion.class, order.getClass());
        android.widget.GridView grid = (android.widget.GridView) find(order, R.id.list);
        // The default category lists three products; category 1 narrows the grid to one, and
        // category 0 brings back all three.
        assertEquals(3, grid.getAdapter().getCount());
        androidx.recyclerview.widget.RecyclerView categories = (androidx.recyclerview.widget.RecyclerView) find(order, R.id.hl_main);
        click(categories.getChildAt(1).findViewById(R.id.ll_root));
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(texts(order).contains("Buzlu latte"));
        click(categories.getChildAt(0).findViewById(R.id.ll_root));
        assertEquals(3, grid.getAdapter().getCount());
        ((android.widget.EditText) find(order, R.id.et_search)).setText("latt");
        settle();
        assertEquals(1, grid.getAdapter().getCount());
        click(grid.getChildAt(0));
        // Tapping a product before a branch is chosen shows the select-branch message in a dialog,
        // which is then dismissed.
        assertTrue("no branch yet", texts(order).contains(order.getString(R.string.s_please_select_branch)));
        ShadowDialog.getLatestDialog().dismiss();

        // pickBranch chooses row 2 on the PromBranch screen opened from tv_branch; the order
        // screen must then show that branch's name.
        pickBranch(order, R.id.tv_branch, PromBranch.class, 2);
        assertTrue(texts(order).contains("Bağdat Cd. Şubesi"));
        click(grid.getChildAt(0));
        Activity options = next(order);
        assertEquals(TouchlessPromotionOptions.class, options.getClass());
        assertTrue(texts(options).contains("Latte"));

        click(find(options, R.id.tv_done));
        // Done without a milk choice is refused with the all-selections message.
        assertTrue("the milk is asked first", texts(options).contains(options.getString(R.string.s_lutfen_tum_secimleri_yapiniz)));
        // Choosing the milk at position 2 and confirming stores an order with param2 6 and that
        // milk's name in param7.
        orderWithMilk(options, 2);
        com.google.gson.JsonObject sent = backend.data().getAsJsonArray("promotion_orders").get(0).getAsJsonObject();
        assertEquals("6", sent.get("param2").getAsString());
        assertEquals("Yulaf sütü", sent.get("param7").getAsString());
        // The success page comes next; after ok and the return to options, My Promotions opens
        // again with one promotion, since the used one is gone.
        Activity done = next(options);
        assertEquals(BluredMessageMenu2.class, done.getClass());
        click(find(done, R.id.ok));
        returnTo(options, done);
        Activity back = next(options);
        assertEquals(PromotionMyProms.class, back.getClass());
        assertEquals("the used promotion left the list", 1, ((ListView) find(back, R.id.list)).getAdapter().getCount());

        // Opening options again with the same intent and ordering a second time is refused, and
        // still only one order is stored.
        Activity again = open(TouchlessPromotionOptions.class, options.getIntent());
        orderWithMilk(again, 0);
        assertEquals("a promotion is ordered once", "Bu promosyon kullanılamaz.", ((android.widget.TextView) find(again, R.id.tv_status_message)).getText().toString());
        assertEquals(1, backend.data().getAsJsonArray("promotion_orders").size());
    }
}
