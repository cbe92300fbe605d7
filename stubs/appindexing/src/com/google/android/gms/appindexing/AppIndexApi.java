// Stand-in for Google App Indexing's AppIndexApi: reports the start and end of a user action. The
// stand-in sends nothing anywhere.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {

    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}
