/*
 * Builds and runs the main screen. The constructor registers the instance as Browser.pageView and
 * creates the AppContext. It then starts a one-second timer that ticks whichever Form is on
 * display, builds the menu, shows the screen and starts an OverlayThread on the home-page
 * property. Menu ids encode the action that onCommand dispatches on, and Session calls buildMenu
 * again whenever a room line arrives.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Displayable;

import multime.MultiME;

public final class PageView extends Form implements EntryOwner {
  public static String homePage;
  public final TimerTask task;
  public final UrlUtils loader = new UrlUtils();
  private final AppContext context;
  private final Menu menu = new Menu();

  public PageView() {
    super(Browser.instance.getAppProperty("MIDlet-Name"));
    // Set first so that Screen, Session and UrlUtils, which reach this screen through
    // Browser.pageView, find it during the calls below.
    Browser.pageView = this;
    homePage = Browser.instance.getAppProperty("home-page");
    context = new AppContext();
    // Runs on the Timer thread every second after a one-second delay; a displayed screen that is
    // not a Form gets no tick.
    task = new TimerTask() {
      public void run() {
        Displayable shown = Browser.display.getCurrent();
        if (shown instanceof Form) {
          ((Form) shown).onTick();
        }
      }
    };
    new Timer().schedule(task, 1000, 1000);
    buildMenu();
    show();
    new OverlayThread(context.session, homePage).start();
  }

  public void attach(Session session) {
    session.connect();
  }

  final void buildMenu() {
    // Cleared first because buildMenu runs again for each new room and must not duplicate entries.
    menu.clear();
    // Store i gets ids 2i and 2i+1, and onCommand maps them back with id / 2 and id % 2, so id 3
    // opens store 1 in mode 1.
    for (int i = 0; i < context.stores.length; i++) {
      String store = " " + Header.localize(context.stores[i].getTitle());
      menu.addCommand(Header.localize("J2") + store, i * 2);
      menu.addCommand(Header.localize("c") + store, i * 2 + 1);
    }
    menu.addCommand("z4", 6);
    // Room commands start at id 10, so onCommand finds room i again at rooms.elementAt(id - 10).
    for (int i = 0; i < context.session.rooms.size(); i++) {
      menu.addCommand(((Contact2) context.session.rooms.elementAt(i)).getTitle(), 10 + i);
    }
    menu.addCommand("v", 7);
    menu.listener = this;
    setMenu(menu, 7, -1);
  }

  public void onCommand(Command command, Menu menu, int id) {
    if (id < 6) {
      new ContactListScreen(context.stores[id / 2]).init((byte) (id % 2));
    } else if (id == 6) {
      new StatusScreen().show();
    } else if (id == 7) {
      Browser.exit();
    } else {
      OccupantList list = new OccupantList(context.session, (Contact2) context.session.rooms.elementAt(id - 10));
      list.host = context.stores[2];
      list.show();
    }
  }

  final void setText(String text) {
    layout();
    String[] split = ViewUtils.split(text, '\n');
    for (int i = 0; i < split.length; i++) {
      lines.addElement(split[i]);
    }
    finish();
  }

  static { MultiME.classLoaded("PageView"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("PageView"); }
  public static void staticSuperCleaningRoutine() {}
}
