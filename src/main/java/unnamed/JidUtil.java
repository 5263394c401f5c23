/*
 * Trims and lower-cases the part before the first '/' and keeps the rest as it is: "
 * Ann@Host/Phone" becomes "ann@host/Phone".
 */
package unnamed;

import multime.MultiME;

public final class JidUtil {
  public static String normalize(String jid) {
    int slash = jid.indexOf('/');
    if (slash < 0) {
      return jid.trim().toLowerCase();
    }
    return jid.substring(0, slash).trim().toLowerCase() + jid.substring(slash);
  }

  static { MultiME.classLoaded("JidUtil"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("JidUtil"); }
  public static void staticSuperCleaningRoutine() {}
}
