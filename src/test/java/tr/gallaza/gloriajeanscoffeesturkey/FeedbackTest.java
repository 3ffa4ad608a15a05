/*
 * Sends feedback through the real form. Sending is refused until a branch is picked, and nothing
 * reaches the backend until then. Once a rating, a message and a photo are set, the branch name,
 * the text, the rating and the photo file are checked in the first stored feedback entry.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tr.brirovex.views.MyApproveDialog;
import tr.gallaza.gloriajeanscoffeesturkey.app.Feedback;
import tr.gallaza.gloriajeanscoffeesturkey.app.FeedbackBranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends JobTest {

    @Test
    public void feedbackNeedsABranchAndSendsTheRatings() throws Exception {
        Activity main = main();
        click(find(main, R.id.img_qr));
        Activity feedback = next(main);
        assertEquals(Feedback.class, feedback.getClass());
        assertTrue(texts(feedback).contains("Hizmet"));

        // Without a branch, send only shows the please-select-branch message, and the backend's
        // feedback list stays empty.
        click(find(feedback, R.id.tv_send));
        assertTrue(texts(feedback).contains(feedback.getString(R.string.s_please_select_branch)));
        assertEquals(0, backend.data().getAsJsonArray("feedback").size());

        pickBranch(feedback, R.id.tv_branch, FeedbackBranch.class, 2);
        assertTrue(texts(feedback).contains("Bağdat Cd. Şubesi"));

        ViewGroup form = (ViewGroup) find(feedback, R.id.lay_form);
        ((MaterialRatingBar) form.getChildAt(0).findViewById(R.id.rating_bar)).setRating(5);
        ((EditText) find(feedback, R.id.et_message)).setText("Çok güzeldi");
        // Camera permission is granted in advance, so tapping the photo goes straight to the
        // picker.
        org.robolectric.Shadows.shadowOf(feedback.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        click(find(feedback, R.id.img_photo));
        // The picked file is set before returning from the picker, which delivers it to the
        // feedback screen.
        com.github.dhaval2404.imagepicker.ImagePickerActivity.given = new java.io.File("stubs/server/files/manual1.png");
        returnTo(feedback, next(feedback));
        // The dialog showing now is kept so the next tap's dialog can be told apart from it.
        Dialog warning = ShadowDialog.getLatestDialog();
        click(find(feedback, R.id.img_photo));
        assertTrue("the picked photo offers to be replaced or viewed", ShadowDialog.getLatestDialog() != warning && ShadowDialog.getLatestDialog() instanceof MyApproveDialog);
        ShadowDialog.getLatestDialog().dismiss();
        click(find(feedback, R.id.tv_send));
        JsonObject sent = backend.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("6", sent.get("param4").getAsString());
        assertEquals("Çok güzeldi", sent.get("param3").getAsString());
        assertEquals("Bağdat Cd. Şubesi", sent.get("param5").getAsString());
        // The rating of 5 set on the first form row is sent as 5.0 inside param2.
        assertTrue(sent.get("param2").getAsString().startsWith("1[-]5.0"));
        assertTrue("the photo went with it", !sent.get("file").getAsString().isEmpty());
    }
}
