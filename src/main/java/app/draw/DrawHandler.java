/*
 * Parses an XML feed of draws into a list of LatestData records through SAX callbacks.
 * startDocument creates the draws list, and startElement opens a new record whenever a draw
 * element begins; it also clears the shared text buffer at every element. characters collects text
 * only while a record is open, and endElement copies that text into the field named by the closing
 * element. A closing draw element then moves the record into the list. Elements are matched by
 * localName, which SAX fills in when the parser is namespace-aware.
 */
package app.draw;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The handler keeps state between callbacks, so one instance serves one parse at a time.
 */
public final class DrawHandler extends DefaultHandler {
    /**
     * Receives each finished record in document order; it is replaced by a new list at every
     * startDocument, so results of an earlier parse must be read before the handler is reused.
     */
    public ArrayList draws;
    /**
     * Record being filled; it is non-null only from a draw start tag to its end tag, and it also
     * gates text collection.
     */
    public LatestData current;
    /**
     * Holds the character data of the element most recently started; it is cleared in startElement
     * and read in endElement.
     */
    public final StringBuilder text = new StringBuilder();

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Text is used untrimmed, so whitespace inside a value element is kept. For a leaf element
        // this is its full text, because the buffer was cleared at its start tag.
        String value = text.toString();
        // Field cases dereference current without a check, so they rely on the element appearing
        // inside a draw; names not listed fall through with no effect.
        switch (localName) {
            //base part start
            case "no1":
                // The pattern drops leading zeros but keeps the last digit: "07" becomes "7", and
                // "00" becomes "0" because the lookahead stops the match before the final zero;
                // "12" is unchanged.
                current.no1 = value.replaceFirst("^0+(?!$)", "");
                break;
            case "no2":
                current.no2 = value.replaceFirst("^0+(?!$)", "");
                break;
            case "no3":
                current.no3 = value.replaceFirst("^0+(?!$)", "");
                break;
            case "no4":
                current.no4 = value.replaceFirst("^0+(?!$)", "");
                break;
            case "no5":
                current.no5 = value.replaceFirst("^0+(?!$)", "");
                break;
            case "no6":
                current.no6 = value.replaceFirst("^0+(?!$)", "");
                break;
            // Unlike no1 to no6 and spec, these values are stored exactly as read, leading zeros
            // included.
            case "sno1":
                current.sno1 = value;
                break;
            case "sno2":
                current.sno2 = value;
                break;
            case "sno3":
                current.sno3 = value;
                break;
            case "sno4":
                current.sno4 = value;
                break;
            case "sno5":
                current.sno5 = value;
                break;
            case "sno6":
                current.sno6 = value;
                break;
            case "spec":
                // spec is normalised the same way as the six base numbers.
                current.spec = value.replaceFirst("^0+(?!$)", "");
                break;
            case "prize1":
                current.prize1 = value;
                break;
            case "prize2":
                current.prize2 = value;
                break;
            case "prize3":
                current.prize3 = value;
                break;
            case "prize4":
                current.prize4 = value;
                break;
            case "prize5":
                current.prize5 = value;
                break;
            case "prize6":
                current.prize6 = value;
                break;
            case "prize7":
                current.prize7 = value;
                break;
            case "prize8":
                current.prize8 = value;
                break;
            case "winner1":
                current.winner1 = value;
                break;
            case "winner2":
                current.winner2 = value;
                break;
            case "winner3":
                current.winner3 = value;
                break;
            case "winner4":
                current.winner4 = value;
                break;
            case "winner5":
                current.winner5 = value;
                break;
            case "winner6":
                current.winner6 = value;
                break;
            case "winner7":
                current.winner7 = value;
                break;
            case "winner8":
                current.winner8 = value;
                break;
            //base part end
            //plus1 part start
            case "plus1_no1":
                // Every plus1 value, including its numbers and spec, is stored as read with no
                // zero stripping.
                current.plus1No1 = value;
                break;
            case "plus1_no2":
                current.plus1No2 = value;
                break;
            case "plus1_no3":
                current.plus1No3 = value;
                break;
            case "plus1_no4":
                current.plus1No4 = value;
                break;
            case "plus1_no5":
                current.plus1No5 = value;
                break;
            case "plus1_no6":
                current.plus1No6 = value;
                break;
            case "plus1_sno1":
                current.plus1Sno1 = value;
                break;
            case "plus1_sno2":
                current.plus1Sno2 = value;
                break;
            case "plus1_sno3":
                current.plus1Sno3 = value;
                break;
            case "plus1_sno4":
                current.plus1Sno4 = value;
                break;
            case "plus1_sno5":
                current.plus1Sno5 = value;
                break;
            case "plus1_sno6":
                current.plus1Sno6 = value;
                break;
            case "plus1_spec":
                current.plus1Spec = value;
                break;
            case "plus1_prize1":
                current.plus1Prize1 = value;
                break;
            case "plus1_prize2":
                current.plus1Prize2 = value;
                break;
            case "plus1_prize3":
                current.plus1Prize3 = value;
                break;
            case "plus1_prize4":
                current.plus1Prize4 = value;
                break;
            case "plus1_prize5":
                current.plus1Prize5 = value;
                break;
            case "plus1_prize6":
                current.plus1Prize6 = value;
                break;
            case "plus1_prize7":
                current.plus1Prize7 = value;
                break;
            case "plus1_prize8":
                current.plus1Prize8 = value;
                break;
            case "plus1_winner1":
                current.plus1Winner1 = value;
                break;
            case "plus1_winner2":
                current.plus1Winner2 = value;
                break;
            case "plus1_winner3":
                current.plus1Winner3 = value;
                break;
            case "plus1_winner4":
                current.plus1Winner4 = value;
                break;
            case "plus1_winner5":
                current.plus1Winner5 = value;
                break;
            case "plus1_winner6":
                current.plus1Winner6 = value;
                break;
            case "plus1_winner7":
                current.plus1Winner7 = value;
                break;
            case "plus1_winner8":
                current.plus1Winner8 = value;
                break;
            //plus1 part end
            //plus2 part start
            case "plus2_sno1":
                // plus2 values are also stored verbatim; the order of cases has no effect, since
                // each name matches exactly one case.
                current.plus2Sno1 = value;
                break;
            case "plus2_sno2":
                current.plus2Sno2 = value;
                break;
            case "plus2_sno3":
                current.plus2Sno3 = value;
                break;
            case "plus2_sno4":
                current.plus2Sno4 = value;
                break;
            case "plus2_sno5":
                current.plus2Sno5 = value;
                break;
            case "plus2_sno6":
                current.plus2Sno6 = value;
                break;
            case "plus2_spec":
                current.plus2Spec = value;
                break;
            case "plus2_no1":
                current.plus2No1 = value;
                break;
            case "plus2_no2":
                current.plus2No2 = value;
                break;
            case "plus2_no3":
                current.plus2No3 = value;
                break;
            case "plus2_no4":
                current.plus2No4 = value;
                break;
            case "plus2_no5":
                current.plus2No5 = value;
                break;
            case "plus2_no6":
                current.plus2No6 = value;
                break;
            case "plus2_prize1":
                current.plus2Prize1 = value;
                break;
            case "plus2_prize2":
                current.plus2Prize2 = value;
                break;
            case "plus2_prize3":
                current.plus2Prize3 = value;
                break;
            case "plus2_prize4":
                current.plus2Prize4 = value;
                break;
            case "plus2_prize5":
                current.plus2Prize5 = value;
                break;
            case "plus2_prize6":
                current.plus2Prize6 = value;
                break;
            case "plus2_prize7":
                current.plus2Prize7 = value;
                break;
            case "plus2_prize8":
                current.plus2Prize8 = value;
                break;
            case "plus2_winner1":
                current.plus2Winner1 = value;
                break;
            case "plus2_winner2":
                current.plus2Winner2 = value;
                break;
            case "plus2_winner3":
                current.plus2Winner3 = value;
                break;
            case "plus2_winner4":
                current.plus2Winner4 = value;
                break;
            case "plus2_winner5":
                current.plus2Winner5 = value;
                break;
            case "plus2_winner6":
                current.plus2Winner6 = value;
                break;
            case "plus2_winner7":
                current.plus2Winner7 = value;
                break;
            case "plus2_winner8":
                current.plus2Winner8 = value;
                break;
            //plus2 part end
            //other parts
            case "raffle_code":
                // Metadata of the draw, copied as read.
                current.raffleCode = value;
                break;
            case "lotto_status":
                current.lottoStatus = value;
                break;
            case "updated":
                current.updated = value;
                break;
            case "draw_date":
                current.drawDate = value;
                break;
            case "draw":
                // If draw elements nest, the inner end tag stores the record and nulls current, so
                // the outer end tag finds null and adds nothing.
                if (current != null) {
                    draws.add(current);
                    // Clearing current stops characters from buffering text until the next draw
                    // begins.
                    current = null;
                }
                break;
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // Text outside a draw is dropped, so the buffer stays empty there.
        if (current != null) {
            // SAX may split one text node across several calls, so chunks are appended rather than
            // assigned.
            text.append(ch, start, length);
        }
    }

    @Override
    public final void startDocument() {
        // A fresh list per document means each parse starts with no records.
        draws = new ArrayList<>();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("draw".equals(localName)) {
            // A nested draw start would replace the open record, which is then never added.
            current = new LatestData();
        }
        // Clearing on every start tag, not only draw, keeps one element's text from leaking into
        // the next element's value.
        text.setLength(0);
    }
}
