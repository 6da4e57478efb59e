// Plain stand-in for the StartApp ad SDK (not served; ads are not rebuilt): no splash is shown.
package com.startapp.sdk.ads.splash;

public class SplashConfig {
  public enum Theme { SKY }

  public enum Orientation { PORTRAIT }

  /**
   * Setters here ignore their argument, which StartApp's config keeps.
   */
  public SplashConfig setTheme(Theme theme) {
    return this;
  }

  public SplashConfig setAppName(String appName) {
    return this;
  }

  public SplashConfig setLogo(int logo) {
    return this;
  }

  public SplashConfig setOrientation(Orientation orientation) {
    return this;
  }
}
