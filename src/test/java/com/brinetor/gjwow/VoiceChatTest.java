/*
 * Robolectric tests of VoiceChat as the bridge between the voice SDK and the game's native side.
 * Each test drives a VoiceChat method or an SDK callback, drains the main looper, and compares the
 * calls that ShadowVoiceChat recorded. Audio tests write a generated AMR file or serve one from a
 * local HTTP server, then wait for FileDownloadThread workers before checking the cached copy and
 * the playback state.
 */
package com.brinetor.gjwow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.yunva.video.sdk.YunvaVideoTroops;
import com.yunva.video.sdk.recognition.OnClientVoiceStatusChangeListener;
import com.yunva.video.sdk.recognition.RecognitionVoiceService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceChat.class)
public class VoiceChatTest {
	private AppActivity activity;
	private HttpServer server;

	@Before
	public void startGame() {
		// The recorded calls outlive each test, so every test starts with an empty list.
		ShadowVoiceChat.calls.clear();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Lets anything that init posted to the main looper run before the test begins.
		idle();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// an AMR-NB file of 50 frames of 20 ms
	static byte[] amr() {
		// 6 header bytes plus 50 frames of 32 bytes gives 1606 bytes, and 50 frames of 20 ms last
		// one second, which matches the playTime of 1 the upload test expects.
		byte[] data = new byte[6 + 50 * 32];
		System.arraycopy("#!AMR\n".getBytes(), 0, data, 0, 6);
		for (int i = 6; i < data.length; i += 32) {
			data[i] = 0x3C;
		}
		return data;
	}

	private File writeAmr(File file) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), amr());
		return file;
	}

	private File cachedCopy(String url) {
		// This is where the tests expect VoiceChat to cache a URL: the audio folder under the
		// app's external files, named by the MD5 hex of the URL.
		return new File(Environment.getExternalStorageDirectory() + "/Android/data/" + activity.getPackageName()
				+ "/files/audio/" + VoiceChat.getNewFileNameByUrl(url) + ".amr");
	}

	private static void joinDownloads() throws InterruptedException {
		// Only live threads are listed, so a download that has already ended is skipped; each live
		// one is given up to 5 s.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof FileDownloadThread) {
				thread.join(5000);
			}
		}
	}

	private String serve() throws IOException {
		// Port 0 lets the system pick a free port, which is read back below to build the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/voice.amr", exchange -> {
			exchange.sendResponseHeaders(200, amr().length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(amr());
			}
		});
		// promises the whole file, then breaks off
		server.createContext("/broken.amr", exchange -> {
			exchange.sendResponseHeaders(200, amr().length);
			// Sends 100 of the promised 1606 bytes, so the download ends short and must be
			// reported as failed.
			exchange.getResponseBody().write(amr(), 0, 100);
			exchange.getResponseBody().flush();
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Test
	public void initGivesTheRecognitionServiceTheStatusListenerOnceComplete() {
		RecognitionVoiceService service = ReflectionHelpers.getStaticField(VoiceChat.class, "mRecognitionVoiceService");
		// Init must have used the service singleton and handed it VoiceChat's status listener; the
		// test reads both fields by reflection.
		assertSame(RecognitionVoiceService.getInstance(activity), service);
		assertSame(VoiceChat.mClientVoiceStatusChangeListener, ReflectionHelpers.getField(service, "listener"));
	}

	@Test
	public void loginAndLogoutAnswerTheNativeSide() {
		// An empty user id is expected to answer status 1, and a real one status 0 with a numeric
		// user id.
		VoiceChat.login("");
		VoiceChat.login("player-1");
		VoiceChat.logout("player-1");
		idle();
		assertEquals(3, ShadowVoiceChat.calls.size());
		assertTrue(ShadowVoiceChat.calls.get(0).startsWith("nativeNotifyLoginResult[1, "));
		assertTrue(ShadowVoiceChat.calls.get(1).matches("nativeNotifyLoginResult\\[0, .*, \\d+\\]"));
		assertEquals("nativeNotifyLogoutResult[0, logout ok]", ShadowVoiceChat.calls.get(2));
	}

	@Test
	public void sentTextIsAnsweredAndHeardInTheTroop() {
		VoiceChat.login("player-1");
		VoiceChat.sendTextMessage("hello", "exp");
		idle();
		// Index 0 holds the login answer, so the send answer and the troop echo sit at indexes 1
		// and 2.
		assertEquals(Arrays.asList("nativeNotifySendTextMessage[0, sent]", "nativeNotifyReceiveTextMessage[YOUR_APP_ID, hello, exp]"),
				ShadowVoiceChat.calls.subList(1, 3));
	}

	@Test
	public void uploadedVoiceIsAnsweredAndHeardInTheTroop() throws Exception {
		File file = writeAmr(new File(activity.getCacheDir(), "mine.amr"));
		VoiceChat.uploadVoiceMessage(file.getPath(), 1, "exp");
		idle();
		// The upload answer carries the file name as its id and a play time of 1; the echo uses
		// the file's URI as the voice URL and has empty text.
		assertEquals(Arrays.asList("nativeNotifyUploadVoiceMessage[0, mine.amr, 1, exp]",
				"nativeNotifyVoiceMessage[YOUR_APP_ID, " + file.toURI() + ", 1, , exp]"), ShadowVoiceChat.calls);
	}

	@Test
	public void supportForVoiceAndTextIsHandedToTheSdk() {
		VoiceChat.setSupportVoiceAndTxt(true);
		assertTrue(ReflectionHelpers.<Boolean>getField(YunvaVideoTroops.getInstance(), "supportVoiceAndTxt"));
	}

	@Test
	public void localFilePlaysAndASecondCallStopsIt() throws Exception {
		String path = writeAmr(new File(activity.getCacheDir(), "local.amr")).getPath();
		VoiceChat.playAudio(path);
		assertTrue(VoiceChat.isPlayingAudio());
		// Playing a path that is already playing stops it instead of restarting it.
		VoiceChat.playAudio(path);
		assertFalse(VoiceChat.isPlayingAudio());
		VoiceChat.playAudio(path);
		VoiceChat.stopAudio();
		assertFalse(VoiceChat.isPlayingAudio());
	}

	@Test
	public void cachedCopyPlaysWithoutDownload() throws Exception {
		// Nothing listens on port 9, so playback can start only if the cached copy is used without
		// a download.
		String url = "http://127.0.0.1:9/never.amr";
		writeAmr(cachedCopy(url));
		VoiceChat.playAudio(url);
		assertTrue(VoiceChat.isPlayingAudio());
	}

	@Test
	public void downloadIsCachedAndPlayed() throws Exception {
		String url = serve() + "/voice.amr";
		VoiceChat.playAudio(url);
		// The download runs on a FileDownloadThread, so the test waits for it before checking the
		// file and the playback.
		joinDownloads();
		assertArrayEquals(amr(), Files.readAllBytes(cachedCopy(url).toPath()));
		assertTrue(VoiceChat.isPlayingAudio());
	}

	@Test
	public void failedDownloadLeavesNoFile() throws Exception {
		String url = serve() + "/broken.amr";
		VoiceChat.playAudio(url);
		joinDownloads();
		// A short body must not leave a partial file in the cache.
		assertFalse(cachedCopy(url).exists());
		assertFalse(VoiceChat.isPlayingAudio());
	}

	@Test
	public void recognitionBeforeInitCompletedToastsAndInitsAgain() {
		// Clearing the service mimics a recognition call made before init has completed.
		ReflectionHelpers.setStaticField(VoiceChat.class, "mRecognitionVoiceService", null);
		VoiceChat.startVoiceRecognition("exp");
		idle();
		assertEquals("语音初始化失败，正在为您重新初始化", ShadowToast.getTextOfLatestToast());
		assertNotNull(ReflectionHelpers.getStaticField(VoiceChat.class, "mRecognitionVoiceService"));
	}

	private static long recognitionErrors() {
		return ShadowLog.getLogsForTag("VoiceChat").stream().filter(log -> log.msg.startsWith("startVoiceRecognition-出错")).count();
	}

	@Test
	public void recognitionUnderWayLogsTheCodeUntilFinished() {
		VoiceChat.startVoiceRecognition("exp");
		assertEquals(0, recognitionErrors());
		// A second start while one is under way is refused and logged once. After speakFinish or
		// stopVoiceRecognition, a start is accepted again, so the count stays at 1.
		VoiceChat.startVoiceRecognition("exp");
		assertEquals(1, recognitionErrors());
		VoiceChat.speakFinish();
		VoiceChat.startVoiceRecognition("exp");
		VoiceChat.stopVoiceRecognition();
		VoiceChat.startVoiceRecognition("exp");
		assertEquals(1, recognitionErrors());
	}

	private static String recognized(Object result) {
		// Delivers status 5 with the given result straight to the service's listener, and returns
		// the last logged text with its prefix removed.
		OnClientVoiceStatusChangeListener listener = ReflectionHelpers.getField(RecognitionVoiceService.getInstance(null), "listener");
		listener.onClientStatusChange(5, result);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("");
		return logs.get(logs.size() - 1).msg.replace("VoiceChatManager-login java onClientStatusChange:", "");
	}

	@Test
	public void recognizerResultGivesItsRawText() {
		// Only a list entry holding json_res with a raw_text field yields text; the other shapes
		// yield an empty string.
		assertEquals("hello", recognized(Collections.singletonList("{\"json_res\":\"{\\\"raw_text\\\":\\\"hello\\\"}\"}")));
		assertEquals("", recognized(Collections.singletonList("{\"item\":[\"hello\"]}")));
		assertEquals("", recognized("not a list"));
	}

	@Test
	public void recognizerMessagesReachTheNativeSide() {
		VoiceChat.mVideoTroopsRespondListener.onBdMineTxtMsg("mine");
		// The SDK listener is called directly with no looper drain, so both notifications must
		// reach the native side synchronously.
		VoiceChat.mVideoTroopsRespondListener.onUploadBdVoiceMessageResp(0, "ok", "/v.amr", 2, "id", "exp", "text");
		assertEquals(Arrays.asList("nativeNotifyBdMineTxtMsg[mine]", "nativeNotifyUploadBdVoiceMessage[0, ok, /v.amr, 2, id, exp, text]"),
				ShadowVoiceChat.calls);
	}

	@Test
	public void fileNameIsTheMd5OfTheUrl() {
		// The name is the lowercase hex MD5 of the URL string, and an empty URL gives an empty
		// name.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", VoiceChat.getNewFileNameByUrl("abc"));
		assertEquals("", VoiceChat.getNewFileNameByUrl(""));
	}
}
