// Stand-in for Batch's push SDK configuration: it holds the API key and nothing more.
package com.batch.android;

public class Config {
    final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }
}
