/*
 * Holds one set of ball statistics as strings plus an integer statId. toString prints each string
 * field in single quotes, so an empty value shows as '' and an unset one as 'null', while statId
 * is printed bare.
 */
package app.draw;

public final class StatData {
    public String ballNo;
    public String open;
    public String unopen;
    public String hotOpen;
    public String hotUnopen;
    public String coolOpen;
    public String coolUnopen;
    public Integer statId;

    @Override
    public final String toString() {
        final StringBuilder s = new StringBuilder();
        final char q = '\'';
        s.append("StatData{").append("id=").append(statId);
        s.append(", ballno=").append(q).append(ballNo).append(q);
        s.append(", open=").append(q).append(open).append(q);
        s.append(", unopen=").append(q).append(unopen).append(q);
        s.append(", hotopen=").append(q).append(hotOpen).append(q);
        s.append(", hotunopen=").append(q).append(hotUnopen).append(q);
        s.append(", coolopen=").append(q).append(coolOpen).append(q);
        s.append(", coolunopen=").append(q).append(coolUnopen).append(q);
        return s.append('}').toString();
    }
}
