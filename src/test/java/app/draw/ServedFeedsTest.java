/*
 * Checks the app's SAX feed handlers against feeds served by the local DataServer by working out
 * each expected value again from the draws file that the server reads. startServer runs once
 * before all tests and keeps the base address and the file's data rows. Each test then parses one
 * feed through parse and compares it with figures taken from those rows. A row's third field holds
 * the main game's numbers separated by spaces: the first six are the draw and the seventh is the
 * bonus. The chart images and the registration address are checked as well.
 */
package app.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import dataserver.DataServer;

/** The app's feed handlers on what the data server computes from its draws file. */
public class ServedFeedsTest {
    /**
     * The served app directory, ending in a slash so that feed paths can be appended directly.
     */
    static String base;
    /** The data rows of draws.txt, oldest first, split into their fields. */
    static final List<String[]> rows = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // parse calls start again instead of reading this field, so it also works when other test
        // classes, such as AnalysisPagesTest, import it statically.
        base = DataServer.start() + "/android/irishlotto/";
        // Lines beginning with '#' are skipped; every other line becomes one row, kept in file
        // order.
        for (String line : Files.readAllLines(Path.of("stubs/server/dataserver/draws.txt")))
            if (!line.startsWith("#")) rows.add(line.split(";"));
    }

    /** A served feed (path under /android/irishlotto/), parsed the way the app parses it. */
    public static <T extends DefaultHandler> T parse(T handler, String path) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        try (InputStream in = new URL(DataServer.start() + "/android/irishlotto/" + path).openStream()) {
            reader.parse(new InputSource(in));
        }
        // Returns the handler it was given, so a caller can read the handler's result list in the
        // same expression.
        return handler;
    }

    /** The main game's six numbers of a row, in draw order. */
    static List<String> six(String[] row) {
        // subList keeps the first six numbers and drops the bonus at index 6. The result is a view
        // of the array list, so callers copy it before sorting, as the latest-feed test does.
        return Arrays.asList(row[2].split(" ")).subList(0, 6);
    }

    static String[] latestRow() {
        // Rows are kept oldest first, so the last one is the most recent draw.
        return rows.get(rows.size() - 1);
    }

    @Test
    public void latestFeedHoldsTheLastDrawOnFile() throws Exception {
        List<LatestData> draws = parse(new DrawHandler(), "xml/latest.xml").draws;
        assertEquals(1, draws.size());
        LatestData d = draws.get(0);
        String[] row = latestRow();
        assertEquals(row[0], d.drawDate);
        // The sno fields keep the numbers in draw order, while no1 to no6 carry them in ascending
        // order, as checked next.
        assertEquals(six(row), Arrays.asList(d.sno1, d.sno2, d.sno3, d.sno4, d.sno5, d.sno6));
        List<String> sorted = new ArrayList<>(six(row));
        // The sort is numeric because string order would put "10" before "9"; for example 31, 9, 4
        // becomes 4, 9, 31.
        sorted.sort((a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
        assertEquals(sorted, Arrays.asList(d.no1, d.no2, d.no3, d.no4, d.no5, d.no6));
        // The bonus is the seventh number of row[2]; row[3] and row[4] hold the two plus games and
        // row[1] the raffle code.
        assertEquals(row[2].split(" ")[6], d.spec);
        assertEquals(row[3].split(" ")[0], d.plus1Sno1);
        assertEquals(row[4].split(" ")[6], d.plus2Spec);
        assertEquals(row[1], d.raffleCode);
        // the prizes are on file, so published
        assertEquals("1", d.lottoStatus);
        // The first prize is the part of row[5] before its first '/', formatted in the root locale
        // as a euro sign and digits grouped by commas; for example 1234567 gives "€1,234,567".
        assertEquals(String.format(Locale.ROOT, "\u20ac%,d", Long.parseLong(row[5].split("/")[0])), d.prize1);
        // The part after '/' in the eighth entry of row[7] must equal plus2Winner8 once its
        // grouping commas are removed.
        assertEquals(row[7].split(" ")[7].split("/")[1], d.plus2Winner8.replace(",", ""));
    }

    @Test
    public void historyFeedsHoldTheLast100And200Draws() throws Exception {
        for (int n : new int[] {100, 200}) {
            // History feeds list their draws oldest first: the first is row size-n and the last is
            // the latest row.
            List<Draw> draws = parse(new DrawXmlHandler(), "xml/history" + n + ".xml").draws;
            assertEquals(n, draws.size());
            assertEquals(rows.get(rows.size() - n)[0], draws.get(0).drawDate);
            Draw last = draws.get(n - 1);
            // A draw's id is its 1-based position in the file, so the latest draw has id
            // rows.size().
            assertEquals(Integer.valueOf(rows.size()), last.id);
            assertEquals(latestRow()[0], last.drawDate);
            // Only membership is checked, because the history feed's no1 to no6 need not keep draw
            // order.
            assertTrue(six(latestRow()).containsAll(Arrays.asList(last.no1, last.no2, last.no3, last.no4, last.no5, last.no6)));
        }
    }

    @Test
    public void hotColdFeedCountsEachBallOverTheLast100Draws() throws Exception {
        // Indexed by ball number, 1 to 47; index 0 stays at zero.
        int[] counts = new int[48];
        for (String[] row : rows.subList(rows.size() - 100, rows.size()))
            for (String ball : six(row)) counts[Integer.parseInt(ball)]++;
        // Only balls holding the top count are checked for hotOpen "Yes"; no other ball's mark is
        // asserted.
        int max = Arrays.stream(counts).max().getAsInt();
        List<StatData> stats = parse(new DrawXmlHandler2(), "xml/hotcool_100.xml").results;
        // One statistic for each of the 47 balls.
        assertEquals(47, stats.size());
        for (StatData s : stats) {
            int ball = s.statId;
            // statId equals the ball number, which is why counts can be looked up by it.
            assertEquals(ball, Integer.parseInt(s.ballNo));
            assertEquals(String.valueOf(counts[ball]), s.open);
            // unopen counts the draws since the ball came up: 0 and coolunopen for the latest draw's
            boolean inLatest = six(latestRow()).contains(String.valueOf(ball));
            assertEquals(inLatest, s.unopen.equals("0"));
            assertEquals(inLatest ? "Yes" : "No", s.coolUnopen);
            if (counts[ball] == max) assertEquals("Yes", s.hotOpen);
        }
    }

    @Test
    public void oddEvenFeedCountsTheSplitsOfTheLast100Draws() throws Exception {
        List<OddEvenData> entries = parse(new OddEvenHandler(), "xml/oddeven_100.xml").entries;
        // Seven entries, one for each split from 0 to 6 odd numbers.
        assertEquals(7, entries.size());
        int odd = 0;
        // An odd ball gives 1 under % 2, so the sum counts the odd balls; for 3 8 15 22 31 40 it
        // is 3 and the expected combination is "3|3".
        for (String ball : six(latestRow())) odd += Integer.parseInt(ball) % 2;
        int total = 0;
        for (OddEvenData e : entries) {
            total += Integer.parseInt(e.actualDraws);
            // lastoccur 0 marks the latest draw's split
            assertEquals(e.combination.equals(odd + "|" + (6 - odd)), e.lastOccur.equals("0"));
        }
        // Each of the last 100 draws falls in exactly one split, so the counts must add up to 100.
        assertEquals(100, total);
    }

    @Test
    public void combFeedListsTheMostFrequentPairs() throws Exception {
        List<CombData> combs = parse(new CombXmlHandler(), "xml/comb2.xml").combs;
        CombData top = combs.get(0);
        // Pairs are joined by '#' and the two numbers of a pair by '|'. The '|' is escaped because
        // split takes a regex. The first pair of the top record is the one recounted.
        String[] pair = top.pairs.split("#")[0].split("\\|");
        int together = 0;
        for (String[] row : rows.subList(rows.size() - 100, rows.size()))
            if (six(row).containsAll(Arrays.asList(pair))) together++;
        assertEquals(String.valueOf(together), top.frequency);
        // The second record's frequency is strictly lower, so the records come in falling
        // frequency.
        assertTrue(Integer.parseInt(combs.get(1).frequency) < together);
        // curDraw marks, pair by pair, those of the latest draw
        for (CombData c : combs) {
            // currentDraw holds one flag per pair, lined up with pairs by index.
            String[] pairs = c.pairs.split("#"), current = c.currentDraw.split("#");
            for (int i = 0; i < pairs.length; i++)
                assertEquals(six(latestRow()).containsAll(Arrays.asList(pairs[i].split("\\|"))), current[i].equals("1"));
        }
    }

    @Test
    public void chartsArePngImages() throws Exception {
        for (int n : new int[] {10, 20, 40, 100}) {
            // ImageIO.read gives null when it cannot decode the response, so a non-image fails at
            // the size check.
            BufferedImage chart = ImageIO.read(new URL(base + "xml/chart" + n + ".png"));
            assertTrue(chart.getWidth() > chart.getHeight());
        }
    }

    @Test
    public void registrationIsRecorded() throws Exception {
        // The user parameter carries a percent-encoded space, and the server records it decoded.
        try (InputStream in = new URL(base + "admin/regAndroid.php?regid=tok-1&lang=en&user=Mary%20Lee").openStream()) {
            assertEquals("OK", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Map.of equality ignores key order, so only the recorded values matter.
        assertTrue(DataServer.registrations().contains(Map.of("regid", "tok-1", "lang", "en", "user", "Mary Lee")));
    }
}
