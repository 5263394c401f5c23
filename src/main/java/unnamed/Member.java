package unnamed;

import multime.MultiME;

/**
 * A room member: the name that Contact2.findMember matches, the real address lookupJid returns, an
 * affiliation that can change, a fixed status and the entry that supplies its icon.
 */
public final class Member {
  public final String jid;
  public final String realJid;
  public byte affiliation;
  public final int status;
  public final ChatView iconSource;

  public Member(String jid, String realJid, byte affiliation, int status, ChatView iconSource) {
    this.jid = jid;
    this.realJid = realJid;
    this.affiliation = affiliation;
    this.status = status;
    this.iconSource = iconSource;
  }

  static { MultiME.classLoaded("Member"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("Member"); }
  public static void staticSuperCleaningRoutine() {}
}
