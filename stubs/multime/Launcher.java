// Stand-in for the MultiME host: the MIDlet MicroEmulator starts; it creates the program's Browser and forwards its lifecycle.
package multime;

import javax.microedition.midlet.MIDlet;

import unnamed.Browser;

public final class Launcher extends MIDlet
{
  private final FakeMIDlet app = new Browser();

  protected void startApp()
  {
    app.host = this;
    app.startApp();
  }

  protected void pauseApp()
  {
    app.pauseApp();
  }

  protected void destroyApp(boolean unconditional)
  {
    app.destroyApp(unconditional);
  }
}
