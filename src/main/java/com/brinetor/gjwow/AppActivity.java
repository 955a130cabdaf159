/*
 * Hands the activity to the voice chat singleton as soon as it is created.
 */
package com.brinetor.gjwow;

import android.app.Activity;
import android.os.Bundle;

public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VoiceChat.getInstance().init(this);
	}
}
