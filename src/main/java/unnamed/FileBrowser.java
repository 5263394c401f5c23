/*
 * Lets the user walk the device's file system through a Menu shown as a list. Each chosen name is
 * appended to the current folder URL; when folders may be picked or the name is a file, the URL
 * goes to the listener contact's loadPhotoFrom, otherwise that folder opens. setListener must be
 * called before any choice.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import multime.MultiME;

public final class FileBrowser implements EntryOwner {
  private final boolean pickFolders;
  private final Menu menu = new Menu();
  private Contact listener;
  private String folder;

  public FileBrowser(boolean pickFolders) {
    this.pickFolders = pickFolders;
    menu.listener = this;
  }

  public void setListener(Contact listener) {
    this.listener = listener;
  }

  public void openRoot() {
    open("file:///");
  }

  private void open(String url) {
    try {
      Enumeration names = FileSystemRegistry.listRoots();
      // The root URL lists the file system roots; any other URL lists that folder, where folder
      // names end in '/'.
      if (!url.equals("file:///")) {
        FileConnection dir = (FileConnection) Connector.open(url, Connector.READ);
        names = dir.list();
        dir.close();
      }
      // Set only after listing succeeds, so on failure the folder and the screen shown stay as
      // they were.
      folder = url;
      menu.clear();
      for (int i = 0; names.hasMoreElements(); i++) {
        // The ids are positions in listing order, which lets onCommand read the name back with
        // label(id).
        menu.addItem((String) names.nextElement(), i);
      }
      new Command(menu).show();
    } catch (Exception e) {
    }
  }

  public void onCommand(Command command, Menu menu, int id) {
    String url = folder + menu.label(id);
    if (pickFolders || !url.endsWith("/")) {
      listener.loadPhotoFrom(url);
    } else {
      open(url);
    }
  }

  static { MultiME.classLoaded("FileBrowser"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("FileBrowser"); }
  public static void staticSuperCleaningRoutine() {}
}
