/*
 * Walks WelcomeActivity's three slides with the next button. On the last slide next reads got_it
 * and skip is hidden, and a third press opens SplashScreen and finishes. A second launch goes
 * straight to the splash, so finishing the slides once is remembered across instances.
 */
package com.lornero.videostatus.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lornero.videostatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void nextThroughTheSlidesThenGotItOpensTheSplashAndLaterStartsSkipTheSlides() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Button next = welcome.findViewById(R.id.btn_next);
        // Three dots mean three slides, so two clicks reach the last one.
        assertEquals(3, ((LinearLayout) welcome.findViewById(R.id.layoutDots)).getChildCount());
        next.performClick();
        next.performClick();
        assertEquals(welcome.getString(R.string.got_it), next.getText().toString());
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_skip).getVisibility());
        next.performClick();
        assertEquals(SplashScreen.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(SplashScreen.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
