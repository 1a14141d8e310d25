package com.lornero.videostatus.pref;

import preference.store.model.PreferenceStore;
import preference.store.model.delegate.PreferenceProperty;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Single preference-backed store of user settings, reached through instance. Each property is read
 * and written through its own delegate.
 */
public final class UserInfo extends PreferenceStore {
    /**
     * Ten property references. Every accessor must pass the slot that names its own property, e.g.
     * slot 2 for adIntCount and 7 for currentLanguage. A wrong index hands a delegate another
     * property's reference.
     */
    static final KProperty[] $$delegatedProperties;
    public static final UserInfo instance;
    public static final UserInfo INSTANCE;

    private static final ReadWriteProperty adIntCountDelegate;
    private static final ReadWriteProperty adIntStopLoadingDelegate;
    private static final ReadWriteProperty currentLanguageDelegate;
    private static final ReadWriteProperty isFortuneWheelDelegate;
    private static final ReadWriteProperty isHintProfileShownDelegate;
    private static final ReadWriteProperty isLanguageSelectedDelegate;
    private static final ReadWriteProperty isLoggedInDelegate;
    private static final ReadWriteProperty isNotificationEnabledDelegate;
    private static final ReadWriteProperty lastUpdateMillisDelegate;

    private static final ReadWriteProperty profileIdDelegate;

    /**
     * Each setter and getter pairs its delegate with the slot filled for that name in the static
     * block.
     */
    public final void setAdIntCount(int value) {
        adIntCountDelegate.setValue(this, $$delegatedProperties[2], value);
    }

    public final void setAdIntStopLoading(boolean value) {
        adIntStopLoadingDelegate.setValue(this, $$delegatedProperties[3], value);
    }

    public final void setCurrentLanguage(String value) {
        currentLanguageDelegate.setValue(this, $$delegatedProperties[7], value);
    }

    
    public final void setFortuneWheel(boolean value) {
        isFortuneWheelDelegate.setValue(this, $$delegatedProperties[6], value);
    }

    
    public final void setHintProfileShown(boolean value) {
        isHintProfileShownDelegate.setValue(this, $$delegatedProperties[4], value);
    }

    
    public final void setLanguageSelected(boolean value) {
        isLanguageSelectedDelegate.setValue(this, $$delegatedProperties[8], value);
    }

    
    public final void setLastUpdateMillis(long value) {
        lastUpdateMillisDelegate.setValue(this, $$delegatedProperties[9], value);
    }

    
    public final void setLoggedIn(boolean value) {
        isLoggedInDelegate.setValue(this, $$delegatedProperties[1], value);
    }

    
    public final void setNotificationEnabled(boolean value) {
        isNotificationEnabledDelegate.setValue(this, $$delegatedProperties[5], value);
    }

    public final void setProfileId(String value) {
        profileIdDelegate.setValue(this, $$delegatedProperties[0], value);
    }
    public final int getAdIntCount() {
        return ((Number) adIntCountDelegate.getValue(this, $$delegatedProperties[2])).intValue();
    }
    
    public final boolean getAdIntStopLoading() {
        return ((Boolean) adIntStopLoadingDelegate.getValue(this, $$delegatedProperties[3])).booleanValue();
    }
    
    public final long getLastUpdateMillis() {
        return ((Number) lastUpdateMillisDelegate.getValue(this, $$delegatedProperties[9])).longValue();
    }

    
    public final String getProfileId() {
        return (String) profileIdDelegate.getValue(this, $$delegatedProperties[0]);
    }
    public final boolean isFortuneWheel() {
        return ((Boolean) isFortuneWheelDelegate.getValue(this, $$delegatedProperties[6])).booleanValue();
    }
    
    public final boolean isHintProfileShown() {
        return ((Boolean) isHintProfileShownDelegate.getValue(this, $$delegatedProperties[4])).booleanValue();
    }
    public final boolean isLoggedIn() {
        return ((Boolean) isLoggedInDelegate.getValue(this, $$delegatedProperties[1])).booleanValue();
    }
    
    public final boolean isNotificationEnabled() {
        return ((Boolean) isNotificationEnabledDelegate.getValue(this, $$delegatedProperties[5])).booleanValue();
    }
    public final String getCurrentLanguage() {
        return (String) currentLanguageDelegate.getValue(this, $$delegatedProperties[7]);
    }

    public final boolean isLanguageSelected() {
        return ((Boolean) isLanguageSelectedDelegate.getValue(this, $$delegatedProperties[8])).booleanValue();
    }

    // The names some callers use for the getters above.
    public final String getProfileId2() {
        return getProfileId();
    }

    public final boolean isLoggedIn2() {
        return isLoggedIn();
    }

    public final int getAdIntCount2() {
        return getAdIntCount();
    }

    public final boolean getAdIntStopLoading2() {
        return getAdIntStopLoading();
    }

    public final boolean isFortuneWheel2() {
        return isFortuneWheel();
    }

    /**
     * Private, so the static instance is the only one.
     */
    private UserInfo() {
        super(null, null, 3, null);
    }
    static {
        // Slot order here fixes the indices used by all accessors. Reordering entries requires
        // changing every matching index.
        KProperty[] kPropertyArr = new KProperty[10];
        MutablePropertyReference1Impl mutablePropertyReference1Impl = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "profileId", "getProfileId()Ljava/lang/String;");
        Reflection.mutableProperty1(mutablePropertyReference1Impl);
        kPropertyArr[0] = mutablePropertyReference1Impl;
        MutablePropertyReference1Impl mutablePropertyReference1Impl2 = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "isLoggedIn", "isLoggedIn()Z");
        Reflection.mutableProperty1(mutablePropertyReference1Impl2);
        kPropertyArr[1] = mutablePropertyReference1Impl2;
        MutablePropertyReference1Impl mutablePropertyReference1Impl3 = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "adIntCount", "getAdIntCount()I");
        Reflection.mutableProperty1(mutablePropertyReference1Impl3);
        kPropertyArr[2] = mutablePropertyReference1Impl3;
        MutablePropertyReference1Impl mutablePropertyReference1Impl4 = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "adIntStopLoading", "getAdIntStopLoading()Z");
        Reflection.mutableProperty1(mutablePropertyReference1Impl4);
        kPropertyArr[3] = mutablePropertyReference1Impl4;
        MutablePropertyReference1Impl mutablePropertyReference1Impl5 = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "isHintProfileShown", "isHintProfileShown()Z");
        Reflection.mutableProperty1(mutablePropertyReference1Impl5);
        kPropertyArr[4] = mutablePropertyReference1Impl5;
        MutablePropertyReference1Impl mutablePropertyReference1Impl6 = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "isNotificationEnabled", "isNotificationEnabled()Z");
        Reflection.mutableProperty1(mutablePropertyReference1Impl6);
        kPropertyArr[5] = mutablePropertyReference1Impl6;
        MutablePropertyReference1Impl mutablePropertyReference1Impl7 = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "isFortuneWheel", "isFortuneWheel()Z");
        Reflection.mutableProperty1(mutablePropertyReference1Impl7);
        kPropertyArr[6] = mutablePropertyReference1Impl7;
        MutablePropertyReference1Impl mutablePropertyReference1Impl8 = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "currentLanguage", "getCurrentLanguage()Ljava/lang/String;");
        Reflection.mutableProperty1(mutablePropertyReference1Impl8);
        kPropertyArr[7] = mutablePropertyReference1Impl8;
        MutablePropertyReference1Impl mutablePropertyReference1Impl9 = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "isLanguageSelected", "isLanguageSelected()Z");
        Reflection.mutableProperty1(mutablePropertyReference1Impl9);
        kPropertyArr[8] = mutablePropertyReference1Impl9;
        MutablePropertyReference1Impl mutablePropertyReference1Impl10 = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "lastUpdateMillis", "getLastUpdateMillis()J");
        Reflection.mutableProperty1(mutablePropertyReference1Impl10);
        kPropertyArr[9] = mutablePropertyReference1Impl10;
        $$delegatedProperties = kPropertyArr;
        // The instance is created after the reference table and before the delegates, since each
        // initialize call below needs both.
        UserInfo userInfo = new UserInfo();
        instance = userInfo;
        INSTANCE = userInfo;
        // Each delegate is created, bound to its property reference, and only then stored in its
        // field.
        PreferenceProperty stringProperty$default = PreferenceStore.stringProperty$default(userInfo, null, null, false, 7, null);
        stringProperty$default.initialize(userInfo, $$delegatedProperties[0]);
        profileIdDelegate = stringProperty$default;
        PreferenceProperty booleanProperty$default = PreferenceStore.booleanProperty$default(userInfo, false, null, false, 7, null);
        booleanProperty$default.initialize(userInfo, $$delegatedProperties[1]);
        isLoggedInDelegate = booleanProperty$default;
        PreferenceProperty intProperty$default = PreferenceStore.intProperty$default(userInfo, 0, null, false, 7, null);
        intProperty$default.initialize(userInfo, $$delegatedProperties[2]);
        adIntCountDelegate = intProperty$default;
        PreferenceProperty booleanProperty$default2 = PreferenceStore.booleanProperty$default(userInfo, false, null, false, 7, null);
        booleanProperty$default2.initialize(userInfo, $$delegatedProperties[3]);
        adIntStopLoadingDelegate = booleanProperty$default2;
        PreferenceProperty booleanProperty$default3 = PreferenceStore.booleanProperty$default(userInfo, false, null, false, 7, null);
        booleanProperty$default3.initialize(userInfo, $$delegatedProperties[4]);
        isHintProfileShownDelegate = booleanProperty$default3;
        // The trailing 6 clears the lowest bit that the 7 above sets. Here the passed default is
        // kept, so notifications start enabled.
        PreferenceProperty booleanProperty$default4 = PreferenceStore.booleanProperty$default(userInfo, true, null, false, 6, null);
        booleanProperty$default4.initialize(userInfo, $$delegatedProperties[5]);
        isNotificationEnabledDelegate = booleanProperty$default4;
        PreferenceProperty booleanProperty$default5 = PreferenceStore.booleanProperty$default(userInfo, false, null, false, 6, null);
        booleanProperty$default5.initialize(userInfo, $$delegatedProperties[6]);
        isFortuneWheelDelegate = booleanProperty$default5;
        // currentLanguage starts as "en" until a value is stored.
        PreferenceProperty stringProperty$default2 = PreferenceStore.stringProperty$default(userInfo, "en", null, false, 6, null);
        stringProperty$default2.initialize(userInfo, $$delegatedProperties[7]);
        currentLanguageDelegate = stringProperty$default2;
        PreferenceProperty booleanProperty$default6 = PreferenceStore.booleanProperty$default(userInfo, false, null, false, 6, null);
        booleanProperty$default6.initialize(userInfo, $$delegatedProperties[8]);
        isLanguageSelectedDelegate = booleanProperty$default6;
        // lastUpdateMillis starts at 0 until a value is stored.
        PreferenceProperty longProperty$default = PreferenceStore.longProperty$default(userInfo, 0L, null, false, 6, null);
        longProperty$default.initialize(userInfo, $$delegatedProperties[9]);
        lastUpdateMillisDelegate = longProperty$default;
    }

}
