// Stand-in for youth Banner 1.4's ImageLoaderInterface: makes the view for one banner item and
// shows an image (whatever object the app put in the image list) in it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
