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

    public String getaudioTitle() {
        return audioTitle;
    }

    public String getaudioArtist() {
        return audioArtist;
    }

    public Uri getaudioUri() {
        return audioUri;
    }

    public String getaudioDuration() {
        return audioDuration;
    }
}
