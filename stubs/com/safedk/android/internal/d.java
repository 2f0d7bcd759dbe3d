// Stand-in for the SafeDK runtime's followed network stream (SafeDK injects its runtime at build time; no
// registry serves it): an InputStream bound to its HttpURLConnection, closed when the connection disconnects.
package com.safedk.android.internal;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class d extends FilterInputStream
{
  private HttpURLConnection connection;

  public d(InputStream in)
  {
    super(in);
  }

  public void a(HttpURLConnection connection)
  {
    this.connection = connection;
  }

  /** The connection is going away: closes the stream. */
  public void a() throws IOException
  {
    connection = null;
    close();
  }
}
