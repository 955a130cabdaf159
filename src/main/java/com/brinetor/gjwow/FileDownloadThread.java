/*
 * Downloads one URL into a file on its own thread. It reports progress after each read of up to
 * 4096 bytes, then makes a finish call with 1 on success or 0 when any IOException occurs, which
 * includes a body shorter than the announced length. Both listener calls run on this download
 * thread, not on the caller's.
 */
package com.brinetor.gjwow;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadThread extends Thread {
	public interface OnDownloadListener {
		void onDownloadProgress(String voiceId, int percent, int downloaded, int total);
		void onDownloadFinished(int value, String voiceId, String filePath, int fileType);
	}

	private final String voiceId;
	private final String url;
	private final String filePath;
	private final OnDownloadListener listener;
	private final int fileType;

	public FileDownloadThread(String voiceId, String url, String filePath, OnDownloadListener listener, int fileType) {
		this.voiceId = voiceId;
		this.url = url;
		this.filePath = filePath;
		this.listener = listener;
		this.fileType = fileType;
	}

	@Override
	public void run() {
		int value = 1;
		File file = new File(filePath);
		file.getParentFile().mkdirs();
		try {
			URLConnection connection = new URL(url).openConnection();
			int total = connection.getContentLength();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[4096];
				int downloaded = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					downloaded += n;
					// Percent uses integer division, so 800 of 1606 bytes gives 49; when the
					// length is unknown (-1) the percent stays 0.
					listener.onDownloadProgress(voiceId, total > 0 ? downloaded * 100 / total : 0, downloaded, total);
				}
				// A length of -1 means the server gave none, so only a known length is checked
				// against the bytes read.
				if (total >= 0 && downloaded != total) {
					throw new EOFException("downloaded " + downloaded + " of " + total + " bytes");
				}
			}
		} catch (IOException e) {
			value = 0;
		}
		listener.onDownloadFinished(value, voiceId, filePath, fileType);
	}
}
