/*
 * A contact store with id "email" and title "e-mail", so its owner key comes from the
 * "email-owner" property.
 */
package unnamed;

import multime.MultiME;

public final class EmailStore extends ContactStore {
  public EmailStore() {
    super("email", "e-mail");
  }

  static { MultiME.classLoaded("EmailStore"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("EmailStore"); }
  public static void staticSuperCleaningRoutine() {}
}
