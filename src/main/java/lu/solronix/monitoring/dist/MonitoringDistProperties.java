/*
 * Loads monitoringAppender.properties from the classpath into itself at construction, so each new
 * instance rereads the file. When a proxy is required with a username and an empty password, the
 * password is replaced by a value fetched from EnvironmentProperties. Load and close failures are
 * only printed, which leaves an empty or partial set. The two string forms list the entries,
 * skipping keys that start with an asterisk.
 */
package lu.solronix.monitoring.dist;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import lu.solronix.api.deposant.util.EnvironmentProperties;

/**
 * This class reads the monitoringAppender.properties file located in a  folder of the classpath.
 * 
 */
public class MonitoringDistProperties extends Properties {

  private static final long serialVersionUID = 7147359355170778875L;

  /**
   * Initialized the new properties list.
   */
  public MonitoringDistProperties() {
    super();
    init();
  }

  /**
   * Loads the properties file; an empty proxy password is read from the environment properties.
   */
  private void init() {
    System.out.println("Monitoring properties initialization.");
    System.out.println("Getting the input stream : "
            + MonitoringDistConstants.PROPERTIES + ".");
    // Resolved from the root of the classpath, not relative to this package.
    InputStream input = getClass().getClassLoader().getResourceAsStream(MonitoringDistConstants.PROPERTIES);
    if (input != null) {
      try {
        System.out.println("Loading properties ...");
        super.load(input);

        // A missing username gives null, which is not "", so that test passes. A missing password
        // gives null, which fails the "" test, so only an explicitly empty password key triggers
        // the lookup.
        if ("true".equalsIgnoreCase(super.getProperty(MonitoringDistConstants.PROXY_REQUIRED))
                && !"".equals(super.getProperty(MonitoringDistConstants.PROXY_USERNAME))
                && "".equals(super.getProperty(MonitoringDistConstants.PROXY_PASSWORD))) {
          // A failed lookup leaves the empty password in place, and loading still completes.
          try {
            super.setProperty(MonitoringDistConstants.PROXY_PASSWORD,
                    EnvironmentProperties.getEnvironnementProperty(MonitoringDistConstants.PROXY_PASSWORD, false));
          } catch (Exception ex) {
            System.out.println("Probleme avec la recuperation du mot de passe du proxy dans le coffre fort");
            System.out.println(ex);
          }
        }

      } catch (IOException ioe) {
        System.out.println(ioe);
      } finally {
        try {
          // Closed in finally so the stream is released whether or not loading succeeded.
          input.close();
        } catch (IOException ioe) {
          System.out.println(ioe);
        }
      }
    } else {
      System.out.println("The input stream is null.");
    }
  }

  /**
   * Only return the active properties, as html.
   */
  public String toHtmlString() {
    StringBuffer buf = new StringBuffer("Monitoring properties content:<BR>");
    Enumeration e = super.propertyNames();
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      // Keys starting with * are left out of both listings.
      if (!name.startsWith("*")) {
        buf.append(name);
        buf.append(" = ");
        buf.append(super.get(name));
        buf.append("<BR>");
      }
    }
    return buf.toString();
  }
  
  /* (non-Javadoc)
   * @see java.util.Properties#toString()
   *
   * Only return the active properties.
   */
  @Override
  public String toString() {
    // Entries are separated by a lone carriage return, and their order follows the underlying
    // Hashtable, so it is not fixed.
    StringBuffer buf = new StringBuffer("Monitoring properties content:\r");
    Enumeration e = super.propertyNames();
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      if (!name.startsWith("*")) {
        buf.append(name);
        buf.append(" = ");
        buf.append(super.get(name));
        buf.append("\r");
      }
    }
    return buf.toString();
  }


}
