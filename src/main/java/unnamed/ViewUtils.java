/*
 * Number parsing, image scaling, Base64 encoding and string splitting used by the views and the
 * server protocol.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class ViewUtils {
  private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

  public static int parseIntOr(String text, int fallback) {
    try {
      // Any failure, including null or text such as "12a", returns the fallback.
      return Integer.parseInt(text);
    } catch (Exception e) {
      return fallback;
    }
  }

  public static Image scaleImage(Image image, int maxWidth, int maxHeight) {
    int width = image.getWidth();
    int height = image.getHeight();
    // An image that already fits is returned as it is and never enlarged.
    if (width <= maxWidth && height <= maxHeight) {
      return image;
    }
    // Fits the width first and switches to the height when that is too tall, keeping the aspect
    // ratio: 200 by 100 into 50 by 50 gives 50 by 25.
    int newWidth = maxWidth;
    int newHeight = Math.max(1, height * maxWidth / width);
    if (newHeight > maxHeight) {
      newHeight = maxHeight;
      newWidth = Math.max(1, width * maxHeight / height);
    }
    int[] source = new int[width * height];
    image.getRGB(source, 0, width, 0, 0, width, height);
    int[] target = new int[newWidth * newHeight];
    for (int y = 0; y < newHeight; y++) {
      for (int x = 0; x < newWidth; x++) {
        // Nearest-neighbour sampling: target (x, y) takes source column x*width/newWidth and row
        // y*height/newHeight, a step of 4 pixels in the example above.
        target[y * newWidth + x] = source[y * height / newHeight * width + x * width / newWidth];
      }
    }
    return Image.createRGBImage(target, newWidth, newHeight, true);
  }

  public static String encodeBytes(byte[] data) {
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < data.length; i += 3) {
      int left = data.length - i;
      // left counts the bytes from i on, and only characters with j <= left are real, so a final
      // single byte gives two characters and "==": the byte 0x4D encodes as "TQ==".
      int bits = (data[i] & 0xFF) << 16 | (left > 1 ? (data[i + 1] & 0xFF) << 8 : 0) | (left > 2 ? data[i + 2] & 0xFF : 0);
      for (int j = 0; j < 4; j++) {
        out.append(j <= left ? BASE64.charAt(bits >> (18 - 6 * j) & 63) : '=');
      }
    }
    return out.toString();
  }

  public static String[] split(String text, char separator) {
    Vector parts = new Vector();
    int start = 0;
    // Every separator splits and empty parts are kept: "a\t\tb" gives "a", "", "b", a trailing
    // separator adds a final empty part, and "" gives one empty part.
    for (int end; (end = text.indexOf(separator, start)) >= 0; start = end + 1) {
      parts.addElement(text.substring(start, end));
    }
    parts.addElement(text.substring(start));
    String[] result = new String[parts.size()];
    parts.copyInto(result);
    return result;
  }

  static { MultiME.classLoaded("ViewUtils"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("ViewUtils"); }
  public static void staticSuperCleaningRoutine() {}
}
