/*
 * Collects OddEvenData records from SAX events. Each oddeven start tag opens a record and takes
 * its id attribute. Child end tags store their trimmed text into the matching fields, and the
 * oddeven end tag appends the record to entries, which startDocument recreates for each parse.
 */
package app.draw;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class OddEvenHandler extends DefaultHandler {
    public ArrayList entries;
    public StringBuilder text = new StringBuilder();
    public OddEvenData current;

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Trimming removes surrounding whitespace, unlike DrawHandler, which keeps it.
        String v = text.toString().trim();
        switch (localName) {
            case "comb":
                current.combination = v;
                break;
            case "stat_prop":
                current.statProp = v;
                break;
            case "stat_draws":
                current.statDraws = v;
                break;
            case "lastoccur":
                current.lastOccur = v;
                break;
            case "actual_draws":
                current.actualDraws = v;
                break;
            case "oddeven":
                if (current != null) {
                    entries.add(current);
                    current = null;
                }
                break;
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("oddeven".equals(localName)) {
            current = new OddEvenData();
            // Integer.valueOf throws NumberFormatException when the id attribute is absent or not
            // a decimal integer, and the exception propagates out of the parse.
            current.drawId = Integer.valueOf(attributes.getValue("id"));
        }
        text.setLength(0);
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (current != null)
            text.append(ch, start, length);
    }

    @Override
    public final void startDocument() {
        entries = new ArrayList();
    }
}
