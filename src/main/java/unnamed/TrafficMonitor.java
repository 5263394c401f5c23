/*
 * Counts bytes sent and received, both for the current run and as totals kept with a reset date in
 * record 1 of the "traffic" record store. The single instance is created lazily and loads the
 * stored totals. count, called by Session for each line and fetch, adds to both sets and saves at
 * once, while reset clears only the totals. Static helpers turn counts into a cost and a short
 * size text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class TrafficMonitor {
  private static TrafficMonitor instance;
  private int sessionSent;
  private int sessionReceived;
  private int totalSent;
  private int totalReceived;
  private long resetDate = System.currentTimeMillis();

  public static synchronized TrafficMonitor getInstance() {
    if (instance == null) {
      instance = new TrafficMonitor();
      try {
        // Created if absent, so a first run finds no record and keeps zero totals with the reset
        // date set to now; any read failure is ignored the same way.
        RecordStore store = RecordStore.openRecordStore("traffic", true);
        if (store.getNumRecords() > 0) {
          DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
          instance.totalSent = in.readInt();
          instance.totalReceived = in.readInt();
          instance.resetDate = in.readLong();
        }
        store.closeRecordStore();
      } catch (Exception e) {
      }
    }
    return instance;
  }

  final synchronized void count(int sent, int received) {
    sessionSent += sent;
    sessionReceived += received;
    totalSent += sent;
    totalReceived += received;
    // Saving on every call keeps the stored totals in step with the counters.
    save();
  }

  private void save() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(totalSent);
      out.writeInt(totalReceived);
      // Sixteen bytes in the order getInstance reads them: two ints, then a long.
      out.writeLong(resetDate);
      byte[] data = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore("traffic", true);
      // Only record 1 is used, so after the first save it is overwritten in place.
      if (store.getNumRecords() > 0) {
        store.setRecord(1, data, 0, data.length);
      } else {
        store.addRecord(data, 0, data.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
    }
  }

  public int getSessionTotal() {
    return sessionSent + sessionReceived;
  }

  public int getSessionSent() {
    return sessionSent;
  }

  public int getSessionReceived() {
    return sessionReceived;
  }

  public int getTotalSent() {
    return totalSent;
  }

  public int getTotalReceived() {
    return totalReceived;
  }

  public static int estimateCost(int sent, int received) {
    int price = ViewUtils.parseIntOr(Browser.instance.getAppProperty("price-per-mb"), 0);
    // Long arithmetic avoids overflow before the division; 524288 bytes each way make one MiB and
    // cost exactly the price, and a missing or bad property gives 0.
    return (int) (((long) sent + received) * price / 1048576);
  }

  public static String formatBytes(int bytes) {
    // Below 10240 the raw count, below 10485760 whole kibibytes, else whole mebibytes: 20000
    // prints "19K".
    return bytes < 10240 ? Integer.toString(bytes) : bytes < 10485760 ? bytes / 1024 + "K" : bytes / 1048576 + "M";
  }

  public String formatResetDate() {
    Calendar date = Calendar.getInstance();
    date.setTime(new Date(resetDate));
    // Calendar months start at 0, hence the plus one; no part is zero-padded.
    return date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.DAY_OF_MONTH);
  }

  public final synchronized void reset() {
    // The session counters are left as they are.
    totalSent = 0;
    totalReceived = 0;
    resetDate = System.currentTimeMillis();
    save();
  }

  static { MultiME.classLoaded("TrafficMonitor"); }
  public static void staticClinitSuperClone() { MultiME.classLoaded("TrafficMonitor"); }
  public static void staticSuperCleaningRoutine() {}
}
