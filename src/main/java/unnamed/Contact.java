/*
 * Holds one contact's fields for a ContactStore, renders them into a Form, and acts as that form's
 * menu listener. The form must be assigned before populateForm runs, since every rendering step
 * writes into it. onCommand dispatches the menu ids that populateForm adds. Most commands change
 * the store's owner or entry, or the contact's photo, and then re-render. Photo bytes from a file
 * (loadPhotoFrom) or from the editor (onPhotoData) both pass through setPhotoBytes. That method
 * scales the image for the screen and records it in the vcard. When a photo results, the contact
 * is saved through the store and the form is rebuilt.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class Contact
    implements EntryOwner
{
  private final ContactStore owner;
  public Form form;
  public final String uid;
  public String lookupKey;
  public String displayName;
  public String company;
  public String email;
  public String firstName;
  public String lastName;
  public String mobilePhone;
  public String workPhone;
  public String address;
  public String email2;
  public String url;
  public String birthday;
  public String note;
  public String title;
  public String fax;
  public String mobilePhone2;
  public String workPhone2;
  public String address2;
  public String email3;
  public String role;
  public String website;
  public String im;
  public String nickname;
  public int age;
  public byte gender;
  public boolean isFavorite;
  public String photoType;
  public Icon photo;
  public VCard vcard;

  public Contact(ContactStore store, String uid)
  {
    this.owner = store;
    this.uid = uid;
  }

  public Contact(ContactStore store) {
    this.owner = store;
    this.uid = null;
  }

  /**
   * A store entry named after its own key or the store's default name is replaced by
   * bestDisplayName; a name that comes out empty leaves the entry untouched.
   */
  public final void saveNameIfChanged() {
    ChatView entry;
    String shown;
    String name;
    // only rename entries whose name was never customized
    if ((entry = this.owner.findEntry(this.lookupKey)) != null
        && ((shown = entry.getDisplay() ).equals(entry.getKey() ) || shown.equals(this.owner.getDefaultName(entry)))
        && (name = bestDisplayName() ).length() != 0) {
      this.owner.renameEntry(entry, name);
    }
  }

  /**
   * Rebuilds the whole form from the current fields in three sections followed by the photo, then
   * attaches a menu whose command ids are handled by onCommand.
   */
  public final synchronized void populateForm()
  {
    this.form.clear();
    this.form.layout();

    this.form.addSection("y1");
    this.form.addField(this.owner.getTitle(), this.lookupKey);
    Icon typeIcon;
    // A null photoType shows no type icon; numeric types 0, 1 and 2 map to icons 0, 1 and 12, and
    // any other number falls through to icon 9.
    if (this.photoType == null) {
      typeIcon = null;
    } else {
      int iconIndex = 9;
      switch (ViewUtils.parseIntOr(this.photoType, 0)) {
      case 0:
        iconIndex = 0;
        break;
      case 1:
        iconIndex = 1;
        break;
      case 2:
        iconIndex = 12;
        break;
      default:
        break;
      }
      typeIcon = this.owner.icons.getIcon(iconIndex);
    }
    this.form.addIconField("T3", typeIcon);
    this.form.addField("V1", this.displayName);
    this.form.addField("Q1", fullName() );

    String genderText;
    switch (gender) {
    case 1:
      genderText = Header.localize("A0");
      break;
    case 2:
      genderText = Header.localize("z1");
      break;
    default:
      genderText = "";
    }
    this.form.addField("Q0", genderText);

    // Age is shown only when positive, so zero means unknown.
    if (this.age > 0) {
      this.form.addField("h", Integer.toString(this.age) );
    }

    this.form.addField("o0", this.company);

    if (this.isFavorite) {
      this.form.addField("o", Header.localize("64"));
    }

    this.form.addField("w", this.nickname);
    this.form.addField("C", this.url);

    this.form.addField("21", this.birthday);

    this.form.addField("a1", this.note);

    this.form.addField("Y1", this.title);

    this.form.addSection("31");
    this.form.addField("e", this.email2);
    this.form.addField("F", this.email);
    this.form.addField("e3", this.mobilePhone);
    this.form.addField("e2", this.workPhone);

    this.form.addField("z0", this.address);

    this.form.addSection("54");
    this.form.addField("G3", this.role);
    this.form.addField("g0", this.website);
    this.form.addField("k2", this.im);
    this.form.addField("e", this.email3);
    this.form.addField("F", this.fax);
    this.form.addField("e3", this.mobilePhone2);
    this.form.addField("e2", this.workPhone2);
    this.form.addField("z0", this.address2);
    this.form.addSection("u");
    this.form.addIconField(null, this.photo);

    this.form.finish();

    Menu menu =
        new Menu();

    menu.addCommand("V", 1040);
    menu.addCommand("W", 1041);

    // The owner-change and photo commands are offered only when isEditable holds, and the photo
    // commands only for Session2 stores.
    if (isEditable()) {
      menu.addCommand("m0", 1044);

      if ((this.owner instanceof Session2)) {
        menu.addCommand("C3", 1047);

        // The file-browse command is added only when the file API reports itself available.
        if (FileStore.isFileApiAvailable())
          menu.addCommand("9", 1046);
        menu.addCommand("v2", 1045);
      }

    }

    if (null != this.lookupKey) {
      // The open command appears for email or phone stores that have a lookup key.
      if ((this.owner instanceof EmailStore) || (this.owner instanceof PhoneStore)) {
        menu.addCommand("R0", 1043);
      }
    }

    menu.addCommand("v", -10002);

    menu.listener = this;

    this.form.setMenu(menu, -10002, 1040);
  }

  public final void showTitleMenu()
  {
    Menu menu;
    (menu = new Menu()).addCommand("v", -10002);

    this.form.layout();
    this.form.addField(this.owner.getTitle(), this.lookupKey);
    this.form.setSubtitle(Header.localize("X3") );

    menu.listener = this;
    this.form.setMenu(menu, -10002, 1040);
  }

  /**
   * Returns true only for PhoneStore or Session2 owners whose ownerKey equals this contact's
   * lookupKey while the store has an owner; every other store type yields false.
   */
  public final boolean isEditable() {
    if ((this.owner instanceof PhoneStore)) {
      if ((this.owner.ownerKey.equals(this.lookupKey)) && (this.owner.hasOwner())) {
        return true;
      }
    }
    else if ((this.owner instanceof Session2)) {
      if ((this.owner.ownerKey.equals(this.lookupKey)) && (this.owner.hasOwner())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Ids 1040 and 1041 share one branch, where 1041 selects ascending order and 1040 descending.
   */
  public final void onCommand(Command command, Menu menu, int id)
  {
    switch (id) {
    case -10002:
      this.form.close();
      this.form.layout();
      break;
    case 1040:
    case 1041:
      this.form.setAscending(1041 == id);

      this.form.refresh();
      break;
    case 1043:
      this.owner.setOwner(this);
      this.form.refresh();
      break;
    case 1044:
      new OwnerChooser(this.owner, this).form.show();

      break;
    case 1045:
      // Clearing both the in-memory icon and the vcard PHOTO property before saving keeps the
      // stored card and the display consistent.
      this.photo = null;
      this.vcard.removeProperty("PHOTO");

      this.owner.saveContact(this);
      populateForm();

      this.form.refresh();

      break;
    case 1046:
      FileBrowser browser;
      (browser = new FileBrowser(false)).setListener(this);

      browser.openRoot();

      break;
    case 1047:
      PhotoEditor editor;
      (editor = new PhotoEditor()).setContact(this);

      editor.open();
    }
  }

  private static String trimOrEmpty(String value) { if (value == null) {
      return "";
    }
    return value.trim();
  }

  /**
   * Each part is trimmed and the joined result trimmed again, so a missing part leaves no stray
   * space: a null firstName and a lastName of " Doe " give "Doe".
   */
  public final String fullName() {
    return trimOrEmpty(new StringBuffer().append(trimOrEmpty(this.firstName) ).append(" ").append(trimOrEmpty(this.lastName) ).toString());
  }

  /**
   * Falls back from displayName to the full name, then to the first and last names alone,
   * returning an empty string if all are blank.
   */
  public final String bestDisplayName()
  {
    String name;
    if ((name = trimOrEmpty(this.displayName)).length() == 0) {
      name = trimOrEmpty(fullName());
    }

    if (name.length() == 0) {
      name = trimOrEmpty(this.firstName);
    }

    if (name.length() == 0) {
      name = trimOrEmpty(this.lastName);
    }
    return name;
  }

  /**
   * Scales the image to fit within the screen width minus 5 and two thirds of the screen height,
   * for example 235 by 213 on a 240 by 320 screen.
   */
  public final void setPhoto(Image image) {
    if (image == null) {
      this.photo = null;
      return;
    }

    int maxHeight = (Screen.getHeight() << 1) / 3;

    int width = (image = ViewUtils.scaleImage(image, Screen.getWidth() - 5, maxHeight) ).getWidth();
    int height = image.getHeight();

    this.photo = new Icon(image, 0, 0, width, height);
  }

  /**
   * If the bytes cannot be decoded into an image, the exception is swallowed and neither photo nor
   * vcard changes.
   */
  private void setPhotoBytes(byte[] data) {
    try {
      Image image = Image.createImage(data, 0, data.length);

      setPhoto(image);

      // PNG data carries the ASCII letters "PNG" at bytes 1 to 3 of its signature; anything else
      // is recorded as JPEG.
      String mimeType = "PNG".equals(StringUtil.toAscii(data, 1, 3)) ? "image/png" : "image/jpeg";

      this.vcard.setProperty("PHOTO", null, "TYPE", mimeType);

      this.vcard.setProperty("PHOTO", null, "BINVAL", ViewUtils.encodeBytes(data));
    }
    catch (Exception e)
    {
    }
  }

  public final void loadPhotoFrom(String path)
  {
    FileStore file = null;
    InputStream stream = null;
    try {
      (file = FileStore.create()).open(path);

      stream = file.openInputStream();

      int size = (int)file.size();

      // files above 30 MB are ignored
      if (size <= 31457280) {
        byte[] data = new byte[size];

        // The loop is needed because read may return fewer bytes than asked; on early end of
        // stream, the rest of the buffer stays zero.
        for (int offset = 0; offset < data.length; ) {
          int read;
          if (-1 == (read = stream.read(data, offset, data.length - offset))) {
            break;
          }
          offset += read;
        }

        setPhotoBytes(data);
      }
    }
    catch (OutOfMemoryError e)
    {
    }
    catch (Exception e) {
    }
    finally {
      try {
        if (stream != null) {
          stream.close();
        }

        file.close();
      }
      catch (Exception e) {
      }
    }
    // Saving and re-rendering happen only when a photo is present; the form is refreshed either
    // way.
    if (this.photo != null) {
      this.owner.saveContact(this);

      populateForm();
    }

    this.form.refresh();
  }

  public final void onUrlError(String message)
  {
  }

  /**
   * Bytes handed back by the photo editor follow the same decode, save and re-render path as a
   * file load.
   */
  public final void onPhotoData(byte[] data) {
    setPhotoBytes(data);

    if (this.photo != null) {
      this.owner.saveContact(this);

      populateForm();
    }

    this.form.refresh();
  }

  static {
    // Registers this class with MultiME under the tag "bz" when it loads.
    MultiME.classLoaded("bz");
  }

  /**
   * Performs the same MultiME registration as the static initializer.
   */
  public static void staticClinitSuperClone() {
    MultiME.classLoaded("bz");
  }

  public static void staticSuperCleaningRoutine() {}
}
