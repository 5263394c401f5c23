/*
 * Shows the members of a group contact as a selectable list, grouped into sections by the 0x30
 * bits of each member's affiliation byte, with a header row before each non-empty section. The
 * item vector is rebuilt from contact.members at construction and after each command that changes
 * an affiliation or role, keeping the selected index. The menu built for a selection has this list
 * as its listener, and onCommand maps each menu index to a session action on the selected member's
 * jid. Extra affiliation and role entries appear only when the user's own masked affiliation is 32
 * and the target's is not.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class OccupantList extends ListComponent implements EntryOwner {
  /**
   * Shared by all instances; paintRow picks an image from it by the low two affiliation bits, so
   * it must be loaded whenever rows are painted.
   */
  private static Icon_ icon;

  private Session session;
  private Contact2 contact;
  private Vector items;
  /**
   * Assigned only in the constructor, so a later change to the user's own affiliation is not seen
   * by this list.
   */
  private int ownAffiliation = 0;
  /**
   * Reused for every member row to avoid allocating per paint; each paintRow overwrites both slots
   * before drawing.
   */
  private final Icon[] rowIcons = new Icon[2];
  private final Icon[] avatarIcons = new Icon[1];

  static {
    MultiME.classLoaded("eg");
    icon = Icon_.load("/jabber-affiliations.png");
  }

  public OccupantList(Session session, Contact2 contact) {
    super(contact.getTitle());
    this.items = new Vector();
    this.session = session;
    this.contact = contact;
    this.ownAffiliation = getAffiliationOf(this.contact.getName());
    rebuildItems();
  }

  protected final int getCount() {
    return items.size();
  }

  /**
   * Returns null for a negative selection, for an index past the end, for example after a rebuild
   * shrank the list, and for header rows.
   */
  private final String getSelectedJid() {
    int index;
    if ((index = super.selectedIndex) >= 0 && items.size() > index) {
      Object item;
      if ((item = items.elementAt(index)) instanceof Member) {
        return ((Member) item).jid;
      }
      return null;
    }
    return null;
  }

  /**
   * Passes index 0 to the menu's onAction; that entry is added only when canEdit holds, which is
   * checked here too.
   */
  protected final void onAction() {
    if (contact.canEdit()) {
      buildMenu().onAction((Command) null, 0);
    }
  }

  protected final void handleKeyPressed(int keyCode, int keyAction, int keyState) {
    String jid;
    if (KeyUtil.isActionKey(keyCode) != 0 && (jid = getSelectedJid()) != null) {
      ChatView chat = findItem(jid);
      if (KeyUtil.handleChatKey(this.session, chat, keyCode, keyAction)) {
        return;
      }
    }
    super.handleKeyPressed(keyCode, keyAction, keyState);
  }

  protected final Menu buildMenu() {
    Menu menu = new Menu();
    String jid;
    // With no member selected, the only entry is -10002, which onCommand handles by dismissing the
    // list.
    if ((jid = getSelectedJid()) == null) {
      menu.addItem("v", -10002);
    } else {
      if (contact.canEdit()) {
        menu.addItem("B2", 0);
      }
      menu.addItem("a4", 1);
      menu.addItem("61", 2);
      menu.addItem("T3", 3);
      menu.addItem("V", 4);

      // Index 7 goes to a target with masked affiliation 16 and index 8 to any other non-32
      // target; 5 and 6 send the affiliations "none" and "outcast".
      if (32 == this.ownAffiliation) {
        int affiliation;
        if (32 != (affiliation = getAffiliationOf(jid))) {
          if (16 == affiliation) {
            menu.addItem("c4", 7);
          } else {
            menu.addItem("b4", 8);
          }
          menu.addItem("d4", 5);
          menu.addItem("e4", 6);
        }
      }
      menu.addItem("v", -10002);
    }
    menu.listener = this;
    return menu;
  }

  private void rebuildItems() {
    this.dirty = true;
    // The index is saved before the items are cleared and restored afterwards. Sections follow the
    // fixed order 32, 16, 0, so a member whose masked value is 48 appears in none of them.
    int selectedIndex = this.selectedIndex;
    this.items.removeAllElements();
    this.addSection("v1", (byte) 32);
    this.addSection("w1", (byte) 16);
    this.addSection("x1", (byte) 0);
    this.setSelectedIndex(selectedIndex);
    this.updateLayout();
  }

  // Only the 0x30 bits of a member's affiliation byte are compared here
  private final int getAffiliationOf(String jid) {
    Member member = null;

    if (!StringUtil.isEmpty(jid)) {
      Vector members = this.contact.members;
      for (int i = 0; i < members.size(); ++i) {
        Member candidate;
        if (jid.equals((candidate =
            (Member) members.elementAt(i)).jid)) {
          member = candidate;
          break;
        }
      }
    }

    // Example: an affiliation byte of 0x23 gives 0x20, which is 32. An unknown or empty jid gives
    // 0, the same as a member with neither bit set.
    return (member == null ? 0 : member.affiliation) & 0x30;
  }

  // Adds a header followed by the matching members; the header is removed again if none match
  private void addSection(String title, byte membership) {
    boolean found = false;
    this.items.addElement(Header.create(title));
    Vector members = this.contact.members;
    for (int i = 0; i < members.size(); ++i) {
      Member member;
      if (((member = (Member) members.elementAt(i)).affiliation & 0x30) == membership) {
        this.items.addElement(member);
        found = true;
      }
    }
    if (!found) {
      // The last element is the header added at the start of this call, because no member followed
      // it.
      this.items.removeElementAt(this.items.size() - 1);
    }
  }

  protected final int getRowHeight(int index) {
    Object item;
    if ((item = this.items.elementAt(index)) instanceof Member) {
      Member member = (Member) item;
      // A member row is as tall as the tallest of the marker plus one, the member's avatar and its
      // status icon.
      int height = markers[0].getHeight() + 1;
      if (null != member.iconSource.getIcon()) {
        height = Math.max(height, member.iconSource.getIcon().height);
      }
      Icon icon;
      if ((icon = this.session.iconCache.getIcon(member.status)) != null) {
        height = Math.max(height, icon.height);
      }
      return Math.max(height, 0);
    }
    return markers[1].getHeight() + 1;
  }

  protected final void paintRow(Graphics g, int row, int index, int x, int y, int width, int height) {
    g.setColor((byte) 1);
    Object item;
    if ((item = this.items.elementAt(row)) instanceof Member) {
      Member member = (Member) item;
      g.drawImage(this.markers[0]);
      this.rowIcons[0] = this.session.iconCache.getIcon(member.status);
      // The icon uses the low two bits, separate from the 0x30 bits that decide the section.
      this.rowIcons[1] = icon.getIcon(member.affiliation & 3);
      this.avatarIcons[0] = member.iconSource.getIcon();
      g.drawRow(this.rowIcons, member.jid, this.avatarIcons, 2, index, x, y);
    } else {
      String title = (String) item;
      g.drawImage(this.markers[1]);
      g.drawText(title, 2, index, x, y);
    }
  }

  private ChatView findItem(String name) {
    // Joins the room jid and the member name with '/' and normalizes the result before asking the
    // session for the entry.
    String jid = JidUtil.normalize(this.contact.getJid() + '/' + name);
    return this.session.getEntry(jid);
  }

  private void setAffiliation(String jid, String affiliation) {
    this.session.getAffiliations().setAffiliation(this.contact.getJid(), jid, affiliation);
  }

  public final void onCommand(Command command, Menu menu, int index) {
    if (-10002 == index) {
      this.dismiss();
    } else {
      String jid;
      if ((jid = getSelectedJid()) == null) {
        return;
      }
      switch (index) {
        case 0:
          ChatState chatState = AppContext.getInstance().getChatState();
          TextField input;
          String text;
          // Appends only when this room is the active chat and its input already holds text;
          // otherwise the room editor prompts. With a separator of " ", "hi" becomes "hi bob " and
          // "alice, " becomes "alice, bob, ".
          if (this.contact == chatState.activeContact) {
            String separator;
            if (!StringUtil.isEmpty(text = (input = chatState.input).getText())) {
              if (!text.endsWith(separator = TextField.getSeparator())) {
                // For a longer separator, text that already ends in a space gets only one more
                // space.
                text = (1 == separator.length()) ? (text + separator)
                    : (text + (text.endsWith(" ") ? " " : separator));
              }
              if (text.endsWith("," + separator)) {
                text = text + jid + "," + separator;
              } else {
                text = text + jid + separator;
              }
              input.setText(text);
              input.apply();
              return;
            }
          }
          this.session.getRoomEditor(this.contact).prompt(jid);
          return;
        case 1:
          String fullJid = JidUtil.normalize(this.contact.getJid() + '/' + jid);
          Contact2 entry;
          // An existing contact is reused; otherwise a new entry is created and registered before
          // it is attached.
          if ((entry = this.session.getContact(fullJid)) == null) {
            entry = this.session.getEntry(fullJid);
            this.session.addContact(entry);
          }
          entry.attachTo(this.session);
          return;
        case 2:
          String targetJid;
          // A jid found by lookupJid is used; otherwise the room jid plus '/' and the nick.
          if ((targetJid = this.contact.lookupJid(jid)) == null) {
            targetJid = JidUtil.normalize(this.contact.getJid() + '/' + jid);
          }
          this.session.setActive(this.session.getEntry(targetJid));
          return;
        case 3:
          this.session.closeChat(this.findItem(jid));
          return;
        case 4:
          KeyUtil.applyAction(this.host, jid);
          this.refresh();
          return;
        case 5:
          // Uses the nick jid directly, whereas case 6 sends the member's real jid.
          this.setAffiliation(jid, "none");
          this.rebuildItems();
          this.refresh();
          return;
        case 6:
          Member target;
          // The affiliation is sent only for a member found with a known real jid; the list is
          // rebuilt either way.
          if ((target = this.contact.findMember(jid)) != null && target.realJid != null) {
            this.session.getAffiliations().setAffiliation(this.contact.getJid(), target.realJid, "outcast");
          }

          this.rebuildItems();
          this.refresh();
          return;
        case 7:
          this.session.getAffiliations().setRole(this.contact.getJid(), jid, "visitor");
          this.rebuildItems();
          this.refresh();
          return;
        case 8:
          this.session.getAffiliations().setRole(this.contact.getJid(), jid, "participant");
          this.rebuildItems();
          this.refresh();
          return;
      }
    }
  }

  public static void staticClinitSuperClone() {
    MultiME.classLoaded("eg");
    icon = Icon_.load("/jabber-affiliations.png");
  }

  /**
   * After this runs, staticClinitSuperClone must run again before any row is painted.
   */
  public static void staticSuperCleaningRoutine() {
    OccupantList.icon = null;
  }
}
