// Stand-in for Google Play services App Indexing (com.google.android.gms; not served as needed): only the members this app calls.
// No Play services here: connect() and disconnect() do nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private GoogleApiClient() {
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            // The API is dropped, unlike Play services, which adds it.
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
