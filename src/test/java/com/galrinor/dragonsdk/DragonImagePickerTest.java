/*
 * Checks the image-picker round trip: a bridge call starts a GET_CONTENT picker for images, and
 * each result the activity receives goes to the game as one onImagePickerResult event. That
 * event's JSON carries a resultCode and, on success, the target path. The helper below reads and
 * clears the event, so each check sees only what its own result produced. The test expects code 0
 * for a copied pick, 1 for a cancel and 2 for a pick whose file does not exist.
 */
package com.galrinor.dragonsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galrinor.GameTestSupport;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragonImagePickerTest {
    /**
     * Expects exactly one matching game call, then clears the log so the next result is read
     * alone. The JSON starts at the first '{' and stops before the last character, the closing
     * parenthesis of the call: for "OnJSEvent(onImagePickerResult, {...})" it keeps "{...}".
     */
    private static JSONObject pickerResult() throws Exception {
        List<String> calls = GameTestSupport.gameCalls("OnJSEvent(onImagePickerResult, ");
        assertEquals(1, calls.size());
        String line = calls.get(0);
        GameTestSupport.clearGameCalls();
        return new JSONObject(line.substring(line.indexOf('{'), line.length() - 1));
    }

    @Test
    public void pickedImageIsCopiedAndItsPathReachesTheGame() throws Exception {
        AppActivity activity = GameTestSupport.launch();
        File picked = new File(activity.getCacheDir(), "gallery.png");
        FileOutputStream out = new FileOutputStream(picked);
        // Four bytes, so a length of 4 at the target proves the picked file was copied there.
        out.write(new byte[] {7, 8, 9, 10});
        out.close();
        String target = new File(activity.getFilesDir(), "avatar.png").getPath();

        DragonSDKJNIBridge.tryShowImagePicker(new JSONObject().put("imagePath", target).toString());
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        // The same picker intent is answered three times in this test, and this data URI points at
        // the file written above.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        JSONObject result = pickerResult();
        assertEquals(0, result.getInt("resultCode"));
        assertEquals(target, result.getString("imagePath"));
        assertEquals(4, new File(target).length());

        // A cancel, and a pick that cannot be read, are reported too.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, pickerResult().getInt("resultCode"));
        // gone.png is never written, so this pick cannot be read.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "gone.png"))));
        assertEquals(2, pickerResult().getInt("resultCode"));
    }
}
