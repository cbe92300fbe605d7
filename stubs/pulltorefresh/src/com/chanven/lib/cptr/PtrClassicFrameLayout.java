// Stand-in for chanven CommonPullToRefresh's PtrClassicFrameLayout: the PtrFrameLayout the app's
// layouts use (the real one adds the classic text header, which the stand-in does not draw).
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
