package lu.solronix.monitoring.dist;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
*
* This class runs a task repeated at a fixed delay.
*
*/
public class MonitoringDistTask extends TimerTask implements Serializable {

	private static final long serialVersionUID = -6290366868144134280L;

	private static Logger logger = Logger.getLogger(MonitoringDistTask.class);

	/**
	 * Schedules the task with the given delay and period.
	 *
	 * @param delay
	 * @param period
	 */
	public MonitoringDistTask(long delay, long period) {
		// A daemon timer, so it does not keep the JVM alive; each instance starts its own timer
		// thread.
		Timer timerApp = new Timer(true);
		logger.info("Starting the monitoring applications task with delay " + delay + " and period " + period + ".");
		// Scheduling here means the task runs as soon as it is built. A TimerTask can be scheduled
		// only once.
		timerApp.schedule(this, delay, period);
	}

	/**
	 * Schedules the task with the delay and period of the properties file, if the heartbeat is enabled.
	 */
	public MonitoringDistTask() {

		MonitoringDistProperties props = new MonitoringDistProperties(); // cree et initialise le fichier de properties
		String value = props.getProperty(MonitoringDistConstants.APP_HEARTBEAT); // recupe le parametre "heartbeat"
		boolean beat = Boolean.valueOf(value).booleanValue(); // recupe la valeur du parametre true ou false
		// With the heartbeat off the task is never scheduled.
		if (beat) {
			String delay = props.getProperty(MonitoringDistConstants.TASK_DIST_DELAY);
			String period = props.getProperty(MonitoringDistConstants.TASK_DIST_PERIOD);
			Timer timerApp = new Timer(true);
			logger.info("Starting the monitoring applications task with delay " + delay + " and period " + period + ".");
			// Both values must be present and numeric, or NumberFormatException leaves the
			// constructor; the period must be positive for Timer.
			timerApp.schedule(this, Long.valueOf(delay).longValue(), Long.valueOf(period).longValue());
		}
	}

	
	/**
	 * (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		// Each run reads the properties again and posts one available message.
		MonitoringDistUtils utils = new MonitoringDistUtils();
		String msg = utils.createAvalaibleMessage();
		utils.sendXmlMessage(msg);
	}

}
