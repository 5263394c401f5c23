/*
 * Small text helpers: toAscii turns each byte into one character by keeping its low seven bits, so
 * 0xC3 becomes 'C', and isBlank also counts whitespace-only text as blank while isEmpty does not.
 */
package unnamed;

import multime.MultiME;

public final class StringUtil {
  public static String toAscii(byte[] data, int offset, int length) {
    char[] chars = new char[length];
    for (int i = 0; i < length; i++) {
      chars[i] = (char) (data[offset + i] & 0x7F);
    }
    return new String(chars);
  }

  public static boolean isBlank(String text) {
    return text == null || text.trim().length() == 0;
  }

  public static boolean isEmpty(String text) {
    return text == null || text.length() == 0;
  }

  public static String formatInt(int value) {
    return Integer.toString(value);
  }

  static { MultiME.classLoaded("StringUtil"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("StringUtil"); }
  public static void staticSuperCleaningRoutine() {}
}
