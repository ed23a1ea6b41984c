/*
 * Holds a single shared request code constant with the value 432.
 */
package app.ui;

public final class AdConstants {

    public static final Integer requestCode = 432;

}
