/*
 * Runs a contact search for a ContactStore, then pages through the results one contact at a time.
 * init builds an input FieldSet whose fields depend on the mode and store type; mode 2 skips input
 * and lists at once. When input is accepted, loadFields copies it into the values array through
 * setValue and calls showList. showList empties the results and attaches this screen to the model,
 * which feeds matches in through addContact. commit renders the contact at selectedIndex once new
 * results are pending, as marked by the dirty flag. Menu commands step through results, add the
 * contact as a store entry with a chosen photo source, or remove or hide its entry.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class ContactListScreen
    implements EntryOwner
{
  private FieldSet fields;
  private Form form;
  private Menu photoChoices;
  private PhotoChoice selectedPhoto;
  private ChatView selectedEntry;
  private boolean dirty;
  private Vector contacts;
  private ContactStore model;
  private boolean hasOwnerPhone;
  private byte mode;
  private String[] values;
  private String domain;
  private int selectedIndex;
  /**
   * Holds the same labels as the age choice in init, so a choice index maps directly to its text.
   */
  private static String[] ageRanges;
  private Menu commands;

  public ContactListScreen(ContactStore store)
  {
    this.commands = new Menu();
    this.dirty = false;
    this.contacts = new Vector();
    this.model = store;
    this.hasOwnerPhone = (store instanceof PhoneStore);

    // Slot 0 holds the search key and slots 1 to 9 the optional attributes filled in mode 0.
    this.values = new String[10];
    this.domain = null;
  }

  public final void init(byte newMode)
  {
    this.mode = newMode;
    this.form = new Form(null);
    this.form.setListener(this);

    if (2 == newMode) {
      showList();
      return;
    }
    // Mode 1 asks only for the key field; mode 0 also adds a toggle, and every mode except 1 adds
    // the attribute fields.
    this.fields = new FieldSet(1 == this.mode ? "c" : "J2", "Z1", "v", this);

    if (this.mode == 0) {
      this.fields.addToggle(1009, "12", false);
    }

    if ((this.model instanceof EmailStore)) this.fields.addField(1000, "e-mail", "", 64, 1);

    if ((this.model instanceof PhoneStore)) this.fields.addField(1000, "M3", "", 10, 2);

    if ((this.model instanceof Session2)) this.fields.addField(1000, "jid", "", 64, 0);

    if (1 != this.mode) {
      this.fields.addField(1001, "V1", "", 64, 0);
      this.fields.addField(1002, "E0", "", 64, 0);

      this.fields.addField(1003, "k1", "", 64, 0);

      this.fields.addField(1005, "F", "", 64, 0);

      this.fields.addChoice(1008, "Q0", "B0|A0|z1", 0);

      if (this.hasOwnerPhone) {
        this.fields.addField(1004, "o0", "", 64, 1);

        this.fields.addField(1006, "h1", "", 64, 0);
      }

      this.fields.addChoice(1007, "h", "-|13-17|18-22|23-29|30-39|40-49|50-59|60-", 0);

      FieldSet.finish();
    }

    this.fields.show();
  }

  /**
   * Clears old results and marks the list dirty, so the next commit renders whatever the model
   * delivers after attachList.
   */
  private void showList() {
    this.contacts.removeAllElements();

    this.dirty = true;
    this.form.clear();
    this.form.setTitle(Header.localize("J2") );

    this.form.layout();
    this.form.setSubtitle(Header.localize("X3") );

    this.form.finish();

    this.commands.clear();

    this.commands.addCommand("v", 5);

    this.commands.listener = this;

    this.form.setMenu(this.commands, 5, 0);

    this.form.show();

    this.model.attachList(this);
  }

  public final void setPhotoSource(PhotoChoice choice) {
    this.selectedPhoto = choice;
  }

  public final void addContact(Contact contact) {
    this.contacts.addElement(contact);
  }

  private Contact getContact(int index) {
    return (Contact)this.contacts.elementAt(index);
  }

  public final void setDomain(String newDomain) {
    this.domain = newDomain;
  }

  public final String getValue(int index) {
    return this.values[index];
  }

  public final void setValue(int index, String value)
  {
    if (StringUtil.isBlank(value)) {
      value = null;
    }
    if ((index == 0) && (value != null)) {
      // addresses outside the configured domain are escaped into it
      if ((this.domain != null) && (!value.endsWith(this.domain)))
      {
        value = new StringBuffer().append(value.replace('@', '%')).append('@').append(this.domain).toString();
      }

      value = JidUtil.normalize(value);
    }

    this.values[index] = value;
  }

  public final String[] getValues() {
    return this.values;
  }

  /**
   * Renders only when new results arrived since the last render, then clears the flag so repeated
   * commits are cheap.
   */
  public final void commit()
  {
    if (this.dirty) {
      updateList();
    }
    this.dirty = false;
  }

  private void updateList() {
    // Clamps the selection to the result count before indexing; the title shows it one-based, for
    // example "3/7".
    int current = Math.min(this.selectedIndex, this.contacts.size());

    int size;
    if ((size = this.contacts.size()) > 0) {
      this.form.setTitle(new StringBuffer().append(Header.localize("F2")).append(" ").append(current + 1).append("/").append(size).toString());

      Contact contact = getContact(current);

      contact.form = this.form;
      contact.populateForm();
    }
    else {
      this.form.clear();

      this.form.setTitle(new StringBuffer().append(Header.localize("F2")).append(" 0/0").toString());

      this.form.layout();

      this.form.setSubtitle(Header.localize("X1") );

      this.form.finish();
    }

    this.commands.clear();

    // Actions on the current contact need at least one result, and stepping needs at least two.
    if (size > 0) {
      this.commands.addCommand("d", 0);

      this.commands.addCommand("N2", 3);

      this.commands.addCommand("61", 4);
    }

    if (1 < size) {
      this.commands.addCommand("l2", 1);

      this.commands.addCommand("U1", 2);
    }

    this.commands.addCommand("v", 5);

    this.commands.listener = this;

    this.form.setMenu(this.commands, 5, 0);

    this.form.refresh();
  }

  private void moveSelection(boolean forward) {
    int size;
    if ((size = this.contacts.size()) > 0) {
      // Adding size minus one is a backward step modulo size, so the selection wraps: with 3
      // results, stepping back from index 0 lands on 2.
      this.selectedIndex = ((this.selectedIndex + (forward ? 1 : size - 1)) % size);
    }

    updateList();
  }

  /**
   * Two key codes step the selection forward and back and report the key as consumed; any other
   * key returns false for the caller to handle.
   */
  public final boolean handleKey(int key)
  {
    switch (key) {
    case 1048585:
      moveSelection(true);
      return true;
    case 1048586:
      moveSelection(false);
      return true;
    }
    return false;
  }

  public final void loadFields(FieldSet fieldSet, boolean accepted)
  {
    // An accepted form restarts at the first result; a cancelled one is reported through
    // AppContext instead of searching.
    if (accepted) {
      this.selectedIndex = 0;
      setValue(0, this.fields.getText(1000) );

      if (this.mode == 0) {
        setValue(1, this.fields.getText(1001) );

        setValue(2, this.fields.getText(1002) );

        setValue(3, this.fields.getText(1003) );

        setValue(5, this.fields.getText(1005) );

        // Gender is stored as its choice index and the toggle as "1" or "0", while age is stored
        // as its range label, "-" for the first choice.
        setValue(7, Integer.toString(this.fields.getChoice(1008) ) );

        setValue(8, this.fields.getToggle(1009) ? "1" : "0");

        setValue(9, ageRanges[this.fields.getChoice(1007)]);

        if (this.hasOwnerPhone) {
          setValue(4, this.fields.getText(1004) );

          setValue(6, this.fields.getText(1006) );
        }

      }

      showList();
      return;
    }
    AppContext.reportError();
  }

  /**
   * The entry is written only when it needs updating, and then with the chosen photo source
   * attached; the application context is flushed in every case.
   */
  private void saveSelection()
  {
    if (this.selectedEntry.needsUpdate()) {
      this.selectedEntry.setPhotoChoice(this.selectedPhoto);
      this.model.saveEntry(this.selectedEntry);
    }

    AppContext.getInstance().flush();
  }

  public final void onCommand(Command command, Menu menu, int id) {
    // The photo-choice menu is checked first because its item ids are choice indices that could
    // collide with the command ids below.
    if (this.photoChoices == menu) {
      this.selectedPhoto = this.model.getPhotoChoice(id);
      saveSelection();
      return;
    }

    switch (id)
    {
    case 0:
      {
        Contact contact = getContact(this.selectedIndex);

        String key;
        ChatView entry;
        // An entry missing from the store is created, added, initialized and named after the
        // contact before use.
        if ((entry = this.model.findEntry(key = contact.lookupKey)) == null) {
          entry = this.model.createEntry(key);

          this.model.addEntry(entry);

          entry.initialize();

          entry.setName(contact.bestDisplayName() );
        }

        if (entry.needsUpdate()) {
          entry.setFlag((byte)2, contact.isFavorite);
        }

        this.selectedEntry = entry;
        if (this.selectedPhoto == null) {
          // Without a preselected photo source, only choices that support type 4 are offered; the
          // index of the last match is kept for the single-candidate case.
          Vector choices = this.model.choices;

          int lastIndex = -1;
          if (0 != choices.size()) {
            this.photoChoices = new Menu();

            for (int j = 0; j < choices.size(); j++) {
              PhotoChoice choice;
              if ((choice = (PhotoChoice)choices.elementAt(j)).supports((byte)4)) {
                lastIndex = choice.index;
                this.photoChoices.addItem(choice.label, null, choice.index);
              }
            }
          }

          // No usable choice shows error 161 and stops without saving.
          if ((this.photoChoices == null) || (0 == this.photoChoices.items.size()))
          {
            new AppException(161, 0).show(null);
            return;
          }

          // several candidates: let the user pick one
          if (1 != this.photoChoices.items.size()) {
            // Picking from the menu re-enters onCommand through the photo-choice branch, which
            // finishes with saveSelection.
            this.photoChoices.listener = this;

            new Command(this.photoChoices).show();

            return;
          }
          this.selectedPhoto = this.model.getPhotoChoice(lastIndex);
        }

        saveSelection();
        return;
      }
    case 1:
    case 2:
      moveSelection(2 == id);

      break;
    case 3:
      {
        ChatView entry = resolveEntry(getContact(this.selectedIndex));
        this.model.removeEntry(entry);
        // After removal, the entry returned by ensureEntry has its name cleared.
        this.model.ensureEntry(entry).setName(null);

        break;
      }
    case 4:
      {
        ChatView entry = resolveEntry(getContact(this.selectedIndex));
        this.model.hideEntry(entry);

        break;
      }
    case 5:
      // In mode 2 there is no input form to return to, so the screen closes; other modes go back
      // to the search fields.
      if (2 == this.mode)
        this.form.close();
      else
        this.fields.show();
    }
  }

  /**
   * Obtains the entry for the contact's lookup key from the model and names it from the contact
   * only when it needs updating.
   */
  private ChatView resolveEntry(Contact contact)
  {
    ChatView entry;
    if ((entry = this.model.createEntry(contact.lookupKey)).needsUpdate()) {
      entry.setName(contact.bestDisplayName() );
    }
    return entry;
  }

  static {
    // Registers the class with MultiME under "by" and builds the age-range labels.
    MultiME.classLoaded("by"); ageRanges = ViewUtils.split("-|13-17|18-22|23-29|30-39|40-49|50-59|60-", '|');
  }

  /**
   * Repeats both steps of the static initializer.
   */
  public static void staticClinitSuperClone() {
    MultiME.classLoaded("by");
    ageRanges = ViewUtils.split("-|13-17|18-22|23-29|30-39|40-49|50-59|60-", '|');
  }

  public static void staticSuperCleaningRoutine() {}
}
