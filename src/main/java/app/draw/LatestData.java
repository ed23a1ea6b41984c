/*
 * Flat holder for every text value of one draw record: draw date, six numbers and spec, six sno
 * values, the same block repeated under plus1 and plus2 prefixes, a raffle code, status and update
 * stamp, and eight winner and prize slots for each of the three blocks. All fields are public
 * mutable strings with no checks, so callers fill and read them directly. toString lists the
 * fields in declaration order but leaves out lottoStatus, updated and plus2Prize8Extra.
 */
package app.draw;

public final class LatestData {
    /**
     * Kept as a String like every other field, so the date passes through in whatever format the
     * source gives, with no parsing.
     */
    public String drawDate;
    /**
     * The numbers are held as strings, and nothing in this class strips leading zeros, unlike
     * DrawXmlHandler does for its own Draw fields.
     */
    public String no1;
    public String no2;
    public String no3;
    public String no4;
    public String no5;
    public String no6;
    public String spec;

    /**
     * The sno values are a second set of six that has no spec counterpart.
     */
    public String sno1;
    public String sno2;
    public String sno3;
    public String sno4;
    public String sno5;
    public String sno6;

    /**
     * plus1 repeats the main block's layout of six numbers, a spec and six sno values under its
     * own prefix.
     */
    public String plus1No1;
    public String plus1No2;
    public String plus1No3;
    public String plus1No4;
    public String plus1No5;
    public String plus1No6;
    public String plus1Spec;

    /**
     * Like the main sno set, plus1 has six sno values and no spec among them.
     */
    public String plus1Sno1;
    public String plus1Sno2;
    public String plus1Sno3;
    public String plus1Sno4;
    public String plus1Sno5;
    public String plus1Sno6;

    /**
     * plus2 repeats the same layout again, so a change to one block usually needs the matching
     * change in the other two.
     */
    public String plus2No1;
    public String plus2No2;
    public String plus2No3;
    public String plus2No4;
    public String plus2No5;
    public String plus2No6;
    public String plus2Spec;

    public String plus2Sno1;
    public String plus2Sno2;
    public String plus2Sno3;
    public String plus2Sno4;
    public String plus2Sno5;
    public String plus2Sno6;
    /**
     * There is a single raffle code field rather than one for each block.
     */
    public String raffleCode;
    /**
     * "0" while the prizes of the draw are not published yet.
     */
    public String lottoStatus;
    /**
     * Not printed by toString, so it does not appear in logged output.
     */
    public String updated;

    /**
     * Winners and prizes come in eight numbered slots, with winnerN matched to prizeN by its
     * index.
     */
    public String winner1;
    public String winner2;
    public String winner3;
    public String winner4;
    public String winner5;
    public String winner6;
    public String winner7;
    public String winner8;
    public String prize1;
    public String prize2;
    public String prize3;
    public String prize4;
    public String prize5;
    public String prize6;
    public String prize7;
    public String prize8;
    /**
     * The plus1 winners and prizes repeat the same eight-slot layout as the main block.
     */
    public String plus1Winner1;
    public String plus1Winner2;
    public String plus1Winner3;
    public String plus1Winner4;
    public String plus1Winner5;
    public String plus1Winner6;
    public String plus1Winner7;
    public String plus1Winner8;
    public String plus1Prize1;
    public String plus1Prize2;
    public String plus1Prize3;
    public String plus1Prize4;
    public String plus1Prize5;
    public String plus1Prize6;
    public String plus1Prize7;
    public String plus1Prize8;
    /**
     * The plus2 winners and prizes follow the same eight-slot layout.
     */
    public String plus2Winner1;
    public String plus2Winner2;
    public String plus2Winner3;
    public String plus2Winner4;
    public String plus2Winner5;
    public String plus2Winner6;
    public String plus2Winner7;
    public String plus2Winner8;
    public String plus2Prize1;
    public String plus2Prize2;
    public String plus2Prize3;
    public String plus2Prize4;
    public String plus2Prize5;
    public String plus2Prize6;
    public String plus2Prize7;
    public String plus2Prize8;

    /**
     * Sits outside the eight-slot pattern and has no field in toString.
     */
    public String plus2Prize8Extra;

    @Override
    public String toString() {
        // Keys are snake_case such as plus1_no1 and drawdate, and they differ from the camelCase
        // field names, so a log search needs the printed key rather than the field name.
        return "LatestData{" +
                "drawdate='" + drawDate + '\'' +
                ", no1='" + no1 + '\'' +
                ", no2='" + no2 + '\'' +
                ", no3='" + no3 + '\'' +
                ", no4='" + no4 + '\'' +
                ", no5='" + no5 + '\'' +
                ", no6='" + no6 + '\'' +
                ", spec='" + spec + '\'' +
                ", sno1='" + sno1 + '\'' +
                ", sno2='" + sno2 + '\'' +
                ", sno3='" + sno3 + '\'' +
                ", sno4='" + sno4 + '\'' +
                ", sno5='" + sno5 + '\'' +
                ", sno6='" + sno6 + '\'' +
                ", plus1_no1='" + plus1No1 + '\'' +
                ", plus1_no2='" + plus1No2 + '\'' +
                ", plus1_no3='" + plus1No3 + '\'' +
                ", plus1_no4='" + plus1No4 + '\'' +
                ", plus1_no5='" + plus1No5 + '\'' +
                ", plus1_no6='" + plus1No6 + '\'' +
                ", plus1_spec='" + plus1Spec + '\'' +
                ", plus1_sno1='" + plus1Sno1 + '\'' +
                ", plus1_sno2='" + plus1Sno2 + '\'' +
                ", plus1_sno3='" + plus1Sno3 + '\'' +
                ", plus1_sno4='" + plus1Sno4 + '\'' +
                ", plus1_sno5='" + plus1Sno5 + '\'' +
                ", plus1_sno6='" + plus1Sno6 + '\'' +
                ", plus2_no1='" + plus2No1 + '\'' +
                ", plus2_no2='" + plus2No2 + '\'' +
                ", plus2_no3='" + plus2No3 + '\'' +
                ", plus2_no4='" + plus2No4 + '\'' +
                ", plus2_no5='" + plus2No5 + '\'' +
                ", plus2_no6='" + plus2No6 + '\'' +
                ", plus2_spec='" + plus2Spec + '\'' +
                ", plus2_sno1='" + plus2Sno1 + '\'' +
                ", plus2_sno2='" + plus2Sno2 + '\'' +
                ", plus2_sno3='" + plus2Sno3 + '\'' +
                ", plus2_sno4='" + plus2Sno4 + '\'' +
                ", plus2_sno5='" + plus2Sno5 + '\'' +
                ", plus2_sno6='" + plus2Sno6 + '\'' +
                ", raffle_code='" + raffleCode + '\'' +
                ", winner1='" + winner1 + '\'' +
                ", winner2='" + winner2 + '\'' +
                ", winner3='" + winner3 + '\'' +
                ", winner4='" + winner4 + '\'' +
                ", winner5='" + winner5 + '\'' +
                ", winner6='" + winner6 + '\'' +
                ", winner7='" + winner7 + '\'' +
                ", winner8='" + winner8 + '\'' +
                ", prize1='" + prize1 + '\'' +
                ", prize2='" + prize2 + '\'' +
                ", prize3='" + prize3 + '\'' +
                ", prize4='" + prize4 + '\'' +
                ", prize5='" + prize5 + '\'' +
                ", prize6='" + prize6 + '\'' +
                ", prize7='" + prize7 + '\'' +
                ", prize8='" + prize8 + '\'' +
                ", plus1_winner1='" + plus1Winner1 + '\'' +
                ", plus1_winner2='" + plus1Winner2 + '\'' +
                ", plus1_winner3='" + plus1Winner3 + '\'' +
                ", plus1_winner4='" + plus1Winner4 + '\'' +
                ", plus1_winner5='" + plus1Winner5 + '\'' +
                ", plus1_winner6='" + plus1Winner6 + '\'' +
                ", plus1_winner7='" + plus1Winner7 + '\'' +
                ", plus1_winner8='" + plus1Winner8 + '\'' +
                ", plus1_prize1='" + plus1Prize1 + '\'' +
                ", plus1_prize2='" + plus1Prize2 + '\'' +
                ", plus1_prize3='" + plus1Prize3 + '\'' +
                ", plus1_prize4='" + plus1Prize4 + '\'' +
                ", plus1_prize5='" + plus1Prize5 + '\'' +
                ", plus1_prize6='" + plus1Prize6 + '\'' +
                ", plus1_prize7='" + plus1Prize7 + '\'' +
                ", plus1_prize8='" + plus1Prize8 + '\'' +
                ", plus2_winner1='" + plus2Winner1 + '\'' +
                ", plus2_winner2='" + plus2Winner2 + '\'' +
                ", plus2_winner3='" + plus2Winner3 + '\'' +
                ", plus2_winner4='" + plus2Winner4 + '\'' +
                ", plus2_winner5='" + plus2Winner5 + '\'' +
                ", plus2_winner6='" + plus2Winner6 + '\'' +
                ", plus2_winner7='" + plus2Winner7 + '\'' +
                ", plus2_winner8='" + plus2Winner8 + '\'' +
                ", plus2_prize1='" + plus2Prize1 + '\'' +
                ", plus2_prize2='" + plus2Prize2 + '\'' +
                ", plus2_prize3='" + plus2Prize3 + '\'' +
                ", plus2_prize4='" + plus2Prize4 + '\'' +
                ", plus2_prize5='" + plus2Prize5 + '\'' +
                ", plus2_prize6='" + plus2Prize6 + '\'' +
                ", plus2_prize7='" + plus2Prize7 + '\'' +
                ", plus2_prize8='" + plus2Prize8 + '\'' +
                '}';
    }
}
