/*
 * Holds the keys read from monitoringAppender.properties, the element and attribute names used in
 * the monitoring XML, and the content type, encoding and proxy settings used when the XML is
 * posted. The keys are looked up through MonitoringDistProperties, which reloads the file for each
 * instance. The proxy keys choose and configure the proxy that sendXmlMessage sets around each
 * request.
 */
package lu.solronix.monitoring.dist;

/**
 *
 * This class contains the constants value for the Monitoring distributed
 * client.
 *
 */
public interface MonitoringDistConstants {

  /**
   * Loaded as a class loader resource, so the file must sit at the root of a classpath entry.
   */
  public static final String PROPERTIES = "monitoringAppender.properties";
  public static final String MONITOR_HOST = "monitor.host";
  /**
   * Read with Boolean.valueOf, so only "true" in any case enables the heartbeat.
   */
  public static final String APP_HEARTBEAT = "app.heartbeat";
  public static final String APP_NAME = "app.name";
  public static final String APP_ORIGIN = "app.origin";
  public static final String APP_SEND_ERROR = "app.send.error";

  /**
   * MonitoringDistTask passes these to Long.valueOf and a java.util.Timer, so they are
   * milliseconds. A missing or non-numeric value throws there.
   */
  public static final String TASK_DIST_DELAY = "task.dist.delay";
  public static final String TASK_DIST_PERIOD = "task.dist.period";

  public static final String ERROR_RESTART = "error.restart";
  public static final String ERROR_DELAY = "error.delay";

  public static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
  public static final String TAG_APP = "APP";
  public static final String TAG_ERROR = "ER";
  public static final String TAG_FSYS = "fsys";
  public static final String TAG_FTP = "ftp";
  public static final String TAG_GED = "ged";
  public static final String TAG_HTTP = "http";
  public static final String TAG_JDBC = "jdbc";
  public static final String TAG_JMS = "jms";
  public static final String TAG_JMX = "jmx";
  public static final String TAG_JNDI = "jndi";
  public static final String TAG_MESSAGE = "message";
  public static final String TAG_NAME = "name";
  public static final String TAG_OK = "OK";
  public static final String TAG_SOURCE = "source";
  public static final String TAG_STATUS = "statut";

  public static final String DEFAULT_CONTENT_TYPE = "text/xml";
  /**
   * Used both in the Content-Type header and for the writer that encodes the posted body, so
   * characters outside ISO-8859-1 are replaced during encoding.
   */
  public static final String DEFAULT_CHARACTER_ENCODING = "ISO-8859-1";
  /**
   * Compared case-insensitively with "true"; sendXmlMessage treats a missing value as false.
   */
  public static final String PROXY_REQUIRED = "proxy.required";
  public static final String PROXY_HOSTNAME = "proxy.hostname";
  public static final String PROXY_PORT = "proxy.port";
  public static final String PROXY_USERNAME = "proxy.username";
  public static final String PROXY_PASSWORD = "proxy.password";
  public static final String PROXY_CLIENT_DOMAIN = "proxy.client.domain";
  public static final String PROXY_NTLM_DOMAIN = "proxy.ntlm.domain";
  /**
   * Compared case-insensitively with the proxy type names below.
   */
  public static final String PROXY_TYPE = "proxy.type";
  
  /* NTLM Constants */
  public static final String JCIFS_USERNAME = "jcifs.smb.client.username";
  public static final String JCIFS_PASSWORD = "jcifs.smb.client.password";
  public static final String JCIFS_DOMAIN = "jcifs.smb.client.domain";
  public static final String JCIFS_HOSTNAME = "jcifs.netbios.hostname";

  
  /**
   * Possible values of proxy.type. sendXmlMessage acts only on HTTP, HTTPS and SOCKS; any other
   * value sends the request without setting a proxy.
   */
  public static final String SOCKS_PROXY = "SOCKS";
  public static final String HTTP_PROXY = "HTTP";
  public static final String HTTPS_PROXY = "HTTPS";
  public static final String FTP_PROXY = "FTP";
  public static final String NTLM_PROXY = "NTLM";

 
  public static final String AUTH_DOMAIN = "http.auth.ntlm.domain";
}
