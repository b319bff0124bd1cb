package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.AppTestSupport.waitUntil;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.idle;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.indexOf;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.logIn;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.loggedInAs;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.next;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.row;
import static com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.CatalogueTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;
import app.ringtone.FavouriteFragment;
import app.ringtone.ProfileFragment;
import app.ringtone.WallpapersFragment2;
import app.ringtone.adapter.MyRingtonesAdapter;
import app.ringtone.adapter.WallpaperAdapter;
import appserver.AppServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The rules the catalogue jobs rest on: paging on scroll (ranges told to the list, the last page),
 * pull to refresh, the cached first pages, caches and a logout, and the error paths.
 * The paging tests run against a server of their own that holds more than one page of each list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CataloguePagingTest {

    private static AppServer paged;

    @Before
    public void setUp() throws IOException {
        CatalogueTestSupport.resetCatalogue();
    }

    @After
    public void tearDown() {
        // The app is pointed back at the shared server, and the cached clients are dropped, so
        // they don't keep the paged URL into the next test.
        System.setProperty("ringtoneapp.server", AppTestSupport.server().baseUrl());
        ApiClient.activityClient = null;
        ApiClient.defaultClient = null;
    }

    /** Points the app at a server whose lists run to a second page (10 a page). */
    private static void usePagedServer() throws IOException {
        // The server is static and seeded only once. Seeding it again would duplicate items and
        // throw off every count below.
        if (paged == null) {
            paged = AppServer.start(0);
            ApiService upload = new Retrofit.Builder().baseUrl(paged.baseUrl())
                    .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
            MediaType text = MediaType.parse("text/plain");
            // There are 11 ringtone uploads, enough to take each list they join past a 10-item
            // page. For example, Nature holds 12 in all: 10 on page 1 and 2 on page 2.
            for (int i = 1; i <= 11; i++) {
                upload.addRingtone(MultipartBody.Part.createFormData("ringtone", "tone.mp3",
                                RequestBody.create(MediaType.parse("audio/mpeg"), new byte[]{1, 2, 3})),
                        RequestBody.create(text, "3"), RequestBody.create(text, "2"), RequestBody.create(text, "600"),
                        RequestBody.create(text, "0"), RequestBody.create(text, "Paged Tone " + i),
                        RequestBody.create(text, "nature,paged")).execute();
            }
            for (int i = 1; i <= 9; i++) {
                upload.addWallpaper(MultipartBody.Part.createFormData("wallpaper", "wall.jpg",
                                RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3})),
                        RequestBody.create(text, "1"), RequestBody.create(text, "2"),
                        RequestBody.create(text, "Paged Wall " + i)).execute();
            }
            // Tone Studio (user 2) uploaded the seeded items and the paged ones; give them a second
            // page of favourites too.
            for (int id = 1; id <= 11; id++) {
                upload.addFavourite("2", String.valueOf(id), "").execute();
                upload.addFavourite("2", "", String.valueOf(id)).execute();
            }
        }
        // The cached clients are cleared so the next requests are built against the new base URL.
        System.setProperty("ringtoneapp.server", paged.baseUrl());
        ApiClient.activityClient = null;
        ApiClient.defaultClient = null;
    }

    /** The ranges a list's adapter is told were inserted. */
    private static List<String> insertions(RecyclerView.Adapter<?> adapter) {
        List<String> ranges = new ArrayList<>();
        // The observer is registered after the first page, so only the inserts from later pages
        // are recorded. The list fills as notifications arrive.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // This records the start and the count. For example, "10+2" means rows 10 and 11
                // were inserted.
                ranges.add(positionStart + "+" + itemCount);
            }
        });
        return ranges;
    }

    private static void scrollToEnd(RecyclerView list) {
        // 100000 px is far past the end of any of these lists. scrollBy stops at the last row.
        list.scrollBy(0, 100000);
        idle();
    }

    /**
     * Scrolls to the end while the server is out of reach, then, with it back, scrolls up and down
     * again as a user would: the page that failed comes then, and the list ends with all items.
     */
    private static void nextPageAfterFailure(RecyclerView list, int all) throws IOException {
        int firstPage = list.getAdapter().getItemCount();
        View screen = (View) list.getParent();
        // Walks up from the list until an ancestor holds the next-page spinner, because its depth
        // differs between screens.
        while (screen.findViewById(R.id.prbarnext) == null) {
            screen = (View) screen.getParent();
        }
        View nextPageSpinner = screen.findViewById(R.id.prbarnext);
        // With a client for a dead server, the next-page request fails.
        ApiClient.activityClient = AccountJobsTest.deadServer();
        scrollToEnd(list);
        waitUntil(() -> nextPageSpinner.getVisibility() == View.GONE);
        // The failed page added no rows.
        assertEquals(firstPage, list.getAdapter().getItemCount());

        // Clearing the client rebuilds it against the live server.
        ApiClient.activityClient = null;
        // The list is already at its end. Scrolling up first makes the next scroll reach the end
        // again as a new movement.
        list.scrollBy(0, -300);
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == all);
    }

    private static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // What the layout does when the user pulls far enough: show the spinner and tell its listener.
        layout.setRefreshing(true);
        // This depends on the private field name mListener inside SwipeRefreshLayout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** A category's ringtones: page 2 comes on scroll and is told as rows 10-11; the last page ends paging; pull to refresh starts over. */
    @Test
    public void categoryList_pagesOnScrollAndRefreshes() throws Exception {
        usePagedServer();
        RingToneListActivity nature = Robolectric.buildActivity(RingToneListActivity.class,
                new Intent().putExtra("cat_id", "3").putExtra("cat_name", "Nature")).setup().get();
        waitUntil(() -> nature.adapter != null);
        assertEquals(10, nature.adapter.getItemCount());
        List<String> inserted = insertions(nature.adapter);

        scrollToEnd(nature.ringtoneList);
        waitUntil(() -> nature.adapter.getItemCount() == 12);
        assertEquals(List.of("10+2"), inserted);
        // After the last page, a further scroll asks for nothing, and the count stays at 12.
        assertTrue(nature.lastPageReached);
        scrollToEnd(nature.ringtoneList);
        assertEquals(12, nature.adapter.getItemCount());

        pullToRefresh(nature.swipeRefresh);
        waitUntil(() -> !nature.swipeRefresh.isRefreshing());
        // A refresh starts over at the first page of 10.
        assertEquals(10, nature.adapter.getItemCount());
        scrollToEnd(nature.ringtoneList);
        waitUntil(() -> nature.adapter.getItemCount() == 12);
        // After the refresh, 12 distinct titles show that no page was appended twice.
        assertEquals(12, texts(nature.ringtoneList, R.id.title).stream().distinct().count());
    }

    /** Ringtones and wallpapers for you: the page count reaches the list also when the home tabs served their cache; later pages stay out of that cache. */
    @Test
    public void forYouLists_pagesFromCachedFirstPage() throws Exception {
        usePagedServer();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> RingtoneHelper.searchResults != null);
        ((BottomNavigationView) first.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_wallpapers);
        waitUntil(() -> RingtoneHelper.pendingItems != null);
        // This Main shows the kept first pages, yet must still pass a page count of 2.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.ringtonesFragment.txtViewAllForyou.performClick();
        Intent open = next(again);
        assertEquals(2, open.getIntExtra("totalpages", 0));

        AllRingtonesForYouActivity all = Robolectric.buildActivity(AllRingtonesForYouActivity.class, open).setup().get();
        RecyclerView list = all.findViewById(R.id.rcRingtonesForyou);
        List<String> inserted = insertions(list.getAdapter());
        scrollToEnd(list);
        // 10 on the first page plus 7 on page 2 gives the 17 expected.
        waitUntil(() -> list.getAdapter().getItemCount() == 17);
        assertEquals(List.of("10+7"), inserted);
        assertTrue(all.lastPage);
        // The cache still holds only the first 10, so page 2 was not added to it.
        assertEquals(10, RingtoneHelper.searchResults.size());

        ((BottomNavigationView) again.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_wallpapers);
        idle();
        // The bottom "view all" shows when the list runs past one page.
        assertEquals(View.VISIBLE, again.wallpapersFragment.viewAllForYouBottom.getVisibility());
        again.wallpapersFragment.viewAllForYou.performClick();
        assertEquals(2, next(again).getIntExtra("totalpages", 0));
    }

    /** Wallpapers for you and a wallpaper category: page 2 on scroll, told as the rows after the first ten. */
    @Test
    @Config(qualifiers = "w411dp-h480dp") // a screen the first ten do not fill, so page 2 waits for the scroll
    public void wallpaperLists_pageOnScroll() throws Exception {
        usePagedServer();
        AllWallpapersForYouActivity forYou = Robolectric.buildActivity(AllWallpapersForYouActivity.class,
                new Intent().putExtra("totalpages", 2)).setup().get();
        waitUntil(() -> forYou.adapter != null);
        List<String> inserted = insertions(forYou.adapter);
        scrollToEnd(forYou.recyclerView);
        waitUntil(() -> forYou.adapter.getItemCount() == 14);
        assertEquals(List.of("10+4"), inserted);
        assertTrue(forYou.lastPage);

        WallpaperListActivity abstractArt = Robolectric.buildActivity(WallpaperListActivity.class,
                new Intent().putExtra("cat_id", "1").putExtra("cat_name", "Abstract")).setup().get();
        waitUntil(() -> abstractArt.adapter != null);
        inserted = insertions(abstractArt.adapter);
        scrollToEnd(abstractArt.recyclerView);
        waitUntil(() -> abstractArt.adapter.getItemCount() == 11);
        assertEquals(List.of("10+1"), inserted);
        assertTrue(abstractArt.lastPageReached);
    }

    /** A next page that failed (no network) comes on the next scroll, on every paged catalogue list. */
    @Test
    @Config(qualifiers = "w411dp-h480dp") // a screen the first ten do not fill, so page 2 waits for the scroll
    public void catalogueLists_nextPageAfterFailedPage() throws Exception {
        usePagedServer();
        RingToneListActivity nature = Robolectric.buildActivity(RingToneListActivity.class,
                new Intent().putExtra("cat_id", "3").putExtra("cat_name", "Nature")).setup().get();
        waitUntil(() -> nature.adapter != null);
        nextPageAfterFailure(nature.ringtoneList, 12);

        // The for-you screen starts from this kept list, so it is filled from the API first.
        RingtoneHelper.searchResults = CatalogueTestSupport.api().getRingtonesForYou(1, "").execute().body().getData();
        AllRingtonesForYouActivity forYou = Robolectric.buildActivity(AllRingtonesForYouActivity.class,
                new Intent().putExtra("totalpages", 2)).setup().get();
        nextPageAfterFailure(forYou.findViewById(R.id.rcRingtonesForyou), 17);

        HashTagsRingtonesListActivity tag = Robolectric.buildActivity(HashTagsRingtonesListActivity.class,
                new Intent().putExtra("tagname", "paged")).setup().get();
        waitUntil(() -> tag.adapter != null);
        nextPageAfterFailure(tag.recyclerView, 11);

        AllWallpapersForYouActivity wallpapersForYou = Robolectric.buildActivity(AllWallpapersForYouActivity.class,
                new Intent().putExtra("totalpages", 2)).setup().get();
        waitUntil(() -> wallpapersForYou.adapter != null);
        nextPageAfterFailure(wallpapersForYou.recyclerView, 14);

        WallpaperListActivity abstractArt = Robolectric.buildActivity(WallpaperListActivity.class,
                new Intent().putExtra("cat_id", "1").putExtra("cat_name", "Abstract")).setup().get();
        waitUntil(() -> abstractArt.adapter != null);
        nextPageAfterFailure(abstractArt.recyclerView, 11);
    }

    /**
     * The user's own and favourite lists: a next page that failed comes on the next scroll, and a
     * new Main whose tabs show the kept first page still pages on from it; after a new login a list
     * starts over at its first page.
     */
    @Test
    @Config(qualifiers = "w411dp-h480dp")
    public void userLists_nextPageAfterFailedPageAndFromKeptFirstPage() throws Exception {
        usePagedServer();
        // User "2" owns the seeded uploads and the favourites added above.
        loggedInAs("2", "@tonestudio");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigation);
        tabs.setSelectedItemId(R.id.nav_profile);
        idle();
        ProfileFragment profile = main.profileFragment;
        waitUntil(() -> profile.frmRingtones.adapter != null && profile.frmWallpapers.adapter != null);
        assertEquals(10, profile.frmRingtones.adapter.getItemCount());
        assertEquals(10, profile.frmWallpapers.adapter.getItemCount());
        tabs.setSelectedItemId(R.id.nav_favourite);
        idle();
        FavouriteFragment favourites = main.favouriteFragment;
        waitUntil(() -> favourites.ringtonesFragment.adapter != null && favourites.wallpapersFragment.adapter != null);
        assertEquals(10, favourites.ringtonesFragment.adapter.getItemCount());
        assertEquals(10, favourites.wallpapersFragment.adapter.getItemCount());

        // Main again (the app opened anew while its process lives): the kept first pages are
        // shown, and each pages on, also after a failed page.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView againTabs = again.findViewById(R.id.bottomNavigation);
        againTabs.setSelectedItemId(R.id.nav_profile);
        idle();
        ProfileFragment againProfile = again.profileFragment;
        waitUntil(() -> againProfile.frmRingtones.adapter != null && againProfile.frmWallpapers.adapter != null);
        nextPageAfterFailure(againProfile.frmRingtones.recyclerView, 16);
        againProfile.tabLayout.getTabAt(1).select();
        idle();
        nextPageAfterFailure(againProfile.frmWallpapers.recyclerView, 13);
        againTabs.setSelectedItemId(R.id.nav_favourite);
        idle();
        FavouriteFragment againFavourites = again.favouriteFragment;
        waitUntil(() -> againFavourites.ringtonesFragment.adapter != null && againFavourites.wallpapersFragment.adapter != null);
        nextPageAfterFailure(againFavourites.ringtonesFragment.recyclerView, 11);
        againFavourites.tabLayout.getTabAt(1).select();
        idle();
        nextPageAfterFailure(againFavourites.wallpapersFragment.recyclerView, 11);

        // Logged out and in again: the user's list starts over at its first page and pages on.
        againTabs.setSelectedItemId(R.id.nav_profile);
        idle();
        againProfile.btnLogout.performClick();
        againProfile.btnLogout.performClick();
        logIn(again, next(again), "studio@example.com", "studio1234");
        waitUntil(() -> RingtoneHelper.recentItems != null);
        // The list is back at its first page of 10, not the 16 shown before the logout.
        assertEquals(10, againProfile.frmRingtones.adapter.getItemCount());
        nextPageAfterFailure(againProfile.frmRingtones.recyclerView, 16);
    }

    /** A tag's list pages on scroll up to its last page. */
    @Test
    public void hashtagList_pagesOnScroll() throws Exception {
        usePagedServer();
        HashTagsRingtonesListActivity tag = Robolectric.buildActivity(HashTagsRingtonesListActivity.class,
                new Intent().putExtra("tagname", "paged")).setup().get();
        waitUntil(() -> tag.adapter != null);
        assertEquals(10, tag.adapter.getItemCount());
        scrollToEnd(tag.recyclerView);
        waitUntil(() -> tag.adapter.getItemCount() == 11);
        assertTrue(tag.lastPage);
    }

    /** After a logout the next user sees their own lists, not the last user's. */
    @Test
    public void logout_nextUserSeesOwnLists() {
        loggedInAs("1", "@demo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.ringtonesFragment.rcRingtonesForyou.getAdapter() != null);
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigation);
        tabs.setSelectedItemId(R.id.nav_favourite);
        idle();
        FavouriteFragment favourites = main.favouriteFragment;
        waitUntil(() -> favourites.ringtonesFragment.adapter != null);
        assertTrue(texts(favourites.ringtonesFragment.recyclerView, R.id.title).contains("Old Phone"));

        tabs.setSelectedItemId(R.id.nav_profile);
        idle();
        main.profileFragment.btnLogout.performClick();
        idle();
        tabs.setSelectedItemId(R.id.nav_favourite);
        idle();
        assertEquals(View.VISIBLE, favourites.ringtonesFragment.emptyView.getVisibility());

        tabs.setSelectedItemId(R.id.nav_ringtones);
        waitUntil(() -> RingtoneHelper.searchResults != null);
        main.ringtonesFragment.txtViewAllForyou.performClick();
        AllRingtonesForYouActivity all = Robolectric.buildActivity(AllRingtonesForYouActivity.class, next(main)).setup().get();
        RecyclerView list = all.findViewById(R.id.rcRingtonesForyou);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);

        tabs.setSelectedItemId(R.id.nav_profile);
        idle();
        main.profileFragment.btnLogout.performClick();
        logIn(main, next(main), "studio@example.com", "studio1234");
        tabs.setSelectedItemId(R.id.nav_favourite);
        idle();
        waitUntil(() -> favourites.ringtonesFragment.emptyView.getVisibility() == View.VISIBLE);
    }

    /** "View all" tapped before the home tab's first page has arrived opens an empty list instead of failing. */
    @Test
    public void viewAllBeforeFirstPage_opensEmptyList() throws IOException {
        // A socket that is bound but never accepts lets connections queue in its backlog of 50
        // with no reply. The first page therefore never arrives while "view all" is tapped.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("ringtoneapp.server", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            ApiClient.activityClient = null;
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The link is tapped without waiting for the home list.
            main.ringtonesFragment.txtViewAllForyou.performClick();
            AllRingtonesForYouActivity all = Robolectric.buildActivity(AllRingtonesForYouActivity.class, next(main)).setup().get();
            assertEquals(0, ((RecyclerView) all.findViewById(R.id.rcRingtonesForyou)).getAdapter().getItemCount());
        }
    }

    /** The server out of reach: the sections of both home tabs and a category list give way to their empty states, with no loading placeholders left. */
    @Test
    public void serverUnreachable_listsShowEmptyStates() throws Exception {
        // Starting a server and stopping it at once leaves a URL on which nothing listens, so
        // every request fails at once.
        AppServer gone = AppServer.start(0);
        gone.stop();
        System.setProperty("ringtoneapp.server", gone.baseUrl());
        ApiClient.activityClient = null;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.ringtonesFragment.loutForyou.getVisibility() == View.GONE
                && main.ringtonesFragment.loutCategory.getVisibility() == View.GONE);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_wallpapers);
        idle();
        WallpapersFragment2 wallpaperTab = main.wallpapersFragment;
        waitUntil(() -> wallpaperTab.noDataCategoriesText.getVisibility() == View.VISIBLE
                && wallpaperTab.noDataForYouText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wallpaperTab.shimmerCategories.getVisibility());
        assertEquals(View.GONE, wallpaperTab.shimmerWallpaper.getVisibility());
        RingToneListActivity list = Robolectric.buildActivity(RingToneListActivity.class,
                new Intent().putExtra("cat_id", "1").putExtra("cat_name", "Classic")).setup().get();
        waitUntil(() -> list.noDataText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.shimmerContainer.getVisibility());
        // A null adapter means no list was built from the failed request.
        assertNull(list.adapter);
    }

    /** Without a rewarded ad unit the unlock of a ringtone or a wallpaper gives up: no spinner is left blocking the screen and the item stays locked. */
    @Test
    public void unlockWithoutRewardedUnit_leavesNoSpinner() throws ReflectiveOperationException {
        // A config that names no rewarded ad unit.
        Field unit = RingtoneHelper.response.getClass().getDeclaredField("amb_rewarded_id");
        unit.setAccessible(true);
        unit.set(RingtoneHelper.response, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView forYou = main.ringtonesFragment.rcRingtonesForyou;
        waitUntil(() -> forYou.getAdapter() != null);
        int chime = indexOf(((MyRingtonesAdapter) forYou.getAdapter()).ringtones, "Golden Chime");
        row(forYou, chime).findViewById(R.id.loutMain).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.Yes).performClick();
        idle();
        // The latest dialog, the spinner, must be dismissed rather than left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, row(forYou, chime).findViewById(R.id.imgLock).getVisibility());

        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_wallpapers);
        idle();
        RecyclerView wallpapers = main.wallpapersFragment.forYouList;
        waitUntil(() -> wallpapers.getAdapter() != null);
        int amber = indexOf(((WallpaperAdapter) wallpapers.getAdapter()).wallpapers, "Amber Glow");
        row(wallpapers, amber).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, row(wallpapers, amber).findViewById(R.id.loutLock).getVisibility());
    }

    /** A preview whose URL fails to prepare ends its spinner and shows the play icon again, in the home list and in the favourites. */
    @Test
    public void previewFailingToPrepare_endsSpinner() {
        loggedInAs("1", "@demo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView forYou = main.ringtonesFragment.rcRingtonesForyou;
        waitUntil(() -> forYou.getAdapter() != null);
        List<ApiDataModel> ringtones = ((MyRingtonesAdapter) forYou.getAdapter()).ringtones;
        int bell = indexOf(ringtones, "Morning Bell");
        // Preparing never completes by itself: the test reports the failure a bad URL would bring.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ringtones.get(bell).getRingtone_url()), new ShadowMediaPlayer.MediaInfo(600, -1));
        View row = row(forYou, bell);
        row.findViewById(R.id.loutplay).performClick();
        idle();
        // The spinner stays visible while preparing is still pending.
        assertEquals(View.VISIBLE, row.findViewById(R.id.prbarplay).getVisibility());
        // The clip never prepares (delay -1), so the error a bad URL would bring is reported by
        // hand.
        shadowOf(MainActivity.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle();
        assertEquals(View.GONE, row.findViewById(R.id.prbarplay).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgPlay).getVisibility());

        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_favourite);
        idle();
        FavouriteFragment favourites = main.favouriteFragment;
        waitUntil(() -> favourites.ringtonesFragment.adapter != null);
        List<ApiDataModel> liked = favourites.ringtonesFragment.adapter.items;
        int oldPhone = indexOf(liked, "Old Phone");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(liked.get(oldPhone).getRingtone_url()), new ShadowMediaPlayer.MediaInfo(600, -1));
        row = row(favourites.ringtonesFragment.recyclerView, oldPhone);
        row.findViewById(R.id.loutplay).performClick();
        idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.prbarplay).getVisibility());
        shadowOf(MainActivity.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle();
        assertEquals(View.GONE, row.findViewById(R.id.prbarplay).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgPlay).getVisibility());
    }
}
