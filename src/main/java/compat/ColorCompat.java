package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Colour resources, read with the context's theme on every API level. */
public final class ColorCompat {
    private ColorCompat() {
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
