package preference.store.model;

import android.content.Context;
import android.content.SharedPreferences;

import preference.store.model.delegate.PreferenceProperty;

/**
 * Base of a preference-backed settings object: each property is a {@link PreferenceProperty}
 * stored in one SharedPreferences file named after the subclass. {@link #init} gives the store the
 * application context once, at start.
 */
public abstract class PreferenceStore {
    private static Context appContext;
    private final Context context;
    private final SharedPreferences preferences;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The form a subclass calls: a context and preferences of its own where given; defaults (the
     * context given to init and the subclass's own file) for each bit set in defaults.
     */
    protected PreferenceStore(Context context, SharedPreferences preferences, int defaults, Object unused) {
        this.context = (defaults & 1) != 0 ? null : context;
        this.preferences = (defaults & 2) != 0 ? null : preferences;
    }

    public SharedPreferences getPreferences() {
        if (preferences != null) return preferences;
        Context ctx = context != null ? context : appContext;
        return ctx.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    // The property factories as a subclass calls them: a default value, a key (null: the property's
    // name) and whether writes are committed at once; each bit set in defaults keeps that
    // argument's default ("", false/0, null, false).

    public static PreferenceProperty stringProperty$default(PreferenceStore store, String value, String key,
                                                            boolean commit, int defaults, Object unused) {
        return new PreferenceProperty(store, (defaults & 1) != 0 ? "" : value,
                (defaults & 2) != 0 ? null : key, (defaults & 4) == 0 && commit);
    }

    public static PreferenceProperty booleanProperty$default(PreferenceStore store, boolean value, String key,
                                                             boolean commit, int defaults, Object unused) {
        return new PreferenceProperty(store, (defaults & 1) == 0 && value,
                (defaults & 2) != 0 ? null : key, (defaults & 4) == 0 && commit);
    }

    public static PreferenceProperty intProperty$default(PreferenceStore store, int value, String key,
                                                         boolean commit, int defaults, Object unused) {
        return new PreferenceProperty(store, (defaults & 1) != 0 ? 0 : value,
                (defaults & 2) != 0 ? null : key, (defaults & 4) == 0 && commit);
    }

    public static PreferenceProperty longProperty$default(PreferenceStore store, long value, String key,
                                                          boolean commit, int defaults, Object unused) {
        return new PreferenceProperty(store, (defaults & 1) != 0 ? 0L : value,
                (defaults & 2) != 0 ? null : key, (defaults & 4) == 0 && commit);
    }
}
