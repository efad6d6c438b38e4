// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in backend of the app. The app's JVM runs with -DsocksProxyHost=127.0.0.1
 * -DsocksProxyPort=port(), so each of its connections, to whatever host, arrives here as a SOCKS5
 * CONNECT (no authentication; the destination as a host name or an IPv4 address). The connection
 * is relayed by its destination port to one of three listeners on 127.0.0.1: 9503 and 9501 to the
 * JSON-line socket API, 443 and 83 to HTTPS, any other port to HTTP. HTTPS uses the key and
 * certificate in server.p12 beside the data file (password "changeit"); without that file HTTPS is
 * off and its connections are refused.
 */
public final class ChargeServer {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static final char[] KEY_PASSWORD = "changeit".toCharArray();

    private final ServerSocket socks;
    private final ServerSocket lines;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "chargeserver");
        t.setDaemon(true);
        return t;
    });
    /** Relayed and served sockets still open, closed by close(). */
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    private ChargeServer(int socksPort, Path dataFile) throws IOException, GeneralSecurityException {
        Store store = Store.load(dataFile);
        HttpApi api = new HttpApi(store);
        SocketApi socketApi = new SocketApi(store);

        // the SOCKS port first: a port in use fails here, before anything else is started
        socks = new ServerSocket(socksPort, 50, LOOPBACK);
        lines = new ServerSocket(0, 50, LOOPBACK);
        http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        http.createContext("/", api);
        http.setExecutor(pool);
        http.start();
        Path keys = dataFile.toAbsolutePath().resolveSibling("server.p12");
        if (Files.exists(keys)) {
            https = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keys)));
            https.createContext("/", api);
            https.setExecutor(pool);
            https.start();
        } else {
            https = null;
            System.out.println("chargeserver: no " + keys + ", HTTPS (ports 443 and 83) is off");
        }

        acceptLoop(lines, socket -> {
            open.add(socket);
            socketApi.serve(socket);
            open.remove(socket);
        });
        acceptLoop(socks, this::relay);
    }

    /** Starts the server on the given SOCKS port (0 = any free port) with the state of dataFile. */
    public static ChargeServer start(int socksPort, Path dataFile) {
        try {
            return new ChargeServer(socksPort, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot read the key store beside " + dataFile, e);
        }
    }

    /** The SOCKS5 port on 127.0.0.1. */
    public int port() {
        return socks.getLocalPort();
    }

    public void close() {
        closeQuietly(socks);
        closeQuietly(lines);
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        for (Socket socket : open) {
            closeQuietly(socket);
        }
        pool.shutdownNow();
    }

    /** Arguments: [socks port, default 19080] [data file, default stubs/server/stations.json]. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 19080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/stations.json");
        ChargeServer server = start(port, data);
        System.out.println("chargeserver: SOCKS5 on 127.0.0.1:" + server.port() + ", data " + data.toAbsolutePath());
        new CountDownLatch(1).await();
    }

    private interface Serve {
        void serve(Socket socket) throws IOException;
    }

    private void acceptLoop(ServerSocket server, Serve serve) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> {
                        try {
                            serve.serve(socket);
                        } catch (IOException e) {
                            closeQuietly(socket);
                        }
                    });
                } catch (IOException e) {
                    // closed by close()
                } catch (RuntimeException e) {
                    // the pool is shut down
                }
            }
        }, "chargeserver-accept-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    /** SOCKS5 handshake (RFC 1928, CONNECT only), then relays the connection to the listener for its port. */
    private void relay(Socket client) throws IOException {
        open.add(client);
        DataInputStream in = new DataInputStream(client.getInputStream());
        OutputStream out = client.getOutputStream();
        if (in.readUnsignedByte() != 5) {
            closeQuietly(client);
            return;
        }
        in.skipNBytes(in.readUnsignedByte()); // the offered methods; "no authentication" is chosen
        out.write(new byte[]{5, 0});
        in.readUnsignedByte(); // version
        int command = in.readUnsignedByte();
        in.readUnsignedByte(); // reserved
        int addressType = in.readUnsignedByte();
        in.skipNBytes(addressType == 1 ? 4 : addressType == 4 ? 16 : in.readUnsignedByte()); // the host is not needed
        int port = in.readUnsignedShort();

        int target;
        if (port == 9503 || port == 9501) {
            target = lines.getLocalPort();
        } else if (port == 443 || port == 83) {
            target = https != null ? https.getAddress().getPort() : -1;
        } else {
            target = http.getAddress().getPort();
        }
        if (command != 1 || target < 0) {
            // 7: command not supported, 5: connection refused
            out.write(new byte[]{5, (byte) (command != 1 ? 7 : 5), 0, 1, 0, 0, 0, 0, 0, 0});
            closeQuietly(client);
            return;
        }
        // NO_PROXY: in the app's JVM the socksProxyHost property would otherwise apply to this socket too
        Socket inner = new Socket(Proxy.NO_PROXY);
        open.add(inner);
        inner.connect(new InetSocketAddress(LOOPBACK, target));
        out.write(new byte[]{5, 0, 0, 1, 127, 0, 0, 1, 0, 0});
        if (target == http.getAddress().getPort()) {
            passRequestLine(in, inner.getOutputStream());
        }
        AtomicInteger running = new AtomicInteger(2);
        pool.execute(() -> copy(client, inner, running));
        copy(inner, client, running);
    }

    /**
     * Passes on the request line of a plain HTTP connection with the characters that a web server takes
     * in a query but java.net.URI refuses ({ } [ ] " | \ ^ ` < >) percent-encoded; the app writes such
     * queries (e.g. a route as JSON). The HTTP API answers "Connection: close", so a connection carries one request.
     */
    private static void passRequestLine(InputStream in, OutputStream out) throws IOException {
        java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if ("{}[]\"|\\^`<>".indexOf(b) >= 0) {
                line.write(String.format("%%%02X", b).getBytes(java.nio.charset.StandardCharsets.US_ASCII));
            } else {
                line.write(b);
            }
            if (b == '\n') {
                break;
            }
        }
        out.write(line.toByteArray());
        out.flush();
    }

    /**
     * Copies until the end of from and passes the end on to to; closes both sockets when both
     * directions have ended, or at once when either side fails.
     */
    private void copy(Socket from, Socket to, AtomicInteger running) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
            if (running.decrementAndGet() > 0) {
                return;
            }
        } catch (IOException e) {
            // reset or closed by either side
        }
        closeQuietly(from);
        closeQuietly(to);
    }

    private void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
        if (c instanceof Socket) {
            open.remove(c);
        }
    }

    /** TLS with the key of server.p12; JSSE is named so that another provider in the JVM is not used. */
    private static SSLContext sslContext(Path keys) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            store.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(store, KEY_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }
}
