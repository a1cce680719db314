package com.valvano.reader.DataAccess;

/*
 * Settings of the calls to the Valvano API services.
 */
public class APIConstant {
    // No default server: initSDK assigns the server_url it is given.
    public static String SERVER_URL = "";
    // Version 2 paths and field sets; only version 2 bodies are encrypted.
    public static final int API_VERSION = 2;
    // Bodies and replies go through Utilities' AES scheme, keyed by the api key.
    public static final boolean ENCRYPT_MODE = true;
    public static final int SERVER_TIMEOUT_MS = 30000;
    // A retry resends the same POST body, so none is made.
    public static final int SERVER_RETRY = 0;
    // Part of the "extra" digest that goes with each onboarding request.
    public static final String OnBoardingIDMD5 = "5f2b9c0e7a41d3c8b6e09f1a2d7c4e38";
}
