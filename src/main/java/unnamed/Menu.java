/*
 * An ordered list of label and id pairs, shown through Command lists or Form commands that both
 * hand back an item's position; onAction turns that position into the id and calls the listener.
 * Both addItem forms and addCommand add the same pair, and the data argument is not kept.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class Menu {
  public EntryOwner listener;
  public final Vector items = new Vector();

  public void addCommand(String label, int id) {
    addItem(label, null, id);
  }

  public void addItem(String label, int id) {
    addItem(label, null, id);
  }

  public void addItem(String label, Object data, int id) {
    items.addElement(new Object[] {label, new Integer(id)});
  }

  public void clear() {
    items.removeAllElements();
  }

  public String label(int index) {
    return (String) ((Object[]) items.elementAt(index))[0];
  }

  public int id(int index) {
    return ((Integer) ((Object[]) items.elementAt(index))[1]).intValue();
  }

  /**
   * listener must be set first; index is a position in items, not an id.
   */
  public void onAction(Command popup, int index) {
    listener.onCommand(popup, this, id(index));
  }

  static { MultiME.classLoaded("Menu"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("Menu"); }
  public static void staticSuperCleaningRoutine() {}
}
