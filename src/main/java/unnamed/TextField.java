/*
 * A full-screen text box of up to 500 characters with one back command; apply shows it, and back
 * returns to whatever was on display before.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import multime.MultiME;

public final class TextField extends TextBox implements CommandListener {
  private static final String SEPARATOR = " ";
  private Displayable previous;

  public TextField() {
    super(null, "", 500, 0);
    addCommand(new Command(Header.localize("v"), Command.BACK, 1));
    setCommandListener(this);
  }

  public String getText() {
    return getString();
  }

  public void setText(String text) {
    setString(text);
  }

  public static String getSeparator() {
    return SEPARATOR;
  }

  public void apply() {
    // The return target is taken only when another screen is showing, so calling apply while this
    // box is already shown keeps the earlier target instead of pointing at itself.
    if (Browser.display.getCurrent() != this) {
      previous = Browser.display.getCurrent();
    }
    Browser.display.setCurrent(this);
  }

  public void commandAction(Command command, Displayable displayable) {
    Browser.display.setCurrent(previous);
  }

  static { MultiME.classLoaded("TextField"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("TextField"); }
  public static void staticSuperCleaningRoutine() {}
}
