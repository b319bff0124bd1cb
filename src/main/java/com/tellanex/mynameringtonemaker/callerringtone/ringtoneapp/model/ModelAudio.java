/*
 * Plain holder for one audio item that exposes its four values through getters; the duration is
 * kept as a String, not as a number.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model;

import android.net.Uri;

/**
 * One audio entry of AudioListAdapter: title, artist, content uri and duration.
 */
public class ModelAudio {
    private String audioTitle;
    private String audioArtist;
    private Uri audioUri;
    private String audioDuration;

    public String getAudioTitle() {
        return audioTitle;
    }

    public String getAudioArtist() {
        return audioArtist;
    }

    public Uri getAudioUri() {
        return audioUri;
    }

    public String getAudioDuration() {
        return audioDuration;
    }
}
