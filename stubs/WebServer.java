/*
 * Stand-in for the web sites the program reads (the update site's voicepack list and zips, the
 * phone catalogue site), which cannot be reached here. A proxy on 127.0.0.1 that answers a request
 * for http://HOST/PATH, and with a key store one for https://HOST/PATH, with the file
 * FOLDER/HOST/PATH (for a folder, its index.html; 404 when missing). Given KEYSTORE, it makes
 * there a key store whose certificate names each HOST folder. The program reaches it as the JVM's
 * HTTP and HTTPS proxy, trusting that key store, so no address in the code changes:
 *   java stubs/WebServer.java PORT FOLDER [KEYSTORE]
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT
 *        -Djavax.net.ssl.trustStore=KEYSTORE -Djavax.net.ssl.trustStorePassword=phonewizard ...
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class WebServer {

    public static void main(String[] args) throws Exception {
        File root = new File(args[1]);
        HttpHandler files = exchange -> {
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
        };
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", files);
        http.start();
        int httpsPort = -1;
        if (args.length > 2) {
            String san = "dns:localhost";
            for (String host : root.list()) san += ",dns:" + host;
            new File(args[2]).delete();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keyalg", "RSA", "-alias", "site", "-dname", "CN=" + root.getName(),
                    "-ext", "SAN=" + san, "-storetype", "PKCS12", "-keystore", args[2],
                    "-storepass", "phonewizard", "-validity", "30").inheritIO().start();
            if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(new FileInputStream(args[2]), "phonewizard".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "phonewizard".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", files);
            https.start();
            httpsPort = https.getAddress().getPort();
        }
        // The proxy: a CONNECT request is tunnelled to the HTTPS server, any other request is
        // passed whole to the HTTP server.
        ServerSocket proxy = new ServerSocket(Integer.parseInt(args[0]), 50, loopback);
        System.out.println("Serving " + root.getAbsolutePath() + " on 127.0.0.1:" + args[0]);
        while (true) {
            Socket client = proxy.accept();
            int tunnel = httpsPort;
            new Thread(() -> {
                try {
                    InputStream in = client.getInputStream();
                    ByteArrayOutputStream head = new ByteArrayOutputStream();
                    while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                        int b = in.read();
                        if (b < 0) throw new java.io.EOFException();
                        head.write(b);
                    }
                    Socket server;
                    if (head.toString("ISO-8859-1").startsWith("CONNECT ") && tunnel > 0) {
                        server = new Socket(loopback, tunnel);
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                    } else {
                        server = new Socket(loopback, http.getAddress().getPort());
                        server.getOutputStream().write(head.toByteArray());
                    }
                    pipe(server.getInputStream(), client.getOutputStream(), client, server);
                    pipe(in, server.getOutputStream(), client, server);
                } catch (Exception e) {
                    try { client.close(); } catch (Exception ignored) { }
                }
            }).start();
        }
    }

    /** Copies in to out on a thread of its own, then closes both sockets. */
    static void pipe(InputStream in, OutputStream out, Socket a, Socket b) {
        new Thread(() -> {
            try {
                in.transferTo(out);
            } catch (Exception ignored) {
            }
            try { a.close(); b.close(); } catch (Exception ignored) { }
        }).start();
    }
}
