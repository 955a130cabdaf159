/*
 * Walks through one game session from start to end and prints, after each step, the native calls
 * that step produced; it asserts nothing.
 */
package com.brinetor.gjwow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The game as it uses voice chat; run with: mvn -q test -Dtest=VoiceChatExample
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceChat.class)
public class VoiceChatExample {
	private static void received(String step) {
		// Runs the callbacks posted to the main looper first, so answers delivered there print
		// under the step that caused them.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("> " + step);
		for (String call : ShadowVoiceChat.calls) {
			System.out.println("  native side got " + call);
		}
		// Cleared so the next step prints only its own calls.
		ShadowVoiceChat.calls.clear();
	}

	@Test
	public void play() throws Exception {
		// setup runs onCreate, which initialises VoiceChat with this activity.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		VoiceChat.login("player-1");
		received("login");
		VoiceChat.sendTextMessage("hello troop", "{\"channel\":1}");
		received("sendTextMessage");
		File voice = new File(activity.getCacheDir(), "hello.amr");
		// Uses the one-second AMR sample from VoiceChatTest as the recorded voice.
		Files.write(voice.toPath(), VoiceChatTest.amr());
		VoiceChat.uploadVoiceMessage(voice.getPath(), 1, "{\"channel\":1}");
		received("uploadVoiceMessage");
		VoiceChat.playAudio(voice.getPath());
		System.out.println("> playAudio: playing " + VoiceChat.isPlayingAudio());
		VoiceChat.stopAudio();
		System.out.println("> stopAudio: playing " + VoiceChat.isPlayingAudio());
		VoiceChat.startVoiceRecognition("{}");
		VoiceChat.speakFinish();
		received("startVoiceRecognition, speakFinish");
		VoiceChat.logout("player-1");
		received("logout");
	}
}
