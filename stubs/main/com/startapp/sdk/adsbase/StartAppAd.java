// Plain stand-in for the StartApp ad SDK (not served; ads are not rebuilt): it shows no ads.
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import com.startapp.sdk.ads.splash.SplashConfig;

public final class StartAppAd {
  private StartAppAd() {}

  /**
   * Shows no splash, unlike StartApp's showSplash.
   */
  public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {}

  public static void onBackPressed(Context context) {}
}
