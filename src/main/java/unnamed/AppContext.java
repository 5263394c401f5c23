/*
 * Holds the program's shared context: three contact stores, the session and the chat state. The
 * constructor records itself as the static instance, so getInstance returns null until one
 * AppContext is built, and reportError relies on that instance being set. Stores are found by id
 * and flushed together.
 */
package unnamed;

import multime.MultiME;

public final class AppContext {
  private static AppContext instance;
  public final ContactStore[] stores = {new EmailStore(), new PhoneStore(), new Session2()};
  public final Session session = new Session();
  private final ChatState chatState = new ChatState();

  public AppContext() {
    instance = this;
  }

  public static AppContext getInstance() {
    return instance;
  }

  /**
   * Linear search in array order, so with a repeated id the first store wins; returns null when no
   * id matches.
   */
  public ContactStore getStore(String id) {
    for (int i = 0; i < stores.length; i++) {
      if (stores[i].id.equals(id)) {
        return stores[i];
      }
    }
    return null;
  }

  public ChatState getChatState() {
    return chatState;
  }

  /**
   * Each store sends its own queued entries and empties its queue; see ContactStore.flush.
   */
  public void flush() {
    for (int i = 0; i < stores.length; i++) {
      stores[i].flush();
    }
  }

  /**
   * Puts the session's error message in the page subtitle and brings that page to the front.
   */
  public static void reportError() {
    Browser.pageView.setSubtitle(instance.session.errorMessage);
    Browser.display.setCurrent(Browser.pageView);
  }

  static { MultiME.classLoaded("AppContext"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("AppContext"); }
  public static void staticSuperCleaningRoutine() {}
}
