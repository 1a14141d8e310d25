package com.lornero.videostatus.util;

/** The names AddSoundFragment reads the server's address and reply keys by; see ApiConstants. */
public class Constant_Api {
    public static final String url = ApiConstants.API_URL;
    public static final String status = ApiConstants.ERROR_KEY;
    public static final String tag = ApiConstants.ARRAY_NAME;
}
