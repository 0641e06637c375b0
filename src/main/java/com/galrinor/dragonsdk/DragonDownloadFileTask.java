package com.galrinor.dragonsdk;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads each URL in the background to DragonUtils.getFilePath(activity, DragonUtils.getMd5(url)),
 * skipping files already there, then runs the IPostExecute (may be null) on the main thread.
 * A failed download leaves no file behind.
 */
public class DragonDownloadFileTask extends AsyncTask<String, Void, Void> {
	private static final String TAG = "DragonDownloadFileTask";

	public interface IPostExecute {
		void execute();
	}

	private final Activity m_activity;
	private final IPostExecute m_postExecute;

	public DragonDownloadFileTask(Activity activity, IPostExecute postExecute) {
		m_activity = activity;
		m_postExecute = postExecute;
	}

	@Override
	protected Void doInBackground(String... urls) {
		for (String url : urls) {
			File file = new File(DragonUtils.getFilePath(m_activity, DragonUtils.getMd5(url)));
			if (file.exists()) {
				continue;
			}
			download(url, file);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (m_postExecute != null) {
			m_postExecute.execute();
		}
	}

	/**
	 * Writes to a temporary file first and renames it when complete, so a file that exists is
	 * always a whole download.
	 */
	private static void download(String url, File file) {
		File tmpFile = new File(file.getPath() + ".tmp");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				DragonLog.print(TAG, "download of " + url + " failed: HTTP " + connection.getResponseCode());
				return;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tmpFile);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			} finally {
				in.close();
				out.close();
			}
			if (!tmpFile.renameTo(file)) {
				DragonLog.print(TAG, "could not move the download of " + url + " to " + file);
			}
		} catch (Exception e) {
			DragonLog.print(TAG, "download of " + url + " failed: " + e);
		} finally {
			tmpFile.delete();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
