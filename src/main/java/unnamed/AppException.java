/*
 * An exception carrying a numeric code that shows itself as an error alert.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import multime.MultiME;

public final class AppException extends Exception {
  private final int code;

  public AppException(int code, int detail) {
    this.code = code;
  }

  public void show(String message) {
    // For code 5 and message "timeout" the alert text is "5 timeout"; with a null message it is
    // just "5".
    Browser.display.setCurrent(new Alert(null, message == null ? Integer.toString(code) : code + " " + message, null, AlertType.ERROR));
  }

  static { MultiME.classLoaded("AppException"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("AppException"); }
  public static void staticSuperCleaningRoutine() {}
}
