/*
 * A rectangle cut from a larger image, drawn with its top-left at the given point; x and y are the
 * offsets in the source image, and callers use width and height for layout.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class Icon {
  private final Image image;
  private final int x;
  private final int y;
  public final int width;
  public final int height;

  public Icon(Image image, int x, int y, int width, int height) {
    this.image = image;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public void paint(javax.microedition.lcdui.Graphics g, int left, int top) {
    g.drawRegion(image, x, y, width, height, 0, left, top, 20);
  }

  static { MultiME.classLoaded("Icon"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("Icon"); }
  public static void staticSuperCleaningRoutine() {}
}
