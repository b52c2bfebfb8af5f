/*
 * Checks how sendXmlMessage posts a message to the monitor. It covers the path, headers and body
 * that reach the loopback TestMonitor, the use of the configured proxy type, and the fallback to a
 * direct send. It also checks that a failed send neither throws nor leaves proxy system properties
 * behind. In the proxy tests, TestMonitor itself acts as the proxy. A request that came through a
 * proxy arrives with an absolute URI, while a direct one arrives with just the path, which is how
 * the two are told apart.
 */
package lu.solronix.monitoring.dist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MonitoringDistUtilsTest {

  private TestMonitor monitor;

  @Before
  public void setUp() throws Exception {
    monitor = new TestMonitor();
  }

  @After
  public void tearDown() {
    monitor.stop();
  }

  /**
   * Fills in every proxy setting, credentials included, so each test only chooses the target, the
   * proxy type and the proxy address.
   */
  private void proxySettings(String monitorHost, String type, String proxyHost, String proxyPort) throws Exception {
    monitor.settings("monitor.host", monitorHost, "proxy.required", "true", "proxy.type", type,
            "proxy.hostname", proxyHost, "proxy.port", proxyPort, "proxy.username", "user", "proxy.password", "pw");
  }

  @Test
  public void sendPostsTheXmlWithItsHeaders() throws Exception {
    monitor.settings();
    new MonitoringDistUtils().sendXmlMessage("<MONITEUR/>");
    TestMonitor.Request request = monitor.received.poll();
    assertEquals("/monitor", request.uri);
    // The charset in the header value is in double quotes; TestMonitor decodes the body with that
    // same charset.
    assertEquals("text/xml; charset=\"ISO-8859-1\"", request.headers.getFirst("Content-Type"));
    assertEquals("A", request.headers.getFirst("Header-AppName"));
    // Without a proxy, no Proxy-Authorization header is sent.
    assertNull(request.headers.getFirst("Proxy-Authorization"));
    assertEquals("<MONITEUR/>", request.body);
  }

  @Test
  public void httpProxyCarriesTheRequestWithCredentialsAndIsResetAfterwards() throws Exception {
    // An .invalid host never resolves, so the post can only reach TestMonitor by going through the
    // proxy.
    proxySettings("http://monitor.invalid/monitor", "http", "localhost", monitor.port());
    new MonitoringDistUtils().sendXmlMessage("<MONITEUR/>");
    TestMonitor.Request request = monitor.received.poll();
    assertEquals("http://monitor.invalid/monitor", request.uri);
    // TestMonitor never challenges for credentials, so an Authenticator alone would send nothing;
    // the header must be added to the request up front.
    assertEquals("Basic dXNlcjpwdw==", request.headers.getFirst("Proxy-Authorization"));
    assertNull(System.getProperty("http.proxyHost"));
  }

  @Test
  public void unknownOrMissingProxyTypeSendsDirectly() throws Exception {
    // FTP is not a known proxy type, so the proxy.invalid setting is ignored and the post goes
    // straight to the monitor. The two later cases cover proxy.required true with no type at all,
    // and proxy.required removed.
    proxySettings("http://localhost:" + monitor.port() + "/monitor", "FTP", "proxy.invalid", "3128");
    new MonitoringDistUtils().sendXmlMessage("<MONITEUR/>");
    assertEquals("/monitor", monitor.received.poll().uri);
    monitor.settings("proxy.required", "true");
    new MonitoringDistUtils().sendXmlMessage("<MONITEUR/>");
    assertEquals("/monitor", monitor.received.poll().uri);
    monitor.settings("proxy.required", null);
    new MonitoringDistUtils().sendXmlMessage("<MONITEUR/>");
    assertEquals("/monitor", monitor.received.poll().uri);
  }

  @Test
  public void failedSendsAreNotThrownAndLeaveNoProxyBehind() throws Exception {
    for (String type : new String[] {"HTTPS", "SOCKS"}) {
      proxySettings("http://monitor.invalid/monitor", type, "proxy.invalid", "3128");
      // The proxy host cannot be resolved, so the send fails, yet the call returns normally.
      new MonitoringDistUtils().sendXmlMessage("<MONITEUR/>");
      for (String key : new String[] {"http.proxyHost", "https.proxyHost", "socksProxyHost"}) {
        // All three keys are checked after each type, so neither type may leave behind its own key
        // or another type's key.
        assertNull(type + " left " + key, System.getProperty(key));
      }
    }
  }
}
