package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import multime.MultiME;

public final class PhotoEditor extends TextBox implements CommandListener, Runnable {
  private Contact contact;

  public PhotoEditor() {
    super(Header.localize("C3"), "http://", 256, javax.microedition.lcdui.TextField.URL);
    addCommand(new Command(Header.localize("Z1"), Command.OK, 1));
    addCommand(new Command(Header.localize("v"), Command.BACK, 1));
    setCommandListener(this);
  }

  /**
   * Needs to be called before any command fires, as commandAction and run use the contact without
   * a null check.
   */
  public void setContact(Contact contact) {
    this.contact = contact;
  }

  public void open() {
    Browser.display.setCurrent(this);
  }

  public void commandAction(Command command, Displayable displayable) {
    Browser.display.setCurrent(contact.form);
    if (command.getCommandType() == Command.OK) {
      new Thread(this).start();
    }
  }

  public void run() {
    try {
      contact.onPhotoData(UrlUtils.fetch(getString()));
    } catch (Exception e) {
      contact.onUrlError(e.toString());
    }
  }

  static { MultiME.classLoaded("PhotoEditor"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("PhotoEditor"); }
  public static void staticSuperCleaningRoutine() {}
}
