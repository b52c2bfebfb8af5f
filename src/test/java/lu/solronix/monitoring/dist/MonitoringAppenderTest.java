/*
 * Checks that events on a logger wired to MonitoringAppender reach the loopback TestMonitor as XML
 * posts. Error and fatal events are posted as error messages; other events are posted only as
 * heartbeats, and only when app.heartbeat is on. Each test writes its settings with
 * monitor.settings(...) first, then logs and reads what the server queued. Several checks call
 * poll() without a timeout right after logging, which returns null at once on an empty queue, so
 * they pass only because the post is finished before the logging call returns.
 */
package lu.solronix.monitoring.dist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MonitoringAppenderTest {

  /**
   * The heartbeat document for app.name A and app.origin O from the test settings; heartbeats use
   * an API element, while error posts use PGM.
   */
  private static final String AVAILABLE =
          "<MONITEUR><API name=\"A\"><source name=\"O\" statut=\"OK\" message=\"en vie\"/></API></MONITEUR>";

  private final Logger logger = Logger.getLogger("monitored");
  private TestMonitor monitor;

  @Before
  public void setUp() throws Exception {
    monitor = new TestMonitor();
    Properties config = new Properties();
    // The appender, named M, is attached only to the logger "monitored", and at DEBUG, so info
    // events reach it too.
    config.setProperty("log4j.logger.monitored", "DEBUG, M");
    config.setProperty("log4j.appender.M", MonitoringAppender.class.getName());
    PropertyConfigurator.configure(config);
  }

  @After
  public void tearDown() {
    LogManager.resetConfiguration();
    monitor.stop();
  }

  @Test
  public void errorAndFatalEventsArePostedAsErrorMessages() throws Exception {
    monitor.settings();
    logger.error("Import failed", new IllegalStateException("queue down"));
    String body = monitor.received.poll().body;
    // Pins the exact layout: a newline, carriage return and two tabs before the source, and status
    // ER with no message attribute; the stack frames follow the exception text, joined by tabs.
    assertTrue(body, body.contains("<PGM name=\"A\">\n\r\t\t<source name=\"O\" statut=\"ER\"/>"));
    assertTrue(body, body.contains("<message>java.lang.IllegalStateException: queue down\tat "
            + getClass().getName() + ".errorAndFatalEventsArePostedAsErrorMessages("));

    logger.fatal("Disk full");
    assertTrue(monitor.received.poll().body.contains("<message>Disk full</message>"));

    logger.error("a < b & \"c\"");
    assertTrue(monitor.received.poll().body.contains("<message>a &lt; b &amp; &quot;c&quot;</message>"));

    logger.info("Running");
    // With the heartbeat off, an info event posts nothing at all.
    assertNull(monitor.received.poll());

    // Rewriting the file partway through the test takes effect on the next event, so the appender
    // does not read its settings only once.
    monitor.settings("app.send.error", "false");
    logger.error("Not reported");
    assertNull(monitor.received.poll());
  }

  @Test
  public void heartbeatFollowsEachEventAndTheTaskPostsOnItsOwn() throws Exception {
    monitor.settings();
    MonitoringDistTask off = new MonitoringDistTask();
    // Even with a delay of 0, a task posts nothing when the heartbeat is off.
    assertNull(monitor.received.poll(1, TimeUnit.SECONDS));
    off.cancel();

    monitor.settings("app.heartbeat", "true", "app.send.error", "false");
    logger.info("Running");
    assertEquals(AVAILABLE, monitor.received.poll().body);
    // One event gives exactly one post, with no separate error post because app.send.error is
    // false.
    assertNull(monitor.received.poll());

    MonitoringDistTask task = new MonitoringDistTask();
    try {
      assertEquals(AVAILABLE, monitor.received.poll(5, TimeUnit.SECONDS).body);
    } finally {
      // Cancelled in finally so the task cannot keep posting into later tests.
      task.cancel();
    }
  }
}
