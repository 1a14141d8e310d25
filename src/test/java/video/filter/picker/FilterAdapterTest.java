/*
 * Binds one FilterAdapter row per FilterType without any RecyclerView. It checks each label
 * against getFilterLabels, that every row previews a filter of its own class, and that the row at
 * the static PreviewVideoA.selectedFilterIndex takes the highlight color. The listener copies the
 * screen's: it records the tapped type, stores its position in that static field and asks for a
 * redraw. So after sepia is tapped, rebinding shows sepia highlighted and every other row black.
 */
package video.filter.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.lornero.videostatus.R;
import com.lornero.videostatus.videorecording.PreviewVideoA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FilterAdapterTest {

    @Test
    public void eachFilterGetsItsLabelAndTheTappedOneIsReportedAndHighlighted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // GPUImageView asks for OpenGL ES 2.0, which a device has and Robolectric does not report.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // GPUImageView reads this value, and 0x20000 is version 2.0 with the major number in the
        // upper 16 bits.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        List<FilterType> filters = FilterType.createFilterList();
        List<FilterType> tapped = new ArrayList<>();
        // The listener does what PreviewVideoA's does: remember the index and redraw the rows.
        FilterAdapter[] adapter = new FilterAdapter[1];
        adapter[0] = new FilterAdapter(activity, filters, (view, pos, filterType) -> {
            tapped.add(filterType);
            PreviewVideoA.selectedFilterIndex = pos;
            adapter[0].notifyDataSetChanged();
        });
        // The index is static and PreviewVideoATest also writes it, so it is reset to make row 0
        // the starting highlight.
        PreviewVideoA.selectedFilterIndex = 0;
        FrameLayout parent = new FrameLayout(activity);
        HashMap<FilterType, String> labels = FilterType.getFilterLabels();

        // One row per enum value.
        assertEquals(FilterType.values().length, adapter[0].getItemCount());
        List<FilterAdapter.FilterViewHolder> rows = new ArrayList<>();
        Set<Class<?>> previews = new HashSet<>();
        for (int i = 0; i < filters.size(); i++) {
            // The FrameLayout only serves as the parent for inflation, and view type 0 is the only
            // one used.
            FilterAdapter.FilterViewHolder row = adapter[0].createViewHolder(parent, 0);
            adapter[0].bindViewHolder(row, i);
            Object preview = ((GPUImageView) row.itemView.findViewById(R.id.iv_photo)).getFilter();
            // A row with no filter adds null, so several such rows would count only once and fail
            // the size check below.
            previews.add(preview == null ? null : preview.getClass());
            String label = label(row).getText().toString();
            assertNotNull(labels.get(filters.get(i)));
            assertEquals(labels.get(filters.get(i)), label);
            rows.add(row);
        }
        // each row previews a filter of its own
        assertEquals(filters.size(), previews.size());
        assertEquals(Color.parseColor("#3c907c"), label(rows.get(0)).getCurrentTextColor());

        int sepia = filters.indexOf(FilterType.SEPIA);
        // The click runs the listener, but notifyDataSetChanged cannot rebind rows that belong to
        // no RecyclerView, so the loop below rebinds each row by hand.
        rows.get(sepia).itemView.performClick();

        assertEquals(1, tapped.size());
        assertSame(FilterType.SEPIA, tapped.get(0));
        for (int i = 0; i < filters.size(); i++) {
            adapter[0].bindViewHolder(rows.get(i), i);
            int expected = i == sepia ? Color.parseColor("#3c907c") : Color.BLACK;
            // The enum name is the failure message, so a wrong color points straight to its
            // filter.
            assertEquals(filters.get(i).name(), expected, label(rows.get(i)).getCurrentTextColor());
        }
    }

    private static TextView label(FilterAdapter.FilterViewHolder row) {
        return row.itemView.findViewById(R.id.filter_txt);
    }
}
