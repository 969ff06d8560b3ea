package org.bravolin.downloader;

/**
 * Permission names with the application package prepended
 */
public final class Manifest {

    /**
     * Nested as Manifest.permission so call sites read like Android's own permission constants.
     * The names are fixed strings, not built from the package at runtime.
     */
    public static final class permission {

        /**
         * A custom permission for receiving GCM intents
         */
        public static final String C2D_MESSAGE = "com.kipvid.yas.permission.C2D_MESSAGE";

        /**
         * A custom permission for receiving Amazon ADM intents
         */
        public static final String RECEIVE_ADM_MESSAGE = "com.kipvid.yas.permission.RECEIVE_ADM_MESSAGE";
    }

}
