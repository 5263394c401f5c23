/*
 * Base for selectable lists drawn on the Form canvas: subclasses supply the count, row heights,
 * row painting, a menu and the fire action. Up and down move selectedIndex within the rows, fire
 * calls onAction, and the one "..." command opens buildMenu's menu as a popup list. Rows are
 * painted below the heading, each indented past a marker.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public abstract class ListComponent extends Form {
  public int selectedIndex;
  public boolean dirty;
  /**
   * Two markers, 10 and 14 pixels high, each 4 wide with a 3×4 bar centred vertically; paint uses
   * their width for the indent.
   */
  public final Image[] markers = {marker(10), marker(14)};
  public ContactStore host;

  public ListComponent(String title) {
    super(title);
    addCommand(new javax.microedition.lcdui.Command("...", javax.microedition.lcdui.Command.SCREEN, 0));
    setCommandListener(this);
  }

  private static Image marker(int height) {
    Image image = Image.createImage(4, height);
    // For height 10 the bar covers rows 3 to 6.
    image.getGraphics().fillRect(0, height / 2 - 2, 3, 4);
    return image;
  }

  protected abstract int getCount();

  protected abstract int getRowHeight(int index);

  protected abstract void paintRow(Graphics g, int row, int index, int x, int y, int width, int height);

  protected abstract Menu buildMenu();

  protected abstract void onAction();

  public void setSelectedIndex(int index) {
    // Capped at the last row only, so with zero rows the result is -1.
    selectedIndex = Math.min(index, getCount() - 1);
  }

  public void updateLayout() {
    dirty = false;
    repaint();
  }

  public void dismiss() {
    close();
  }

  public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
    new Command(buildMenu()).show();
  }

  /**
   * Replaces the Form handling: no line scrolling and no forwarding to a listener. With 3 rows,
   * DOWN at index 2 stays at 2; with 0 rows the result is max(0, -1), which is 0.
   */
  protected void handleKeyPressed(int keyCode, int keyAction, int keyState) {
    if (keyAction == UP || keyAction == DOWN) {
      selectedIndex = Math.max(0, Math.min(getCount() - 1, selectedIndex + (keyAction == UP ? -1 : 1)));
      repaint();
    } else if (keyAction == FIRE) {
      onAction();
    }
  }

  protected void paint(javax.microedition.lcdui.Graphics graphics) {
    Graphics g = new Graphics(graphics);
    int y = paintHead(g);
    for (int i = 0; i < getCount(); i++) {
      g.originX = 0;
      g.originY = y;
      // Row content starts at the marker width plus 2, x 6; the selected row gets index 1, which
      // Graphics.drawText draws in blue.
      paintRow(g, i, i == selectedIndex ? 1 : 0, markers[0].getWidth() + 2, y, getWidth(), getRowHeight(i));
      y += getRowHeight(i);
    }
  }

  static { MultiME.classLoaded("ListComponent"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("ListComponent"); }
  public static void staticSuperCleaningRoutine() {}
}
