/*
 * Stand-in for the railway ticket service (kyfw.12306.cn), for tests and for starting the app on
 * this machine; it is not the real service. It answers only the app's two queries,
 * /otn/leftTicket/query and /otn/czxx/queryByTrainNo, computed from each request and the timetable
 * (stubs/railway/timetable.txt, or -Dstandin.timetable=...). HTTPS on 127.0.0.1:443 with the PKCS12
 * key store given by -Dstandin.keystore and -Dstandin.password. Alone:
 * java -Dstandin.keystore=... -Dstandin.password=... stubs/railway/standin/RailwayStandIn.java
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class RailwayStandIn {
    private static boolean started;

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Railway stand-in listening on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; later calls do nothing. Its threads are daemons. */
    public static synchronized void start() {
        if (started) return;
        final Exception[] failure = new Exception[1];
        // Threads inherit the daemon flag, so a server started from a daemon thread runs on daemons.
        Thread starter = new Thread(() -> {
            try {
                serve();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) throw new IllegalStateException("railway stand-in did not start", failure[0]);
        started = true;
    }

    private static void serve() throws Exception {
        char[] password = System.getProperty("standin.password", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            try {
                answer(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        boolean get = exchange.getRequestMethod().equals("GET");
        String body = null;
        if (get && path.equals("/otn/leftTicket/query")) {
            body = leftTickets(q.get("leftTicketDTO.train_date"), q.get("leftTicketDTO.from_station"), q.get("leftTicketDTO.to_station"));
        } else if (get && path.equals("/otn/czxx/queryByTrainNo")) {
            body = stops(q.get("train_no"));
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Trains stopping at from and later at to, as '|' records with the train_no just before the code. */
    private static String leftTickets(String date, String from, String to) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (List<String[]> t : timetable()) {
            int a = indexOf(t, from), b = indexOf(t, to);
            if (a < 1 || b <= a) continue;
            sb.append(sb.length() == 0 ? "\"" : ",\"").append(String.join("|", "", "预订", t.get(0)[2], t.get(0)[1],
                    t.get(1)[1], t.get(t.size() - 1)[1], from, to, t.get(a)[3], t.get(b)[2], "Y", "",
                    date == null ? "" : date.replace("-", ""))).append('"');
        }
        return "{\"data\":{\"result\":[" + sb + "]}}";
    }

    /** Every stop of the train with that internal number; the first object also names both ends. */
    private static String stops(String trainNo) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (List<String[]> t : timetable()) {
            if (!t.get(0)[2].equals(trainNo)) continue;
            for (int i = 1; i < t.size(); i++) {
                String[] s = t.get(i);
                String station = String.format("\"station_name\":\"%s\",\"start_time\":\"%s\",\"stopover_time\":\"%s\",", s[0], s[3], s[4]);
                sb.append(i == 1 ? "{\"start_station_name\":\"" + s[0] + "\"," : ",{")
                        .append("\"arrive_time\":\"").append(s[2]).append("\",")
                        .append(i == 1 ? "\"station_train_code\":\"" + t.get(0)[1] + "\"," : "").append(station)
                        .append(i == 1 ? "\"end_station_name\":\"" + t.get(t.size() - 1)[0] + "\"," : "")
                        .append(String.format("\"station_no\":\"%02d\"}", i));
            }
        }
        return "{\"data\":{\"data\":[" + sb + "]}}";
    }

    private static int indexOf(List<String[]> train, String telecode) {
        for (int i = 1; i < train.size(); i++) if (train.get(i)[1].equals(telecode)) return i;
        return -1;
    }

    /** Each train: {"train", code, train_no}, then its stops {name, telecode, arrive, start, stopover}. */
    private static List<List<String[]>> timetable() throws IOException {
        List<List<String[]>> trains = new ArrayList<List<String[]>>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("standin.timetable", "stubs/railway/timetable.txt")), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) continue;
            if (f[0].equals("train") && f.length == 3) trains.add(new ArrayList<String[]>());
            else if (trains.isEmpty() || f.length != 5) throw new IOException("bad timetable line: " + line);
            trains.get(trains.size() - 1).add(f);
        }
        return trains;
    }
}
