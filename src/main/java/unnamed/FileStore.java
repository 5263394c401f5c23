/*
 * A thin wrapper over one read-only file connection: open must come before openInputStream, size
 * or close, all of which use that connection. isFileApiAvailable checks the system property that
 * the optional file connection API defines.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import multime.MultiME;

public final class FileStore {
  private FileConnection file;

  public static boolean isFileApiAvailable() {
    return System.getProperty("microedition.io.file.FileConnection.version") != null;
  }

  public static FileStore create() {
    return new FileStore();
  }

  public void open(String url) throws IOException {
    file = (FileConnection) Connector.open(url, Connector.READ);
  }

  public InputStream openInputStream() throws IOException {
    return file.openInputStream();
  }

  public long size() throws IOException {
    return file.fileSize();
  }

  public void close() throws IOException {
    file.close();
  }

  static { MultiME.classLoaded("FileStore"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("FileStore"); }
  public static void staticSuperCleaningRoutine() {}
}
