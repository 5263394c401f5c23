/*
 * Reports the drawing area as the page view's size, so the PageView constructor must already have
 * set Browser.pageView.
 */
package unnamed;

import multime.MultiME;

public final class Screen {
  public static int getWidth() {
    return Browser.pageView.getWidth();
  }

  public static int getHeight() {
    return Browser.pageView.getHeight();
  }

  static { MultiME.classLoaded("Screen"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("Screen"); }
  public static void staticSuperCleaningRoutine() {}
}
