/*
 * Starts the home screen and publishes it as RingtoneHelper.mainActivity so other screens can
 * reach its tabs, for example UploadRingtonesActivity reaching profileFragment. Tabs are created
 * when first selected and are then only hidden and shown, with activeFragment tracking the visible
 * one. Every tab switch stops the shared static player first. After a login (result code 101) the
 * profile and favourite tabs reload, and refreshLists reloads the tabs' lists after a logout.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.rating.RingtoneHelper;
import app.rating.StarRateDialog;
import app.ringtone.FavouriteFragment;
import app.ringtone.ProfileFragment;
import app.ringtone.RingtonesFragment;
import app.ringtone.WallpapersFragment2;

/**
 * Home shell: toolbar (Copyrights in its menu), the four tabs in a bottom navigation, the shared
 * ringtone preview player, and the rate prompt. Back opens ExitActivity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The one player every ringtone list previews through.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * Only ringtonesFragment is created in onCreate; the other three stay null until their tab is
     * first selected, and the refresh methods skip the null ones.
     */
    public RingtonesFragment ringtonesFragment;
    public WallpapersFragment2 wallpapersFragment;
    public FavouriteFragment favouriteFragment;
    public ProfileFragment profileFragment;
    /**
     * The fragment now visible: showFragment hides it before showing another, and compares against
     * it to ignore a reselected tab.
     */
    public Fragment activeFragment;

    /**
     * LoginActivity opened from the tabs returns 101 after a login; the signed-in tabs reload.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onLoginResult);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RingtoneHelper.mainActivity = this;
        // The player is static, so a recreated activity keeps the existing one and only the first
        // creation makes a new player.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);

        BottomNavigationView bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setOnItemSelectedListener(this::onTabSelected);
        ringtonesFragment = new RingtonesFragment();
        // From here ringtonesFragment is never null, which lets refreshLists call it without a
        // check.
        showFragment(ringtonesFragment);

        new StarRateDialog(this, getPackageName()).applyStarDefaults()
                .setFeedbackText(getResources().getString(R.string.star_message_improve_app))
                .show(false);
    }

    private boolean onTabSelected(MenuItem item) {
        // Any exception from stop, for example when nothing was prepared yet, is ignored so the
        // tab switch still happens.
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
        }
        int id = item.getItemId();
        if (id == R.id.nav_wallpapers) {
            if (wallpapersFragment == null) {
                wallpapersFragment = new WallpapersFragment2();
            }
            showFragment(wallpapersFragment);
        } else if (id == R.id.nav_favourite) {
            if (favouriteFragment == null) {
                favouriteFragment = new FavouriteFragment();
            }
            showFragment(favouriteFragment);
        } else if (id == R.id.nav_profile) {
            if (profileFragment == null) {
                profileFragment = new ProfileFragment();
            }
            showFragment(profileFragment);
        } else {
            showFragment(ringtonesFragment);
        }
        // Returning true lets the bottom bar mark the tapped item as selected.
        return true;
    }

    /**
     * Each tab is added once and then only hidden and shown, so its lists and pagers are kept.
     */
    public void showFragment(Fragment fragment) {
        // Reselecting the visible tab ends here, so no empty transaction is committed.
        if (fragment == activeFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (activeFragment != null) {
            transaction.hide(activeFragment);
        }
        // A fragment goes into frameContainer only the first time; adding an already added
        // fragment would throw, so later visits just show it.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.frameContainer, fragment);
        }
        transaction.commit();
        // activeFragment is set right after commit, even though the transaction itself runs later
        // on the main thread.
        activeFragment = fragment;
    }

    private void onLoginResult(ActivityResult result) {
        // Only 101 counts as a completed login; a cancel or any other code leaves the tabs
        // untouched. Each refresh has its own try, so a failure in the profile tab does not stop
        // the favourites reload.
        if (result.getResultCode() == 101) {
            try {
                if (profileFragment != null) {
                    profileFragment.refreshProfile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (favouriteFragment != null) {
                    favouriteFragment.refreshFragments();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After a logout the kept tabs fetch their lists again, so the guest or the next user does not
     * see the last user's favourites and hearts.
     */
    public void refreshLists() {
        try {
            // A single try covers all three reloads, so an exception here skips the wallpaper and
            // favourite reloads.
            ringtonesFragment.loadForYouRingtones();
            if (wallpapersFragment != null) {
                wallpapersFragment.loadForYouWallpapers();
            }
            if (favouriteFragment != null) {
                favouriteFragment.refreshFragments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_copyrights) {
            startActivity(new Intent(this, CopyrightsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity; ExitActivity opens on top of it.
        startActivity(new Intent(this, ExitActivity.class));
    }
}
