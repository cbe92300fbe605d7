// Stand-in for youth Banner 1.4's OnBannerClickListener: told the 1-based position of the tapped
// image.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
