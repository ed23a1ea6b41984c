/*
 * Turns comb elements of a SAX stream into CombData records collected in combs. startDocument
 * resets the list and buffer, startElement opens a record on each comb tag, characters buffers
 * text only while a record is open, and endElement copies the trimmed text into the field named by
 * the closing tag. On a closing comb it appends the record and clears it. All state lives in the
 * handler's fields between callbacks, so one instance follows one parse at a time.
 */
package app.draw;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class CombXmlHandler extends DefaultHandler {
    public final StringBuilder text = new StringBuilder();

    public ArrayList combs;
    public CombData currentComb;

    @Override
    public void endElement(String uri, String localName, String qName) {
        String s = text.toString().trim();
        switch (localName) {
            // A child id element replaces the id read from the comb attribute; Integer.valueOf
            // throws NumberFormatException on empty or non-numeric text.
            case "id" -> currentComb.id = Integer.valueOf(s);
            case "freq" -> currentComb.frequency = s;
            case "pairs" -> currentComb.pairs = s;
            case "curDraw" -> currentComb.currentDraw = s;
            case "comb" -> {
                if (currentComb != null) {
                    combs.add(currentComb);
                    currentComb = null;
                }
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("comb".equals(localName)) {
            currentComb = new CombData();
            // getValue returns null when the attribute is absent, and Integer.valueOf(null) then
            // throws NumberFormatException.
            currentComb.id = Integer.valueOf(attributes.getValue("id"));
        }
        // Clearing at every start tag means endElement sees only the text after the most recent
        // opening tag, which is the leaf's own text.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (currentComb != null)
            text.append(ch, start, length);
    }

    @Override
    public void startDocument() {
        combs = new ArrayList();
        text.setLength(0);
    }
}
