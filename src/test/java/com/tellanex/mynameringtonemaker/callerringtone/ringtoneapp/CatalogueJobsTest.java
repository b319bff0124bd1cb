/*
 * Robolectric UI tests for the catalogue screens: each test starts MainActivity or a list screen,
 * waits for the lists to be filled asynchronously, clicks rows or links, and checks the screen
 * that opens. To follow navigation, the tests take the next started Intent with next(...) and
 * build the target activity from that same Intent, as the app would. The catalogue state is reset
 * before every test. The static MainActivity.mediaPlayer is shared across screens, so previews and
 * the replaced player in one test act on that single instance. Rows are found by their titles
 * rather than by fixed positions, and the content checks go by item names.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.AppTestSupport.waitUntil;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.idle;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.indexOf;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.logIn;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.next;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.row;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.text;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.ringtone.FavouriteFragment;
import app.ringtone.RingtonesFragment;
import app.ringtone.WallpapersFragment2;
import app.ringtone.adapter.MyRingtonesAdapter;
import app.ringtone.adapter.WallpaperAdapter;

/** Jobs 8-11 and 15-17: the catalogue tabs and lists, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CatalogueJobsTest {

    /**
     * Runs before every test; the assertions below expect a fresh state, for instance Golden Chime
     * and Amber Glow still locked and a guest seeing an empty favourite tab.
     */
    @Before
    public void setUp() {
        CatalogueTestSupport.resetCatalogue();
    }

    private static MainActivity openMain() {
        // setup() takes the activity through create, start and resume, so its fragments and views
        // exist when get() returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RingtonesFragment home = main.ringtonesFragment;
        // The home lists get their adapters only after loading, and callers read rows right away,
        // so this returns only once both adapters are set.
        waitUntil(() -> home.rcCategories.getAdapter() != null && home.rcRingtonesForyou.getAdapter() != null);
        return main;
    }

    private static WallpapersFragment2 openWallpaperTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_wallpapers);
        // Lets the tab switch run on the main looper so main.wallpapersFragment has its views
        // before they are read.
        idle();
        WallpapersFragment2 tab = main.wallpapersFragment;
        waitUntil(() -> tab.categoriesList.getAdapter() != null && tab.forYouList.getAdapter() != null);
        return tab;
    }

    private static List<String> names(List<ApiDataModel> items) {
        List<String> out = new ArrayList<>();
        for (ApiDataModel item : items) {
            // Items are either ringtones or wallpapers; a null ringtone name falls back to the
            // wallpaper name, so a wallpaper item gives e.g. "Rose Field" and one helper serves
            // both adapters.
            out.add(item.getRingtone_name() != null ? item.getRingtone_name() : item.getWallpaper_name());
        }
        return out;
    }

    /** Job 8: tools menu, categories, ringtones for you; play/stop a preview; a row opens the detail. */
    @Test
    public void homeTab_listsAndPreview() {
        MainActivity main = openMain();
        RingtonesFragment home = main.ringtonesFragment;

        // The tools menu holds exactly six entries, and "Name Ringtone" comes first.
        assertEquals(6, home.rcAdavancedMenu.getAdapter().getItemCount());
        assertEquals("Name Ringtone", text(row(home.rcAdavancedMenu, 0), R.id.txtTitle));
        assertTrue(texts(home.rcCategories, R.id.txtMenuName).contains("Classic"));

        MyRingtonesAdapter forYou = (MyRingtonesAdapter) home.rcRingtonesForyou.getAdapter();
        // Looked up by name, so the test does not depend on the order the server returns.
        int bell = indexOf(forYou.ringtones, "Morning Bell");
        View row = row(home.rcRingtonesForyou, bell);
        assertEquals("Morning Bell", text(row, R.id.title));
        // Registers the preview URL with the shadow player: a 600 ms clip with a 0 ms preparation
        // delay, so preparing completes once the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(forYou.ringtones.get(bell).getRingtone_url()),
                new ShadowMediaPlayer.MediaInfo(600, 0));

        // The same play control starts the preview here and stops it on the second click below;
        // the indicator shows while it plays.
        row.findViewById(R.id.loutplay).performClick();
        idle();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, row.findViewById(R.id.indicator).getVisibility());

        row.findViewById(R.id.loutplay).performClick();
        idle();
        assertFalse(MainActivity.mediaPlayer.isPlaying());

        row.findViewById(R.id.loutMain).performClick();
        // Clicking the row body, unlike the play control, starts the detail screen.
        Intent detail = next(main);
        assertEquals(RingToneDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The chosen item travels as the serializable "data" extra; "1" is the id of Morning Bell
        // in this catalogue.
        assertEquals("1", ((ApiDataModel) detail.getSerializableExtra("data")).getRingtone_id());
    }

    /** Job 9: "view all" categories of either tab -> a category -> its ringtones or wallpapers. */
    @Test
    public void allCategories_openCategoryLists() {
        MainActivity main = openMain();
        // "View all" for categories lives in the fragment's own view, so it is found there rather
        // than through a field.
        main.ringtonesFragment.getView().findViewById(R.id.txtViewAll).performClick();
        AllCategoryActivity ringtoneCategories = Robolectric.buildActivity(AllCategoryActivity.class, next(main)).setup().get();
        RecyclerView grid = ringtoneCategories.findViewById(R.id.rcCategories);
        // The grid row is picked by the index of its label, so a reorder of categories does not
        // break the click.
        row(grid, texts(grid, R.id.txtMenuName).indexOf("Nature")).performClick();
        Intent nature = next(ringtoneCategories);
        // Nature is category "3"; its id, not its name, is what the list screen receives.
        assertEquals("3", nature.getStringExtra("cat_id"));
        RingToneListActivity ringtones = Robolectric.buildActivity(RingToneListActivity.class, nature).setup().get();
        waitUntil(() -> ringtones.adapter != null);
        assertTrue(texts(ringtones.ringtoneList, R.id.title).contains("Bird Call"));
        // Morning Bell is absent from Nature, which shows the list is filtered by category rather
        // than showing all ringtones.
        assertFalse(texts(ringtones.ringtoneList, R.id.title).contains("Morning Bell"));

        WallpapersFragment2 wallpaperTab = openWallpaperTab(main);
        wallpaperTab.getView().findViewById(R.id.txtViewAll).performClick();
        // The same AllCategoryActivity serves both tabs; the Intent from the wallpaper tab makes
        // it list wallpaper categories, here with Landscape as id "2".
        AllCategoryActivity wallpaperCategories = Robolectric.buildActivity(AllCategoryActivity.class, next(main)).setup().get();
        grid = wallpaperCategories.findViewById(R.id.rcCategories);
        row(grid, texts(grid, R.id.txtMenuName).indexOf("Landscape")).performClick();
        Intent landscape = next(wallpaperCategories);
        assertEquals("2", landscape.getStringExtra("cat_id"));
        WallpaperListActivity wallpapers = Robolectric.buildActivity(WallpaperListActivity.class, landscape).setup().get();
        waitUntil(() -> wallpapers.adapter != null);
        assertTrue(names(wallpapers.adapter.wallpapers).containsAll(List.of("Rose Field", "Violet Dusk")));
        assertFalse(names(wallpapers.adapter.wallpapers).contains("Blue Calm"));
    }

    /** Job 10: "view all" ringtones for you and wallpapers for you. */
    @Test
    public void allForYou_ringtonesAndWallpapers() throws Exception {
        MainActivity main = openMain();
        // Kept so the full list can be compared with what the home tab already shows.
        int shownAtHome = main.ringtonesFragment.rcRingtonesForyou.getAdapter().getItemCount();
        main.ringtonesFragment.txtViewAllForyou.performClick();
        Intent allRingtones = next(main);
        // The page count passed on must equal the total the server reports for page 1, queried
        // here directly through the API.
        assertEquals(CatalogueTestSupport.api().getRingtonesForYou(1, "").execute().body().getTotal_page(),
                allRingtones.getIntExtra("totalpages", 0));
        AllRingtonesForYouActivity ringtones = Robolectric.buildActivity(AllRingtonesForYouActivity.class, allRingtones).setup().get();
        RecyclerView list = ringtones.findViewById(R.id.rcRingtonesForyou);
        // The full list opens with the items the home tab already had.
        assertEquals(shownAtHome, list.getAdapter().getItemCount());
        assertTrue(texts(list, R.id.title).contains("Bird Call"));

        WallpapersFragment2 wallpaperTab = openWallpaperTab(main);
        wallpaperTab.viewAllForYou.performClick();
        AllWallpapersForYouActivity wallpapers = Robolectric.buildActivity(AllWallpapersForYouActivity.class, next(main)).setup().get();
        waitUntil(() -> wallpapers.adapter != null);
        // Likewise for wallpapers: the full list starts with as many items as the tab's "for you"
        // list.
        assertEquals(wallpaperTab.forYouList.getAdapter().getItemCount(), wallpapers.adapter.getItemCount());
        assertTrue(names(wallpapers.adapter.wallpapers).contains("Blue Calm"));
    }

    /** Job 8: the home tab's "view all" and categories links open their screens before anything was played. */
    @Test
    public void homeTabLinks_openBeforeAnyPreview() {
        // As on a phone, where stop() on a player that was never prepared throws (Robolectric's lets it pass).
        MainActivity.mediaPlayer = new MediaPlayer() {
            // This player throws on stop(), so any link handler that stops the player before a
            // preview has been prepared makes this test fail.
            @Override
            public void stop() {
                throw new IllegalStateException("stop called in state 1");
            }
        };
        // The player is replaced before MainActivity is built, since mediaPlayer is static and
        // shared.
        MainActivity main = openMain();
        main.ringtonesFragment.txtViewAllForyou.performClick();
        assertEquals(AllRingtonesForYouActivity.class.getName(), next(main).getComponent().getClassName());
        main.ringtonesFragment.getView().findViewById(R.id.txtViewAll).performClick();
        assertEquals(AllCategoryActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** Job 11: a ringtone's tag chip -> the ringtones with that tag. */
    @Test
    public void tagChip_listsRingtonesWithTag() {
        MainActivity main = openMain();
        RecyclerView forYou = main.ringtonesFragment.rcRingtonesForyou;
        View oldPhone = row(forYou, indexOf(((MyRingtonesAdapter) forYou.getAdapter()).ringtones, "Old Phone"));
        RecyclerView chips = oldPhone.findViewById(R.id.rcHashTags);
        // Old Phone carries two tags in this order; the first chip is clicked below.
        assertEquals(List.of("classic", "phone"), texts(chips, R.id.txtTags));
        row(chips, 0).performClick();
        Intent tag = next(main);
        assertEquals("classic", tag.getStringExtra("tagname"));

        HashTagsRingtonesListActivity list = Robolectric.buildActivity(HashTagsRingtonesListActivity.class, tag).setup().get();
        waitUntil(() -> list.adapter != null);
        List<String> titles = texts(list.recyclerView, R.id.title);
        assertTrue(titles.containsAll(List.of("Old Phone", "Morning Bell")));
        // Twin Beep lacks the "classic" tag, so its absence shows the list is filtered by tag.
        assertFalse(titles.contains("Twin Beep"));
    }

    /** Job 15: Downloads lists the files in Downloads/RWApp; the "from" extra picks the tab. */
    @Test
    public void downloads_listsFilesAndOpensTab() throws Exception {
        // Under Robolectric this directory sits in the test's sandbox file system; the one-byte
        // files matter only by their names.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File ringtones = new File(downloads, "RWApp/Ringtones");
        File wallpapers = new File(downloads, "RWApp/Wallpapers");
        ringtones.mkdirs();
        wallpapers.mkdirs();
        Files.write(new File(ringtones, "Morning_Bell.mp3").toPath(), new byte[]{1});
        Files.write(new File(ringtones, "Old_Phone.mp3").toPath(), new byte[]{1});
        Files.write(new File(wallpapers, "Blue_Calm.jpg").toPath(), new byte[]{1});

        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class,
                new Intent().putExtra("from", "wallpaper")).setup().get();
        idle();
        // The "from" value "wallpaper" selects page 1 of the pager; "ringtone" selects page 0, as
        // checked at the end.
        assertEquals(1, screen.viewPager.getCurrentItem());
        assertEquals(1, screen.wallpapersFragment.recyclerView.getAdapter().getItemCount());
        // The ringtone page is filled too, though the wallpaper page is the one shown; its rows
        // show file names with extensions.
        List<String> rows = texts(screen.ringtonesFragment.recyclerView, R.id.txtName);
        assertEquals(2, rows.size());
        assertTrue(rows.containsAll(List.of("Morning_Bell.mp3", "Old_Phone.mp3")));

        row(screen.wallpapersFragment.recyclerView, 0).performClick();
        Intent detail = next(screen);
        // The detail screen is told the item is a downloaded file, and "data" then holds its
        // absolute path instead of an item.
        assertEquals("download", detail.getStringExtra("from"));
        assertEquals(new File(wallpapers, "Blue_Calm.jpg").getAbsolutePath(), detail.getStringExtra("data"));

        DownloadsActivity ringtoneTab = Robolectric.buildActivity(DownloadsActivity.class,
                new Intent().putExtra("from", "ringtone")).setup().get();
        assertEquals(0, ringtoneTab.viewPager.getCurrentItem());
    }

    /** Job 16: the Favourite tab is empty for a guest and lists the user's favourites once they log in. */
    @Test
    public void favouriteTab_refreshedAfterLogin() {
        MainActivity main = openMain();
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigation);
        tabs.setSelectedItemId(R.id.nav_favourite);
        idle();
        FavouriteFragment favourites = main.favouriteFragment;
        // A guest has no favourites, so the empty view is shown.
        assertEquals(View.VISIBLE, favourites.ringtonesFragment.emptyView.getVisibility());

        tabs.setSelectedItemId(R.id.nav_profile);
        idle();
        // For a guest this button leads to the login screen, whose Intent logIn completes with the
        // demo account.
        main.profileFragment.btnLogout.performClick();
        logIn(main, next(main), "demo@example.com", "demo1234");

        // The favourite lists reload after login; both adapters must exist before the tab is shown
        // again.
        waitUntil(() -> favourites.ringtonesFragment.adapter != null && favourites.wallpapersFragment.adapter != null);
        tabs.setSelectedItemId(R.id.nav_favourite);
        idle();
        // The demo user has favourites, so the empty view is hidden and both lists hold items.
        assertEquals(View.GONE, favourites.ringtonesFragment.emptyView.getVisibility());
        assertTrue(texts(favourites.ringtonesFragment.recyclerView, R.id.title).contains("Old Phone"));
        assertTrue(names(favourites.wallpapersFragment.adapter.wallpapers).contains("Rose Field"));
    }

    /** Job 17: a locked ringtone and a locked wallpaper unlock after the rewarded ad and then open. */
    @Test
    public void lockedItems_unlockAfterRewardedAd() {
        MainActivity main = openMain();
        RecyclerView forYou = main.ringtonesFragment.rcRingtonesForyou;
        int chime = indexOf(((MyRingtonesAdapter) forYou.getAdapter()).ringtones, "Golden Chime");
        View row = row(forYou, chime);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgLock).getVisibility());
        // A locked row does not open the detail; it shows the unlock dialog instead.
        row.findViewById(R.id.loutMain).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        // "Yes" goes through the rewarded ad; idling lets its reward callback unlock the item.
        unlock.findViewById(R.id.Yes).performClick();
        idle();
        // The row is fetched again because the adapter rebinds after the unlock, and the earlier
        // View may no longer show the item.
        row = row(forYou, chime);
        assertEquals(View.GONE, row.findViewById(R.id.imgLock).getVisibility());
        row.findViewById(R.id.loutMain).performClick();
        assertEquals(RingToneDetailActivity.class.getName(), next(main).getComponent().getClassName());

        WallpapersFragment2 wallpaperTab = openWallpaperTab(main);
        WallpaperAdapter wallpapers = (WallpaperAdapter) wallpaperTab.forYouList.getAdapter();
        int amber = indexOf(wallpapers.wallpapers, "Amber Glow");
        assertEquals(View.VISIBLE, row(wallpaperTab.forYouList, amber).findViewById(R.id.loutLock).getVisibility());
        // Unlike ringtones, a wallpaper row reacts to a click on the whole row.
        row(wallpaperTab.forYouList, amber).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes).performClick();
        idle();
        assertEquals(View.GONE, row(wallpaperTab.forYouList, amber).findViewById(R.id.loutLock).getVisibility());
        row(wallpaperTab.forYouList, amber).performClick();
        Intent detail = next(main);
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Amber Glow is wallpaper "4"; once unlocked, its item reaches the detail screen.
        assertEquals("4", ((ApiDataModel) detail.getSerializableExtra("data")).getWallpaper_id());
    }
}
