/*
 * A form of text fields, checkboxes and pop-up choices, each kept under an int id so its value can
 * be read back by id. Both the OK and the Back command call the owner's loadFields, passing true
 * only for OK, and the owner then reads the values through getText, getChoice and getToggle.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import multime.MultiME;

public final class FieldSet extends javax.microedition.lcdui.Form implements CommandListener {
  /**
   * Keys are Integer ids; adding a second item under the same id replaces the lookup, but the
   * first item stays on the form.
   */
  private final Hashtable items = new Hashtable();
  private final ContactListScreen owner;

  public FieldSet(String title, String ok, String back, ContactListScreen owner) {
    super(Header.localize(title));
    this.owner = owner;
    addCommand(new Command(Header.localize(ok), Command.OK, 1));
    addCommand(new Command(Header.localize(back), Command.BACK, 1));
    setCommandListener(this);
  }

  private void add(int id, Item item) {
    items.put(new Integer(id), item);
    append(item);
  }

  public void addToggle(int id, String label, boolean on) {
    // A multiple choice group with one option works as a checkbox; getToggle reads option 0.
    ChoiceGroup toggle = new ChoiceGroup(null, ChoiceGroup.MULTIPLE, new String[] {Header.localize(label)}, null);
    toggle.setSelectedIndex(0, on);
    add(id, toggle);
  }

  public void addField(int id, String label, String value, int maxLength, int type) {
    add(id, new TextField(Header.localize(label), value, maxLength, type));
  }

  public void addChoice(int id, String label, String options, int selected) {
    // The options come from one string split at '|', so "a|b|c" gives three options; selected must
    // be a valid position among them.
    ChoiceGroup choice = new ChoiceGroup(Header.localize(label), ChoiceGroup.POPUP, ViewUtils.split(options, '|'), null);
    choice.setSelectedIndex(selected, true);
    add(id, choice);
  }

  public static void finish() {
  }

  public void show() {
    Browser.display.setCurrent(this);
  }

  /**
   * Each getter casts to the item type its id was added with: another type throws
   * ClassCastException and an unknown id throws NullPointerException.
   */
  public String getText(int id) {
    return ((TextField) items.get(new Integer(id))).getString();
  }

  public int getChoice(int id) {
    return ((ChoiceGroup) items.get(new Integer(id))).getSelectedIndex();
  }

  public boolean getToggle(int id) {
    return ((ChoiceGroup) items.get(new Integer(id))).isSelected(0);
  }

  /**
   * Back and any command other than OK pass false.
   */
  public void commandAction(Command command, Displayable displayable) {
    owner.loadFields(this, command.getCommandType() == Command.OK);
  }

  static { MultiME.classLoaded("FieldSet"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("FieldSet"); }
  public static void staticSuperCleaningRoutine() {}
}
