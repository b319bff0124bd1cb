package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter.*;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.mergeaudio.*;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.nameringtone.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotToolsTest {
    @Test
    public void shots() throws Exception {
        ToolsMenu.reset();
        FakeMediaStore media = FakeMediaStore.install();
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        File a = AudioToolsJobsTest.writeWav(new File(music, "Morning Song.wav"), 4);
        File b = AudioToolsJobsTest.writeWav(new File(music, "Evening.wav"), 2);
        media.addSong(a, "Morning Song", 4000);
        media.addSong(b, "Evening", 2000);
        File dl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File saved = new File(dl, "RWApp/NameRingTone/Ann.mp3"); saved.getParentFile().mkdirs(); Files.write(saved.toPath(), new byte[100]);
        File merged = new File(dl, "RWApp/AudioMerger/Mix.mp3"); merged.getParentFile().mkdirs(); Files.write(merged.toPath(), new byte[100]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(merged.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        shot(ToolsMenu.start(MainActivity.class, new Intent()));
    }

    private static void shot(Activity screen) throws Exception {
        ToolsMenu.idle();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("/tmp/shots/" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
