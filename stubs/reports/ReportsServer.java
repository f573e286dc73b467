/*
 * Stand-in for the attendance reports server, which can't be had here: a plain JDK HTTPS server on
 * loopback answering GET /api/{employeespresent|employeesabsent|latecomers|earlyleavers}/{organization_id}
 * ?token={usertoken}[&requestedDate=Y-M-D] with {"Details":[...]}, computed from the records of a data file
 * (see attendance.txt beside this folder). Its certificate for reports.example is made by keytool at the first
 * start; the app reaches it through https.proxyHost/https.proxyPort, a proxy here that tunnels each CONNECT to it.
 */
package reports;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ReportsServer {
    private String organizationId;
    private String token;
    private final List<String[]> employees = new ArrayList<>(); // id, name, shift start, shift end
    private final List<String[]> records = new ArrayList<>();   // id, employee id, date, time in, time out
    private HttpsServer server;
    private ServerSocket proxy;
    /* Serves reports.example's certificate and trusts it: a client that uses it trusts this server */
    public static SSLContext sslContext;

    /* Lines: "organization,id,token", "employee,id,name,HH:mm,HH:mm", "record,id,employee id,Y-M-D,HH:mm,HH:mm"; '#' starts a comment */
    public ReportsServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data)) {
            String[] f = line.trim().split(",");
            if (f[0].equals("organization")) {
                organizationId = f[1];
                token = f[2];
            } else if (f[0].equals("employee")) {
                employees.add(new String[]{f[1], f[2], f[3], f[4]});
            } else if (f[0].equals("record")) {
                records.add(new String[]{f[1], f[2], day(f[3]).toString(), f[4], f[5]});
            }
        }
    }

    /* Listens on a free loopback port, and the proxy on another, whose port it returns */
    public int start() throws Exception {
        if (sslContext == null) {
            Path keys = Files.createTempDirectory("reports").resolve("reports.p12");
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "reports", "-keyalg", "EC", "-dname", "CN=reports.example",
                    "-ext", "SAN=dns:reports.example", "-keystore", keys.toString(), "-storetype", "PKCS12",
                    "-storepass", "reports").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys.toFile())) {
                store.load(in, "reports".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, "reports".toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            sslContext = context;
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/api/", this::answer);
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    InputStream in = client.getInputStream();
                    for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) >= 0; ) { // the CONNECT request, up to its blank line
                        last = last << 8 | c;
                    }
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                    pipe(client, upstream);
                    pipe(upstream, client);
                }
            } catch (IOException closed) {
                // stop() closed the proxy
            }
        });
        accept.setDaemon(true);
        accept.start();
        return proxy.getLocalPort();
    }

    private static void pipe(Socket from, Socket to) {
        Thread copy = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = from.getInputStream().read(buffer)) > 0; ) {
                    to.getOutputStream().write(buffer, 0, n);
                }
                to.shutdownOutput();
            } catch (IOException closed) {
                // either side went away
            }
        });
        copy.setDaemon(true);
        copy.start();
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    private static LocalDate day(String ymd) {
        String[] f = ymd.split("-");
        return LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
    }

    private void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/"); // "", api, list, organization
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        int status = 200;
        String body;
        if (path.length != 4 || !path[3].equals(organizationId) || !token.equals(query.get("token"))) {
            status = 401;
            body = "{\"message\":\"Unauthenticated.\"}";
        } else {
            String date = (query.containsKey("requestedDate") ? day(query.get("requestedDate")) : LocalDate.now()).toString();
            StringBuilder details = new StringBuilder();
            for (String[] employee : employees) {
                String[] record = null;
                for (String[] r : records) {
                    if (r[1].equals(employee[0]) && r[2].equals(date)) {
                        record = r;
                    }
                }
                boolean listed;
                if (path[2].equals("employeespresent")) {
                    listed = record != null;
                } else if (path[2].equals("employeesabsent")) {
                    listed = record == null;
                } else if (path[2].equals("latecomers")) {
                    listed = record != null && LocalTime.parse(record[3]).isAfter(LocalTime.parse(employee[2]));
                } else if (path[2].equals("earlyleavers")) {
                    listed = record != null && LocalTime.parse(record[4]).isBefore(LocalTime.parse(employee[3]));
                } else {
                    status = 404;
                    break;
                }
                if (listed) {
                    details.append(details.length() == 0 ? "" : ",")
                            .append("{\"id\":\"").append(record == null ? "" : record[0])
                            .append("\",\"employee_id\":\"").append(employee[0])
                            .append("\",\"date\":\"").append(date)
                            .append("\",\"time_in\":\"").append(record == null ? "" : record[3])
                            .append("\",\"time_out\":\"").append(record == null ? "" : record[4])
                            .append("\",\"name\":\"").append(employee[1].replace("\\", "\\\\").replace("\"", "\\\""))
                            .append("\",\"shift\":\"").append(employee[2]).append("-").append(employee[3]).append("\"}");
                }
            }
            body = "{\"Details\":[" + details + "]}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
