/*
 * Checks how MonitoringDistProperties treats the settings file that TestMonitor writes. An empty
 * proxy password is taken from the JVM system property of the PROXY_PASSWORD key, and creating an
 * instance releases the file. The text and HTML dumps leave out keys that start with a star. Each
 * check builds a fresh instance after changing the settings or the system property.
 */
package lu.solronix.monitoring.dist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class MonitoringDistPropertiesTest {

  private TestMonitor monitor;

  @Before
  public void setUp() throws Exception {
    monitor = new TestMonitor();
  }

  @After
  public void tearDown() {
    monitor.stop();
    // Clears the password property so it cannot reach the lookups of the next test.
    System.clearProperty(MonitoringDistConstants.PROXY_PASSWORD);
  }

  @Test
  public void emptyProxyPasswordIsTakenFromTheEnvironment() throws Exception {
    monitor.settings("proxy.required", "true", "proxy.username", "user", "proxy.password", "");
    // Set nowhere: the failure is printed and the password stays empty.
    assertEquals("", new MonitoringDistProperties().getProperty(MonitoringDistConstants.PROXY_PASSWORD));
    // The next instance finds this system property and uses it in place of the empty password in
    // the file.
    System.setProperty(MonitoringDistConstants.PROXY_PASSWORD, "s3cret");
    assertEquals("s3cret", new MonitoringDistProperties().getProperty(MonitoringDistConstants.PROXY_PASSWORD));
  }

  @Test
  public void eachLoadClosesTheSettingsFile() throws Exception {
    // On Linux this folder lists the process's open descriptors as links; Assume skips the test
    // where it does not exist.
    File fds = new File("/proc/self/fd");
    Assume.assumeTrue(fds.isDirectory());
    monitor.settings();
    File settings = new File(getClass().getResource("/" + MonitoringDistConstants.PROPERTIES).toURI());
    new MonitoringDistProperties();
    for (File fd : fds.listFiles()) {
      // getCanonicalPath resolves each link to the file it points at, so a match would mean the
      // settings file is still open.
      assertNotEquals(settings.getCanonicalPath(), fd.getCanonicalPath());
    }
  }

  @Test
  public void dumpsLeaveOutNamesBeginningWithAStar() throws Exception {
    monitor.settings("*hidden", "x");
    MonitoringDistProperties props = new MonitoringDistProperties();
    String text = props.toString();
    String html = props.toHtmlString();
    // Each dump starts with a header line and then one "key = value" line per key, separated by a
    // bare carriage return in the text form and by <BR> in the HTML form.
    assertTrue(text, text.startsWith("Monitoring properties content:\r") && text.contains("\rapp.name = A\r"));
    assertTrue(html, html.startsWith("Monitoring properties content:<BR>") && html.contains("<BR>app.name = A<BR>"));
    // The star key appears in neither dump, with or without its star.
    assertFalse(text.contains("hidden") || html.contains("hidden"));
  }
}
