/*
 * Runs the JDK's HttpServer on a loopback port chosen by the system, and queues each request's
 * URI, headers and body for the tests. Every request gets a 200 reply with no body. settings()
 * rewrites the monitoring settings file at the root of the test class path, with monitor.host
 * aimed at this server, so a test calls it before it builds anything that reads the file. The
 * server's thread fills the queue and the test thread drains it, which is why the queue is a
 * BlockingQueue.
 */
package lu.solronix.monitoring.dist;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A monitoring server on loopback that records what it receives, and writes the settings that
 * point at it into the test classes folder, where they shadow the shipped file.
 */
class TestMonitor {

  static class Request {
    final String uri;
    final Headers headers;
    final String body;

    Request(String uri, Headers headers, String body) {
      this.uri = uri;
      this.headers = headers;
      this.body = body;
    }
  }

  /**
   * The queue is unbounded; requests that no test takes stay in it until this object is dropped.
   */
  final BlockingQueue<Request> received = new LinkedBlockingQueue<Request>();
  private final HttpServer server;

  TestMonitor() throws IOException {
    // Port 0 lets the system pick a free port, which port() reads back; a backlog of 0 means the
    // system default.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // The "/" context matches every path, so both /monitor and absolute URIs sent to a proxy land
    // here.
    server.createContext("/", (HttpExchange exchange) -> {
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = exchange.getRequestBody().read(buffer)) > 0;) {
        body.write(buffer, 0, n);
      }
      // The request is queued before the reply is sent, so it is already in the queue when the
      // client's post returns, and a test can then poll() without a timeout.
      received.add(new Request(exchange.getRequestURI().toString(), exchange.getRequestHeaders(),
              new String(body.toByteArray(), StandardCharsets.ISO_8859_1)));
      // A length of -1 means the reply has no body; close ends the exchange.
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
  }

  String port() {
    return String.valueOf(server.getAddress().getPort());
  }

  /**
   * Writes monitoringAppender.properties: this server as monitor.host, no proxy, errors on,
   * heartbeat off, then the given key and value pairs; a null value removes the key.
   */
  void settings(String... keysAndValues) throws Exception {
    Properties props = new Properties();
    props.setProperty("monitor.host", "http://localhost:" + port() + "/monitor");
    props.setProperty("app.name", "A");
    props.setProperty("app.origin", "O");
    props.setProperty("app.send.error", "true");
    props.setProperty("app.heartbeat", "false");
    // A delay of 0 lets a started task run at once, and the long period keeps it from repeating
    // during a test.
    props.setProperty("task.dist.delay", "0");
    props.setProperty("task.dist.period", "60000");
    props.setProperty("proxy.required", "false");
    // Arguments are read in key and value pairs, so an odd count throws
    // ArrayIndexOutOfBoundsException. A null value removes the key: settings("proxy.required",
    // null) leaves the key absent instead of false.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      if (keysAndValues[i + 1] == null) {
        props.remove(keysAndValues[i]);
      } else {
        props.setProperty(keysAndValues[i], keysAndValues[i + 1]);
      }
    }
    // getResource("/") is the root of the class path; converting it to a File works only while
    // that root is a folder, not a jar.
    File dir = new File(TestMonitor.class.getResource("/").toURI());
    // Each call overwrites the whole file, so it starts again from the defaults instead of adding
    // to the previous call's pairs.
    try (OutputStream out = new FileOutputStream(new File(dir, MonitoringDistConstants.PROPERTIES))) {
      props.store(out, null);
    }
  }

  void stop() {
    // Stops at once without waiting for open exchanges; the settings file stays where it was
    // written.
    server.stop(0);
  }
}
