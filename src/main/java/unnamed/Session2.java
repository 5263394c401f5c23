/*
 * A ContactStore built with "jid" for both constructor strings and nothing more.
 */
package unnamed;

import multime.MultiME;

public final class Session2 extends ContactStore {
  public Session2() {
    super("jid", "jid");
  }

  static { MultiME.classLoaded("Session2"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("Session2"); }
  public static void staticSuperCleaningRoutine() {}
}
