/*
 * Checks two ZNativeUtil helpers against the launched activity. sendEmail must start a mailto
 * intent whose subject gets "(Android 1)" appended. showNativePrivacy must show a MaterialDialog
 * only when given every needed text; its neutral button opens the link and its positive button
 * closes the dialog.
 */
package com.galrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZNativeUtilTest {
    @Test
    public void sendEmailOpensTheMailApp() {
        AppActivity activity = GameTestSupport.launch();
        ZNativeUtil.sendEmail("help@example.org", "Help", "It broke");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:help@example.org"), mail.getData());
        assertEquals("Help(Android 1)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It broke", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyDialogShowsAndItsLinkOpensTheUrl() {
        AppActivity activity = GameTestSupport.launch();
        // Every text but the cancel button's is needed.
        ZNativeUtil.showNativePrivacy("Privacy", "We keep your data safe.", "Read more", null, "Agree", null);
        // Idling runs whatever showNativePrivacy posted to the main looper, so the check below
        // would see a dialog if one had been shown.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());

        ZNativeUtil.showNativePrivacy("Privacy", "We keep your data safe.", "Read more",
                "https://example.org/privacy", "Agree", "No");
        ShadowLooper.idleMainLooper();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Privacy", dialog.getTitleView().getText().toString());
        assertEquals("No", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());

        // The neutral button carries the link text: it starts an ACTION_VIEW intent for the URL
        // and keeps the dialog open.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://example.org/privacy"), link.getData());
        assertTrue(dialog.isShowing());

        // Only the positive button is expected to dismiss.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }
}
