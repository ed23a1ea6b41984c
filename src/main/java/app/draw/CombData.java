/*
 * Plain mutable holder for one comb record read from XML: frequency, pairs and current-draw text
 * plus an integer id, with a toString dump for logging.
 */
package app.draw;

public final class CombData {
    public String frequency;
    public String pairs;
    public String currentDraw;
    /**
     * Boxed, so it stays null until a parser sets it.
     */
    public Integer id;

    @Override
    public String toString() {
        return "CombData{" +
                "totalRec='" + null + '\'' +
                ", freq='" + frequency + '\'' +
                ", pairs='" + pairs + '\'' +
                ", curDraw='" + currentDraw + '\'' +
                ", id=" + id +
                '}';
    }
}
