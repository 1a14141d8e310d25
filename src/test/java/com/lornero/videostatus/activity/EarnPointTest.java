/*
 * Opens EarnPoint, waits for its list to be filled from the server and laid out, then checks the
 * row count, the first row's activity name and points, and the screen title.
 */
package com.lornero.videostatus.activity;


import static org.junit.Assert.*;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornero.videostatus.R;
import com.lornero.videostatus.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EarnPointTest {
    static {
        // Starts the stub server before EarnPoint's classes read the API address.
        TestServer.ensureStarted();
    }

    @Test
    public void listsThePointsEachActivityEarns() {
        EarnPoint page = Robolectric.buildActivity(EarnPoint.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView_ep);
        // The child count must be above zero, and not just the adapter set, because getChildAt(0)
        // below needs a row that has been laid out.
        TestServer.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(5, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Video like", ((TextView) first.findViewById(R.id.textView_title_ep_adapter)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.textView_ep_adapter)).getText().toString());
        assertEquals(page.getString(R.string.earn_point), page.getTitle().toString());
    }
}
