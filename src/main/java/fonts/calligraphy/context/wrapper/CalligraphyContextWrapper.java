package fonts.calligraphy.context.wrapper;

import android.content.Context;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/** Wraps an activity's context so its views get the app's font (Calligraphy through ViewPump). */
public class CalligraphyContextWrapper {
    public static Context wrap(Context base) {
        return ViewPumpContextWrapper.wrap(base);
    }
}
