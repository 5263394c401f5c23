/*
 * Stores properties as a name mapped to a table of sub-keys and values. Setting the same name and
 * sub again replaces the value, and removeProperty drops every sub-key of that name. Hashtable
 * rejects null, so a null sub or value throws.
 */
package unnamed;

import java.util.Hashtable;

import multime.MultiME;

public final class VCard {
  private final Hashtable properties = new Hashtable();

  public void setProperty(String name, String group, String sub, String value) {
    Hashtable values = (Hashtable) properties.get(name);
    if (values == null) {
      properties.put(name, values = new Hashtable());
    }
    values.put(sub, value);
  }

  public String getProperty(String name, String sub) {
    Hashtable values = (Hashtable) properties.get(name);
    return values == null ? null : (String) values.get(sub);
  }

  public void removeProperty(String name) {
    properties.remove(name);
  }

  static { MultiME.classLoaded("VCard"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("VCard"); }
  public static void staticSuperCleaningRoutine() {}
}
