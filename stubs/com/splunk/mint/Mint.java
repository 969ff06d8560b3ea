package com.splunk.mint;

import android.content.Context;

/**
 * Stand-in for the Splunk MINT crash-reporting SDK, which no registry here serves: it starts no
 * session and sends nothing.
 */
public class Mint {

    /**
     * Both arguments are ignored here, whereas the real SDK uses them to begin reporting.
     */
    public static void initAndStartSession(Context context, String apiKey) {
    }
}
