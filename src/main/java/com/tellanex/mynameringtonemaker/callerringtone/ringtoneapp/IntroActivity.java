/*
 * Runs a four-slide onboarding pager and then hands off to MainActivity. The ViewPager draws its
 * slides from slideLayouts through SlidePagerAdapter, and pageChangeListener redraws the dots row
 * and relabels the buttons on each page change. Next moves one page forward until the last page,
 * where it acts like Skip: both end in goToMain. goToMain records that the intro was shown and,
 * depending on a shared ad request counter, shows an AdMob or AdX interstitial before MainActivity
 * starts, or starts it directly.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

public class IntroActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public LinearLayout dotsLayout;

    public AppCompatButton nextButton;
    public AppCompatButton skipButton;

    /**
     * This array sets the page count, the dot count and the last-page test, so adding a layout
     * here adds a page and a dot. The dot colour arrays must have an entry for every page index.
     */
    public final int[] slideLayouts = {R.layout.welcome_slide1,
            R.layout.welcome_slide2,
            R.layout.welcome_slide3,
            R.layout.welcome_slide4};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);

        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);
        // The page listener is only registered two lines below, so the dots for the first page are
        // drawn by hand here.
        updateDots(0);
        SlidePagerAdapter slidePagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(slidePagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        skipButton.setOnClickListener(this::onSkipClicked);

        nextButton.setOnClickListener(this::onNextClicked);
    }

    private void onNextClicked(View view) {
        // checking for last page if last page home screen will be launched

        int nextPage = getRelativeItem(1);
        // nextPage is the index of the next page. With 4 slides, pressing Next on page 3 gives 4,
        // which is not below 4, so main is opened instead.
        if (nextPage < slideLayouts.length) {
            // move to next screen
            viewPager.setCurrentItem(nextPage);
        } else {
            goToMain();
        }
    }

    /**
     * The result is not clamped, so on the last of 4 pages an offset of 1 gives 4; callers must
     * check it against the page count.
     */
    public final int getRelativeItem(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    //  viewpager change listener
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateDots(position);

            // changing the next button text
            if (position == slideLayouts.length - 1) {
                // last page. make button text to Start
                nextButton.setText("Start");
                // Skip is hidden on the last page because Start there already calls goToMain, just
                // as Skip does.
                skipButton.setVisibility(View.GONE);
            } else {
                // still pages are left
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void onSkipClicked(View view) {
        goToMain();
    }



    //  adding bottom dots
    public final void updateDots(int currentPage) {
        int dotsCount = slideLayouts.length;
        TextView[] dots = new TextView[dotsCount];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // Both colour lookups are indexed by the current page, not by the dot, so all the dots
            // share the inactive colour for that page. Each colour array needs at least
            // slideLayouts.length entries or this throws.
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        if (dotsCount > 0) {
            dots[currentPage].setTextColor(colorsActive[currentPage]);

        }
    }

    public final void goToMain() {
        try {

            // The intro is marked as shown before any ad or navigation, so it is recorded even if
            // the ad path below fails.
            RingtoneHelper.getInstance().setIntroShown(this, true);

            Intent intent = new Intent(this, MainActivity.class);
            // Each call advances the shared counter, so the ad choice depends on every earlier
            // request counted by AdManager, not just on this screen.
            int adCounter = AdManager.getInstance().incrementRequestCount();
            // AdMob is tested first, so when the counter divides both counts AdMob wins. For
            // example, with an AdMob count of 3, counters 0, 3 and 6 take this branch. Without a
            // config it has no unit id and opens Main at once.
            if (RingtoneHelper.response == null || adCounter % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(this, intent, true);
            } else if (adCounter % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(this, intent, true);
            } else {
                startActivity(intent);
                // Finishing removes the intro from the back stack, so Back from MainActivity does
                // not return to it.
                finish();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Builds each slide view when the pager asks for it and removes it when the pager drops it.
     * The inflated view itself serves as the page key, which is why isViewFromObject only compares
     * identity.
     */
    public class SlidePagerAdapter extends PagerAdapter {

        public LayoutInflater inflater;

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched again for every page and kept in the field. Inflating with
            // attachToRoot set to false and then calling addView attaches each slide exactly once.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

    }
}
