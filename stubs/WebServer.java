/*
 * Stand-in for the web sites the program reads (the update site's voicepack list and zips, the
 * phone catalogue site), which cannot be reached here. An HTTP server on 127.0.0.1 that answers a
 * request for http://HOST/PATH with the file FOLDER/HOST/PATH (for a folder, its index.html; 404
 * when missing). The program reaches it as the JVM's HTTP proxy, so no address in the code
 * changes:
 *   java stubs/WebServer.java PORT FOLDER
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT ...
 */
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class WebServer {

    public static void main(String[] args) throws Exception {
        File root = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
            File file = new File(new File(root, host), exchange.getRequestURI().getPath());
            if (file.isDirectory()) file = new File(file, "index.html");
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                OutputStream out = exchange.getResponseBody();
                Files.copy(file.toPath(), out);
                out.close();
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Serving " + root.getAbsolutePath() + " on 127.0.0.1:" + args[0]);
    }
}
