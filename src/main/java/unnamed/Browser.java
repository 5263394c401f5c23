/*
 * Drives the application lifecycle through the FakeMIDlet callbacks and keeps the running
 * instance, display and page view in static fields that other classes read. startApp builds a
 * PageView only on a fresh start. destroyApp closes the Session and clears started.
 * staticSuperCleaningRoutine resets all of this static state.
 */
package unnamed;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

public class Browser extends FakeMIDlet
{
  private boolean paused;
  
  public static Browser instance;
  private static boolean started;
  
  public static boolean destroyed;
  
  public static PageView pageView;
  
  public static FakeDisplay display;
  
  static
  {
    MultiME.classLoaded("Browser");
  }
  
  public static void exit()
  {
    instance.destroyApp(false);
    instance.notifyDestroyed();
  }
  
  //@OVERRIDE
  public void pauseApp()
  {
    paused = true;
  }

  //@OVERRIDE
  public void startApp()
  {
    instance = this;
    display  = FakeDisplay.getDisplay(this);
    
    // A resume after pauseApp only clears the flag, so the existing page view is kept and not
    // rebuilt.
    if (paused)
    {
      paused = false;
    }
    else
    {
      // Stops a second startApp without a pause from creating another PageView; only destroyApp or
      // the cleaning routine clear started.
      if (started)
      {
        return;
      }
      
      started = true;
      new PageView();
    }
  }

  //@OVERRIDE
  public void destroyApp(boolean unconditional)
  {
    destroyed = true;
    
    if (pageView != null)
    {
      if (Session.secure)
      {
        Session.lastCode = -1;
      }
      
      Session.close(true);
      Session.send("h1", PageView.homePage);
      
      if (!Session.persistent)
      {
        pageView.task.cancel();
      }
    }
    
    started = false;
  }
  
  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("Browser");
  }
  
  public static void staticSuperCleaningRoutine()
  {
    instance = null;
    started = false;
    destroyed = false;
    pageView = null;
    display = null;
  }
}
