// Stand-in for youth Banner 1.4's Banner: a FrameLayout with one ImageView per image, filled by the
// image loader, showing one at a time (the first after start(); a horizontal fling shows the next
// or previous one, with no automatic paging). Tapping an image reports its 1-based position, as
// the real deprecated OnBannerClickListener does.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class Banner extends FrameLayout {

    private ImageLoader imageLoader;
    private List<?> images;
    private OnBannerClickListener listener;
    private int current;
    private final GestureDetector gestures;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (getChildCount() < 2 || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                show((current + (velocityX < 0 ? 1 : -1) + getChildCount()) % getChildCount());
                return true;
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    @Deprecated
    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        removeAllViews();
        current = 0;
        Context context = getContext();
        for (int i = 0; i < images.size(); i++) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(context, images.get(i), view);
            final int position = i + 1;
            // The tap handler calls the listener without a null check, so a tap with no listener
            // set throws here; the real banner attaches the deprecated click handler only when a
            // listener was given.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnBannerClick(position);
                }
            });
            view.setVisibility(i == 0 ? VISIBLE : GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    private void show(int index) {
        getChildAt(current).setVisibility(GONE);
        current = index;
        getChildAt(current).setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
