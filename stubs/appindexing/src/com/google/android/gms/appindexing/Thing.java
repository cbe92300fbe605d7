// Stand-in for Google App Indexing's Thing: the indexed page. As the stand-in's AppIndexApi sends
// nothing, its name and URL are not kept.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    private Thing() {
    }

    public static class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
