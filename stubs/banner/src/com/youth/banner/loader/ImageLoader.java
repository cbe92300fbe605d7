// Stand-in for youth Banner 1.4's ImageLoader: the base of loaders whose items are plain
// ImageViews; subclasses only write displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
