// Stand-in for the MultiME host: records the names of the classes the program loads.
package multime;

import java.util.Vector;

public final class MultiME
{
  public static final Vector loaded = new Vector();

  public static void classLoaded(String name)
  {
    loaded.addElement(name);
  }
}
