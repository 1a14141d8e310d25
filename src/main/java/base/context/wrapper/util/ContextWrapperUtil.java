package base.context.wrapper.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives the application the language the user chose (UserInfo.currentLanguage, "en" until one is
 * chosen). It runs before the preference store is set up, so it reads that store's file itself.
 */
public class ContextWrapperUtil {
    public static Context wrap(Context base) {
        String language = base.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                .getString("currentLanguage", "en");
        if (language.equals(base.getResources().getConfiguration().locale.getLanguage())) return base;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
