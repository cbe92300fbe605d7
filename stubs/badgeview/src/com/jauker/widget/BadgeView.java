// Stand-in for jauker BadgeView: a small bold TextView on a red rounded background, pinned to a
// corner of a target view. It hides itself when its text is null or "0" and shows itself for any
// other text, so it starts hidden (count 0).
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        float density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setPadding(Math.round(5 * density), Math.round(1 * density), Math.round(5 * density), Math.round(1 * density));
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(9 * density);
        setBackground(background);
        setText("0");
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        setVisibility(text == null || text.toString().equalsIgnoreCase("0") ? View.GONE : View.VISIBLE);
        super.setText(text, type);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * Puts the badge over the target, into the target's parent FrameLayout.
     */
    public void setTargetView(View target) {
        ((FrameLayout) target.getParent()).addView(this);
    }
}
