// Stand-in for Google App Indexing's AppIndexApi: reports the start and end of a user action. The
// stand-in sends nothing anywhere, so both do nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndexApi {

    AppIndexApi() {
    }

    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
