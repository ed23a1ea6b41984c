package app.draw;

/**
 * One past draw of the history feed, filled by DrawXmlHandler: the date, six numbers and the
 * bonus number.
 */
public final class Draw {
    public Integer id;
    public String drawDate;
    public String no1;
    public String no2;
    public String no3;
    public String no4;
    public String no5;
    public String no6;
    public String spec;
}
