package com.lornero.videostatus.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.text.StringsKt;

/*
* this class contains generic methods that could be used wheatever the state of the program*/
public final class AppUtilsKt {

    // add an int to a numeric string
    public static final String addIntToNumericString(final String numericString, final int addedInt)
    {
        // A null or empty string counts as 0, so (null, 5) gives "5". The sum wraps on int
        // overflow.
        final int intFromDigit = parseNonBlankInt(numericString);
        return String.valueOf(intFromDigit + addedInt);
    }

    // parse a string to int and its string null or blanks will output 0
    public static final int parseIntOrZero(String intString)
    {
        // Only null is rejected here. An empty string still goes to toIntOrNull.
        if(intString == null)
            return 0;

        Integer output = StringsKt.toIntOrNull(intString);
        if(output == null)
            return 0;

        return output;
    }

    // parse a string to int and its string null or empty will output 0
    // unlike parseIntOrZero, an empty string is rejected before parsing
    public static final int parseNonBlankInt(String intString){
        // An empty string returns 0 without calling toIntOrNull.
        if(intString != null && !(intString.length() == 0))
        {
            Integer output = StringsKt.toIntOrNull(intString);
            if (output != null)
                return output;// success
        }
        return 0;// failed
    }

    // add countToAdd to the number and format the result with DigitFormatter
    public static final String formatAddedCount(String number, int countToAdd) {
        // Returns "" for null or empty input, and also when toIntOrNull gives null.
        if (number != null && !(number.length() == 0)) {
            String output = "";

            final Integer intLikes = StringsKt.toIntOrNull(number);

            if(intLikes != null)
            {
                output = DigitFormatter.format(intLikes + countToAdd);
            }

            return output;
        }
        return "";
    }

    // get the substring starting at the dot
    public static final String substringAfterDot(String input)
    {
        String output = null;

        // empty or null if
        if(input == null || input.length() == 0)
            return null;

        // The last dot starts the extension; a name without one has none.
        final int index = input.lastIndexOf(".");
        if (index < 0)
            return null;

        // get the substring
        output = input.substring(index);
        // An empty substring is reported as null, never "".
        if(output.length() == 0)
            return null;

        // return output
        return output;
    }

    public static final String blankToEmpty(String value)
    {
        // Non-blank input comes back as the same instance.
        if(value == null || StringsKt.isBlank(value))
            return "";// null or blank to empty

        return value;// return same value
    }

    public static final void logScreenView(Activity activity, String screenName)
    {
        if(activity != null) {
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            // The screen class is left out, so Analytics uses the activity's own class name.
            Bundle screen = new Bundle();
            screen.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screen);
        }
    }

    public static final void showToast(Context context, int id)
    {
        // A null context shows nothing. The id must be a string resource.
        if(context != null)
            Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }
}
