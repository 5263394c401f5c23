/*
 * A canvas showing a title, an optional subtitle and a scrollable list of lines, each either text
 * or an Icon. Menus are attached as soft commands, each kept with its menu in parallel vectors so
 * commandAction can route back, and one item can also be bound to the fire key. Keys other than
 * scrolling and fire go to the listener screen with bit 0x100000 set. show records the screen that
 * close returns to.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

import multime.MultiME;

public class Form extends Canvas implements CommandListener {
  public boolean needsRedraw;
  /**
   * Text strings or Icons, painted in order, or from the last one when ascending is set.
   */
  final Vector lines = new Vector();
  /**
   * Parallel to menus: the same index holds a command and the menu that owns it, and dropMenu
   * removes both together.
   */
  final Vector commands = new Vector();
  final Vector menus = new Vector();
  private String subtitle;
  private Menu fireMenu;
  /**
   * Position in fireMenu of the item the fire key triggers.
   */
  private int fireIndex;
  /**
   * Index of the first line painted; up and down change it.
   */
  private int top;
  private boolean ascending;
  private ContactListScreen listener;
  private Displayable previous;

  public Form(String title) {
    setTitle(title);
  }

  /**
   * Clears the lines, the scroll position, the subtitle and the commands of every menu.
   */
  public void clear() {
    layout();
    subtitle = null;
    dropMenu(null);
  }

  public void layout() {
    lines.removeAllElements();
    top = 0;
  }

  public void finish() {
    repaint();
  }

  public void addSection(String title) {
    lines.addElement(Header.localize(title));
  }

  public void addField(String label, String value) {
    // A null or empty value adds no line at all.
    if (!StringUtil.isEmpty(value)) {
      lines.addElement(Header.localize(label) + ": " + value);
    }
  }

  public void addIconField(String label, Icon icon) {
    if (icon != null) {
      if (label != null) {
        addSection(label);
      }
      lines.addElement(icon);
    }
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setListener(ContactListScreen listener) {
    this.listener = listener;
  }

  public void setAscending(boolean ascending) {
    this.ascending = ascending;
  }

  /**
   * The block's lines reach the screen only when it is passed to flush, which appends them after
   * the existing lines.
   */
  public TextBlock beginSection(int position) {
    return new TextBlock();
  }

  public void flush(TextBlock block) {
    for (int i = 0; i < block.lines.size(); i++) {
      lines.addElement(block.lines.elementAt(i));
    }
  }

  /**
   * Each item becomes a command whose priority is its position; the item whose id is backId
   * becomes BACK and all others SCREEN. Commands this menu added earlier are dropped first, so
   * calling again replaces them.
   */
  public void setMenu(Menu menu, int backId, int defaultId) {
    dropMenu(menu);
    for (int i = 0; i < menu.items.size(); i++) {
      Command command = new Command(Header.localize(menu.label(i)),
          menu.id(i) == backId ? Command.BACK : Command.SCREEN, i);
      commands.addElement(command);
      menus.addElement(menu);
      addCommand(command);
      if (menu.id(i) == defaultId) {
        fireMenu = menu;
        fireIndex = i;
      }
    }
    setCommandListener(this);
  }

  private void dropMenu(Menu menu) {
    // Walks backwards so removing an element does not shift the ones still to visit; a null menu
    // removes every command.
    for (int i = commands.size() - 1; i >= 0; i--) {
      if (menu == null || menus.elementAt(i) == menu) {
        removeCommand((Command) commands.elementAt(i));
        commands.removeElementAt(i);
        menus.removeElementAt(i);
      }
    }
    // The fire binding goes when its menu goes, or when everything is cleared.
    if (menu == null || menu == fireMenu) {
      fireMenu = null;
    }
  }

  /**
   * The priority set in setMenu is the item's position, so onAction gets the right item; there is
   * no popup here, hence null.
   */
  public void commandAction(Command command, Displayable displayable) {
    ((Menu) menus.elementAt(commands.indexOf(command))).onAction(null, command.getPriority());
  }

  public void show() {
    // Showing again while already on top keeps the earlier previous, so close still goes back to
    // the right screen.
    if (Browser.display.getCurrent() != this) {
      previous = Browser.display.getCurrent();
    }
    Browser.display.setCurrent(this);
  }

  public void close() {
    Browser.display.setCurrent(previous);
  }

  public void refresh() {
    repaint();
  }

  protected void onTick() {
  }

  protected void keyPressed(int keyCode) {
    handleKeyPressed(keyCode, getGameAction(keyCode), 0);
  }

  protected void handleKeyPressed(int keyCode, int keyAction, int keyState) {
    if (keyAction == UP || keyAction == DOWN) {
      // Clamped at 0 only: at top 0 UP stays 0, while DOWN keeps growing and a large top just
      // paints fewer lines.
      top = Math.max(0, top + (keyAction == UP ? -1 : 1));
      repaint();
    } else if (keyAction == FIRE && fireMenu != null) {
      fireMenu.onAction(null, fireIndex);
    } else if (listener != null) {
      // With game action LEFT, which is 2, the listener gets 0x100002.
      listener.handleKey(0x100000 | keyAction);
    }
  }

  /**
   * Fills the screen white, draws title and subtitle each one font line high, and returns the y
   * just below them.
   */
  final int paintHead(Graphics g) {
    g.g.setColor(0xFFFFFF);
    g.g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor((byte) 1);
    int y = 0;
    if (getTitle() != null) {
      g.drawText(getTitle(), 0, 0, 0, y);
      y += Font.getDefaultFont().getHeight();
    }
    if (subtitle != null) {
      g.drawText(subtitle, 0, 0, 0, y);
      y += Font.getDefaultFont().getHeight();
    }
    return y;
  }

  protected void paint(javax.microedition.lcdui.Graphics graphics) {
    needsRedraw = false;
    Graphics g = new Graphics(graphics);
    int y = paintHead(g);
    Object[] page;
    // Vector methods lock on the vector, so copying inside this block gives a consistent snapshot
    // to paint from.
    synchronized (lines) {
      page = new Object[lines.size()];
      lines.copyInto(page);
    }
    for (int i = top; i < page.length; i++) {
      // With ascending, i counts from the end: with 5 lines, i = 0 paints page[4], the last added.
      Object line = page[ascending ? page.length - 1 - i : i];
      if (line instanceof Icon) {
        ((Icon) line).paint(graphics, 0, y);
        y += ((Icon) line).height;
      } else {
        g.drawText((String) line, 0, 0, 0, y);
        y += Font.getDefaultFont().getHeight();
      }
    }
  }

  static { MultiME.classLoaded("Form"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("Form"); }
  public static void staticSuperCleaningRoutine() {}
}
