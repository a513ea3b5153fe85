// Stand-in for Batch's push SDK, which no registry here serves: it keeps what App configures and
// talks to no push server.
package com.batch.android;

public final class Batch {
    static Config config;

    public static void setConfig(Config config) {
        Batch.config = config;
    }

    public static final class Push {
        static String gcmSenderId;

        public static void setGCMSenderId(String gcmSenderId) {
            Push.gcmSenderId = gcmSenderId;
        }
    }
}
