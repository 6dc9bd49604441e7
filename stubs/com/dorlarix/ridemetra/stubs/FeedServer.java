/*
 * Stand-in for the transit feed server (an outside service, not rebuilt here): a small local HTTP
 * server that answers GET /tripUpdates and GET /alerts with the files tripUpdates.json and
 * alerts.json of the folder it is given, read on each request. A path whose file is missing
 * answers 404. The app's feed base URL (R.string.feed_base_url) points at port 8765 here.
 */
package com.dorlarix.ridemetra.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer {
  private final HttpServer server;

  public FeedServer(int port, File folder) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    for (String path : new String[] {"tripUpdates", "alerts"}) {
      File file = new File(folder, path + ".json");
      server.createContext("/" + path, exchange -> {
        if (file.isFile()) {
          byte[] body = Files.readAllBytes(file.toPath());
          exchange.getResponseHeaders().set("Content-Type", "application/json");
          exchange.sendResponseHeaders(200, body.length);
          try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
          }
        } else {
          exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
      });
    }
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  /** Arguments: the port and the folder of the feed files. Runs until the process ends. */
  public static void main(String[] args) throws IOException {
    new FeedServer(Integer.parseInt(args[0]), new File(args[1]));
    System.out.println("Feed stand-in on http://localhost:" + args[0] + "/ serving " + args[1]);
  }
}
