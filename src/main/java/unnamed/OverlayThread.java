/*
 * Runs one of three background jobs, chosen by the constructor used. Type 1 sends an overlay
 * message with s=0. Type -1 downloads the path into the request's target and reports the result.
 * The default type 0 attaches the shared page view to a session and loads the path.
 */
package unnamed;

import multime.MultiME;

public final class OverlayThread extends Thread
{
  public int type;
  public OverlayRequest request;
  
  public Session session;
  public String path;
  
  static
  {
    MultiME.classLoaded("C");
  }
  
  public OverlayThread(Session session, String path)
  {
    this.session = session;
    this.path = path;
  }

  public OverlayThread(OverlayRequest request, String path)
  {
    type = -1;
    this.request = request;
    this.path = path;
  }
  
  public OverlayThread(OverlayRequest request)
  {
    type = 1;
    this.request = request;
  }
  
  public final void run()
  {
    if (type == 1)
    {
      request.session.sendMessage("overlay:" + Session.token(60), request.id, "s=0");
      
      return;
    }
    
    if (type == -1)
    {
      // busy stays true for the whole download and is cleared afterwards, whether download returns
      // true or false.
      request.busy = true;
      
      if (UrlUtils.download(path, request.target))
      {
        // Takes the text after the last slash, so a/b/c.png reports u=c.png.
        String name = path.substring(path.lastIndexOf('/')+1);
        request.session.sendMessage("overlay:" + Session.token(60), request.id, "s=1&u=" + name);
      }
      
      request.busy = false;
    }
    else
    {
      Browser.pageView.attach(session);
      Browser.pageView.loader.load(path);
    }
  }
  
  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("C");
  }
  
  public static void staticSuperCleaningRoutine()
  {
  }
}
