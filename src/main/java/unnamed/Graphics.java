/*
 * Wraps a platform Graphics with a two-colour palette and helpers that draw a row from left to
 * right: icons, text, then more icons, each step returning the x where the next part starts.
 * originX and originY give the anchor for drawImage.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class Graphics {
  final javax.microedition.lcdui.Graphics g;
  int originX;
  int originY;
  private int color;

  Graphics(javax.microedition.lcdui.Graphics g) {
    this.g = g;
  }

  public void setColor(byte index) {
    // Index 1 is black; any other index is white.
    color = index == 1 ? 0 : 0xFFFFFF;
  }

  public void drawImage(Image image) {
    g.drawImage(image, originX, originY, 20);
  }

  public void drawRow(Icon[] left, String text, Icon[] right, int gap, int index, int x, int y) {
    // The calls nest so each part starts where the last one ended: two 10-pixel icons from x 0
    // with gap 2 put the text at x 24.
    drawIcons(right, gap, drawText(text, gap, index, drawIcons(left, gap, x, y), y), y);
  }

  public int drawText(String text, int gap, int index, int x, int y) {
    // Index 1 draws blue whatever setColor chose; anchor 20 is TOP plus LEFT.
    g.setColor(index == 1 ? 0x0000FF : color);
    g.drawString(text, x, y, 20);
    return x + g.getFont().stringWidth(text) + gap;
  }

  private int drawIcons(Icon[] icons, int gap, int x, int y) {
    for (int i = 0; i < icons.length; i++) {
      // Null slots are skipped and take no room.
      if (icons[i] != null) {
        icons[i].paint(g, x, y);
        x += icons[i].width + gap;
      }
    }
    return x;
  }

  static { MultiME.classLoaded("Graphics"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("Graphics"); }
  public static void staticSuperCleaningRoutine() {}
}
