/*
 * An entry of a contact store, keyed by an address. Its display text falls back to the key when no
 * name is set, and its name, group and flag bits are what the store queues and sends.
 */
package unnamed;

import multime.MultiME;

public class ChatView {
  private final ContactStore store;
  private final String key;
  String name;
  PhotoChoice group;
  byte flags;

  public ChatView(ContactStore store, String key) {
    this.store = store;
    this.key = key;
  }

  public String getDisplay() {
    return name == null ? key : name;
  }

  public String getKey() {
    return key;
  }

  /** An entry needs its group until one is set. */
  public boolean needsUpdate() {
    return group == null;
  }

  public void setPhotoChoice(PhotoChoice choice) {
    group = choice;
  }

  public void initialize() {
    // The store derives the name from the key; see ContactStore.getDefaultName.
    name = store.getDefaultName(this);
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Sets or clears only the given bits: flags 0x01 with flag 0x04 on gives 0x05, and turning 0x04
   * off again gives 0x01.
   */
  public void setFlag(byte flag, boolean on) {
    flags = (byte) (on ? flags | flag : flags & ~flag);
  }

  public Icon getIcon() {
    return null;
  }

  static { MultiME.classLoaded("ChatView"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("ChatView"); }
  public static void staticSuperCleaningRoutine() {}
}
