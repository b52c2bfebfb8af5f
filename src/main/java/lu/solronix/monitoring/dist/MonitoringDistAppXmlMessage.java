/*
 * Collects monitored sources in eight per-category lists and renders them as one XML document
 * under a MONITEUR root and an APP element named after the application. Each add method appends a
 * SourceMonitored through addTo, which creates the list on first use, so unused categories stay
 * null and are left out of the output. getMessage writes the categories in a fixed order whatever
 * order the sources were added in, while entries inside a category keep their insertion order.
 */
package lu.solronix.monitoring.dist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.helpers.Transform;

/**
 * This class created the xml message.
 *
 */
public class MonitoringDistAppXmlMessage implements Serializable {

    private static final long serialVersionUID = 16027086818988144L;
    private List<SourceMonitored> jmsSource;
    private List<SourceMonitored> ftpSource;
    private List<SourceMonitored> httpSource;
    private List<SourceMonitored> gedSource;
    private List<SourceMonitored> jmxSource;
    private List<SourceMonitored> jndiSource;
    private List<SourceMonitored> jdbcSource;
    private List<SourceMonitored> fsysSource;
    /**
     * Never null, because the constructor rejects null.
     */
    private final String appName;

    /**
     * One source entry, rendered by toString as an empty source element with three attributes.
     */
    private class SourceMonitored {

        private String name;
        private String status;
        private String message;

        public SourceMonitored() {
        }

        public SourceMonitored(String name, String status, String message) {
            this.name = name;
            this.status = status;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // The attribute is spelled statut, as TAG_STATUS. Values are escaped (& < > "), and a
            // null prints as "null".
            StringBuffer buf = new StringBuffer();
            buf.append("<source name=\"");
            buf.append(Transform.escapeTags(this.name));
            buf.append("\" statut=\"");
            buf.append(Transform.escapeTags(this.status));
            buf.append("\" message=\"");
            buf.append(Transform.escapeTags(this.message));
            buf.append("\"/>");
            return buf.toString();
        }
    }

    /**
     * A null name fails here at once, instead of later printing "null" in the APP attribute.
     */
    public MonitoringDistAppXmlMessage(String appName) {
        if (appName == null) {
            throw new IllegalArgumentException("The main application name is required.");
        }
        this.appName = appName;
    }

    public void addFTPSource(String name, String statut, String message) {
        this.ftpSource = addTo(this.ftpSource, name, statut, message);
    }

    public void addHTTPSource(String name, String statut, String message) {
        this.httpSource = addTo(this.httpSource, name, statut, message);
    }

    public void addGEDSource(String name, String statut, String message) {
        this.gedSource = addTo(this.gedSource, name, statut, message);
    }

    public void addJMXSource(String name, String statut, String message) {
        this.jmxSource = addTo(this.jmxSource, name, statut, message);
    }

    public void addJNDISource(String name, String statut, String message) {
        this.jndiSource = addTo(this.jndiSource, name, statut, message);
    }

    public void addJDBCSource(String name, String statut, String message) {
        this.jdbcSource = addTo(this.jdbcSource, name, statut, message);
    }

    public void addFSYSSource(String name, String statut, String message) {
        this.fsysSource = addTo(this.fsysSource, name, statut, message);
    }

    public void addJMSSource(String name, String statut, String message) {
        this.jmsSource = addTo(this.jmsSource, name, statut, message);
    }

    /**
     * Returns the given list with the entry appended, or a new list if it was null, so callers
     * must store the result back as the add methods do. Duplicate entries are kept.
     */
    public List<SourceMonitored> addTo(List<SourceMonitored> list, String name, String statut, String message) {
        List<SourceMonitored> result = list;
        if (result == null) {
            result = new ArrayList<SourceMonitored>();
        }
        result.add(new SourceMonitored(name, statut, message));
        return result;
    }

    /**
     * Return the xml message string.
     *
     * @return
     */
    public String getMessage() {
        // No XML declaration is written; the document starts directly with the root element and
        // its xsi namespace.
        StringBuffer buf = new StringBuffer("<MONITEUR xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
        buf.append("<APP name=\"");
        buf.append(Transform.escapeTags(this.appName));
        buf.append("\">");
        // Categories always come out in this order: jms, ftp, http, ged, jmx, jndi, jdbc, fsys.
        complete(this.jmsSource, MonitoringDistConstants.TAG_JMS, buf);
        complete(this.ftpSource, MonitoringDistConstants.TAG_FTP, buf);
        complete(this.httpSource, MonitoringDistConstants.TAG_HTTP, buf);
        complete(this.gedSource, MonitoringDistConstants.TAG_GED, buf);
        complete(this.jmxSource, MonitoringDistConstants.TAG_JMX, buf);
        complete(this.jndiSource, MonitoringDistConstants.TAG_JNDI, buf);
        complete(this.jdbcSource, MonitoringDistConstants.TAG_JDBC, buf);
        complete(this.fsysSource, MonitoringDistConstants.TAG_FSYS, buf);
        buf.append("</APP></MONITEUR>");
        return buf.toString();
    }

    /**
     * A null or empty list writes nothing, so no empty category element appears. Example: two ftp
     * sources give <ftp><source .../><source .../></ftp>.
     */
    private void complete(List<SourceMonitored> list, String tag, StringBuffer buf) {
        if (list != null && list.size() > 0) {
            buf.append("<");
            buf.append(tag);
            buf.append(">");
            for (int i = 0; i < list.size(); i++) {
                SourceMonitored source = list.get(i);
                buf.append(source.toString());
            }
            buf.append("</");
            buf.append(tag);
            buf.append(">");
        }
    }

}
