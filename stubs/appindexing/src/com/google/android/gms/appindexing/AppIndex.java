// Stand-in for Google App Indexing's AppIndex: the API to build a GoogleApiClient with, and the
// AppIndexApi (which sends nothing).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api API = new Api();

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
