package com.torrovo.nxj.ide;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.torrovo.license.LicenseException;
import com.torrovo.util.CacheBuffer;

/**
 * J2: the Launcher refuses to start without a licence; behind the check it is built as Launcher.main builds it.
 */
public class LauncherTest
{
  /**
   * Runs once, before any test of the class, so the properties exist before Launcher is loaded.
   * Values already given are kept.
   */
  static
  {
    // The start script passes the browser and the installation directory (Launcher reads them when loaded).
    if (System.getProperty("unify.browser") == null)
      System.setProperty("unify.browser", "/usr/bin/xdg-open");
    // The temp folder serves when no installation folder is given.
    if (System.getProperty("unify.home") == null)
      System.setProperty("unify.home", System.getProperty("java.io.tmpdir"));
  }

  @Test
  public void licenceCheckRefuses()
  {
    try
    {
      // CacheBuffer.initialize is the licence check; without a key it throws LicenseException.
      CacheBuffer.initialize();
      fail("the licence check let the Launcher start without a key");
    }
    catch (LicenseException expected)
    {
      // main shows the licensing error and ends here
    }
  }

  /**
   * Behind main's check the Launcher's rows ask the licence which products they may start, so without a key even a
   * Launcher built directly is refused: the licence stays in force.
   */
  @Test
  public void launcherRowsAskTheLicence() throws Exception
  {
    // Skipped when no display is available.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    // Whatever is thrown on the event thread is kept here and checked on the test thread.
    final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        try
        {
          new Launcher(new String[0]).dispose();
        }
        catch (Throwable t)
        {
          thrown.set(t);
        }
      }
    });
    // Both no exception and any other exception fail, with what was thrown in the message.
    assertTrue("expected a LicenseException, got " + thrown.get(), thrown.get() instanceof LicenseException);
  }
}
