package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import tr.gallaza.gloriajeanscoffeesturkey.app.Main;
import tr.gallaza.gloriajeanscoffeesturkey.app.prom.Promotion;
import tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2;
import tr.gallaza.gloriajeanscoffeesturkey.app.prom.PromotionMyProms;
import tr.gallaza.gloriajeanscoffeesturkey.app.special.SpecialOffer;
import tr.gallaza.gloriajeanscoffeesturkey.app.special.SpecialOffer2;
import tr.gallaza.gloriajeanscoffeesturkey.app.special.SpecialSurvey2;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Promotions from Main's tile (the cards' progress, the user's promotions by tab) and the special offer and survey that Main opens. */
public class PromotionTest extends JobTest {

    @Test
    public void thePreviewShowsTheCardsAndMyPromotionsListByTab() throws Exception {
        savedUser();
        Activity main = launch();
        assertEquals(Main.class, main.getClass());
        click(find(main, R.id.lay_menu1));
        Activity promotion = next(main);
        assertEquals(Promotion.class, promotion.getClass());
        assertTrue(texts(promotion).contains("Kahve kartı"));
        assertTrue(texts(promotion).contains("3 tatlı kaldı"));

        click(find(promotion, R.id.lay_gift));
        Activity mine = next(promotion);
        assertEquals(PromotionMyProms.class, mine.getClass());
        ListView list = (ListView) find(mine, R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(mine).contains("Bedava filtre kahve"));
        click(list.getChildAt(0).findViewById(R.id.show));
        Activity code = next(mine);
        assertEquals(BluredMessageMenu2.class, code.getClass());
        android.webkit.WebView page = (android.webkit.WebView) find(code, R.id.webView1);
        assertTrue(org.robolectric.Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("PRM-31-AX-1001"));
        click(find(code, R.id.ok));
        assertTrue(code.isFinishing());
        click(find(mine, R.id.radio2));
        assertEquals(1, ((ListView) find(mine, R.id.list)).getAdapter().getCount());
        assertTrue(texts(mine).contains("Doğum günü kahvesi"));
    }

    @Test
    public void theSpecialOfferIsWalkedThroughItsStepsAndAccepted() throws Exception {
        savedUser();
        backend.data().getAsJsonObject("replies").getAsJsonObject("init_scr.php").addProperty("part12", "SEGUEFORSPECIALOFFERVIEW");
        Activity offer = launch();
        assertEquals(SpecialOffer.class, offer.getClass());
        Activity step = offer;
        for (int page = 0; page < 3; page++) {
            click(find(step, R.id.positive));
            step = next(step);
            assertEquals(SpecialOffer2.class, step.getClass());
            assertEquals(page, step.getIntent().getIntExtra("page", -1));
        }
        click(find(step, R.id.positive));
        assertEquals("1", backend.data().getAsJsonArray("offer_answers").get(0).getAsJsonArray().get(1).getAsString());
        android.content.Intent first = org.robolectric.Shadows.shadowOf(step).getNextStartedActivity();
        android.content.Intent second = org.robolectric.Shadows.shadowOf(step).getNextStartedActivity();
        android.content.Intent page = first.getComponent().getClassName().equals(Main.class.getName()) ? second : first;
        assertEquals(Main.class.getName(), (page == first ? second : first).getComponent().getClassName());
        Activity thanks = open(BluredMessageMenu2.class, page);
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) find(thanks, R.id.webView1)).getLastLoadDataWithBaseURL().data.contains("Fırsata katıldınız"));
    }

    @Test
    public void aSurveyIsSentOnlyWithEveryQuestionAnsweredAndTakesANote() throws Exception {
        savedUser();
        backend.data().getAsJsonObject("replies").getAsJsonObject("init_scr.php").addProperty("part12", "SEGUEFORINTENDSURVEYVIEW");
        Activity survey = launch();
        assertEquals(SpecialSurvey2.class, survey.getClass());
        android.widget.ExpandableListView questions = (android.widget.ExpandableListView) find(survey, R.id.list);
        assertEquals(2, questions.getExpandableListAdapter().getGroupCount());
        questions.expandGroup(0);
        settle();
        click(questions.getChildAt(2));
        click(find(survey, R.id.top_right));
        assertTrue("a question left open is refused", texts(survey).contains(survey.getString(R.string.s_anket_secim_hata)));
        assertEquals(0, backend.data().getAsJsonArray("survey_answers").size());

        questions.collapseGroup(0);
        questions.expandGroup(1);
        settle();
        click(questions.getChildAt(3));
        click(find(survey, R.id.lay_note));
        android.app.Dialog note = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) note.findViewById(R.id.et_comment)).setText("Çok beğendim");
        click(note.findViewById(R.id.positive));
        click(find(survey, R.id.top_right));
        com.google.gson.JsonObject sent = backend.data().getAsJsonArray("survey_answers").get(0).getAsJsonObject();
        assertEquals("1:12,2:22", sent.get("param3").getAsString());
        assertEquals("Çok beğendim", sent.get("param4").getAsString());
    }
}
