// Stand-in for the MultiME host: the MIDlet base the program extends; the Launcher hands it the real MIDlet.
package multime;

import javax.microedition.midlet.MIDlet;

public abstract class FakeMIDlet
{
  MIDlet host;

  public abstract void startApp();

  public abstract void pauseApp();

  public abstract void destroyApp(boolean unconditional);

  public final void notifyDestroyed()
  {
    host.notifyDestroyed();
  }

  public final String getAppProperty(String key)
  {
    return host.getAppProperty(key);
  }
}
