/*
 * A full-screen implicit list of a Menu's labels. show remembers the current screen; choosing an
 * item goes back to that screen, then hands the selected position to the menu, which passes the
 * item's id to its listener.
 */
package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import multime.MultiME;

public final class Command extends List implements CommandListener {
  private final Menu menu;
  private Displayable previous;

  public Command(Menu menu) {
    super(null, IMPLICIT);
    this.menu = menu;
    for (int i = 0; i < menu.items.size(); i++) {
      append(Header.localize(menu.label(i)), null);
    }
    setCommandListener(this);
  }

  public void show() {
    previous = Browser.display.getCurrent();
    Browser.display.setCurrent(this);
  }

  public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
    // The screen is restored before onAction, so any screen the listener opens replaces the
    // earlier one rather than being covered by it.
    Browser.display.setCurrent(previous);
    menu.onAction(this, getSelectedIndex());
  }

  static { MultiME.classLoaded("Command"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("Command"); }
  public static void staticSuperCleaningRoutine() {}
}
