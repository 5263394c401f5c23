// Stand-in for the program's server: one small line server on 127.0.0.1 that keeps its data in
// memory. At connect it sends its data file's lines but the cards; it answers searches from its
// cards, keeps the cards and entries the program sends, prints every line it receives, and sends
// lines typed on its console to the program as they are.
package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

public final class Server implements Runnable {
  static final List<String[]> data = new Vector<>();
  public static final List<String> received = new Vector<>();
  private static PrintStream client;
  private final Socket socket;

  private Server(Socket socket) {
    this.socket = socket;
  }

  public static void main(String[] args) throws Exception {
    for (String line : Files.readAllLines(Paths.get(args[1]))) {
      data.add(line.split("\t", -1));
    }
    ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]), 5, InetAddress.getByName("127.0.0.1"));
    Thread console = new Thread(() -> {
      try {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
          send(line);
        }
      } catch (Exception e) {
      }
    });
    console.setDaemon(true);
    console.start();
    while (true) {
      new Thread(new Server(listener.accept())).start();
    }
  }

  /** Sends a line to the program last connected. */
  public static void send(String line) {
    client.print(line + "\n");
    client.flush();
  }

  public void run() {
    try {
      client = new PrintStream(socket.getOutputStream(), true, "UTF-8");
      for (String[] f : data.toArray(new String[0][])) {
        if (!f[0].equals("card")) {
          send(String.join("\t", f));
        }
      }
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
      for (String line; (line = in.readLine()) != null; ) {
        System.out.println(line);
        received.add(line);
        String[] f = line.split("\t", -1);
        if (f[0].equals("search")) {
          for (String[] card : data.toArray(new String[0][])) {
            if (card[0].equals("card") && card[1].equals(f[1]) && matches(card, f)) {
              send(String.join("\t", card));
            }
          }
          send("end\t" + f[1]);
        } else if (f[0].equals("card") || f[0].equals("entry") || f[0].equals("remove")) {
          data.removeIf(d -> d.length > 2 && d[0].equals(f[0].equals("remove") ? "entry" : f[0]) && d[1].equals(f[1]) && d[2].equals(f[2]));
          if (!f[0].equals("remove")) {
            data.add(f);
          }
        }
      }
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  /** Every search slot that is empty, "0" or "-" matches; any other must equal the card's, ignoring case. */
  private static boolean matches(String[] card, String[] search) {
    for (int i = 0; i < 10 && i + 2 < search.length; i++) {
      String value = search[i + 2];
      String own = i + 2 < card.length ? card[i + 2] : "";
      if (!(value.isEmpty() || value.equals("0") || value.equals("-") || value.equalsIgnoreCase(own))) {
        return false;
      }
    }
    return true;
  }
}
