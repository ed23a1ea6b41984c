/*
 * Tests each SAX feed handler on XML built inside the test, read by the same XMLReader setup the
 * app uses. The LatestData test creates one element for each public instance field, named by
 * elementName, and gives each a different value v0, v1 and so on. It then checks that every field
 * received its own value, so a missed or swapped element name is caught. The other tests check
 * trimming, removal of leading zeros, id parsing and the exceptions raised on malformed input.
 */
package app.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** Each feed handler on a document made here, parsed the way the app parses its downloads. */
public class XmlHandlersTest {

    /**
     * The handler keeps its results, so callers read them from the handler once this returns.
     */
    static void parse(DefaultHandler handler, String xml) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
    }

    /** plus1Prize2 -> plus1_prize2, drawDate -> draw_date: the feed's element names. */
    static String elementName(String field) {
        // Puts an underscore before each capital letter and lowercases everything; digits stay as
        // they are.
        return field.replaceAll("([A-Z])", "_$1").toLowerCase();
    }

    @Test
    public void drawHandlerFillsEveryFieldOfLatestData() throws Exception {
        StringBuilder xml = new StringBuilder("<draws><draw>");
        int i = 0;
        // Both loops walk getFields in the same way and skip the same fields, so the value
        // numbered here is the one checked for that field below.
        for (Field f : LatestData.class.getFields()) {
            // Static fields are not per-draw data; plus2Prize8Extra gets no element and is left
            // out of both loops.
            if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("plus2Prize8Extra")) continue;
            xml.append('<').append(elementName(f.getName())).append(">v").append(i++)
                    .append("</").append(elementName(f.getName())).append('>');
        }
        // The second draw has only a few elements, to check zero stripping and untrimmed text; any
        // field without an element stays null.
        xml.append("</draw><draw><no1>07</no1><no2>000</no2><spec>09</spec><sno1>07</sno1>")
                .append("<plus1_no1>07</plus1_no1><plus2_spec>05</plus2_spec><raffle_code> R1 </raffle_code></draw></draws>");
        DrawHandler handler = new DrawHandler();
        parse(handler, xml.toString());

        List<LatestData> draws = handler.draws;
        assertEquals(2, draws.size());
        i = 0;
        for (Field f : LatestData.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("plus2Prize8Extra")) continue;
            assertEquals(f.getName(), "v" + i++, f.get(draws.get(0)));
        }
        LatestData second = draws.get(1);
        // leading zeros go only from the main game's numbers and bonus
        assertEquals("7", second.no1);
        // "000" becomes "0", not an empty string.
        assertEquals("0", second.no2);
        assertEquals("9", second.spec);
        assertEquals("07", second.sno1);
        assertEquals("07", second.plus1No1);
        assertEquals("05", second.plus2Spec);
        // The raffle code keeps its surrounding spaces because it is not trimmed.
        assertEquals(" R1 ", second.raffleCode);
        assertNull(second.lottoStatus);
        // a field element outside a draw has no record to go to
        assertThrows(NullPointerException.class, () -> parse(new DrawHandler(), "<draws><no1>1</no1></draws>"));
    }

    @Test
    public void drawXmlHandlerReadsHistoryDraws() throws Exception {
        DrawXmlHandler handler = new DrawXmlHandler();
        // The Draw element's id attribute gives the id. Leading zeros are stripped from the
        // numbers, so "01" becomes "1" and "00" becomes "0", while "12" and "40" are unchanged.
        parse(handler, "<history><Draw id=\"3\"><drawdate>2026-12-12</drawdate><no1>01</no1><no2>12</no2>"
                + "<no3>23</no3><no4>34</no4><no5>40</no5><no6>00</no6><spec>07</spec></Draw>"
                + "<Draw id=\"2\"><id>5</id><no1>9</no1></Draw></history>");
        List<Draw> draws = handler.draws;
        assertEquals(2, draws.size());
        Draw d = draws.get(0);
        assertEquals(Integer.valueOf(3), d.id);
        assertEquals("2026-12-12", d.drawDate);
        assertEquals("1", d.no1);
        assertEquals("12", d.no2);
        assertEquals("23", d.no3);
        assertEquals("34", d.no4);
        assertEquals("40", d.no5);
        assertEquals("0", d.no6);
        assertEquals("7", d.spec);
        // the id child overrides the attribute
        assertEquals(Integer.valueOf(5), draws.get(1).id);
        // A Draw without an id attribute fails with NumberFormatException, so the attribute is
        // required.
        assertThrows(NumberFormatException.class, () -> parse(new DrawXmlHandler(), "<h><Draw><no1>1</no1></Draw></h>"));
    }

    @Test
    public void drawXmlHandler2ReadsBallStatistics() throws Exception {
        DrawXmlHandler2 handler = new DrawXmlHandler2();
        // " 07 " is trimmed but keeps its leading zero. The second stat has only an id, yet it
        // still adds a record.
        parse(handler, "<stats><stat id=\"7\"><ballno> 07 </ballno><open>15</open><unopen>3</unopen>"
                + "<hotopen>Yes</hotopen><hotunopen>No</hotunopen><coolopen>No</coolopen><coolunopen>Yes</coolunopen>"
                + "</stat><stat id=\"8\"/></stats>");
        List<StatData> stats = handler.results;
        // The empty second stat counts as well.
        assertEquals(2, stats.size());
        StatData s = stats.get(0);
        assertEquals(Integer.valueOf(7), s.statId);
        assertEquals("07", s.ballNo);
        assertEquals("15", s.open);
        assertEquals("3", s.unopen);
        assertEquals("Yes", s.hotOpen);
        assertEquals("No", s.hotUnopen);
        assertEquals("No", s.coolOpen);
        assertEquals("Yes", s.coolUnopen);
        // An id attribute is required here too.
        assertThrows(NumberFormatException.class, () -> parse(new DrawXmlHandler2(), "<stats><stat/></stats>"));
    }

    @Test
    public void oddEvenHandlerReadsCombinations() throws Exception {
        OddEvenHandler handler = new OddEvenHandler();
        // The comb text " 3:3 " is trimmed.
        parse(handler, "<oe><oddeven id=\"1\"><comb> 3:3 </comb><stat_prop>33.1</stat_prop><stat_draws>33</stat_draws>"
                + "<lastoccur>0</lastoccur><actual_draws>30</actual_draws></oddeven></oe>");
        OddEvenData d = (OddEvenData) handler.entries.get(0);
        assertEquals(Integer.valueOf(1), d.drawId);
        assertEquals("3:3", d.combination);
        assertEquals("33.1", d.statProp);
        assertEquals("33", d.statDraws);
        assertEquals("0", d.lastOccur);
        assertEquals("30", d.actualDraws);
        // A non-numeric id attribute fails the parse.
        assertThrows(NumberFormatException.class, () -> parse(new OddEvenHandler(), "<oe><oddeven id=\"a\"/></oe>"));
    }

    @Test
    public void combXmlHandlerReadsPairs() throws Exception {
        CombXmlHandler handler = new CombXmlHandler();
        // The freq text " 12 " is trimmed.
        parse(handler, "<combs><comb id=\"4\"><freq> 12 </freq><pairs>3-17</pairs><curDraw>Y</curDraw></comb></combs>");
        CombData c = (CombData) handler.combs.get(0);
        assertEquals(Integer.valueOf(4), c.id);
        assertEquals("12", c.frequency);
        assertEquals("3-17", c.pairs);
        assertEquals("Y", c.currentDraw);
        // a child tag outside a comb meets no open record
        assertThrows(NullPointerException.class, () -> parse(new CombXmlHandler(), "<combs><freq>1</freq></combs>"));
    }
}
