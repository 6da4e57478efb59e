// Plain stand-in for the StartApp ad SDK (not served; ads are not rebuilt): it shows no ads.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {
  private StartAppSDK() {}

  /**
   * Initialises nothing, unlike StartApp's SDK init.
   */
  public static void init(Context context, String appId, boolean returnAds) {}

  public static void setUserConsent(Context context, String type, long timestamp, boolean enabled) {}
}
