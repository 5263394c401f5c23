/*
 * A Form that reports TrafficMonitor byte counts for the current session and for the period since
 * the last reset, each with a cost estimate. refreshStats rebuilds the text from the monitor's
 * counters. It runs at construction, after a reset command, and from onTick once the session total
 * has grown by at least refreshInterval since lastRefresh.
 */
package unnamed;

import multime.MultiME;

public final class StatusScreen
    extends Form
    implements EntryOwner
{
  /**
   * The minimum growth in session total that triggers a redraw on tick.
   */
  private int refreshInterval = 1;
  private int lastRefresh;

  static {
    MultiME.classLoaded("bx");
  }

  public StatusScreen()
  {
    super(Header.localize("z4") );

    this.traffic = TrafficMonitor.getInstance();
    this.lastRefresh = this.traffic.getSessionTotal();

    Menu menu = new Menu();

    menu.addCommand("E2", 1);

    menu.addCommand("v", 2);

    menu.listener = this;

    setMenu(menu, 2, -1);

    refreshStats();
  }

  private TrafficMonitor traffic;

  /**
   * With lastRefresh at 500 and an interval of 1, a session total of 501 triggers a rebuild and
   * moves lastRefresh to 501.
   */
  protected final void onTick()
  {
    if (this.traffic.getSessionTotal() - this.lastRefresh >= this.refreshInterval) {
      this.lastRefresh = this.traffic.getSessionTotal();
      refreshStats();
    }
  }

  private void addStatRow(TextBlock block, String title, int sent, int received, int total, int cost)
  {
    block.append(title, (byte)1, (byte)1);
    block.endLine();

    addStatValue(block, "v4", sent);
    addStatValue(block, "w4", received);
    addStatValue(block, "x4", total);

    // The cost line appears only when the estimate is positive.
    if (cost > 0) {
      block.append(TrafficMonitor.formatBytes(cost), (byte)1, (byte)0);
      block.endLine();
    }

    block.append("\n", (byte)1, (byte)1);
  }

  private static void addStatValue(TextBlock block, String key, int value)
  {
    block.append(new StringBuffer().append(Header.localize(key)).append(": ").toString(), (byte)1, (byte)1);

    block.append(StringUtil.formatInt(value), (byte)1, (byte)0);

    block.endLine();
  }

  /**
   * The session and overall rows are built the same way, from sent and received counts and their
   * sum.
   */
  private void refreshStats()
  {
    int sessionSent = this.traffic.getSessionSent();
    int sessionReceived = this.traffic.getSessionReceived();
    int sessionTotal = sessionSent + sessionReceived;

    int totalSent = this.traffic.getTotalSent();
    int totalReceived = this.traffic.getTotalReceived();
    int total = totalSent + totalReceived;

    int sessionCost = TrafficMonitor.estimateCost(sessionSent, sessionReceived);
    int totalCost = TrafficMonitor.estimateCost(totalSent, totalReceived);

    TextBlock block = beginSection(-1);

    addStatRow(block, Header.localize("Y2"), sessionSent, sessionReceived, sessionTotal, sessionCost);

    addStatRow(block, new StringBuffer().append(Header.localize("y4")).append(" ").append(this.traffic.formatResetDate()).toString(), totalSent, totalReceived, total, totalCost);

    // The redraw flag is set before layout so the rebuilt text is painted.
    needsRedraw = true;

    layout();

    flush(block);

    finish();
  }

  public final void onCommand(Command command, Menu menu, int id)
  {
    switch (id) {
    case 1:
      // Resetting clears the counters, so the statistics are rebuilt and the screen refreshed at
      // once.
      this.traffic.reset();
      refreshStats();
      refresh();
      break;
    case 2:
      close();
    }
  }

  public static void staticClinitSuperClone() {
    MultiME.classLoaded("bx");
  }

  public static void staticSuperCleaningRoutine() {}
}
