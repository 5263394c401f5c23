/*
 * Receives the id of a chosen menu item, with the popup list it came from, or null when it came
 * from a screen's commands.
 */
package unnamed;

public interface EntryOwner {
  void onCommand(Command command, Menu menu, int id);
}
