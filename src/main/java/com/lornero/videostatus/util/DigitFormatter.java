package com.lornero.videostatus.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Short count text: 999, 1.2K, 3.4M, 5B (one decimal at most, none when it is 0). */
public class DigitFormatter {
    private static final String[] SUFFIXES = {"", "K", "M", "B"};

    public static String format(double count) {
        int unit = 0;
        while (Math.abs(count) >= 1000 && unit < SUFFIXES.length - 1) {
            count /= 1000;
            unit++;
        }
        DecimalFormat oneDecimal = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        return oneDecimal.format(unit == 0 ? count : Math.floor(count * 10) / 10) + SUFFIXES[unit];
    }
}
