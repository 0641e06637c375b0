/*
 * Lets the game pick one image with the system picker and sends the outcome back as a game event.
 * show stores the activity and the target path in the shared singleton, then starts the picker.
 * The activity must forward its onActivityResult here, which reads that stored state, copies the
 * chosen content into the target file and reports through sendResult. A second show before the
 * result arrives overwrites the stored activity and path.
 */
package com.galrinor.dragonsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the system picker for one image. The picked image is copied to a file, and the game gets
 * the event "onImagePickerResult" with {"resultCode":0,"imagePath":path}; a cancel gives
 * {"resultCode":1} and a failed copy {"resultCode":2}.
 * The option may name the file with "imagePath"; otherwise it is "picked_image" in the app's
 * files folder.
 */
public class DragonImagePicker {
	private static final String TAG = "DragonImagePicker";

	/**
	 * Marks the picker's result in onActivityResult; results with any other request code are
	 * ignored there.
	 */
	public static final int REQUEST_CODE_IMAGE_PICKER = 23410003;
	public static final String EVENT_NAME = "onImagePickerResult";
	public static final int RESULT_PICKED = 0;
	public static final int RESULT_CANCELED = 1;
	public static final int RESULT_FAILED = 2;

	private static DragonImagePicker s_instance = null;

	private Activity m_activity = null;
	private String m_imagePath = null;

	public static DragonImagePicker getInstance() {
		if (s_instance == null) {
			s_instance = new DragonImagePicker();
		}
		return s_instance;
	}

	public void show(Activity activity, String jsonOption) {
		m_activity = activity;
		// Default target, replaced below when the option has a string imagePath; an option that
		// fails to parse keeps it and is only logged.
		m_imagePath = DragonUtils.getFilePath(activity, "picked_image");
		try {
			m_imagePath = new JSONObject(jsonOption).optString("imagePath", m_imagePath);
		} catch (Exception e) {
			DragonLog.print(TAG, "no usable option (" + jsonOption + "), the picked image goes to " + m_imagePath);
		}

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_CODE_IMAGE_PICKER);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_IMAGE_PICKER) {
			return;
		}

		// A missing intent or URI counts as a cancel, not as a failure.
		Uri uri = (data == null) ? null : data.getData();
		if (resultCode != Activity.RESULT_OK || uri == null) {
			sendResult(RESULT_CANCELED, null);
			return;
		}

		try {
			InputStream in = m_activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(m_imagePath);
			DragonSDK.copyFile(in, out);
			sendResult(RESULT_PICKED, m_imagePath);
		} catch (Exception e) {
			DragonLog.print(TAG, "copying the picked image " + uri + " failed: " + e);
			sendResult(RESULT_FAILED, null);
		}
	}

	/**
	 * imagePath is added only for a successful pick, so cancel and failure JSON carry just
	 * resultCode.
	 */
	private void sendResult(int resultCode, String imagePath) {
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", resultCode);
			if (imagePath != null) {
				json.put("imagePath", imagePath);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DragonSDK.SendJsEvent(EVENT_NAME, json.toString());
	}
}
