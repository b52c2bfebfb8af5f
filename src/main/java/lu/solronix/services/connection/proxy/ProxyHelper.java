/*
 * Points the JVM's HTTP, HTTPS or SOCKS connections at a proxy by setting the JDK's standard host
 * and port keys. When a username is given, it also installs a process-wide Authenticator that
 * hands the proxy credentials to the JDK when the JDK asks for them. Each set method passes its
 * own key pair to setProxy, and each reset method passes the same pair to resetProxy. System
 * properties and the default Authenticator are global, so a proxy set here affects every
 * connection in the JVM until it is reset. buildUserAuthentificationProperty separately builds a
 * header for callers that add it to a request themselves.
 */
package lu.solronix.services.connection.proxy;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Base64;
import java.util.Map;

import lu.solronix.monitoring.dist.MonitoringDistConstants;

/**
 * This class routes the JVM's connections through a proxy, by the JDK's system properties, and
 * takes the proxy away again.
 */
public class ProxyHelper {

  public static void setHTTP_Proxy(String hostname, String port, String username, String password, String ntlmDomain) {
    setProxy("http.proxyHost", "http.proxyPort", hostname, port, username, password, ntlmDomain);
  }

  public static void setHTTPS_Proxy(String hostname, String port, String username, String password, String ntlmDomain) {
    setProxy("https.proxyHost", "https.proxyPort", hostname, port, username, password, ntlmDomain);
  }

  public static void setSOCKSProxy(String hostname, String port, String username, String password, String ntlmDomain) {
    setProxy("socksProxyHost", "socksProxyPort", hostname, port, username, password, ntlmDomain);
  }

  public static void resetHTTP_Proxy() {
    resetProxy("http.proxyHost", "http.proxyPort");
  }

  public static void resetHTTPS_Proxy() {
    resetProxy("https.proxyHost", "https.proxyPort");
  }

  public static void resetSOCKSProxy() {
    resetProxy("socksProxyHost", "socksProxyPort");
  }

  /**
   * Returns the Proxy-Authorization header with the Basic credentials, or null without a username.
   */
  public static Map.Entry<String, String> buildUserAuthentificationProperty(String username, String password) {
    if (username == null || username.isEmpty()) {
      return null;
    }
    // A null password counts as empty: username u with a null password encodes the text u:
    // followed by nothing.
    String credentials = username + ":" + (password == null ? "" : password);
    return new AbstractMap.SimpleImmutableEntry<String, String>("Proxy-Authorization",
            "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
  }

  private static void setProxy(String hostKey, String portKey, String hostname, String port,
          final String username, final String password, String ntlmDomain) {
    // System.setProperty throws NullPointerException on a null value, so hostname and port must
    // both be given; with a null port the host key is already set when it throws.
    System.setProperty(hostKey, hostname);
    System.setProperty(portKey, port);
    if (ntlmDomain != null && !ntlmDomain.isEmpty()) {
      System.setProperty(MonitoringDistConstants.AUTH_DOMAIN, ntlmDomain);
    }
    // Without a username, whatever default Authenticator was installed before stays in place.
    if (username != null && !username.isEmpty()) {
      Authenticator.setDefault(new Authenticator() {
        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
          // Only the proxy is answered; the JDK asks for a SOCKS proxy as a server.
          if (getRequestorType() != RequestorType.PROXY && !"SOCKS5".equals(getRequestingProtocol())) {
            // Returning null tells the JDK that there are no credentials for this request.
            return null;
          }
          // Username and password are captured when the proxy is set, so changing them takes a new
          // set call.
          return new PasswordAuthentication(username, password == null ? new char[0] : password.toCharArray());
        }
      });
    }
  }

  private static void resetProxy(String hostKey, String portKey) {
    System.clearProperty(hostKey);
    System.clearProperty(portKey);
    System.clearProperty(MonitoringDistConstants.AUTH_DOMAIN);
    // The domain key and the default Authenticator are shared by all three proxy types, so
    // resetting one type also drops the domain and credentials set for the others.
    Authenticator.setDefault(null);
  }
}
