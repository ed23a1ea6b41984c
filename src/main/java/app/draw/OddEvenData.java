/*
 * Holds one entry parsed by OddEvenHandler: an integer id taken from the element's attribute and
 * string values taken from its children.
 */
package app.draw;

public final class OddEvenData {
    public Integer drawId;
    public String combination;
    public String statProp;
    public String statDraws;
    public String lastOccur;
    public String actualDraws;

    @Override
    public final String toString() {
        final StringBuilder s = new StringBuilder();
        final char q = '\'';
        // String fields are wrapped in single quotes, so an empty value prints as '' and an unset
        // one as 'null'.
        s.append("OddEvenData{").append("id=").append(drawId);
        s.append(", comb=").append(q).append(combination).append(q);
        s.append(", stat_prop=").append(q).append(statProp).append(q);
        s.append(", stat_draws=").append(q).append(statDraws).append(q);
        s.append(", actual_draws=").append(q).append(actualDraws).append(q);
        s.append(", lastoccur=").append(q).append(lastOccur).append(q);
        return s.append('}').toString();
    }
}
