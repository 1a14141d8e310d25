/*
 * Checks FilterType's list and factory together: createFilterList must put DEFAULT first, DEFAULT
 * must build the plain GlFilter base class, and each later entry must build its own GlFilter
 * subclass. Robolectric supplies the application Context that createGlFilter needs.
 */
package video.filter.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daasuu.gpuv.egl.filter.GlFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FilterTypeTest {

    @Test
    public void defaultComesFirstAndDrawsPlainWhileEveryOtherTypeGetsItsOwnFilter() {
        Context context = RuntimeEnvironment.getApplication();
        List<FilterType> filters = FilterType.createFilterList();

        assertEquals(FilterType.DEFAULT, filters.get(0));
        assertEquals(GlFilter.class, FilterType.createGlFilter(FilterType.DEFAULT, context).getClass());

        Set<Class<?>> kinds = new HashSet<>();
        // subList(1, size) skips DEFAULT, which was checked above; for a one-entry list the loop
        // runs zero times.
        for (FilterType type : filters.subList(1, filters.size())) {
            Class<?> kind = FilterType.createGlFilter(type, context).getClass();
            assertNotEquals(type.name(), GlFilter.class, kind);
            // HashSet.add returns false for a class already seen, so two types sharing one filter
            // class fail here, naming the later type.
            assertTrue(type.name() + " shares its filter", kinds.add(kind));
        }
    }
}
