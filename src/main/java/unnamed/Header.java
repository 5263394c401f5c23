/*
 * Localization passes keys through unchanged, so localize and create both return their argument as
 * is.
 */
package unnamed;

import multime.MultiME;

public final class Header {
  public static String localize(String key) {
    return key;
  }

  public static String create(String title) {
    return localize(title);
  }

  static { MultiME.classLoaded("Header"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("Header"); }
  public static void staticSuperCleaningRoutine() {}
}
