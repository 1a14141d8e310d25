/*
 * Declares a class whose constructor takes a string but stores no fields.
 */
package com.lornero.videostatus.util;

public class StringHolder { public StringHolder(String text) { } }
