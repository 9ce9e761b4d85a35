/*
 * Serves files from a folder as if they were remote web sites. One HttpHandler maps the Host
 * header and request path to FOLDER/HOST/PATH for both a plain HTTP server and an HTTPS server. A
 * small proxy on a loopback socket forwards plain requests to the first server and tunnels CONNECT
 * requests to the second. The constructor starts all three, then points the JVM's proxy properties
 * and default HTTPS socket factory at them, so code under test keeps its real URLs. stop undoes
 * those process-wide settings and shuts the servers.
 */
package lorrafen;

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

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * In-process web server for tests: answers http://HOST/PATH and https://HOST/PATH with
 * FOLDER/HOST/PATH (404 when missing) and is made the JVM's HTTP and HTTPS proxy, its certificate
 * trusted, as stubs/WebServer.java is for a run.
 */
public class WebSite {
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket proxy;
    /**
     * Read when the object is made, before the constructor replaces the default, so stop can put
     * the JVM's earlier factory back.
     */
    private SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();

    public WebSite(File root) throws Exception {
        HttpHandler files = exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
            // Through the proxy, a plain request line carries an absolute URL, but getPath still
            // gives only its path, for example /img/one.jpg.
            File file = new File(new File(root, host), exchange.getRequestURI().getPath());
            // A request for "/" thus reads HOST/index.html, as the catalogue's front page in
            // PhoneListTest does.
            if (file.isDirectory()) file = new File(file, "index.html");
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                OutputStream out = exchange.getResponseBody();
                Files.copy(file.toPath(), out);
                out.close();
            } else {
                // A length of -1 tells the server the response has no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        };
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // Port 0 lets the system pick a free port; only the proxy connects to it, looking the port
        // up through http.getAddress().
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", files);
        http.start();

        // A key store whose certificate names each host folder, for the HTTPS server and trusted.
        String san = "dns:localhost";
        for (String host : root.list()) san += ",dns:" + host;
        File keystore = File.createTempFile("site", ".p12");
        // Only a unique path is wanted. The empty file is deleted so that keytool creates the key
        // store itself.
        keystore.delete();
        // Uses the keytool of the JDK running the test to make a self-signed certificate that is
        // valid for 2 days.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keyalg", "RSA", "-alias", "site", "-dname", "CN=site", "-ext", "SAN=" + san,
                "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "phonewizard",
                "-validity", "2").redirectErrorStream(true).start();
        // The output is drained before waitFor, so a full pipe cannot stall keytool.
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, "phonewizard".toCharArray());
        }
        // The keys are now loaded in memory, so the file is no longer needed.
        keystore.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "phonewizard".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as trust material, so clients using this context accept the
        // self-signed certificate that the server presents.
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", files);
        https.start();
        // This applies to HttpsURLConnection instances made from now on, until stop restores the
        // saved factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        // The proxy: a CONNECT request is tunnelled to the HTTPS server, any other request is
        // passed whole to the HTTP server.
        proxy = new ServerSocket(0, 50, loopback);
        // The accept loop ends only when accept throws, which happens once stop closes the socket.
        new Thread(() -> {
            while (true) {
                Socket client;
                try {
                    client = proxy.accept();
                } catch (Exception e) {
                    return;
                }
                // One thread per connection, so a tunnel that stays open does not block new
                // clients.
                new Thread(() -> {
                    try {
                        InputStream in = client.getInputStream();
                        ByteArrayOutputStream head = new ByteArrayOutputStream();
                        // Reads one byte at a time up to the blank line that ends the head, so no
                        // byte after it is taken from the stream and the pipe below forwards
                        // everything that follows. If the stream ends first, the client socket is
                        // closed.
                        while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                            int b = in.read();
                            if (b < 0) throw new java.io.EOFException();
                            head.write(b);
                        }
                        Socket server;
                        // The CONNECT target is ignored: every tunnel goes to the local HTTPS
                        // server, which then picks the folder from the Host header sent inside
                        // TLS.
                        if (head.toString("ISO-8859-1").startsWith("CONNECT ")) {
                            server = new Socket(loopback, https.getAddress().getPort());
                            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                        } else {
                            server = new Socket(loopback, http.getAddress().getPort());
                            // The head already read is sent first, since the pipe only carries
                            // what follows it.
                            server.getOutputStream().write(head.toByteArray());
                        }
                        // One pipe per direction; whichever ends first closes both sockets, which
                        // also ends the other.
                        pipe(server.getInputStream(), client.getOutputStream(), client, server);
                        pipe(in, server.getOutputStream(), client, server);
                    } catch (Exception e) {
                        try { client.close(); } catch (Exception ignored) { }
                    }
                }).start();
            }
        }).start();
        String port = "" + proxy.getLocalPort();
        // These are JVM-wide properties, so every URL connection in the process goes through this
        // proxy until stop clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
    }

    /** Copies in to out on a thread of its own, then closes both sockets. */
    static void pipe(InputStream in, OutputStream out, Socket a, Socket b) {
        new Thread(() -> {
            try {
                // transferTo returns at end of stream; an exception from a socket that the other
                // pipe has closed is ignored.
                in.transferTo(out);
            } catch (Exception ignored) {
            }
            try { a.close(); b.close(); } catch (Exception ignored) { }
        }).start();
    }

    public void stop() throws Exception {
        // The proxy settings are cleared before the proxy socket and servers are closed.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        // Closing the socket ends the accept thread.
        proxy.close();
        // A delay of 0 stops each server without waiting for open exchanges to finish.
        http.stop(0);
        https.stop(0);
    }

    /** Writes text to root/path, making its folders; returns the file. */
    public static File write(File root, String path, String text) throws Exception {
        File file = new File(root, path);
        // Makes any missing folders, such as sub for "sub/b.txt"; the text is stored as UTF-8
        // bytes.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }
}
