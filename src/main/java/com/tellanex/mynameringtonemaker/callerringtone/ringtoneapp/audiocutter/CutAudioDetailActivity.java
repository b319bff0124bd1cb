package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import app.ads.formats.AdsConstants;
import app.rating.AdManager;
import app.rating.RingtoneHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Cuts a part of the audio file given in the "path" extra. Two seek bars choose the start and the
 * end in milliseconds. The part is written to Downloads/RWApp/AudioCutter/ (name without spaces)
 * and PlayMusicActivity opens it with from = "audiocutter".
 *
 * A WAV file (RIFF) keeps its header, with the RIFF and data sizes fixed, and the sample frames of
 * the part. An MP3 file is cut by byte range proportional to the duration, each end moved to the
 * next MPEG audio frame. Other formats are not cut.
 */
public class CutAudioDetailActivity extends AppCompatActivity {

    public String path;
    public int duration;
    public SeekBar seekBarStart, seekBarEnd;
    public TextView txtStartTime, txtEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_audio_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Cut Audio");
        }

        // The "path" extra is required, because new File(null) throws.
        path = getIntent().getStringExtra("path");
        File file = new File(path);
        // Unreadable files give 0, which sets both bar maxima to 0. Every cut is then refused by
        // the end <= start check.
        duration = (int) getDurationMs(file);

        TextView textViewFileName = findViewById(R.id.textViewFileName);
        TextView textViewDuration = findViewById(R.id.textViewDuration);
        txtStartTime = findViewById(R.id.txtStartTime);
        txtEndTime = findViewById(R.id.txtEndTime);
        seekBarStart = findViewById(R.id.seekBarStart);
        seekBarEnd = findViewById(R.id.seekBarEnd);
        Button btnCut = findViewById(R.id.btnCut);

        textViewFileName.setText(file.getName());
        textViewDuration.setText(RingtoneHelper.formatShortTime(duration));
        // Both bars cover the same range, and the end bar starts at full length, so the default
        // part is the whole file.
        seekBarStart.setMax(duration);
        seekBarEnd.setMax(duration);
        seekBarStart.setProgress(0);
        seekBarEnd.setProgress(duration);
        txtStartTime.setText(RingtoneHelper.formatShortTime(0));
        txtEndTime.setText(RingtoneHelper.formatShortTime(duration));

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Either bar updates both labels. The bars do not restrict each other, so start
                // may pass end; onCutClick checks that.
                txtStartTime.setText(RingtoneHelper.formatShortTime(seekBarStart.getProgress()));
                txtEndTime.setText(RingtoneHelper.formatShortTime(seekBarEnd.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekBarStart.setOnSeekBarChangeListener(listener);
        seekBarEnd.setOnSeekBarChangeListener(listener);
        btnCut.setOnClickListener(this::onCutClick);

        try {
            LinearLayoutCompat banner = findViewById(R.id.ad_container);
            // 1 shows the Amb banner and 2 the Adx banner, each only with its id; otherwise the
            // container is hidden.
            if (RingtoneHelper.response != null && RingtoneHelper.response.getIsbanneroncutaudiodetail() == 1 && RingtoneHelper.response.getAmb_banner_id() != null) {
                AdManager.getInstance().showAmbBanner(this, banner, AdsConstants.BANNER_SIZE);
            } else if (RingtoneHelper.response != null && RingtoneHelper.response.getIsbanneroncutaudiodetail() == 2 && RingtoneHelper.response.getAdx_banner_id() != null) {
                AdManager.getInstance().showAdxBanner(this, banner, AdsConstants.BANNER_SIZE);
            } else {
                banner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duration in milliseconds from the file's metadata, as PlayMusicActivity reads it. A WAV
     * file without that metadata gets it from its header; anything else unreadable gives 0.
     */
    public static long getDurationMs(File file) {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(file.getAbsolutePath());
            // A missing duration gives null, parseLong throws, and the header is read next.
            return Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ignored) {
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long[] wav = readWavLayout(in);
            if (wav != null) {
                // For example, 1,764,000 data bytes at 176,400 bytes per second give 10,000 ms.
                return wav[1] * 1000 / wav[2];
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    private void onCutClick(View view) {
        int start = seekBarStart.getProgress();
        int end = seekBarEnd.getProgress();
        if (end <= start) {
            Toast.makeText(this, "Choose an end after the start", Toast.LENGTH_SHORT).show();
            return;
        }
        File source = new File(path);
        String name = source.getName();
        // dot > 0 keeps a name like ".mp3" whole. "my song.mp3" becomes "my
        // song_cut_<millis>.mp3", and the millis stop repeated cuts from overwriting each other.
        int dot = name.lastIndexOf('.');
        String fileName = (dot > 0 ? name.substring(0, dot) : name) + "_cut_" + System.currentTimeMillis()
                + (dot > 0 ? name.substring(dot) : "");

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RWApp/AudioCutter");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // PlayMusicActivity finds the file by the shown name with its spaces removed.
        File output = new File(folder, fileName.replaceAll(" ", ""));
        long written;
        try {
            // On an IOException the partly written file is deleted.
            written = cutAudio(source, output, start, end, duration);
        } catch (IOException e) {
            e.printStackTrace();
            output.delete();
            Toast.makeText(this, "Could not cut this file", Toast.LENGTH_SHORT).show();
            return;
        }
        // -1 means an unsupported format and 0 means nothing lies between the bounds. The output
        // is deleted in both cases, since cutWav has already written a header for 0.
        if (written < 0) {
            output.delete();
            Toast.makeText(this, "Only MP3 and WAV files can be cut", Toast.LENGTH_SHORT).show();
            return;
        } else if (written == 0) {
            output.delete();
            Toast.makeText(this, "Choose a longer part", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Intent intent = new Intent(this, PlayMusicActivity.class);
            intent.putExtra(getResources().getString(R.string.music_file_name), fileName);
            intent.putExtra(getResources().getString(R.string.selected_song_uri), Uri.parse(output.getAbsolutePath()));
            intent.putExtra("from", "audiocutter");
            // Same ad order as the other tool screens: AdMob first, then Adx, otherwise the saved
            // file opens at once and this screen finishes.
            int count = AdManager.getInstance().incrementRequestCount();
            // With no config, every cut takes the AdMob path.
            if (RingtoneHelper.response == null || count % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(this, intent, true);
            } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(this, intent, true);
            } else {
                startActivity(intent);
                finish();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the part from startMs to endMs of source into output. Returns the number of audio
     * bytes written, or -1 when the file is neither WAV (RIFF) nor MP3.
     */
    public static long cutAudio(File source, File output, long startMs, long endMs, long durationMs) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(source, "r")) {
            long[] wav = readWavLayout(in);
            // RIFF/WAVE is checked first; everything else is tried as MP3.
            if (wav != null) {
                return cutWav(in, output, wav, startMs, endMs);
            }
            return cutMp3(in, output, startMs, endMs, durationMs);
        }
    }

    /**
     * For a RIFF/WAVE file: {offset of the data bytes, size of the data, byte rate, block align};
     * null for any other file.
     */
    public static long[] readWavLayout(RandomAccessFile in) throws IOException {
        byte[] head = new byte[12];
        if (in.length() < 12) {
            return null;
        }
        in.seek(0);
        in.readFully(head);
        // Bytes 4 to 7 hold the RIFF size, so the type is read at offset 8.
        if (!new String(head, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                || !new String(head, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
            return null;
        }
        long byteRate = 0, blockAlign = 0;
        long pos = 12;
        byte[] chunk = new byte[8];
        // Starting at offset 12, each chunk is an 8-byte header (a 4-byte id, then a little-endian
        // size) followed by its body.
        while (pos + 8 <= in.length()) {
            in.seek(pos);
            in.readFully(chunk);
            String id = new String(chunk, 0, 4, StandardCharsets.US_ASCII);
            long size = readLe(chunk, 4, 4);
            if (id.equals("fmt ")) {
                // Only the first 16 bytes of fmt are read: byte rate at offset 8 and block align
                // at offset 12.
                byte[] fmt = new byte[16];
                in.readFully(fmt);
                byteRate = readLe(fmt, 8, 4);
                blockAlign = readLe(fmt, 12, 2);
            } else if (id.equals("data")) {
                // fmt must come before data, and both values must be positive.
                if (byteRate <= 0 || blockAlign <= 0) {
                    return null;
                }
                // The declared data size is clamped to the bytes the file actually holds.
                return new long[]{pos + 8, Math.min(size, in.length() - pos - 8), byteRate, blockAlign};
            }
            // Chunks are padded to an even size.
            pos += 8 + size + (size & 1);
        }
        return null;
    }

    private static long cutWav(RandomAccessFile in, File output, long[] wav, long startMs, long endMs) throws IOException {
        long dataOffset = wav[0], dataSize = wav[1], byteRate = wav[2], blockAlign = wav[3];
        // Whole sample frames only.
        long from = Math.min(dataSize, startMs * byteRate / 1000 / blockAlign * blockAlign);
        long to = Math.min(dataSize, endMs * byteRate / 1000 / blockAlign * blockAlign);
        long length = Math.max(0, to - from);

        // Everything before the data bytes is kept (RIFF header, fmt and other chunks); the RIFF
        // size and the data chunk size are set for the part.
        byte[] header = new byte[(int) dataOffset];
        in.seek(0);
        in.readFully(header);
        // The RIFF size is the file length minus 8, including any pad byte. With a 44-byte header
        // and 1000 data bytes it is 1036.
        writeLe(header, 4, header.length - 8 + length + (length & 1));
        // The data chunk's size field is the 4 bytes just before the data body.
        writeLe(header, header.length - 4, length);
        try (OutputStream out = new FileOutputStream(output)) {
            out.write(header);
            copy(in, out, dataOffset + from, length);
            // An odd length gets one zero pad byte. It counts in the RIFF size but not in the data
            // size.
            if ((length & 1) == 1) {
                out.write(0);
            }
        }
        return length;
    }

    private static long cutMp3(RandomAccessFile in, File output, long startMs, long endMs, long durationMs) throws IOException {
        long audioStart = 0, audioEnd = in.length();
        byte[] tag = new byte[10];
        // An ID3v2 tag at the front (size in 7-bit bytes, plus a footer when flagged) and an
        // ID3v1 tag of 128 bytes at the end are not audio.
        if (audioEnd >= 10) {
            in.seek(0);
            in.readFully(tag);
            if (tag[0] == 'I' && tag[1] == 'D' && tag[2] == '3') {
                // The tag size is syncsafe, 7 bits per byte, and the flag 0x10 in byte 5 adds a
                // 10-byte footer. Size bytes 00 00 02 01 give 257, so the audio starts at 267.
                audioStart = 10 + ((tag[6] & 0x7F) << 21 | (tag[7] & 0x7F) << 14 | (tag[8] & 0x7F) << 7 | (tag[9] & 0x7F))
                        + ((tag[5] & 0x10) != 0 ? 10 : 0);
            }
        }
        if (audioEnd - audioStart >= 128) {
            in.seek(audioEnd - 128);
            in.readFully(tag, 0, 3);
            if (tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G') {
                audioEnd -= 128;
            }
        }
        long first = nextFrame(in, audioStart, audioEnd);
        // If the first frame is more than 64 KiB past the tag, or the duration is unknown, the
        // file is treated as not MP3. No output has been written by then.
        if (first < 0 || first - audioStart > 65536 || durationMs <= 0) {
            return -1;
        }
        // A Xing/Info/VBRI frame at the front describes the whole file, not the part: skip it.
        byte[] header = new byte[4];
        in.seek(first);
        in.readFully(header);
        // nextFrame only returns valid headers, so the length is positive here. It is clipped to
        // the end of the audio.
        byte[] firstFrame = new byte[(int) Math.min(frameLength(header, 0), audioEnd - first)];
        in.seek(first);
        in.readFully(firstFrame);
        // ISO-8859-1 maps each byte to one char, so the ASCII markers are found at any offset in
        // the frame.
        String firstText = new String(firstFrame, StandardCharsets.ISO_8859_1);
        if (firstText.contains("Xing") || firstText.contains("Info") || firstText.contains("VBRI")) {
            first += firstFrame.length;
        }

        long audioLength = audioEnd - first;
        // The cut point is a byte offset proportional to time, moved forward to the next frame.
        // For example, 4,000,000 audio bytes, a duration of 240,000 ms and a start of 60,000 ms
        // give first + 1,000,000. A bound at or past the duration means the end of the audio.
        long from = startMs >= durationMs ? audioEnd : nextFrame(in, first + audioLength * startMs / durationMs, audioEnd);
        long to = endMs >= durationMs ? audioEnd : nextFrame(in, first + audioLength * endMs / durationMs, audioEnd);
        // When no frame follows, the bound becomes the end, which gives an empty part for a late
        // start.
        if (from < 0) {
            from = audioEnd;
        }
        if (to < 0) {
            to = audioEnd;
        }
        // A to before from gives 0.
        long length = Math.max(0, to - from);
        try (OutputStream out = new FileOutputStream(output)) {
            copy(in, out, from, length);
        }
        return length;
    }

    /**
     * Position of the first MPEG audio Layer III frame at or after pos whose next frame starts
     * right after it (or which ends the audio); -1 when there is none.
     */
    public static long nextFrame(RandomAccessFile in, long pos, long end) throws IOException {
        byte[] buffer = new byte[8192];
        byte[] next = new byte[4];
        // Each candidate also needs a valid header right after it, which keeps stray 0xFF bytes in
        // the audio from passing as frames.
        while (pos + 4 <= end) {
            in.seek(pos);
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, end - pos));
            if (n < 4) {
                return -1;
            }
            for (int i = 0; i + 4 <= n; i++) {
                int length = frameLength(buffer, i);
                if (length > 0) {
                    long nextPos = pos + i + length;
                    // A frame that reaches the end has no follower to check, so it is accepted as
                    // is.
                    if (nextPos + 4 > end) {
                        return pos + i;
                    }
                    in.seek(nextPos);
                    in.readFully(next);
                    if (frameLength(next, 0) > 0) {
                        return pos + i;
                    }
                }
            }
            // Reads overlap by 3 bytes, so a header split across two reads is still found. n >= 4
            // here, so pos always moves forward.
            pos += n - 3;
        }
        return -1;
    }

    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    /**
     * Length in bytes of the MPEG audio Layer III frame whose 4-byte header starts at b[i], or -1
     * when no valid header is there.
     */
    public static int frameLength(byte[] b, int i) {
        // The 11 sync bits must all be set.
        if ((b[i] & 0xFF) != 0xFF || (b[i + 1] & 0xE0) != 0xE0) {
            return -1;
        }
        int version = (b[i + 1] >> 3) & 3;   // 3 = MPEG 1, 2 = MPEG 2, 0 = MPEG 2.5, 1 reserved
        int layer = (b[i + 1] >> 1) & 3;     // 1 = Layer III
        int bitrateIndex = (b[i + 2] >> 4) & 15;
        int rateIndex = (b[i + 2] >> 2) & 3;
        int padding = (b[i + 2] >> 1) & 1;
        // Rejects the reserved version, any layer but III, the free and bad bitrate indexes, and
        // the reserved sample rate.
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return -1;
        }
        // The V1 table serves MPEG 1 and the V2 table serves MPEG 2 and 2.5. Index 15 was rejected
        // above, so 1 to 14 is in range.
        int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
        // The rate is halved for MPEG 2 and quartered for MPEG 2.5.
        int sampleRate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        // For example, MPEG 1 at 128 kbps and 44,100 Hz is 144 * 128,000 / 44,100 = 417 bytes, or
        // 418 with padding.
        return (version == 3 ? 144 : 72) * bitrate / sampleRate + padding;
    }

    private static void copy(RandomAccessFile in, OutputStream out, long from, long length) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        in.seek(from);
        while (length > 0) {
            // Stops early at end of file, so a short file gives a short copy.
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            length -= n;
        }
    }

    private static long readLe(byte[] b, int offset, int count) {
        long value = 0;
        // Little-endian: the bytes 44 AC 00 00 read as 0xAC44 = 44,100.
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 8) | (b[offset + i] & 0xFF);
        }
        return value;
    }

    private static void writeLe(byte[] b, int offset, long value) {
        // Writes the low 32 bits, least significant byte first.
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
