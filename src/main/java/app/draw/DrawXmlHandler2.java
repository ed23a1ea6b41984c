/*
 * Turns a statistics XML feed into StatData records through SAX callbacks that share three fields.
 * startDocument must run first, because it creates the list that each closing stat tag adds to.
 * Each opening tag empties the text buffer, characters fills it, and each closing tag stores the
 * trimmed text into the current record by tag name.
 */
package app.draw;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one StatData per stat element, keyed by its id attribute. The results
 * list is recreated on each startDocument.
 */
public final class DrawXmlHandler2 extends DefaultHandler {
    public ArrayList results;
    public StringBuilder text = new StringBuilder();
    public StatData current;

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // For example, with <stat id="3"><ballno>7</ballno></stat>, the end of ballno sets ballNo
        // to "7", then the end of stat adds the record with statId 3 and clears current.
        String v = text.toString().trim();
        switch (localName) {
            case "ballno":
                current.ballNo = v;
                break;
            case "open":
                current.open = v;
                break;
            case "unopen":
                current.unopen = v;
                break;
            case "hotopen":
                current.hotOpen = v;
                break;
            case "hotunopen":
                current.hotUnopen = v;
                break;
            case "coolopen":
                current.coolOpen = v;
                break;
            case "coolunopen":
                current.coolUnopen = v;
                break;
            case "stat":
                if (current != null) {
                    results.add(current);
                    current = null;
                }
                break;
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("stat".equals(localName)) {
            current = new StatData();
            // A missing or non-integer id makes Integer.valueOf throw NumberFormatException.
            current.statId = Integer.valueOf(attributes.getValue("id"));
        }
        text.setLength(0);
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // Text outside a stat element is ignored.
        if (current != null)
            text.append(ch, start, length);
    }

    @Override
    public final void startDocument() {
        results = new ArrayList();
    }
}
