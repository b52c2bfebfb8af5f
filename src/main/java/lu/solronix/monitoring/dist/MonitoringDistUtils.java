package lu.solronix.monitoring.dist;

import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.helpers.Transform;

import lu.solronix.services.connection.proxy.ProxyHelper;

/**
 *
 * This class performed common utility used by the monitoring system.
 */
public class MonitoringDistUtils implements Serializable {

	private static final long serialVersionUID = 7605312310135989503L;
	private final String apiName;
	private final String origin;

	/**
	 * Constructor.
	 */
	public MonitoringDistUtils() {
		MonitoringDistProperties props = new MonitoringDistProperties();
		// Read once per instance; a missing key prints as "null" in every message.
		this.apiName = props.getProperty(MonitoringDistConstants.APP_NAME);
		this.origin = props.getProperty(MonitoringDistConstants.APP_ORIGIN);
	}

	// ************************************************************************************************
	/**
	 * This method create an available message.
	 *
	 * @return A valid xml message.
	 */
	public String createAvalaibleMessage() {
		// Example: app.name=A, app.origin=O gives <MONITEUR><API name="A"><source name="O"
		// statut="OK" message="en vie"/></API></MONITEUR>.
		StringBuffer buf = new StringBuffer();
		buf.append("<MONITEUR>");
		buf.append("<API name=\"");
		buf.append(Transform.escapeTags(this.apiName));
		buf.append("\">");
		buf.append("<source name=\"");
		buf.append(Transform.escapeTags(this.origin));
		buf.append("\" statut=\"");
		buf.append(MonitoringDistConstants.TAG_OK);
		buf.append("\" message=\"en vie\"/>");
		buf.append("</API>");
		buf.append("</MONITEUR>");
		return buf.toString();
	}

	/**
	 * This method create an error message.
	 *
	 * @param errors
	 *
	 * @return A valid xml message.
	 */
	public String createErrorMessage(String[] errors) {
		StringBuffer buf = new StringBuffer();
		// Error messages use a PGM element rather than API, with line breaks and tabs between
		// elements.
		buf.append("<MONITEUR>\n\r\t<PGM name=\"");
		buf.append(Transform.escapeTags(this.apiName));
		buf.append("\">\n\r\t\t<source name=\"");
		buf.append(Transform.escapeTags(this.origin));
		buf.append("\" statut=\"");
		buf.append(MonitoringDistConstants.TAG_ERROR);
		buf.append("\"/>\n\r\t\t<message>");
		// update the new message
		for (String infos : errors) {
			// Lines are joined with no separator, and a null line becomes a placeholder. Example:
			// {"a", null} gives <message>aNo message avalaible.</message>.
			if (infos != null) {
				buf.append(Transform.escapeTags(infos));
			} else {
				buf.append("No message avalaible.");
			}
		}
		buf.append("</message>\n\r\t</PGM>\n\r</MONITEUR>");
		return buf.toString();
	}

	/**
	 * This method send in http post, the xml document to the supervision
	 * server.
	 *
	 * @param xml
	 */
	public void sendXmlMessage(String xml) {
		// The settings are read again on every send.
		MonitoringDistProperties props = new MonitoringDistProperties();
		// recuperation de la configuration dans le fichier de properties
		String path = props.getProperty(MonitoringDistConstants.MONITOR_HOST);
		// A missing key means no proxy, and a missing type sets none.
		String required = props.getProperty(MonitoringDistConstants.PROXY_REQUIRED, "false");
		String type = props.getProperty(MonitoringDistConstants.PROXY_TYPE, "");
		String username = props.getProperty(MonitoringDistConstants.PROXY_USERNAME);
		String password = props.getProperty(MonitoringDistConstants.PROXY_PASSWORD);
		String hostname = props.getProperty(MonitoringDistConstants.PROXY_HOSTNAME);
		String port = props.getProperty(MonitoringDistConstants.PROXY_PORT);
		String ntlmDomain = props.getProperty(MonitoringDistConstants.PROXY_NTLM_DOMAIN);
		HttpURLConnection conn = null;
		try {
			// si on demande un proxy
			if (required.equalsIgnoreCase("true")) {
				// regarde quel type de proxy il faudra utiliser
				if (type.equalsIgnoreCase(MonitoringDistConstants.HTTP_PROXY)) {
					// SOCKS gets no NTLM domain; an unknown type leaves the proxy unset.
					ProxyHelper.setHTTP_Proxy(hostname, port, username, password, ntlmDomain);
				} else if (type.equalsIgnoreCase(MonitoringDistConstants.HTTPS_PROXY)) {
					ProxyHelper.setHTTPS_Proxy(hostname, port, username, password, ntlmDomain);

				} else if (type.equalsIgnoreCase(MonitoringDistConstants.SOCKS_PROXY)) {
					ProxyHelper.setSOCKSProxy(hostname, port, username, password, null);
				}
			}
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			// recupere le header a mettre dans la requete.
			Map.Entry authEntry = ProxyHelper.buildUserAuthentificationProperty(username, password);
			// The header is added only when the helper returns an entry.
			if (authEntry != null) {
				conn.setRequestProperty(authEntry.getKey().toString(), authEntry.getValue().toString());
			}
			String contentType = MonitoringDistConstants.DEFAULT_CONTENT_TYPE + "; charset=\""
					+ MonitoringDistConstants.DEFAULT_CHARACTER_ENCODING + "\"";
			conn.setRequestProperty("Content-Type", contentType);
			conn.setRequestProperty("Header-AppName", props.getProperty(MonitoringDistConstants.APP_NAME));
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// POST with a request body and caching off.
			conn.setRequestMethod("POST");
			// envoie le xml au serveur.
			OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(),
					MonitoringDistConstants.DEFAULT_CHARACTER_ENCODING);
			out.write(xml);
			out.flush();
			// Closing the writer ends the request body before the response is read.
			out.close();
			// lecture du code de retour de la reponse.
			conn.getResponseCode();
			if (required.equalsIgnoreCase("true")) {
				// regarde quel type de proxy il faudra utiliser
				if (type.equalsIgnoreCase(MonitoringDistConstants.HTTP_PROXY)) {
					ProxyHelper.resetHTTP_Proxy();
				} else if (type.equalsIgnoreCase(MonitoringDistConstants.HTTPS_PROXY)) {
					ProxyHelper.resetHTTPS_Proxy();
				} else if (type.equalsIgnoreCase(MonitoringDistConstants.SOCKS_PROXY)) {
					ProxyHelper.resetSOCKSProxy();
				}
			}
		} catch (Exception ex) {
			// Failures are printed and never rethrown, so callers such as the appender carry on.
			ex.printStackTrace();
		} finally {
			if (conn != null) {
				// Releases the connection on success and on failure alike.
				conn.disconnect();
			}
			// Resetting in finally keeps the proxy settings from outliving this send, even when it
			// fails.
			if (required.equalsIgnoreCase("true")) {
				// regarde quel type de proxy il faudra utiliser
				if (type.equalsIgnoreCase(MonitoringDistConstants.HTTP_PROXY)) {
					ProxyHelper.resetHTTP_Proxy();
				} else if (type.equalsIgnoreCase(MonitoringDistConstants.HTTPS_PROXY)) {
					ProxyHelper.resetHTTPS_Proxy();
				} else if (type.equalsIgnoreCase(MonitoringDistConstants.SOCKS_PROXY)) {
					ProxyHelper.resetSOCKSProxy();
				}
			}
		}
	}
}
