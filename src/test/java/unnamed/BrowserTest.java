/*
 * Starts the whole program in a headless emulator against a loopback line server and an HTTP
 * server, then drives it through its screens and commands. Tests run in name order and build on
 * one another. Later tests rely on the contacts, rooms, counters and downloaded file left by
 * earlier ones, and the last one exits the program. Helpers poll because the program works on its
 * own threads: await for any condition, got for a line the server received, and shown for the
 * current screen after a short pause.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import javax.microedition.lcdui.*;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;
import org.junit.*;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;
import server.Server;

/** The program started as a user starts it, with the server stand-in and an HTTP server on loopback. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowserTest {
  static final String WEB = "http://127.0.0.1:47280";
  /**
   * The emulator's "c" drive under the home set below, where downloads land and test files are
   * placed.
   */
  static final File ROOT = new File("target/home/.microemulator/filesystem/c");

  @BeforeClass
  public static void start() throws Exception {
    // Set before the emulator starts so that its file system lives under target.
    System.setProperty("user.home", "target/home");
    ROOT.mkdirs();
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 47280), 0);
    http.createContext("/", x -> {
      String path = x.getRequestURI().getPath();
      InputStream in = path.endsWith("pic.png") ? BrowserTest.class.getResourceAsStream("/status.png") : null;
      // /README.md serves two lines, and any path ending in pic.png serves the bundled status.png;
      // everything else gets an empty body.
      byte[] body = path.equals("/README.md") ? "hello\npage".getBytes() : in != null ? in.readAllBytes() : new byte[0];
      // An empty body is answered 404 with length -1, meaning no body follows.
      x.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
      x.getResponseBody().write(body);
      x.close();
    });
    http.start();
    Thread server = new Thread(() -> {
      try {
        // Failures are ignored here, so a server that does not start shows up later as timeouts.
        Server.main(new String[] {"47222", "stubs/server/data.tsv"});
      } catch (Exception e) {
      }
    });
    server.setDaemon(true);
    server.start();
    // Gives the line server time to listen before the program connects.
    Thread.sleep(300);
    Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "src/main/resources/Browser.jad", "--impl",
        "org.microemu.cldc.file.FileSystem", "multime.Launcher"});
    // Startup counts as done once the home page's second line is shown and the room Lounge pushed
    // by the server is in the menu.
    await(() -> Browser.pageView != null && Browser.pageView.lines.contains("page") && Press.find(Browser.pageView, "Lounge") != null);
  }

  static void await(Callable<Boolean> done) throws Exception {
    // Up to 100 checks 50 ms apart, about five seconds, and the final check must pass.
    for (int i = 0; i < 100 && !done.call(); i++) {
      Thread.sleep(50);
    }
    assertTrue(done.call());
  }

  static Displayable shown() throws Exception {
    // Lets a screen switch caused by a command settle before reading it.
    Thread.sleep(50);
    return Browser.display.getCurrent();
  }

  static boolean got(String line) throws Exception {
    // Polls 40 times at 50 ms, about two seconds.
    for (int i = 0; i < 40 && !Server.received.contains(line); i++) {
      Thread.sleep(50);
    }
    return Server.received.contains(line);
  }

  static String lastReceived() {
    return Server.received.isEmpty() ? "" : Server.received.get(Server.received.size() - 1);
  }

  @Test
  public void a_startShowsMainScreenWithMenu() throws Exception {
    assertSame(Browser.pageView, shown());
    assertEquals("Browser", Browser.pageView.getTitle());
    for (String item : new String[] {"J2 jid", "c e-mail", "z4", "Lounge", "v"}) {
      assertNotNull(item, Press.find(Browser.pageView, item));
    }
    PageView page = Browser.pageView;
    // A pause followed by two starts must keep the same page view, so startApp does not build
    // another one.
    Browser.instance.pauseApp();
    Browser.instance.startApp();
    Browser.instance.startApp();
    assertSame(page, Browser.pageView);
  }

  @Test
  public void b_pageLoadsAndFailureShowsSessionError() throws Exception {
    Session session = AppContext.getInstance().session;
    // run is called directly, so the fetch finishes on this thread before the checks.
    new OverlayThread(session, WEB + "/missing").run();
    assertTrue(session.errorMessage.contains("404"));
    assertEquals(session.errorMessage, Browser.pageView.lines.elementAt(0));
    new OverlayThread(session, WEB + "/README.md").run();
    assertEquals("[hello, page]", Browser.pageView.lines.toString());
    FetchStream in = Session.open(WEB + "/README.md");
    for (int i = 0; i < 10; i++) {
      // "hello\npage" is ten bytes, so the eleventh read must report end of stream.
      in.read();
    }
    assertEquals(-1, in.read());
    in.close();
  }

  @Test
  public void c_overlayDownloadsAndReports() throws Exception {
    new File(ROOT, "pic.png").delete();
    // The server pushes request 7 with a URL, and the client must save pic.png at the drive root
    // and reply with s=1 and the file name.
    Server.send("overlay\t7\t" + WEB + "/a/b/pic.png");
    await(() -> lastReceived().matches("msg\toverlay:\\w+\t7\ts=1&u=pic.png"));
    assertTrue(new File(ROOT, "pic.png").length() > 0);
    // A request without a URL is answered with s=0.
    Server.send("overlay\t8");
    await(() -> lastReceived().matches("msg\toverlay:\\w+\t8\ts=0"));
    OverlayRequest failing = new OverlayRequest(AppContext.getInstance().session, 9, WEB + "/x.png");
    new OverlayThread(failing, WEB + "/x.png").run();
    // A failed download must clear busy and still report s=0.
    assertFalse(failing.busy);
    assertTrue(lastReceived().endsWith("s=0"));
  }

  @Test
  public void d_trafficScreenCountsRedrawsResetsAndCloses() throws Exception {
    Press.command(Browser.pageView, "z4");
    StatusScreen screen = (StatusScreen) shown();
    TrafficMonitor traffic = TrafficMonitor.getInstance();
    assertTrue(screen.lines.contains("v4: " + traffic.getSessionSent()));
    // Sending a line raises the session count, and onTick redraws the screen with the new number.
    Session.send("x", "y");
    screen.onTick();
    assertTrue(screen.lines.contains("v4: " + traffic.getSessionSent()));
    // E2 resets the stored totals to zero and shows the new reset date.
    Press.command(screen, "E2");
    assertTrue(screen.lines.contains("y4 " + traffic.formatResetDate()));
    assertEquals(0, traffic.getTotalSent() + traffic.getTotalReceived());
    // One MiB in total costs exactly the price-per-mb property, expected here to be 200.
    assertEquals(200, TrafficMonitor.estimateCost(1 << 19, 1 << 19));
    Press.command(screen, "v");
    assertSame(Browser.pageView, shown());
  }

  static FieldSet search(String item) throws Exception {
    // Opens a search form from the main menu.
    Press.command(Browser.pageView, item);
    return (FieldSet) shown();
  }

  static Form results(FieldSet fields, String title) throws Exception {
    // Submits it with Z1 and waits for a form with the expected title.
    Press.command(fields, "Z1");
    await(() -> Browser.display.getCurrent() instanceof Form && title.equals(((Form) Browser.display.getCurrent()).getTitle()));
    return (Form) shown();
  }

  @Test
  public void e_searchPagesThroughCardsBothWays() throws Exception {
    FieldSet fields = search("J2 jid");
    Form form = results(fields, "F2 1/3");
    // An empty search sends every criterion field empty, and the results include alice.
    assertTrue(got("search\tjid\t\t\t\t\t\t\t\t0\t0\t-"));
    assertTrue(got("entry\tjid\talice@example.org\tAlice\t0\t0"));
    // From the first of three cards GAME_B shows the third, and GAME_A with the U1 command then
    // leads to the second.
    form.keyPressed(form.getKeyCode(Canvas.GAME_B));
    assertEquals("F2 3/3", form.getTitle());
    form.keyPressed(form.getKeyCode(Canvas.GAME_A));
    Press.command(form, "U1");
    assertEquals("F2 2/3", form.getTitle());
    assertTrue(form.lines.contains("V1: Alice"));
    assertTrue(form.lines.contains("Q0: z1"));
    Press.command(form, "v");
    assertSame(fields, shown());
    ((TextField) fields.get(2)).setString("nobody");
    // A criterion that matches nothing gives the title 0/0 and no lines.
    form = results(fields, "F2 0/0");
    assertTrue(form.lines.isEmpty());
    Press.command(form, "v");
    Press.command(fields, "v");
    assertSame(Browser.pageView, shown());
  }
  static void choose(String label) throws Exception {
    unnamed.Command popup = (unnamed.Command) shown();
    for (int i = 0; i < popup.size(); i++) {
      if (popup.getString(i).equals(label)) {
        popup.setSelectedIndex(i, true);
      }
    }
    // Fires SELECT on the popup after marking the item with the given label, as the phone's select
    // key does.
    popup.commandAction(List.SELECT_COMMAND, popup);
  }

  @Test
  public void f_addRemoveAndHideFoundContacts() throws Exception {
    Form form = results(search("J2 jid"), "F2 1/3");
    form.keyPressed(form.getKeyCode(Canvas.GAME_B));
    Press.command(form, "d");
    // Adding bob to the group work sends his entry with 1 in the fifth field.
    choose("work");
    assertTrue(got("entry\tjid\tbob@example.org\tBob\t1\t0"));
    Press.command(form, "N2");
    // N2 and then 61 must send both remove and hide for bob.
    Press.command(form, "61");
    assertTrue(got("remove\tjid\tbob@example.org") && got("hide\tjid\tbob@example.org"));
    Press.command(results(search("J2 e-mail"), "F2 1/1"), "d");
    assertTrue(got("entry\temail\tcarol@example.org\tCarol\t0\t0"));
    Press.command(results(search("J2 M3"), "F2 1/2"), "d");
    // Adding from the M3 store shows an alert with the text 161.
    assertEquals("161", ((Alert) shown()).getString());
  }

  @Test
  public void g_lookupByAddressEscapesIntoDomain() throws Exception {
    FieldSet fields = search("c e-mail");
    ((TextField) fields.get(0)).setString("CAROL@example.org");
    results(fields, "F2 1/1");
    // The typed address is sent lowercased.
    assertTrue(got("search\temail\tcarol@example.org\t\t\t\t\t\t\t\t\t"));
    ContactListScreen screen = new ContactListScreen(AppContext.getInstance().stores[0]);
    screen.setDomain("d.org");
    screen.setValue(0, "A@B");
    assertEquals("a%b@d.org", screen.getValue(0));
    screen.setValue(0, "x@d.org");
    assertEquals("x@d.org", screen.getValue(0));
  }

  static Contact card(Form form) {
    // The Contact is the listener of the menu kept at the same index as the V command in the
    // form's commands and menus vectors.
    return (Contact) ((Menu) form.menus.elementAt(form.commands.indexOf(Press.find(form, "V")))).listener;
  }

  static void photoUrl(Form form, String url) throws Exception {
    Press.command(form, "C3");
    PhotoEditor editor = (PhotoEditor) shown();
    editor.setString(url);
    Press.command(editor, "Z1");
  }

  @Test
  public void h_contactCardCommands() throws Exception {
    Form form = results(search("c e-mail"), "F2 1/1");
    Press.command(form, "R0");
    assertTrue(got("email-owner\tcarol@example.org"));
    FieldSet fields = search("c jid");
    ((TextField) fields.get(0)).setString("me@example.org");
    form = results(fields, "F2 1/1");
    Contact me = card(form);
    photoUrl(form, WEB + "/a/b/pic.png");
    // The photo must load, and the server must get a card line with the PNG type and the image
    // data in Base64.
    await(() -> me.photo != null && lastReceived().startsWith("card\tjid\tme@example.org\tMe\t") && lastReceived().contains("\timage/png\tiVBOR"));
    int sent = Server.received.size();
    Icon photo = me.photo;
    photoUrl(form, WEB + "/x.png");
    Thread.sleep(300);
    // A URL that fails leaves the old photo object in place.
    assertSame(photo, me.photo);
    Press.command(form, "v2");
    // v2 clears the photo and sends a card whose last fields are empty.
    await(() -> me.photo == null && lastReceived().endsWith("\t0\t0\t\t"));
    new java.io.RandomAccessFile(new File(ROOT, "big.png"), "rw").setLength(31457281);
    me.loadPhotoFrom("file:///c/big.png");
    Thread.sleep(200);
    // A file of 31457281 bytes must be refused with no line sent, so the count stays at the single
    // card sent by v2.
    assertEquals(sent + 1, Server.received.size());
    // 9 opens a file browser; picking c/ and then pic.png loads the file saved by the overlay test
    // as the photo.
    Press.command(form, "9");
    choose("c/");
    choose("pic.png");
    await(() -> me.photo != null && lastReceived().contains("\timage/png\t"));
    Press.command(form, "m0");
    fields = (FieldSet) shown();
    ((TextField) fields.get(0)).setString("Annie");
    Press.command(fields, "Z1");
    // Changing the first field to Annie sends the updated card and redraws the card's lines.
    await(() -> lastReceived().startsWith("card\tjid\tme@example.org\tAnnie\tAnn\tLee\t"));
    assertTrue(form.lines.contains("V1: Annie"));
  }

  static String rows(OccupantList list) throws Exception {
    // items is private, so reflection reads the rows; members appear by jid, and other rows by
    // their own text.
    java.lang.reflect.Field items = OccupantList.class.getDeclaredField("items");
    items.setAccessible(true);
    StringBuilder rows = new StringBuilder();
    for (Object row : (java.util.Vector) items.get(list)) {
      rows.append(row instanceof Member ? ((Member) row).jid : row).append(' ');
    }
    return rows.toString().trim();
  }

  static void menu(OccupantList list, int row, String item) throws Exception {
    list.setSelectedIndex(row);
    // A null command opens the selected row's popup, from which choose picks.
    list.commandAction(null, list);
    choose(item);
  }

  @Test
  public void i_roomListMenuKeysAndModeration() throws Exception {
    Press.command(Browser.pageView, "Lounge");
    OccupantList list = (OccupantList) shown();
    Session session = AppContext.getInstance().session;
    ChatState chat = AppContext.getInstance().getChatState();
    String room = "lounge@rooms.example.org";
    // Rows v1, w1 and x1 are not members and come before the members listed under them.
    assertEquals("v1 me w1 alice x1 bob", rows(list));
    list.keyPressed(list.getKeyCode(Canvas.DOWN));
    // Star on the me row makes it the active chat; pound then closes that chat and drops it from
    // the session.
    list.keyPressed(Canvas.KEY_STAR);
    assertEquals(room + "/me", chat.activeContact.getKey());
    list.keyPressed(Canvas.KEY_POUND);
    assertTrue(chat.activeContact == null && session.getContact(room + "/me") == null);
    menu(list, 3, "a4");
    assertEquals(room + "/alice", chat.activeContact.getKey());
    menu(list, 3, "T3");
    assertNull(session.getContact(room + "/alice"));
    // 61 on alice activates her real jid, while on bob it activates his room nick.
    menu(list, 3, "61");
    assertEquals("alice@example.org", chat.activeContact.getKey());
    menu(list, 5, "61");
    assertEquals(room + "/bob", chat.activeContact.getKey());
    menu(list, 3, "B2");
    // B2 puts a member's nick into the room chat's input, adding it after any text already there.
    assertTrue(chat.activeContact.getKey().equals(room) && chat.input.getText().equals("alice "));
    chat.input.setText("hi,");
    menu(list, 5, "B2");
    assertEquals("hi, bob, ", chat.input.getText());
    menu(list, 3, "V");
    assertTrue(got("search\tjid\talice\t\t\t\t\t\t\t\t\t"));
    Press.command(shown(), "v");
    menu(list, 3, "c4");
    // c4 sends the visitor role, and setRole's bit change moves alice from the w1 section to x1 at
    // once.
    assertTrue(got("role\t" + room + "\talice\tvisitor"));
    assertEquals("v1 me x1 alice bob", rows(list));
    menu(list, 4, "b4");
    // b4 on bob moves him into the w1 section.
    assertEquals("v1 me w1 bob x1 alice", rows(list));
    menu(list, 3, "e4");
    menu(list, 5, "e4");
    // e4 on rows 3 and 5 must send an outcast affiliation for alice's real jid, which removes her
    // from the list.
    assertTrue(got("affiliation\t" + room + "\talice@example.org\toutcast"));
    assertEquals("v1 me w1 bob", rows(list));
    menu(list, 3, "d4");
    // d4 on row 3 leaves only me.
    assertEquals("v1 me", rows(list));
    list.setSelectedIndex(1);
    // The popup for the me row has six items.
    assertEquals(6, list.buildMenu().items.size());
  }

  @Test
  public void z_exitSendsHomePageAndByeAndStopsTask() throws Exception {
    Press.command(Browser.pageView, "v");
    // v exits: the server must get bye and an h1 line with the home page, and cancel returning
    // false shows the timer task is already stopped.
    assertTrue(got("bye") && got("h1\t" + WEB + "/README.md"));
    assertFalse(Browser.pageView.task.cancel());
  }
}
