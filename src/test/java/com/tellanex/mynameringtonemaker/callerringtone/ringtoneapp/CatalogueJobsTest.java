package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.rating.AdManager;
import app.rating.ApiClient;
import app.rating.RingtoneHelper;
import app.ringtone.RingtonesFragment;
import app.ringtone.WallpapersFragment2;
import app.ringtone.adapter.MyRingtonesAdapter;

/** Jobs 8-11 and 15-17: the catalogue tabs and lists against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

    @Before
    public void setUp() {
        CatalogueTestSupport.resetCatalogue();
    }

    /** Job 8: tools menu, categories, ringtones for you; play/stop a preview; a row opens the detail. */
    @Test
    public void homeTab_listsAndPreview() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RingtonesFragment home = main.ringtonesFragment;
        waitUntil(() -> home.rcCategories.getAdapter() != null && home.rcRingtonesForyou.getAdapter() != null);

        assertEquals(6, home.rcAdavancedMenu.getAdapter().getItemCount());
        assertEquals("Name Ringtone", CatalogueTestSupport.text(CatalogueTestSupport.row(home.rcAdavancedMenu, 0), R.id.txtTitle));
        assertTrue(CatalogueTestSupport.texts(home.rcCategories, R.id.txtMenuName).contains("Classic"));

        MyRingtonesAdapter forYou = (MyRingtonesAdapter) home.rcRingtonesForyou.getAdapter();
        int bell = CatalogueTestSupport.indexOf(forYou.ringtones, "Morning Bell");
        View row = CatalogueTestSupport.row(home.rcRingtonesForyou, bell);
        assertEquals("Morning Bell", CatalogueTestSupport.text(row, R.id.title));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(forYou.ringtones.get(bell).getRingtone_url()),
                new ShadowMediaPlayer.MediaInfo(600, 0));

        row.findViewById(R.id.loutplay).performClick();
        CatalogueTestSupport.idle();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, row.findViewById(R.id.indicator).getVisibility());

        row.findViewById(R.id.loutplay).performClick();
        CatalogueTestSupport.idle();
        assertFalse(MainActivity.mediaPlayer.isPlaying());

        row.findViewById(R.id.loutMain).performClick();
        Intent detail = CatalogueTestSupport.next(main);
        assertEquals(RingToneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", ((ApiDataModel) detail.getSerializableExtra("data")).getRingtone_id());
    }
}
