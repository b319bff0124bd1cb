/*
 * Shows the profile header and a two-tab pager of the user's ringtones and wallpapers, with login
 * or logout, upload and account deletion actions. onCreateView inflates the layout, then
 * setupViews binds views and runs loadUserProfile, which shows either guest text with the content
 * hidden or the stored user's data, and setupTabs builds the pager. Logout clears the stored user
 * and the static lists cached in RingtoneHelper, reloads the header and asks MainActivity to
 * refresh its lists. Upload and post-deletion navigation share one counter-based interstitial
 * rule. stopPlayback and refreshProfile call the child fragments created in setupViewPager, so
 * they need setupTabs to have run first.
 */
package app.ringtone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.rating.AdManager;
import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;

import com.google.android.material.tabs.TabLayout;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.LoginActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.MainActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.UploadRingtonesActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.DataModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ResponseModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String[] tabTitles;
    public ProfilePagerAdapter pagerAdapter;
    public TextView txtUserName, txtEmail, txtfullName;
    public AppCompatTextView btnLogout;
    public AppCompatImageView btnUpload;
    public AppCompatButton btnDeleteAccount;

    public MyRingtonesFragment frmRingtones;
    public WallpapersFragment frmWallpapers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // setupViews must come first because setupTabs uses viewPager, tabLayout and btnUpload,
        // which are bound there.
        setupViews(view);
        setupTabs();
        return view;
    }

    public final void setupViews(View view) {
        btnDeleteAccount = (AppCompatButton) view.findViewById(R.id.btnDeleteAccount);
        btnUpload = (AppCompatImageView) view.findViewById(R.id.btnUpload);
        viewPager = (ViewPager) view.findViewById(R.id.viewpagerprofile);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        btnLogout = (AppCompatTextView) view.findViewById(R.id.btnLogout);
        txtUserName = (TextView) view.findViewById(R.id.txtUserName);
        txtEmail = (TextView) view.findViewById(R.id.txtEmail);
        txtfullName = (TextView) view.findViewById(R.id.txtfullName);

        btnLogout.setOnClickListener(v -> onLogoutClick(v));
        // Runs after btnLogout is bound because it sets the button's text, which onLogoutClick
        // later reads as login state.
        loadUserProfile();
        btnDeleteAccount.setOnClickListener(v -> onDeleteAccountClick(v));
    }

    public void setupTabs() {
        setupViewPager(viewPager);
        tabTitles = new String[]{"Ringtones", "Wallpapers"};
        // setupWithViewPager creates one tab per adapter page and labels it with the adapter's
        // getPageTitle, so the tabs read "RingTones" and "Wallpapers".
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the wallpapers page, so moving to it stops ringtone preview
                // playback in the adapter and in MainActivity's shared player; any exception, such
                // as one from a null player, is ignored.
                if (tab.getPosition() == 1) {
                    try {
                        stopPlayback();
                        MainActivity.mediaPlayer.stop();
                    } catch (Exception e) {

                    }
                }
                viewPager.setCurrentItem(tab.getPosition());
            }

        });

        btnUpload.setOnClickListener(v -> onUploadClick(v));
    }

    /**
     * The two fragments are kept in fields so that stopPlayback and refreshProfile can call them
     * directly. The order of the addFragment calls fixes the positions 0 and 1 that onTabSelected
     * relies on.
     */
    public final void setupViewPager(ViewPager viewPager) {
        // The pager uses this fragment's child fragment manager rather than the activity's
        // manager.
        pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
        frmRingtones = new MyRingtonesFragment();
        frmWallpapers = new WallpapersFragment();
        pagerAdapter.addFragment(frmRingtones, "RingTones");
        pagerAdapter.addFragment(frmWallpapers, "Wallpapers");
        viewPager.setAdapter(pagerAdapter);
    }

    private void onLogoutClick(View v) {
        // The button text doubles as state: loadUserProfile sets it to "Login" for a guest and
        // showUserData sets it to "Logout". The login screen is launched through MainActivity's
        // activityResultLauncher with the extra from=profile.
        if (btnLogout.getText().toString().equals("Login")) {
            try {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                i.putExtra("from", "profile");
                ((MainActivity) getActivity()).activityResultLauncher.launch(i);
            } catch (Exception e) {

            }
        } else {
            logout();
        }
    }

    private void onUploadClick(View v) {
        try {
            // Playback is stopped before leaving for the upload screen; a failure here does not
            // block navigation.
            MainActivity.mediaPlayer.stop();
            stopPlayback();
        } catch (Exception e) {

        }
        try {
            Intent i = new Intent(getActivity(), UploadRingtonesActivity.class);
            // Show an interstitial ad every configured number of actions before opening the screen
            int count = AdManager.getInstance().incrementRequestCount();
            // Worked example with ad_mob_count 3 and adx_count 2: count 2 shows the Adx
            // interstitial, 3 shows the Amb one, 5 starts the screen directly, and 6 shows Amb
            // because that check runs first.
            if (count % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(requireActivity(), i, false);
            } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(requireActivity(), i, false);
            } else {
                startActivity(i);
            }
        } catch (Exception e) {

        }
    }

    private void onDeleteAccountClick(View v) {
        // When offline, no request is made and only a toast is shown.
        if (RingtoneHelper.isNetworkAvailable(requireActivity())) {
            deleteAccount();
        } else {
            try {
                Toast.makeText(requireActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A spinner that cannot be cancelled blocks the screen until the callbacks dismiss it.
     */
    public void deleteAccount() {

        final ProgressDialog progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Processing...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The user id is read before the request, because a successful reply calls logout, which
        // clears the stored user.
        String userId = RingtoneHelper.getInstance().getUserId(requireActivity());
        ApiService apiService =
                ApiClient.getActivityClient(requireActivity()).create(ApiService.class);
        apiService.deleteAccount(userId).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                ResponseModel responseBody = response.body();

                // Status "1" logs the user out and opens the login screen
                if (responseBody != null && responseBody.getStatus().equals("1")) {
                    try {
                        // logout runs before the login screen opens, so stored user data and
                        // cached lists are already cleared. Unlike the Login button, this launch
                        // uses startActivity and from="".
                        logout();
                        progressDialog.dismiss();
                        Intent i = new Intent(requireActivity(), LoginActivity.class);
                        i.putExtra("from", "");
                        // Uses the same counter rule as onUploadClick and advances the same shared
                        // count.
                        int count = AdManager.getInstance().incrementRequestCount();
                        if (count % RingtoneHelper.response.getAd_mob_count() == 0) {
                            AdManager.getInstance().showAmbInterstitialThenStart(requireActivity(), i, false);
                        } else if (count % RingtoneHelper.response.getAdx_count() == 0) {
                            AdManager.getInstance().showAdxInterstitialThenStart(requireActivity(), i, false);
                        } else {
                            startActivity(i);
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // A refusal closes the spinner too; the user stays signed in.
                    progressDialog.dismiss();
                    Toast.makeText(requireActivity(), "Something went wrong Please Try again or Restart the app.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // Network or conversion failures leave the account signed in and only show a
                // toast.
                progressDialog.dismiss();
                try {
                    Toast.makeText(requireActivity(), "Something went wrong Please Try again or Restart the app.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void logout() {
        // Null is passed as the user data. loadUserProfile below reads the login state back from
        // RingtoneHelper.
        RingtoneHelper.getInstance().saveUserData(requireActivity(), null);
        // The user's cached lists go with the user, so the next login fetches its own.
        RingtoneHelper.recentItems = null;
        RingtoneHelper.popularItems = null;
        RingtoneHelper.apiItems = null;
        RingtoneHelper.loadedItems = null;
        RingtoneHelper.searchResults = null;
        RingtoneHelper.pendingItems = null;
        // Updates the header and the content visibility from the login state just changed, before
        // MainActivity refreshes its lists.
        loadUserProfile();
        ((MainActivity) requireActivity()).refreshLists();
    }

    /**
     * Calls showUserData without checking the login state, so stored user data must exist.
     * loadFirstPage only refetches wallpapers when the cached list is null or empty.
     */
    public void refreshProfile() {
        DataModel userData = RingtoneHelper.getInstance().getUserData(requireActivity());
        showUserData(userData);
        frmRingtones.loadData();
        frmWallpapers.loadFirstPage();
    }

    public void stopPlayback() {
        // Needs setupViewPager to have run and the ringtones fragment's adapter to be set.
        frmRingtones.adapter.resetPlayback();
    }

    /**
     * showContent and hideContent toggle the same four views, so a guest sees only the header and
     * the Login button.
     */
    public void showContent() {
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        btnUpload.setVisibility(View.VISIBLE);
        btnDeleteAccount.setVisibility(View.VISIBLE);
    }

    public void hideContent() {
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        btnUpload.setVisibility(View.GONE);
        btnDeleteAccount.setVisibility(View.GONE);
    }

    public void loadUserProfile() {
        boolean isLoggedIn = RingtoneHelper.getInstance().isUserLoggedIn(requireActivity());
        if (!isLoggedIn) {
            txtUserName.setText("@Guest User");
            txtEmail.setText("NA");
            txtfullName.setText("Guest User");
            btnLogout.setText("Login");
            hideContent();
        } else {
            DataModel userData = RingtoneHelper.getInstance().getUserData(requireActivity());
            showUserData(userData);
        }
    }

    /**
     * data is dereferenced at once, so it must be non-null.
     */
    public final void showUserData(DataModel data) {
        txtUserName.setText(data.getUser_name());
        txtEmail.setText(data.getUser_email());
        txtfullName.setText(data.getFull_name());
        btnLogout.setText("Logout");
        showContent();
    }

    /**
     * Keeps the fragments and titles in two parallel lists whose index is the page position.
     */
    public static class ProfilePagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Call order sets the page positions, and each call adds one page to getCount.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
