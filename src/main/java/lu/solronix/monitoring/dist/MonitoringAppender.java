/*
 * Turns each log event into monitoring traffic. An ERROR or FATAL event becomes an error XML
 * message when app.send.error is true, and any event at all triggers an availability message when
 * app.heartbeat is true. Both messages are posted through MonitoringDistUtils, which rereads the
 * properties file itself, so one appended event loads the configuration several times.
 */
package lu.solronix.monitoring.dist;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 *
 * This class perform customized appender for the monitoring system.
 *
 */
public class MonitoringAppender extends AppenderSkeleton {

  @Override
  public boolean requiresLayout() {
    // No layout is needed because the XML messages are built from the event by
    // MonitoringDistUtils, not formatted by log4j.
    return false;
  }

  @Override
  public void close() {

  }

  @Override
  protected void append(LoggingEvent event) {
    send(event);

  }

  /**
   * This method send a message to the configured monitoring server.
   *
   * @param event
   */
  private void send(LoggingEvent event) {
    try {
      MonitoringDistProperties props = new MonitoringDistProperties();

      String heartbeat = props.getProperty(MonitoringDistConstants.APP_HEARTBEAT);
      // Boolean.valueOf is true only for the text "true" in any case, so a missing key gives
      // false.
      boolean beat = Boolean.valueOf(heartbeat).booleanValue();

      String sendError = props.getProperty(MonitoringDistConstants.APP_SEND_ERROR);
      boolean sError = Boolean.valueOf(sendError).booleanValue();

      MonitoringDistUtils utils = new MonitoringDistUtils();
      Level level = event.getLevel();
      if ((level == Level.ERROR || level == Level.FATAL) && sError) {
        String[] details = event.getThrowableStrRep();
        // Events without a throwable fall back to their message text as a single entry.
        if (details == null) {
          details = new String[]{event.getMessage().toString()};
        }
        utils.sendXmlMessage(utils.createErrorMessage(details));
      }
      if (beat) {
        utils.sendXmlMessage(utils.createAvalaibleMessage());
      }
    } catch (Exception ex) {
      // Failures are printed and not rethrown, so a failed send never breaks the logging call that
      // triggered it.
      ex.printStackTrace();
    }
  }

}
