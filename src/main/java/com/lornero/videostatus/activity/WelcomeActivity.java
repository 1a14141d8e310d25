/*
 * Runs a three-page onboarding pager and then hands over to SplashScreen. onCreate connects the
 * ViewPager to an inner adapter that inflates one layout per entry of slideLayouts. It also adds a
 * page-change listener that redraws the dot indicator and swaps the next button between a small
 * arrow and a wide "got it" label on the last page. The skip button, a next press on the last page
 * and the welcome check in onCreate all go through launchSplashAndFinish, which writes the stored
 * welcome flag before leaving.
 */
package com.lornero.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lornero.videostatus.R;
import com.lornero.videostatus.util.MessageHelper;
import com.lornero.videostatus.util.WelcomePrefs;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Slide layout resources in display order; the array length sets the page count, the number of
     * dots and the last-page index.
     */
    private int[] slideLayouts;
    private Button nextButton, skipButton;
    private ViewPager viewPager;
    private SlidePagerAdapter pagerAdapter;
    private WelcomePrefs prefs;
    /**
     * Arrow-sized params kept in a field so onPageSelected can restore them after the last page
     * replaced them with wrap-content ones.
     */
    private LinearLayout.LayoutParams nextButtonParams;
    private TextView[] dotViews;
    private LinearLayout layoutDots;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);

            // With three slides this branch runs only for position 2; it turns the arrow into a
            // plain text button sized to its label and hides skip, since a next press on this page
            // ends the flow.
            if (position == slideLayouts.length - 1) {
                nextButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                nextButton.setBackground(null);
                nextButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                nextButton.setText(getString(R.string.got_it));
                skipButton.setVisibility(View.GONE);
            } else {
                // Leaving the last page restores the arrow look; the text is cleared so the label
                // does not draw over the arrow background.
                nextButton.setLayoutParams(nextButtonParams);
                nextButton.setText("");
                nextButton.setBackground(getResources().getDrawable(R.drawable.ic_next_arrow));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes every view this activity inflates pass through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageHelper.applyWindowStyle(getWindow(), this);
        prefs = new WelcomePrefs(this);

        // A false flag means the pages were already finished, because launchSplashAndFinish stores
        // false, so the user is sent straight to SplashScreen.
        if (!prefs.isWelcomeShown()) {
            launchSplashAndFinish();
            finish();
        }

        // On Lollipop and later the layout is drawn behind the status bar, which
        // makeStatusBarTransparent then clears to transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_welcome);
        MessageHelper.applyWindowStyle(getWindow(), this);

        viewPager = findViewById(R.id.view_pager);
        layoutDots = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);

        // Sizes are in pixels: a 50 by 50 arrow with a 40 pixel right margin.
        nextButtonParams = new LinearLayout.LayoutParams(50, 50);
        nextButtonParams.setMargins(0, 0, 40, 0);

        nextButton.setText("");
        nextButton.setBackground(getResources().getDrawable(R.drawable.ic_next_arrow));
        nextButton.setLayoutParams(nextButtonParams);

        slideLayouts = new int[]{R.layout.welcome_slide_one, R.layout.welcome_slide_two,
                R.layout.welcome_slide_three};

        // Dots are drawn for page 0 here because the listener fires only on later page changes,
        // not for the initial page.
        addBottomDots(0);
        makeStatusBarTransparent();

        pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSplashAndFinish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index of the page after the current one; on the last page (index 2 of 3) this
                // gives 3, which fails the bound and ends the flow instead of paging.
                int current = getRelativeItem(1);
                if (current < slideLayouts.length) {
                    viewPager.setCurrentItem(current);
                } else {
                    launchSplashAndFinish();
                }
            }
        });
    }

    private void addBottomDots(int currentPage) {
        // Every dot is rebuilt on each call, so currentPage must be a valid slide index; all dots
        // get the inactive colour and then only the current one is recoloured.
        dotViews = new TextView[slideLayouts.length];
        layoutDots.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(this);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            dotViews[i].setTextColor(getResources().getColor(R.color.array_dot_inactive));
            layoutDots.addView(dotViews[i]);
        }

        if (dotViews.length > 0)
            dotViews[currentPage].setTextColor(getResources().getColor(R.color.array_dot_active));
    }


    /**
     * Making notification bar transparent
     */
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private int getRelativeItem(int position) {
        return viewPager.getCurrentItem() + position;
    }

    /**
     * Stores false so the check in onCreate skips these pages on later launches, then opens
     * SplashScreen and closes this activity so back does not return here.
     */
    private void launchSplashAndFinish() {
        prefs.setWelcomeShown(false);
        startActivity(new Intent(WelcomeActivity.this, SplashScreen.class));
        finish();
    }

    public class SlidePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching and then added by hand; the view itself is returned as
            // the page key, which isViewFromObject compares by identity and destroyItem removes.
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

}
