/*
 * A chat entry for a room: the key is the room address, there is no store, and it keeps a title
 * and the name the room was joined under. members holds Member records that are searched by their
 * jid.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class Contact2 extends ChatView {
  public final Vector members = new Vector();
  private final String title;
  private final String ownName;

  public Contact2(String jid, String title, String ownName) {
    super(null, jid);
    this.title = title;
    this.ownName = ownName;
  }

  public String getTitle() {
    return title;
  }

  public String getName() {
    return ownName;
  }

  /** Only a room joined under a name can be written to. */
  public boolean canEdit() {
    return ownName != null;
  }

  public String getJid() {
    return getKey();
  }

  /**
   * Gives the real address of the member with that name, or null when no member matches or its
   * real address is unknown.
   */
  public String lookupJid(String name) {
    Member member = findMember(name);
    return member == null ? null : member.realJid;
  }

  /**
   * Linear search with equals; the first match wins and null means no member has that name.
   */
  public Member findMember(String name) {
    for (int i = 0; i < members.size(); i++) {
      if (((Member) members.elementAt(i)).jid.equals(name)) {
        return (Member) members.elementAt(i);
      }
    }
    return null;
  }

  /**
   * Makes this room the session's active chat.
   */
  public void attachTo(Session session) {
    session.setActive(this);
  }

  static { MultiME.classLoaded("Contact2"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("Contact2"); }
  public static void staticSuperCleaningRoutine() {}
}
