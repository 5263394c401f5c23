/*
 * Holds an option's index and label with a flag mask; supports is true when kind shares any bit
 * with the mask, so flags 5 support kind 4 but not kind 2.
 */
package unnamed;

import multime.MultiME;

public final class PhotoChoice {
  public final int index;
  public final String label;
  private final int flags;

  public PhotoChoice(int index, String label, int flags) {
    this.index = index;
    this.label = label;
    this.flags = flags;
  }

  public boolean supports(byte kind) {
    return (flags & kind) != 0;
  }

  static { MultiME.classLoaded("PhotoChoice"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("PhotoChoice"); }
  public static void staticSuperCleaningRoutine() {}
}
