/*
 * Keeps ten user settings in Kotpref-backed preferences. The static block builds a table of
 * property references, creates the instance and then asks it for one typed delegate per setting.
 * Each getter and setter passes its delegate the matching reference, and getters unbox the stored
 * value to a primitive or String. The index an accessor uses must be the one its delegate was
 * built with, because that reference names the stored entry.
 */
package com.lornero.videostatus.pref;

import com.chibatching.kotpref.KotprefModel;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Single preference-backed store of user settings, reached through INSTANCE. Each property is read
 * and written through its own delegate.
 */
public final class UserInfo extends KotprefModel {
    /**
     * Indexed 0 to 9 in static-block order, not accessor order; for example, profileId is 0 and
     * currentLanguage is 7.
     */
    static final KProperty[] properties;
    /**
     * The constructor is private, so this object, built in the static block, is the only instance.
     */
    public static final UserInfo INSTANCE;

    /**
     * Each delegate is bound to INSTANCE and one entry of properties, and exists only once the
     * static block has run.
     */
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

    public final void setAdIntCount(int value) {
        // adIntCount lives at index 2, matching the delegate built from properties[2].
        adIntCountDelegate.setValue(this, properties[2], value);
    }

    public final void setAdIntStopLoading(boolean value) {
        adIntStopLoadingDelegate.setValue(this, properties[3], value);
    }

    public final void setCurrentLanguage(String value) {
        // Stores the language string as given; until this is called, the getter returns the
        // default "en".
        currentLanguageDelegate.setValue(this, properties[7], value);
    }

    
    public final void setFortuneWheel(boolean value) {
        isFortuneWheelDelegate.setValue(this, properties[6], value);
    }

    
    public final void setHintProfileShown(boolean value) {
        isHintProfileShownDelegate.setValue(this, properties[4], value);
    }

    
    public final void setLanguageSelected(boolean value) {
        isLanguageSelectedDelegate.setValue(this, properties[8], value);
    }

    
    public final void setLastUpdateMillis(long value) {
        lastUpdateMillisDelegate.setValue(this, properties[9], value);
    }

    
    public final void setLoggedIn(boolean value) {
        isLoggedInDelegate.setValue(this, properties[1], value);
    }

    
    public final void setNotificationEnabled(boolean value) {
        isNotificationEnabledDelegate.setValue(this, properties[5], value);
    }

    public final void setProfileId(String value) {
        profileIdDelegate.setValue(this, properties[0], value);
    }
    public final int getAdIntCount() {
        // The delegate returns a boxed value, so it is cast to Number and narrowed; an unset count
        // reads 0.
        return ((Number) adIntCountDelegate.getValue(this, properties[2])).intValue();
    }
    
    public final boolean getAdIntStopLoading() {
        return ((Boolean) adIntStopLoadingDelegate.getValue(this, properties[3])).booleanValue();
    }
    
    public final long getLastUpdateMillis() {
        // Reads 0 until setLastUpdateMillis stores a value.
        return ((Number) lastUpdateMillisDelegate.getValue(this, properties[9])).longValue();
    }

    
    public final String getProfileId() {
        // Returns the empty string until a profile id is set.
        return (String) profileIdDelegate.getValue(this, properties[0]);
    }
    public final boolean isFortuneWheel() {
        return ((Boolean) isFortuneWheelDelegate.getValue(this, properties[6])).booleanValue();
    }
    
    public final boolean isHintProfileShown() {
        return ((Boolean) isHintProfileShownDelegate.getValue(this, properties[4])).booleanValue();
    }
    public final boolean isLoggedIn() {
        return ((Boolean) isLoggedInDelegate.getValue(this, properties[1])).booleanValue();
    }
    
    public final boolean isNotificationEnabled() {
        // This is the only flag here whose unset value is true.
        return ((Boolean) isNotificationEnabledDelegate.getValue(this, properties[5])).booleanValue();
    }
    public final String getCurrentLanguage() {
        return (String) currentLanguageDelegate.getValue(this, properties[7]);
    }

    public final boolean isLanguageSelected() {
        return ((Boolean) isLanguageSelectedDelegate.getValue(this, properties[8])).booleanValue();
    }

    private UserInfo() {
    }
    static {
        // Each entry pairs a property name with the JVM signature of its getter; Reflection wraps
        // them as Kotlin mutable properties that provideDelegate accepts.
        properties = new KProperty[10];
        properties[0] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "profileId", "getProfileId()Ljava/lang/String;"));
        properties[1] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "isLoggedIn", "isLoggedIn()Z"));
        properties[2] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "adIntCount", "getAdIntCount()I"));
        properties[3] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "adIntStopLoading", "getAdIntStopLoading()Z"));
        properties[4] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "isHintProfileShown", "isHintProfileShown()Z"));
        properties[5] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "isNotificationEnabled", "isNotificationEnabled()Z"));
        properties[6] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "isFortuneWheel", "isFortuneWheel()Z"));
        properties[7] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "currentLanguage", "getCurrentLanguage()Ljava/lang/String;"));
        properties[8] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "isLanguageSelected", "isLanguageSelected()Z"));
        properties[9] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfo.class), "lastUpdateMillis", "getLastUpdateMillis()J"));
        // The instance is created after the reference table and before the delegates, since each
        // provideDelegate call below needs both.
        INSTANCE = new UserInfo();
        // Arguments are the default value, a null key and commitByDefault false; with a null key
        // Kotpref stores the value under the property name from the reference, and writes are
        // applied rather than committed.
        profileIdDelegate = INSTANCE.stringPref("", null, false).provideDelegate(INSTANCE, properties[0]);
        isLoggedInDelegate = INSTANCE.booleanPref(false, null, false).provideDelegate(INSTANCE, properties[1]);
        adIntCountDelegate = INSTANCE.intPref(0, null, false).provideDelegate(INSTANCE, properties[2]);
        adIntStopLoadingDelegate = INSTANCE.booleanPref(false, null, false).provideDelegate(INSTANCE, properties[3]);
        isHintProfileShownDelegate = INSTANCE.booleanPref(false, null, false).provideDelegate(INSTANCE, properties[4]);
        // Notifications start enabled.
        isNotificationEnabledDelegate = INSTANCE.booleanPref(true, null, false).provideDelegate(INSTANCE, properties[5]);
        isFortuneWheelDelegate = INSTANCE.booleanPref(false, null, false).provideDelegate(INSTANCE, properties[6]);
        currentLanguageDelegate = INSTANCE.stringPref("en", null, false).provideDelegate(INSTANCE, properties[7]);
        isLanguageSelectedDelegate = INSTANCE.booleanPref(false, null, false).provideDelegate(INSTANCE, properties[8]);
        // This is a long preference, so its getter reads it as a Number and takes longValue.
        lastUpdateMillisDelegate = INSTANCE.longPref(0L, null, false).provideDelegate(INSTANCE, properties[9]);
    }

}
