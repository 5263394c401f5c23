/*
 * Collects text into lines: characters build the current line until a newline or endLine stores
 * it, even when empty, and text after the last newline waits in the buffer until endLine runs.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class TextBlock {
  final Vector lines = new Vector();
  private final StringBuffer line = new StringBuffer();

  public void append(String text, byte color, byte style) {
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') {
        endLine();
      } else {
        line.append(text.charAt(i));
      }
    }
  }

  public void endLine() {
    lines.addElement(line.toString());
    line.setLength(0);
  }

  static { MultiME.classLoaded("TextBlock"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("TextBlock"); }
  public static void staticSuperCleaningRoutine() {}
}
