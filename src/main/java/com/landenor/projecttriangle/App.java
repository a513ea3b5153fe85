/*
 * Sets up Batch push messaging with a sender id and an API key as the application process starts.
 */
package com.landenor.projecttriangle;

import android.app.Application;

import com.batch.android.Batch;
import com.batch.android.Config;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Batch.Push.setGCMSenderId("YOUR_GCM_SENDER_ID");
        Batch.setConfig(new Config("YOUR_BATCH_API_KEY"));
    }
}
