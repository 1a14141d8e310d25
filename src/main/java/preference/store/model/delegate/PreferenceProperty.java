package preference.store.model.delegate;

import android.content.SharedPreferences;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import preference.store.model.PreferenceStore;

/**
 * One stored property of a {@link PreferenceStore}: a String, Boolean, Integer or Long, kind given
 * by its default value, kept under its key or, when it has none, under the property's name.
 */
public class PreferenceProperty implements ReadWriteProperty<Object, Object> {
    private final PreferenceStore store;
    private final Object defaultValue;
    private final boolean commit;
    private String key;

    public PreferenceProperty(PreferenceStore store, Object defaultValue, String key, boolean commit) {
        this.store = store;
        this.defaultValue = defaultValue;
        this.key = key;
        this.commit = commit;
    }

    /** Binds the property to the name it is stored under, unless it was given a key. */
    public void initialize(Object thisRef, KProperty<?> property) {
        if (key == null) key = property.getName();
    }

    @Override
    public Object getValue(Object thisRef, KProperty<?> property) {
        SharedPreferences preferences = store.getPreferences();
        if (defaultValue instanceof Boolean) return preferences.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return preferences.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return preferences.getLong(key, (Long) defaultValue);
        return preferences.getString(key, (String) defaultValue);
    }

    @Override
    public void setValue(Object thisRef, KProperty<?> property, Object value) {
        SharedPreferences.Editor editor = store.getPreferences().edit();
        if (defaultValue instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (defaultValue instanceof Integer) editor.putInt(key, ((Number) value).intValue());
        else if (defaultValue instanceof Long) editor.putLong(key, ((Number) value).longValue());
        else editor.putString(key, (String) value);
        if (commit) editor.commit();
        else editor.apply();
    }
}
