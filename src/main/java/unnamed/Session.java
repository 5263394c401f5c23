/*
 * Runs the client's link to the server as newline-ended, tab-separated UTF-8 lines over the
 * connection named by the "server" property, and opens the HTTP fetches that FetchStream reads.
 * connect opens the link once and starts run on its own thread, which splits each line into fields
 * for receive. Every outgoing line passes through the synchronized line method. The static link
 * field points at the newest Session and is used by the static send, close and open, so a Session
 * must exist first.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;

import multime.MultiME;

public final class Session implements Runnable {
  public static boolean secure;
  public static boolean persistent;
  public static int lastCode;
  /**
   * The most recently constructed Session, used by every static method that talks to the server.
   */
  private static Session link;
  /**
   * FetchStreams waiting for data; pump and reset take them out, and waitFor blocks only while a
   * stream is still here.
   */
  private static final Vector pending = new Vector();
  private static int lastConnId;

  public String errorMessage;
  public boolean keepAlive;
  public final Icon_ iconCache = Icon_.load("/status.png");
  public final Vector rooms = new Vector();
  private final Hashtable chats = new Hashtable();
  /**
   * Connection id to a two-element array of the HttpConnection and its input stream, filled by
   * open and emptied by release.
   */
  private final Hashtable streams = new Hashtable();
  private StreamConnection connection;
  private OutputStream out;

  public Session() {
    link = this;
  }

  final void connect() {
    try {
      // A live output stream means the link is already open, so a repeated call neither reconnects
      // nor starts a second reader.
      if (out != null) {
        return;
      }
      String address = Browser.instance.getAppProperty("server");
      secure = address.startsWith("ssl:");
      persistent = "true".equals(Browser.instance.getAppProperty("persistent"));
      connection = (StreamConnection) Connector.open(address);
      out = connection.openOutputStream();
      new Thread(this).start();
    } catch (Exception e) {
      errorMessage = e.toString();
    }
  }

  public void run() {
    try {
      InputStream in = connection.openInputStream();
      ByteArrayOutputStream line = new ByteArrayOutputStream();
      // Bytes gather until a newline, so only complete lines are dispatched and bytes after the
      // last newline are never handed on.
      for (int b; (b = in.read()) != -1; ) {
        if (b != '\n') {
          line.write(b);
          continue;
        }
        // The plus one counts the newline, which is not kept in the buffer.
        TrafficMonitor.getInstance().count(0, line.size() + 1);
        receive(ViewUtils.split(new String(line.toByteArray(), "UTF-8"), '\t'));
        line.reset();
      }
    } catch (Exception e) {
      // Any failure here, including a line with too few fields in receive, ends the read loop and
      // leaves its text for the screens to show.
      errorMessage = e.toString();
    }
  }

  private void receive(String[] f) {
    // Field 0 picks the kind; a room line gives jid, title and an optional fourth field that
    // becomes null when empty, and the menu is rebuilt to show the room.
    if ("room".equals(f[0])) {
      Contact2 room = new Contact2(f[1], f[2], StringUtil.isEmpty(f[3]) ? null : f[3]);
      rooms.addElement(room);
      addContact(room);
      Browser.pageView.buildMenu();
    } else if ("member".equals(f[0])) {
      // Member lines need six fields; fields 4 and 5 fall back to 0 when they don't parse, and the
      // entry is looked up under room/nick.
      getContact(f[1]).members.addElement(new Member(f[2], StringUtil.isEmpty(f[3]) ? null : f[3],
          (byte) ViewUtils.parseIntOr(f[4], 0), ViewUtils.parseIntOr(f[5], 0), getEntry(JidUtil.normalize(f[1] + '/' + f[2]))));
    } else if ("overlay".equals(f[0])) {
      // Field 1 is the request id, 0 if unparsable, and field 2 an optional URL.
      OverlayRequest request = new OverlayRequest(this, ViewUtils.parseIntOr(f[1], 0), f.length > 2 ? f[2] : null);
      (request.target == null ? new OverlayThread(request) : new OverlayThread(request, f[2])).start();
    } else {
      // Any other kind goes whole to the store named by field 1.
      AppContext.getInstance().getStore(f[1]).receive(f);
    }
  }

  /**
   * Synchronized so that lines sent from different threads never interleave on the stream.
   */
  private synchronized void line(String text) {
    try {
      byte[] data = (text + "\n").getBytes("UTF-8");
      out.write(data);
      out.flush();
      TrafficMonitor.getInstance().count(data.length, 0);
    } catch (Exception e) {
      errorMessage = e.toString();
    }
  }

  public static void send(String key, String value) {
    link.line(key + "\t" + value);
  }

  public void sendMessage(String to, int id, String body) {
    line("msg\t" + to + "\t" + id + "\t" + body);
  }

  /** Says goodbye to the server when asked; the link itself stays for what is still sent. */
  public static void close(boolean bye) {
    if (bye) {
      link.line("bye");
    }
  }

  public static FetchStream open(String url) throws IOException {
    try {
      HttpConnection http = (HttpConnection) Connector.open(url);
      // Only the URL length counts as sent here; bytes received are counted in pump.
      TrafficMonitor.getInstance().count(url.length(), 0);
      FetchStream stream = new FetchStream();
      stream.session = link;
      // Pre-incremented, so the first id is 1.
      stream.connId = ++lastConnId;
      stream.status = lastCode = http.getResponseCode();
      // Any status but 200 closes the connection and throws with the code as message, so a 404
      // leaves "java.io.IOException: 404" in errorMessage.
      if (stream.status != HttpConnection.HTTP_OK) {
        http.close();
        throw new IOException(Integer.toString(stream.status));
      }
      link.streams.put(new Integer(stream.connId), new Object[] {http, http.openInputStream()});
      stream.ready = true;
      return stream;
    } catch (IOException e) {
      link.errorMessage = e.toString();
      throw e;
    }
  }

  public static void register(FetchStream stream) {
    pending.addElement(stream);
  }

  public static void waitFor(Object stream, int millis) {
    synchronized (stream) {
      if (pending.contains(stream)) {
        try {
          stream.wait(millis);
        } catch (InterruptedException e) {
        }
      }
    }
  }

  /** Reads what the stream asked for; a failed read marks it aborted so that its read throws. */
  public void pump(FetchStream stream) {
    pending.removeElement(stream);
    try {
      // Reads at most stream.length bytes into stream.buffer at stream.offset and stores the count
      // back in length, which is -1 at end of stream.
      stream.length = ((InputStream) ((Object[]) streams.get(new Integer(stream.connId)))[1]).read(stream.buffer, stream.offset, stream.length);
      // Math.max keeps an end-of-stream -1 from lowering the received count.
      TrafficMonitor.getInstance().count(0, Math.max(0, stream.length));
      stream.buffer = null;
    } catch (IOException e) {
      // An InterruptedIOException also sets timedOut.
      stream.timedOut = e instanceof InterruptedIOException;
      errorMessage = e.toString();
      stream.aborted = true;
    }
  }

  public void release(int connId, int reason) {
    try {
      // The entry is removed before closing, so a second release for the same id finds nothing and
      // its failure is swallowed.
      Object[] http = (Object[]) streams.remove(new Integer(connId));
      ((InputStream) http[1]).close();
      ((HttpConnection) http[0]).close();
    } catch (Exception e) {
    }
  }

  /**
   * Wakes every pending stream without removing it; each woken waitFor simply returns.
   */
  public void resume() {
    for (int i = 0; i < pending.size(); i++) {
      Object stream = pending.elementAt(i);
      synchronized (stream) {
        stream.notifyAll();
      }
    }
  }

  public static void reset(boolean wake) {
    // Waiters are woken before the list is emptied, so none stays blocked until its timeout.
    if (wake) {
      link.resume();
    }
    pending.removeAllElements();
  }

  public static String token(int seconds) {
    // Counts whole periods of the given length since the epoch in base 36, changing once a period:
    // 1200000 s with seconds 60 gives 20000, written "ffk"; zero seconds throws
    // ArithmeticException.
    return Long.toString(System.currentTimeMillis() / 1000 / seconds, 36);
  }

  public Contact2 getContact(String jid) {
    return (Contact2) chats.get(jid);
  }

  public Contact2 getEntry(String jid) {
    Contact2 chat = getContact(jid);
    // An unknown jid gets a new Contact2 named by the jid itself, which is not added to chats.
    return chat != null ? chat : new Contact2(jid, jid, null);
  }

  public void addContact(Contact2 chat) {
    chats.put(chat.getJid(), chat);
  }

  public void setActive(ChatView chat) {
    chats.put(chat.getKey(), chat);
    ChatState state = AppContext.getInstance().getChatState();
    state.activeContact = chat;
    // apply shows the input box and remembers the screen shown before it.
    state.input.apply();
  }

  public void closeChat(ChatView chat) {
    chats.remove(chat.getKey());
    ChatState state = AppContext.getInstance().getChatState();
    if (state.activeContact == chat) {
      state.activeContact = null;
    }
  }

  public Session getAffiliations() {
    return this;
  }

  public ChatState getRoomEditor(Contact2 room) {
    setActive(room);
    return AppContext.getInstance().getChatState();
  }

  /** Sends the change and applies it to the member at once: an affiliation takes it out, a role of visitor is section 0, participant 16. */
  public void setAffiliation(String room, String jid, String value) {
    line("affiliation\t" + room + "\t" + jid + "\t" + value);
    Vector members = getContact(room).members;
    // Walks backwards so that a removal doesn't shift an unchecked member past the loop; every
    // member matching by jid or real jid goes.
    for (int i = members.size() - 1; i >= 0; i--) {
      Member member = (Member) members.elementAt(i);
      if (jid.equals(member.jid) || jid.equals(member.realJid)) {
        members.removeElementAt(i);
      }
    }
  }

  public void setRole(String room, String name, String value) {
    line("role\t" + room + "\t" + name + "\t" + value);
    Member member = getContact(room).findMember(name);
    // Clears bits 0x30 and sets 0x10 only for "participant": 0x35 becomes 0x15 for participant and
    // 0x05 for visitor; the member must exist, as findMember's result is used unchecked.
    member.affiliation = (byte) (member.affiliation & ~0x30 | ("participant".equals(value) ? 16 : 0));
  }

  static { MultiME.classLoaded("Session"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("Session"); }
  public static void staticSuperCleaningRoutine() {}
}
