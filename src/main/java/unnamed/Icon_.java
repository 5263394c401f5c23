/*
 * Loads one strip of square icons whose side is the strip's height; getIcon(i) cuts the i-th
 * square. When the resource cannot be loaded, strip stays null and every icon is null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class Icon_ {
  private Image strip;

  public static Icon_ load(String resource) {
    Icon_ icons = new Icon_();
    try {
      icons.strip = Image.createImage(resource);
    } catch (Exception e) {
    }
    return icons;
  }

  public Icon getIcon(int index) {
    if (strip == null) {
      return null;
    }
    int size = strip.getHeight();
    // For a 64×16 strip, index 3 ends at x 64 and fits, while index 4 would need 80 and gives
    // null.
    return (index + 1) * size > strip.getWidth() ? null : new Icon(strip, index * size, 0, size, size);
  }

  static { MultiME.classLoaded("Icon_"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("Icon_"); }
  public static void staticSuperCleaningRoutine() {}
}
