/*
 * Holds string constants and no behaviour: a crash-reporting key, the names of the share and exit
 * options, and the prefix of an app's store page.
 */
package org.bravolin.downloader.Constants;

/**
 * Keys and addresses shared by the screens and the share dialogs.
 */
public class Constants {
    /**
     * Crash-reporting key: a placeholder, the stand-in in stubs/ sends nothing.
     */
    public static final String API_KEY = "YOUR_MINT_API_KEY";

    public static final String RATE_APP = "RATE_APP";
    public static final String LIST_APP = "LIST_APP";
    public static final String SHARE_APP = "SHARE_APP";
    public static final String RETURN_TO_APP = "RETURN_TO_APP";
    public static final String EXIT = "EXIT";

    /**
     * Followed directly by the package name.
     */
    public static final String MARKET_WEB_APP_URL = "https://play.google.com/store/apps/details?id=";
}
