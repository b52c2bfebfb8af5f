// An application that reports to the monitoring server. See the README for the command that runs it.
import lu.solronix.monitoring.dist.MonitoringDistAppXmlMessage;
import lu.solronix.monitoring.dist.MonitoringDistConstants;
import lu.solronix.monitoring.dist.MonitoringDistProperties;
import lu.solronix.monitoring.dist.MonitoringDistTask;
import lu.solronix.monitoring.dist.MonitoringDistUtils;
import org.apache.log4j.Logger;

public class MonitoringExample {

  private static final Logger logger = Logger.getLogger(MonitoringExample.class);

  /**
   * Starts the heartbeat task before anything else, so it is already running while the rest of
   * main logs and posts.
   */
  public static void main(String[] args) throws Exception {
    // The periodic heartbeat, with the delay and period of monitoringAppender.properties.
    new MonitoringDistTask();

    // Logged at error level, so each argument reaches the monitor as an error message when the
    // log4j configuration attaches the monitoring appender and app.send.error is true.
    for (String arg : args) {
      logger.error(arg);
    }
    // The exception's toString and its stack frames, not only the log text, go into the posted
    // message.
    logger.error("Order import failed", new IllegalStateException("queue unreachable"));
    // Not an error, so it posts nothing unless app.heartbeat is true, and then it posts a
    // heartbeat.
    logger.info("Application running");

    // getMessage() puts the JMS section before the FTP section and the JDBC section last, whatever
    // the order of the add calls below.
    MonitoringDistAppXmlMessage status = new MonitoringDistAppXmlMessage("MyApplication");
    status.addJDBCSource("ordersDb", MonitoringDistConstants.TAG_OK, "connected");
    status.addJMSSource("ordersQueue", MonitoringDistConstants.TAG_ERROR, "queue unreachable");
    status.addFTPSource("exports", MonitoringDistConstants.TAG_OK, "up");
    new MonitoringDistUtils().sendXmlMessage(status.getMessage());

    // Waits for at least one periodic heartbeat before the application ends.
    String period = new MonitoringDistProperties().getProperty(MonitoringDistConstants.TASK_DIST_PERIOD);
    // Thread.sleep takes milliseconds; a period that is missing or not a whole number makes
    // parseLong throw NumberFormatException.
    Thread.sleep(Long.parseLong(period));
  }
}
