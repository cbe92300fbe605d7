// Stand-in for youth Banner 1.4's ImageLoader: the base of the app's banner image loader, which
// shows an image (whatever object the app put in the image list) in an ImageView the banner made.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
