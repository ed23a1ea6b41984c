package app.balls;

import net.gallatia.irishlotto.R;

/**
 * Picture of each ball. The main game ("A") colours its balls 1 to 47 in four groups, one
 * colour each, taken in turn: ball 1 is in group 0, ball 2 in group 1, ball 5 in group 0 again.
 * The Plus 1 and Plus 2 games ("PLUS1", "PLUS2") have one colour of their own.
 */
public final class BallImageMap {
    private static final int[] GROUP_IMAGES = {
            R.drawable.ball_green, R.drawable.ball_red, R.drawable.ball_blue, R.drawable.ball_orange
    };
    private static final BallImageMap instance = new BallImageMap();

    /** The numbers of each colour group, as decimal strings without leading zeros. */
    public final String[][] groups = new String[GROUP_IMAGES.length][];

    private BallImageMap() {
        for (int g = 0; g < groups.length; g++) {
            groups[g] = new String[(47 - g + 3) / 4];
            for (int i = 0; i < groups[g].length; i++) {
                groups[g][i] = Integer.toString(g + 1 + 4 * i);
            }
        }
    }

    public static BallImageMap getInstance() {
        return instance;
    }

    /**
     * The drawable of ball number in the given set. A number that is not a decimal integer throws
     * NumberFormatException.
     */
    public int getBallResId(String set, String number) {
        if ("PLUS1".equals(set)) {
            return R.drawable.ball_plus1;
        }
        if ("PLUS2".equals(set)) {
            return R.drawable.ball_plus2;
        }
        return GROUP_IMAGES[Math.floorMod(Integer.parseInt(number.trim()) - 1, GROUP_IMAGES.length)];
    }
}
