/*
 * Builds Draw records from a SAX stream into the draws list. startDocument resets the list,
 * startElement opens a Draw on each Draw tag and reads its id attribute, and characters buffers
 * text only while a Draw is open. endElement stores the buffered text into the field named by the
 * closing tag, with leading zeros removed from the numbers. On a closing Draw it appends the
 * record and clears it.
 */
package app.draw;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class DrawXmlHandler extends DefaultHandler {
    public StringBuilder text = new StringBuilder();

    public ArrayList draws;
    public Draw currentDraw;

    @Override
    public void endElement(String uri, String localName, String qName) {
        // The text is not trimmed here, unlike the comb handler, so whitespace around a leaf value
        // stays in the field and makes Integer.valueOf fail for id.
        String s = text.toString();
        if ("drawdate".equals(localName))
            currentDraw.drawDate = s;
        else if ("no1".equals(localName))
            currentDraw.no1 = s.replaceFirst("^0+(?!$)", "");
        else if ("no2".equals(localName))
            currentDraw.no2 = s.replaceFirst("^0+(?!$)", "");
        else if ("no3".equals(localName))
            currentDraw.no3 = s.replaceFirst("^0+(?!$)", "");
        else if ("no4".equals(localName))
            currentDraw.no4 = s.replaceFirst("^0+(?!$)", "");
        else if ("no5".equals(localName))
            currentDraw.no5 = s.replaceFirst("^0+(?!$)", "");
        else if ("no6".equals(localName))
            currentDraw.no6 = s.replaceFirst("^0+(?!$)", "");
        else if ("spec".equals(localName))
            currentDraw.spec = s.replaceFirst("^0+(?!$)", "");
        else if ("id".equals(localName))
            currentDraw.id = Integer.valueOf(s);

        // A closing Draw matches none of the field names above, so it falls through to here and
        // adds the completed record.
        if ("Draw".equals(localName)) {
            if (currentDraw != null) {
                draws.add(currentDraw);
                currentDraw = null;
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("Draw".equals(localName)) {
            currentDraw = new Draw();
            currentDraw.id = Integer.valueOf(attributes.getValue("id"));
        }
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (currentDraw != null)
            text.append(ch, start, length);
    }

    @Override
    public void startDocument() {
        draws = new ArrayList();
        text.setLength(0);
    }
}
