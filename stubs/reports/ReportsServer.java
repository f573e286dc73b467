/*
 * Stand-in for the attendance reports server, which can't be had here: a plain JDK HTTP server on
 * loopback answering GET /api/{employeespresent|employeesabsent|latecomers|earlyleavers}/{organization_id}
 * ?token={usertoken}[&requestedDate=Y-M-D] with {"Details":[...]}, computed from the records of a data file
 * (see attendance.txt beside this folder). The app reaches it through http.proxyHost/http.proxyPort.
 */
package reports;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportsServer {
    private String organizationId;
    private String token;
    private final List<String[]> employees = new ArrayList<>(); // id, name, shift start, shift end
    private final List<String[]> records = new ArrayList<>();   // id, employee id, date, time in, time out
    private HttpServer server;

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

    /* Listens on a free loopback port, which it returns */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::answer);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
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
