// Stand-in for the MultiME host: wraps the lcdui Display of the real MIDlet.
package multime;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class FakeDisplay
{
  private final Display display;

  private FakeDisplay(Display display)
  {
    this.display = display;
  }

  public static FakeDisplay getDisplay(FakeMIDlet midlet)
  {
    return new FakeDisplay(Display.getDisplay(midlet.host));
  }

  public void setCurrent(Displayable next)
  {
    display.setCurrent(next);
  }

  public Displayable getCurrent()
  {
    return display.getCurrent();
  }
}
