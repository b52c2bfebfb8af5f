/*
 * Pins down the exact text that getMessage() returns. It is a MONITEUR root holding an APP element
 * named after the application, with one child element per source kind that was used. Each kind's
 * sources appear inside it as empty source elements carrying name, statut and message attributes.
 * The tests compare whole strings, so a change of whitespace, attribute order or section order
 * makes them fail.
 */
package lu.solronix.monitoring.dist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MonitoringDistAppXmlMessageTest {

  private static final String START = "<MONITEUR xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";

  @Test
  public void sectionsComeInTheirFixedOrderWhateverTheAddOrder() {
    MonitoringDistAppXmlMessage message = new MonitoringDistAppXmlMessage("A");
    message.addFSYSSource("fsys", "OK", "m");
    message.addJDBCSource("jdbc", "OK", "m");
    message.addJNDISource("jndi", "OK", "m");
    message.addJMXSource("jmx", "OK", "m");
    message.addGEDSource("ged", "OK", "m");
    message.addHTTPSource("http", "OK", "m");
    message.addFTPSource("ftp", "OK", "m");
    message.addJMSSource("jms", "OK", "m");
    message.addJMSSource("jms2", "ER", "down");
    StringBuilder expected = new StringBuilder(START + "<APP name=\"A\">");
    // The fixed order jms, ftp, http, ged, jmx, jndi, jdbc, fsys is the reverse of the add order
    // above, so a message built in insertion order would fail. Both JMS sources share one jms
    // section, in the order they were added.
    for (String tag : new String[] {"jms", "ftp", "http", "ged", "jmx", "jndi", "jdbc", "fsys"}) {
      expected.append("<" + tag + "><source name=\"" + tag + "\" statut=\"OK\" message=\"m\"/>");
      if (tag.equals("jms")) {
        expected.append("<source name=\"jms2\" statut=\"ER\" message=\"down\"/>");
      }
      expected.append("</" + tag + ">");
    }
    assertEquals(expected + "</APP></MONITEUR>", message.getMessage());
  }

  @Test
  public void reservedCharactersAreEscaped() {
    MonitoringDistAppXmlMessage message = new MonitoringDistAppXmlMessage("R&D");
    // The application name, the source name and the message are all escaped, including the double
    // quotes inside attribute values.
    message.addJDBCSource("<db>", "ER", "at Pool.<init> \"x\"");
    assertEquals(START + "<APP name=\"R&amp;D\"><jdbc><source name=\"&lt;db&gt;\" statut=\"ER\" "
            + "message=\"at Pool.&lt;init&gt; &quot;x&quot;\"/></jdbc></APP></MONITEUR>", message.getMessage());
  }

  @Test
  public void kindsNeverAddedAreSkippedAndANullNameIsRefused() {
    // A message with no sources still has its empty APP element; a null name is refused with
    // IllegalArgumentException.
    assertEquals(START + "<APP name=\"B\"></APP></MONITEUR>", new MonitoringDistAppXmlMessage("B").getMessage());
    try {
      new MonitoringDistAppXmlMessage(null);
      org.junit.Assert.fail("a null application name was accepted");
    } catch (IllegalArgumentException expected) {
      // refused
    }
  }
}
