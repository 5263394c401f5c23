/*
 * Edits a contact's card as text fields, each label placing a field at the same index as its slot
 * in ContactStore.fields. On OK the edited texts replace those slots, the contact is filled, sent
 * through the store and its form repopulated; either command then shows the contact's form again.
 * This class takes over the form's command listener, so the null owner given to FieldSet is never
 * called.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import multime.MultiME;

public final class OwnerChooser implements CommandListener {
  // Labels of the card's text fields, at their index in ContactStore.fields().
  private static final String[] LABELS = {null, "V1", "E0", "k1", "o0", "F", "z0", null, null, null, "w", "C", "21", "a1",
      "Y1", "e", "e3", "e2", "G3", "g0", "k2", "e", "F", "e3", "e2", "z0"};
  public final FieldSet form = new FieldSet("m0", "Z1", "v", null);
  private final ContactStore store;
  private final Contact contact;

  public OwnerChooser(ContactStore store, Contact contact) {
    this.store = store;
    this.contact = contact;
    String[] fields = ContactStore.fields(contact);
    // Slots with a null label, and every slot from 26 on, get no field and cannot be edited here.
    for (int i = 0; i < LABELS.length; i++) {
      if (LABELS[i] != null) {
        // Constraint 0 is TextField.ANY, with room for 64 characters.
        form.addField(i, LABELS[i], fields[i], 64, 0);
      }
    }
    form.setCommandListener(this);
  }

  public void commandAction(Command command, Displayable displayable) {
    if (command.getCommandType() == Command.OK) {
      // Starting from the current values keeps slots without a field unchanged; a field left empty
      // becomes null through fill.
      String[] fields = ContactStore.fields(contact);
      for (int i = 0; i < LABELS.length; i++) {
        if (LABELS[i] != null) {
          fields[i] = form.getText(i);
        }
      }
      ContactStore.fill(contact, fields);
      store.saveContact(contact);
      contact.populateForm();
    }
    Browser.display.setCurrent(contact.form);
  }

  static { MultiME.classLoaded("OwnerChooser"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("OwnerChooser"); }
  public static void staticSuperCleaningRoutine() {}
}
