// Plain stand-in for the StartApp ad SDK (not served; ads are not rebuilt): an empty banner view.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
  public Banner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Loads no ad, unlike StartApp's banner.
   */
  public void loadAd() {}
}
