/*
 * Keeps one address kind's entries in a table by key, queues changed entries until flush sends
 * them, and parses the lines the session hands to receive. The owner key comes from the app
 * property "<id>-owner" and is empty when absent. attachList must run before receive sees "card"
 * or "end" lines, since both go to the attached list screen. Outgoing data goes through
 * Session.send as tab-joined fields.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import multime.MultiME;

/**
 * Entries and groups of one kind of address, and the searches over it. A card travels as its store,
 * then the fields that fields() lists, then the photo's type and data.
 */
public class ContactStore {
  /**
   * One icon strip shared by every store.
   */
  public static final Icon_ icons = Icon_.load("/contacts.png");
  final String id;
  private final String title;
  /**
   * Key of the owner's card; the empty string means there is none, which is what hasOwner tests.
   */
  public String ownerKey;
  public final Vector choices = new Vector();
  private final Hashtable entries = new Hashtable();
  /**
   * Entries saved but not yet sent; saveEntry keeps each entry in it only once.
   */
  private final Vector unsaved = new Vector();
  private ContactListScreen list;

  public ContactStore(String id, String title) {
    this.id = id;
    this.title = title;
    // For the store "email" this reads the property "email-owner".
    ownerKey = Browser.instance.getAppProperty(id + "-owner");
    if (ownerKey == null) {
      ownerKey = "";
    }
  }

  public String getTitle() {
    return title;
  }

  public boolean hasOwner() {
    return ownerKey.length() != 0;
  }

  public void setOwner(Contact contact) {
    ownerKey = contact.lookupKey;
    Session.send(id + "-owner", ownerKey);
  }

  public ChatView findEntry(String key) {
    return (ChatView) entries.get(key);
  }

  public ChatView createEntry(String key) {
    return new ChatView(this, key);
  }

  public void addEntry(ChatView entry) {
    entries.put(entry.getKey(), entry);
  }

  /**
   * Removes locally and tells the session; hideEntry only sends, so the entry stays in the table.
   */
  public void removeEntry(ChatView entry) {
    entries.remove(entry.getKey());
    Session.send("remove", id + "\t" + entry.getKey());
  }

  public void hideEntry(ChatView entry) {
    Session.send("hide", id + "\t" + entry.getKey());
  }

  /** Keeps the entry; AppContext.flush sends it. */
  public void saveEntry(ChatView entry) {
    // Stores the entry at once so findEntry sees it before it is sent.
    addEntry(entry);
    if (!unsaved.contains(entry)) {
      unsaved.addElement(entry);
    }
  }

  /**
   * Sends one "entry" line per queued entry, then empties the queue. Id "email", key "a@b", no
   * name, no group and flags 3 give "email\ta@b\t\t-1\t3".
   */
  final void flush() {
    for (int i = 0; i < unsaved.size(); i++) {
      ChatView entry = (ChatView) unsaved.elementAt(i);
      Session.send("entry", join(new String[] {id, entry.getKey(), entry.name,
          entry.group == null ? "-1" : Integer.toString(entry.group.index), Integer.toString(entry.flags)}));
    }
    unsaved.removeAllElements();
  }

  /**
   * Returns the stored entry with the same key if there is one, else the argument itself, which is
   * not stored.
   */
  public ChatView ensureEntry(ChatView entry) {
    ChatView kept = findEntry(entry.getKey());
    return kept != null ? kept : entry;
  }

  /**
   * Saves, then flushes every store, so the new name is sent right away.
   */
  public void renameEntry(ChatView entry, String name) {
    entry.setName(name);
    saveEntry(entry);
    AppContext.getInstance().flush();
  }

  /**
   * Takes the part of the key before the first '@': "ann@host" gives "ann"; a key without '@'
   * comes back whole.
   */
  public String getDefaultName(ChatView entry) {
    String key = entry.getKey();
    return key.indexOf('@') < 0 ? key : key.substring(0, key.indexOf('@'));
  }

  /**
   * First choice with that index, or null; receive asks for -1 when no group was sent, which
   * matches nothing unless a choice has index -1.
   */
  public PhotoChoice getPhotoChoice(int index) {
    for (int i = 0; i < choices.size(); i++) {
      if (((PhotoChoice) choices.elementAt(i)).index == index) {
        return (PhotoChoice) choices.elementAt(i);
      }
    }
    return null;
  }

  public void attachList(ContactListScreen screen) {
    list = screen;
    // The search request is the store id, a tab, then the screen's values joined by tabs.
    Session.send("search", id + "\t" + join(screen.getValues()));
  }

  public void saveContact(Contact contact) {
    String[] fields = fields(contact);
    if (contact.vcard != null) {
      // Slots 28 and 29 stay null, and so go out empty, unless the contact has a vCard.
      fields[28] = contact.vcard.getProperty("PHOTO", "TYPE");
      fields[29] = contact.vcard.getProperty("PHOTO", "BINVAL");
    }
    Session.send("card", id + "\t" + join(fields));
  }

  /**
   * f[0] names the record kind and its values start at f[2]; f[1] is not read here. Lines of any
   * other kind are ignored.
   */
  final void receive(String[] f) {
    if ("group".equals(f[0])) {
      // f[2] and f[4] are parsed as numbers that fall back to 0 when unreadable.
      choices.addElement(new PhotoChoice(ViewUtils.parseIntOr(f[2], 0), f[3], ViewUtils.parseIntOr(f[4], 0)));
    } else if ("entry".equals(f[0])) {
      ChatView entry = createEntry(f[2]);
      // An empty name is kept as null so getDisplay shows the key; the group is looked up among
      // choices already received, so groups must arrive before the entries that use them.
      entry.name = StringUtil.isEmpty(f[3]) ? null : f[3];
      entry.group = getPhotoChoice(ViewUtils.parseIntOr(f[4], -1));
      entry.flags = (byte) ViewUtils.parseIntOr(f[5], 0);
      addEntry(entry);
    } else if ("card".equals(f[0])) {
      String[] fields = new String[30];
      // Takes at most 30 values; a short line leaves the last slots null and a longer one is cut
      // at 30.
      System.arraycopy(f, 2, fields, 0, Math.min(30, f.length - 2));
      Contact contact = new Contact(this, fields[0]);
      // Only the owner's card gets a vCard, and it carries a photo only when photo data was sent.
      if (ownerKey.equals(fields[0])) {
        contact.vcard = new VCard();
        if (!StringUtil.isEmpty(fields[29])) {
          contact.vcard.setProperty("PHOTO", null, "TYPE", fields[28]);
          contact.vcard.setProperty("PHOTO", null, "BINVAL", fields[29]);
        }
      }
      fill(contact, fields);
      list.addContact(contact);
      // Runs after the list has received the contact.
      contact.saveNameIfChanged();
    } else if ("end".equals(f[0])) {
      list.commit();
    }
  }

  /** Slots 0 to 9 are those of a search; the age range of slot 9 is not kept. */
  static String[] fields(Contact c) {
    // Thirty slots; 28 and 29 are left null for saveContact to fill with the photo's type and
    // data.
    return new String[] {c.lookupKey, c.displayName, c.firstName, c.lastName, c.company, c.email, c.address,
        Integer.toString(c.gender), c.photoType, "-", c.nickname, c.url, c.birthday, c.note, c.title, c.email2,
        c.mobilePhone, c.workPhone, c.role, c.website, c.im, c.email3, c.fax, c.mobilePhone2, c.workPhone2,
        c.address2, Integer.toString(c.age), c.isFavorite ? "1" : "0", null, null};
  }

  /**
   * Empty strings in v are changed to null in place, so the caller's array changes too. Slots 9,
   * 28 and 29 are not read; unreadable numbers become 0, and the favourite flag is set only by
   * exactly "1".
   */
  static void fill(Contact c, String[] v) {
    for (int i = 0; i < v.length; i++) {
      if (StringUtil.isEmpty(v[i])) {
        v[i] = null;
      }
    }
    c.lookupKey = v[0];
    c.displayName = v[1];
    c.firstName = v[2];
    c.lastName = v[3];
    c.company = v[4];
    c.email = v[5];
    c.address = v[6];
    c.gender = (byte) ViewUtils.parseIntOr(v[7], 0);
    c.photoType = v[8];
    c.nickname = v[10];
    c.url = v[11];
    c.birthday = v[12];
    c.note = v[13];
    c.title = v[14];
    c.email2 = v[15];
    c.mobilePhone = v[16];
    c.workPhone = v[17];
    c.role = v[18];
    c.website = v[19];
    c.im = v[20];
    c.email3 = v[21];
    c.fax = v[22];
    c.mobilePhone2 = v[23];
    c.workPhone2 = v[24];
    c.address2 = v[25];
    c.age = ViewUtils.parseIntOr(v[26], 0);
    c.isFavorite = "1".equals(v[27]);
  }

  private static String join(String[] values) {
    StringBuffer line = new StringBuffer();
    for (int i = 0; i < values.length; i++) {
      // Tab between values and nothing for null: {"a", null, "c"} gives "a\t\tc".
      line.append(i == 0 ? "" : "\t").append(values[i] == null ? "" : values[i]);
    }
    return line.toString();
  }

  static { MultiME.classLoaded("ContactStore"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("ContactStore"); }
  public static void staticSuperCleaningRoutine() {}
}
