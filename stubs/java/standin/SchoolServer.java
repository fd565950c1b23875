// Stand-in for the school's web service (apps.service.example/aService.asmx: SOAP ED, IS, ISE) and
// its file hosts, in one local HTTP server that the app reaches through the JVM proxy properties
// http.proxyHost / http.proxyPort (and, for HTTPS, a CONNECT tunnel one port above, see startTls).
// Requests come in proxy form and are told apart by host.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import javax.xml.parsers.DocumentBuilderFactory;

public class SchoolServer {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String NS = "http://service-ns.example/";

    static HttpServer server;
    static SchoolData data;
    /** Files the hosts serve: checked in (stubs/files) and made at run time (uploads, built databases). */
    static File files, built;

    /** Loads the seed (system property standin.seed, default stubs/seed.json), builds the databases and listens. */
    public static synchronized void start() {
        if (server != null || System.getProperty("standin.listening") != null) return;
        try {
            File seed = new File(System.getProperty("standin.seed", "stubs/seed.json"));
            files = new File(seed.getAbsoluteFile().getParentFile(), "files");
            built = new File("target/standin-files").getAbsoluteFile();
            data = new SchoolData(seed);
            SeedDatabases.build(data, files, built);
            int port = Integer.getInteger("http.proxyPort", 18080);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", SchoolServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            startTls(port + 1);
            System.setProperty("standin.listening", "127.0.0.1:" + port);
            // Each Robolectric sandbox loads its own copy of this class; the running data is shared here.
            System.getProperties().put("standin.data", data);
        } catch (Exception e) {
            throw new IllegalStateException("School service stand-in did not start", e);
        }
    }

    /**
     * The HTTPS side: a CONNECT tunnel one port above, which the JVM's https proxy properties point
     * at, into an HttpsServer with the same handler. Its certificate is made here with keytool and
     * is the JVM's trust store, as a phone would trust the school's real certificate.
     */
    static void startTls(int port) throws Exception {
        File store = new File("target/standin-tls.p12").getAbsoluteFile();
        if (!store.isFile() && new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
                "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=apps.service.example", "-ext",
                "SAN=dns:apps.service.example,dns:files.studyportal.example", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "standin").inheritIO().start().waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", SchoolServer::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        ServerSocket tunnel = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        daemon(() -> {
            while (true) {
                Socket client = tunnel.accept();
                daemon(() -> {
                    try (Socket server = new Socket("127.0.0.1", https.getAddress().getPort()); Socket c = client) {
                        InputStream in = c.getInputStream();
                        for (int last = 0; last != 0x0d0a0d0a; ) {
                            int b = in.read();
                            if (b < 0) return null;
                            last = (last << 8) | b;
                        }
                        c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        daemon(() -> in.transferTo(server.getOutputStream()));
                        server.getInputStream().transferTo(c.getOutputStream());
                    }
                    return null;
                });
            }
        });
    }

    static void daemon(Callable<Object> work) {
        Thread t = new Thread(() -> {
            try {
                work.call();
            } catch (Exception ignored) {
                // a closed tunnel ends its thread
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("School service stand-in listening on " + System.getProperty("standin.listening"));
        Thread.currentThread().join();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String method = ex.getRequestMethod(), path = uri.getPath();
            // A client that ignores the proxy properties (Apache DefaultHttpClient) asks this server for /<host>/<path>.
            if (host.equals("127.0.0.1") && path.indexOf('/', 1) > 0) {
                host = path.substring(1, path.indexOf('/', 1));
                path = path.substring(host.length() + 1);
            }
            if (host.equals("apps.service.example") && path.equalsIgnoreCase("/aService.asmx") && method.equals("POST")) {
                soap(ex);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                file(ex, host, path);
            } else {
                ex.sendResponseHeaders(405, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static void soap(HttpExchange ex) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(ex.getRequestBody());
        Element call = first(doc.getElementsByTagNameNS(ENV, "Body").item(0));
        Map<String, String> args = new HashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) args.put(n.getLocalName(), n.getTextContent());
        }
        String name = call.getLocalName(), result;
        if (name.equals("ED")) {
            result = data.call(args.get("Qe"), args.get("Ob"));
        } else if (name.equals("IS")) {
            result = "Uploads/Profile/" + args.get("Id") + ".jpg";
            store(args.get("IP"), "apps.school-portal.example/" + result);
        } else if (name.equals("ISE")) {
            // An add-on's attachment is shown from apps.school.example and downloaded from downloads.example.
            result = "/Uploads/AddOns/" + args.get("Id") + "." + args.get("ext").replaceFirst("^\\.", "");
            store(args.get("IP"), "apps.school.example" + result);
            store(args.get("IP"), "downloads.example" + result);
        } else {
            throw new IllegalArgumentException("No method " + name);
        }
        System.out.println("[school service] " + (name.equals("ED") ? args.get("Qe") + " " + args.get("Ob") : name) + " -> " + result);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><" + name
                + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + escape(result) + "</" + name + "Result></" + name
                + "Response></soap:Body></soap:Envelope>";
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    static Element first(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
        }
        throw new IllegalArgumentException("Empty SOAP body");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Decodes a Base64 upload (Android's default Base64 breaks lines) into the built files of a host. */
    static void store(String base64, String hostPath) throws IOException {
        File f = new File(built, hostPath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Base64.getMimeDecoder().decode(base64));
    }

    /** Serves a host's file with Range (bytes=N- and bytes=N-M) as Download and Downloading_Dialog resume. */
    static void file(HttpExchange ex, String host, String path) throws IOException {
        File f = new File(new File(files, host), path);
        if (!f.isFile()) f = new File(new File(built, host), path);
        if (!f.isFile()) {
            byte[] page = "<html><body>404 Not Found</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, page.length);
            ex.getResponseBody().write(page);
            return;
        }
        long length = f.length(), start = 0, end = length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", 2);
            start = Long.parseLong(bounds[0].trim());
            if (!bounds[1].trim().isEmpty()) end = Math.min(Long.parseLong(bounds[1].trim()), length - 1);
            if (start >= length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        if (ex.getRequestMethod().equals("HEAD") || count == 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        // standin.chunked=true sends the file without a content length, as chunked transfer
        ex.sendResponseHeaders(code, Boolean.getBoolean("standin.chunked") ? 0 : count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(start);
            OutputStream out = ex.getResponseBody();
            byte[] buffer = new byte[8192];
            for (int n; count > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, count))) > 0; count -= n) {
                out.write(buffer, 0, n);
            }
        }
    }
}
