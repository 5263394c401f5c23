/*
 * Fetches whole URL bodies through Session.open and either shows them on the page view or writes
 * them to a file.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import multime.MultiME;

public final class UrlUtils {
  public void load(String url) {
    String text;
    try {
      text = new String(fetch(url), "UTF-8");
    } catch (IOException e) {
      // A failed fetch shows the session's last error text instead, such as the 404 message that
      // Session.open records.
      text = AppContext.getInstance().session.errorMessage;
    }
    Browser.pageView.setText(text);
  }

  public static boolean download(String url, String target) {
    try {
      byte[] data = fetch(url);
      FileConnection file = (FileConnection) Connector.open(target);
      // An existing file is truncated so no old bytes stay past the new length; any failure
      // returns false, and a failed fetch touches no file.
      if (!file.exists()) {
        file.create();
      } else {
        file.truncate(0);
      }
      OutputStream out = file.openOutputStream();
      out.write(data);
      out.close();
      file.close();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  static byte[] fetch(String url) throws IOException {
    FetchStream in = Session.open(url);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    try {
      // Reads 4096-byte chunks until read returns 0 or less; the stream is closed even when a read
      // throws.
      for (int n; (n = in.read(buffer, 0, buffer.length)) > 0; ) {
        out.write(buffer, 0, n);
      }
    } finally {
      in.close();
    }
    return out.toByteArray();
  }

  static { MultiME.classLoaded("UrlUtils"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("UrlUtils"); }
  public static void staticSuperCleaningRoutine() {}
}
