// Stand-in for the monitoring (supervision) server, which can't be had here: it receives what the
// library posts and prints it. Run: java stubs/MonitorServer.java [port]  (default 8085)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class MonitorServer {

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", MonitorServer::print);
    server.start();
    System.out.println("Monitoring server stand-in listening on " + server.getAddress());
  }

  private static void print(HttpExchange exchange) throws IOException {
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
    synchronized (MonitorServer.class) {
      // The URI is printed as it came, so a request that reached this server as a proxy shows absolute.
      System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
      for (String name : new String[] {"Content-Type", "Header-AppName", "Proxy-Authorization"}) {
        System.out.println(name + ": " + exchange.getRequestHeaders().getFirst(name));
      }
      System.out.println(body);
      System.out.println();
    }
    exchange.sendResponseHeaders(200, -1);
    exchange.close();
  }
}
