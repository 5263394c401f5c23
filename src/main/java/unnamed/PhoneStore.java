/*
 * A ContactStore built with the strings "phone" and "M3" and nothing more.
 */
package unnamed;

import multime.MultiME;

public final class PhoneStore extends ContactStore {
  public PhoneStore() {
    super("phone", "M3");
  }

  static { MultiME.classLoaded("PhoneStore"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("PhoneStore"); }
  public static void staticSuperCleaningRoutine() {}
}
