/*
 * Exposes a Session-driven transfer as an InputStream. read publishes the caller's buffer, offset
 * and length in public fields and registers itself with Session. It then alternates session.pump
 * with a wait of up to 1000 ms until the buffer field is cleared or the stream is aborted. The
 * other methods pass close, abort, wake, error and keep-alive requests to the owning session.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import multime.MultiME;

public final class FetchStream extends InputStream
{
  public Session session;
  
  public int
    count,
    status,
    connId,
    length,
    offset;
  
  public byte[] buffer;
  
  public boolean
    ready,
    aborted,
    timedOut;
  
  static
  {
    MultiME.classLoaded("I");
  }
  
  public final int statusFlags()
  {
    // Bit 16 is added whenever Session.secure is set, so a status of 2 reads as 18 in a secure
    // session.
    int flags = status;
    
    if (Session.secure)
    {
      flags |= 16;
    }
    
    return flags;
  }
  
  private byte[] singleByte = new byte[1];
  
  //@OVERRIDE
  public final int read() throws IOException
  {
    // Masks to 0..255 as InputStream requires; no byte delivered means end of stream.
    return read(singleByte, 0, 1) <= 0 ? -1 : singleByte[0] & 0xFF;
  }
  
  //@OVERRIDE
  public final int read(byte[] buffer, int offset, int length) throws IOException
  {
    this.offset = offset;
    this.length = length;
    this.buffer = buffer;
    
    Session.register(this);
    
    while(true)
    {
      // An abort is reported only while a read is still pending; once the buffer is cleared, the
      // completed result is returned.
      if (aborted && this.buffer != null)
      {
          throw new IOException();
      }
      
      // the session clears the buffer once the read has completed
      if (this.buffer == null)
      {
        // Returns the length field as it stands at completion; this loop itself never changes it.
        return this.length;
      }
      
      session.pump(this);
      Session.waitFor(this, 1000);
    }
  }
  
  //@OVERRIDE
  public final void close() throws IOException
  {
    session.release(connId, 6);
  }
  
  public final void abort(boolean closeStream) throws IOException
  {
    aborted = true;
    
    if (closeStream)
    {
      close();
    }
  }
  
  public final void abortAndClose() throws IOException
  {
    close();
    status = 32;
    Session.reset(true);
  }
  
  public final void wake()
  {
    session.resume();
  }
  
  public final String getError()
  {
    return timedOut ? "Timeout" : session.errorMessage;
  }
  
  public final boolean isKeepAlive()
  {
    return session.keepAlive;
  }
  
  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("I");
  }
  
  public static void staticSuperCleaningRoutine()
  {
  }
}
