package javax.microedition.lcdui;

/** Fires a screen's command by its label, as the phone's softkey does. */
public class Press {
  public static Command find(Displayable screen, String label) {
    for (Object command : screen.getCommands()) {
      // The first command with exactly this label wins.
      if (((Command) command).getLabel().equals(label)) {
        return (Command) command;
      }
    }
    return null;
  }

  public static void command(Displayable screen, String label) {
    // An unknown label hands the listener a null command.
    screen.getCommandListener().commandAction(find(screen, label), screen);
  }
}
