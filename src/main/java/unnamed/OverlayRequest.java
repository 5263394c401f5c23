/*
 * A request record holding the session, an id, a busy flag and, when a url is given, a local file
 * target.
 */
package unnamed;

import javax.microedition.io.file.FileSystemRegistry;

import multime.MultiME;

public final class OverlayRequest {
  public final Session session;
  public final int id;
  public boolean busy;
  public String target;

  public OverlayRequest(Session session, int id, String url) {
    this.session = session;
    this.id = id;
    if (url != null) {
      target = "file:///" + FileSystemRegistry.listRoots().nextElement() + url.substring(url.lastIndexOf('/') + 1);
    }
  }

  static { MultiME.classLoaded("OverlayRequest"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("OverlayRequest"); }
  public static void staticSuperCleaningRoutine() {}
}
