// Stands in for the Yunva voice SDK: the recorder, of which only the constructor is called.
package com.yunva.video.sdk.media.voice;

import android.content.Context;

public class AudioAmrFileRecordService {
	public AudioAmrFileRecordService(Context context) {
	}
}
