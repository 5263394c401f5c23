/*
 * Key helpers: star and pound count as action keys. In a chat, star makes that chat active and
 * pound closes it, and only those two keys return true. applyAction opens a contact search screen
 * with the address in slot 0.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import multime.MultiME;

public final class KeyUtil {
  public static int isActionKey(int keyCode) {
    return keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND ? 1 : 0;
  }

  public static boolean handleChatKey(Session session, ChatView chat, int keyCode, int keyAction) {
    if (keyCode == Canvas.KEY_STAR) {
      session.setActive(chat);
    } else if (keyCode == Canvas.KEY_POUND) {
      session.closeChat(chat);
    } else {
      return false;
    }
    return true;
  }

  public static void applyAction(ContactStore host, String jid) {
    ContactListScreen screen = new ContactListScreen(host);
    screen.setValue(0, jid);
    screen.init((byte) 2);
  }

  static { MultiME.classLoaded("KeyUtil"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("KeyUtil"); }
  public static void staticSuperCleaningRoutine() {}
}
