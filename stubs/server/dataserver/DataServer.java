/*
 * Stand-in for the app's own data server (the backend under /android/irishlotto/ that the app
 * downloads its feeds from, at the addresses the code names), which can't be had. A small HTTP
 * server on 127.0.0.1 that computes every feed from the made-up past draws in draws.txt beside
 * this file, read anew for each request: latest.xml, history100/200.xml, hotcool_100.xml,
 * oddeven_100.xml, comb2.xml, chart10/20/40/100.png; it answers the registration GET
 * (admin/regAndroid.php, kept in registrations()) and serves remote_config.json as it is.
 *
 * Tests: AppConfig.serverUrl = DataServer.start(); alone, from the project root:
 * java stubs/server/dataserver/DataServer.java 8080
 */
package dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class DataServer {
    /** Where draws.txt and remote_config.json are, from the project root (the tests' directory). */
    static final Path DIR = Path.of("stubs/server/dataserver");
    static final String APP = "/android/irishlotto/";
    static final Pattern FEED = Pattern.compile(APP + "xml/(latest\\.xml|history(100|200)\\.xml|hotcool_100\\.xml"
            + "|oddeven_100\\.xml|comb2\\.xml|chart(10|20|40|100)\\.png)");
    static final int BALLS = 47;
    /** The colours of the ball groups of app.balls.BallImageMap: green, red, blue, orange. */
    static final Color[] GROUP_COLOURS = {
            new Color(0x2E7D32), new Color(0xC62828), new Color(0x1565C0), new Color(0xEF6C00)};

    private static final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());
    private static String baseUrl;

    /** One past draw: numbers[game] holds six numbers in draw order and the bonus, for the main game, Plus 1, Plus 2. */
    record Draw(int id, String date, String raffle, int[][] numbers, String[][] prizes) {
        int[] sorted(int game) {
            int[] six = Arrays.copyOf(numbers[game], 6);
            Arrays.sort(six);
            return six;
        }

        boolean has(int ball) {
            for (int i = 0; i < 6; i++) if (numbers[0][i] == ball) return true;
            return false;
        }

        int odd() {
            int odd = 0;
            for (int i = 0; i < 6; i++) odd += numbers[0][i] % 2;
            return odd;
        }
    }

    private DataServer() {
    }

    /** Starts the server once (per class loader) on a free loopback port; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) baseUrl = "http://127.0.0.1:" + start(0).getAddress().getPort();
        return baseUrl;
    }

    /** Each registration GET received so far, its query parameters decoded (regid, lang, user). */
    public static List<Map<String, String>> registrations() {
        return registrations;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Data server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static HttpServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(APP, DataServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "text/xml; charset=utf-8";
        int status = 200;
        byte[] body;
        try {
            Matcher feed = FEED.matcher(path);
            if (feed.matches()) {
                List<Draw> draws = read();
                String name = feed.group(1);
                if (feed.group(3) != null) {
                    type = "image/png";
                    body = chart(last(draws, Integer.parseInt(feed.group(3))));
                } else {
                    body = (name.equals("latest.xml") ? latest(draws.get(draws.size() - 1))
                            : feed.group(2) != null ? history(last(draws, Integer.parseInt(feed.group(2))))
                            : name.startsWith("hotcool") ? hotCold(draws)
                            : name.startsWith("oddeven") ? oddEven(draws)
                            : pairs(last(draws, 100))).getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.equals(APP + "admin/regAndroid.php")) {
                Map<String, String> registration = new LinkedHashMap<>();
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    registration.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                registrations.add(registration);
                type = "text/plain";
                body = "OK".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals(APP + "config/remote_config.json")) {
                type = "application/json";
                body = Files.readAllBytes(DIR.resolve("remote_config.json"));
            } else {
                status = 404;
                type = "text/plain";
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The draws of draws.txt, oldest first; see the file's head for its format. */
    static List<Draw> read() throws IOException {
        List<Draw> draws = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("draws.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.trim().split(";");
            int[][] numbers = new int[3][];
            String[][] prizes = new String[3][];
            for (int game = 0; game < 3; game++) {
                numbers[game] = Arrays.stream(f[2 + game].trim().split("\\s+")).mapToInt(Integer::parseInt).toArray();
                if (f.length > 5 + game) prizes[game] = f[5 + game].trim().split("\\s+");
            }
            draws.add(new Draw(draws.size() + 1, f[0].trim(), f[1].trim(), numbers, prizes));
        }
        return draws;
    }

    static List<Draw> last(List<Draw> draws, int n) {
        return draws.subList(Math.max(0, draws.size() - n), draws.size());
    }

    static void element(StringBuilder xml, String name, Object value) {
        xml.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
    }

    static String twoDigits(int number) {
        return String.format(Locale.ROOT, "%02d", number);
    }

    /** DrawHandler's elements for the latest draw: sorted and draw-order numbers of each game, prizes, raffle. */
    static String latest(Draw draw) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<draws><draw>");
        element(xml, "draw_date", draw.date());
        String[] prefixes = {"", "plus1_", "plus2_"};
        for (int game = 0; game < 3; game++) {
            String p = prefixes[game];
            int[] sorted = draw.sorted(game);
            for (int i = 0; i < 6; i++) {
                // the main game's sorted numbers and bonus come zero-padded, as DrawHandler strips them
                element(xml, p + "no" + (i + 1), game == 0 ? twoDigits(sorted[i]) : sorted[i]);
                element(xml, p + "sno" + (i + 1), draw.numbers()[game][i]);
            }
            element(xml, p + "spec", game == 0 ? twoDigits(draw.numbers()[0][6]) : draw.numbers()[game][6]);
            for (int group = 0; group < 8; group++) {
                // "-" while the prizes of the game are not published
                String[] share = draw.prizes()[game] == null ? new String[] {"-", "-"} : draw.prizes()[game][group].split("/");
                element(xml, p + "prize" + (group + 1), share[0].equals("-") ? "-"
                        : String.format(Locale.ROOT, "\u20ac%,d", Long.parseLong(share[0])));
                element(xml, p + "winner" + (group + 1), share[1].equals("-") ? "-"
                        : String.format(Locale.ROOT, "%,d", Long.parseLong(share[1])));
            }
        }
        element(xml, "raffle_code", draw.raffle());
        element(xml, "lotto_status", draw.prizes()[0] == null ? "0" : "1");
        element(xml, "updated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .format(new Date(Files.getLastModifiedTime(DIR.resolve("draws.txt")).toMillis())));
        return xml.append("</draw></draws>\n").toString();
    }

    /** DrawXmlHandler's elements for each draw, oldest first. */
    static String history(List<Draw> draws) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<history>\n");
        for (Draw draw : draws) {
            xml.append("<Draw id=\"").append(draw.id()).append("\">");
            element(xml, "drawdate", draw.date());
            int[] sorted = draw.sorted(0);
            for (int i = 0; i < 6; i++) element(xml, "no" + (i + 1), twoDigits(sorted[i]));
            element(xml, "spec", twoDigits(draw.numbers()[0][6]));
            xml.append("</Draw>\n");
        }
        return xml.append("</history>\n").toString();
    }

    /** How many of the given draws hold each ball among their six numbers (index 1 to 47). */
    static int[] counts(List<Draw> draws) {
        int[] counts = new int[BALLS + 1];
        for (Draw draw : draws) for (int i = 0; i < 6; i++) counts[draw.numbers()[0][i]]++;
        return counts;
    }

    /**
     * Per ball: open, how often it came up in the last 100 draws; unopen, how many draws have
     * passed since it last came up (0: in the latest draw; all the draws on file if never).
     * hotopen / coolopen mark the balls whose open is among the six highest / lowest,
     * hotunopen / coolunopen those whose unopen is (ties included), so coolunopen marks the
     * latest draw's balls.
     */
    static String hotCold(List<Draw> draws) {
        int[] open = counts(last(draws, 100));
        int[] unopen = new int[BALLS + 1];
        for (int ball = 1; ball <= BALLS; ball++) {
            int since = 0;
            while (since < draws.size() && !draws.get(draws.size() - 1 - since).has(ball)) since++;
            unopen[ball] = since;
        }
        int[] openSorted = Arrays.copyOfRange(open, 1, BALLS + 1);
        int[] unopenSorted = Arrays.copyOfRange(unopen, 1, BALLS + 1);
        Arrays.sort(openSorted);
        Arrays.sort(unopenSorted);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<stats>\n");
        for (int ball = 1; ball <= BALLS; ball++) {
            xml.append("<stat id=\"").append(ball).append("\">");
            element(xml, "ballno", twoDigits(ball));
            element(xml, "open", open[ball]);
            element(xml, "unopen", unopen[ball]);
            element(xml, "hotopen", open[ball] >= openSorted[BALLS - 6] ? "Yes" : "No");
            element(xml, "hotunopen", unopen[ball] >= unopenSorted[BALLS - 6] ? "Yes" : "No");
            element(xml, "coolopen", open[ball] <= openSorted[5] ? "Yes" : "No");
            element(xml, "coolunopen", unopen[ball] <= unopenSorted[5] ? "Yes" : "No");
            xml.append("</stat>\n");
        }
        return xml.append("</stats>\n").toString();
    }

    static double choose(int n, int k) {
        double c = 1;
        for (int i = 0; i < k; i++) c = c * (n - i) / (i + 1);
        return c;
    }

    /**
     * Per odd|even split of the six numbers, from 6|0 to 0|6: stat_prop, its chance in percent
     * (24 odd and 23 even balls); stat_draws, how many of the last 100 draws should show it by
     * that chance; actual_draws, how many did; lastoccur, how many draws have passed since it
     * last came up (0: the latest draw; -1: never on file).
     */
    static String oddEven(List<Draw> draws) {
        List<Draw> recent = last(draws, 100);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<oddevens>\n");
        for (int odd = 6; odd >= 0; odd--) {
            double chance = choose(24, odd) * choose(BALLS - 24, 6 - odd) / choose(BALLS, 6);
            int actual = 0;
            for (Draw draw : recent) if (draw.odd() == odd) actual++;
            int since = 0;
            while (since < draws.size() && draws.get(draws.size() - 1 - since).odd() != odd) since++;
            xml.append("<oddeven id=\"").append(7 - odd).append("\">");
            element(xml, "comb", odd + "|" + (6 - odd));
            element(xml, "stat_prop", String.format(Locale.ROOT, "%.2f%%", chance * 100));
            element(xml, "stat_draws", String.format(Locale.ROOT, "%.1f", chance * recent.size()));
            element(xml, "actual_draws", actual);
            element(xml, "lastoccur", since < draws.size() ? since : -1);
            xml.append("</oddeven>\n");
        }
        return xml.append("</oddevens>\n").toString();
    }

    /**
     * The pairs of balls that came up together most often in the given draws: one comb per
     * frequency (freq), from the highest down until the combs hold 15 pairs or more. pairs lists
     * them as "a|b#c|d…"; curDraw, in the same order, "1" for a pair in the latest draw, else "0".
     */
    static String pairs(List<Draw> draws) {
        Map<Integer, List<int[]>> byFrequency = new TreeMap<>(Collections.reverseOrder());
        for (int a = 1; a < BALLS; a++) {
            for (int b = a + 1; b <= BALLS; b++) {
                int together = 0;
                for (Draw draw : draws) if (draw.has(a) && draw.has(b)) together++;
                if (together > 0) byFrequency.computeIfAbsent(together, f -> new ArrayList<>()).add(new int[] {a, b});
            }
        }
        Draw latest = draws.get(draws.size() - 1);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<combs>\n");
        int id = 0, listed = 0;
        for (Map.Entry<Integer, List<int[]>> row : byFrequency.entrySet()) {
            if (listed >= 15) break;
            StringBuilder pairs = new StringBuilder(), current = new StringBuilder();
            for (int[] pair : row.getValue()) {
                pairs.append(pairs.length() > 0 ? "#" : "").append(pair[0]).append('|').append(pair[1]);
                current.append(current.length() > 0 ? "#" : "").append(latest.has(pair[0]) && latest.has(pair[1]) ? 1 : 0);
            }
            listed += row.getValue().size();
            xml.append("<comb id=\"").append(++id).append("\">");
            element(xml, "freq", row.getKey());
            element(xml, "pairs", pairs);
            element(xml, "curDraw", current);
            xml.append("</comb>\n");
        }
        return xml.append("</combs>\n").toString();
    }

    /** A bar chart of how often each ball came up in the given draws, bars in the ball group colours. */
    static byte[] chart(List<Draw> draws) throws IOException {
        int[] counts = counts(draws);
        int max = Arrays.stream(counts).max().orElse(0), bar = 20, left = 20, top = 50, height = 360;
        BufferedImage image = new BufferedImage(left * 2 + bar * BALLS, top + height + 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.drawString("How often each ball came up in the last " + draws.size() + " draws", left, 20);
        g.drawLine(left, top + height, left + bar * BALLS, top + height);
        for (int ball = 1; ball <= BALLS; ball++) {
            int x = left + bar * (ball - 1), h = max == 0 ? 0 : height * counts[ball] / max;
            g.setColor(GROUP_COLOURS[(ball - 1) % 4]);
            g.fillRect(x + 2, top + height - h, bar - 4, h);
            g.setColor(Color.BLACK);
            g.drawString(String.valueOf(counts[ball]), x + 3, top + height - h - 4);
            g.drawString(String.valueOf(ball), x + 3, top + height + 16);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
