/*
 * Holds the contact whose chat is active and the shared input field; prompt fills that field with
 * a name followed by the field's separator.
 */
package unnamed;

import multime.MultiME;

public final class ChatState {
  public ChatView activeContact;
  public final TextField input = new TextField();

  public void prompt(String name) {
    input.setText(name + TextField.getSeparator());
  }

  static { MultiME.classLoaded("ChatState"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("ChatState"); }
  public static void staticSuperCleaningRoutine() {}
}
