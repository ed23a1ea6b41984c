/*
 * Wraps one raw string value and a source code, and converts the value on request. Source 0 makes
 * every accessor return a default (an empty string, 0, 0.0 or false) without reading value. For
 * any other source, asString returns the raw value or throws on null. The numeric and boolean
 * accessors trim that string, parse it, and turn any parse failure into an
 * IllegalArgumentException.
 */
package config;

import remoteconfig.RemoteConfigValue;

public final class ConfigValue implements RemoteConfigValue {
    public final String value;
    public final int source;

    @Override
    public final int getSource() {
        return source;
    }

    @Override
    public final double asDouble() {
            if (source == 0) {
                return 0.0;
            }

            // Trimmed first, so " 2.5 " parses to 2.5. The null check in asString applies here as
            // well.
            String strValue = asString().trim();
            try {
                // Double.valueOf also accepts forms such as "1e3", which gives 1000.0.
                return Double.valueOf(strValue);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(
                        String.format("[Value: %s] cannot be converted to a %s.", strValue, "double"),
                        e);
            }


    }

    @Override
    public final String asString() {
        if (source == 0) {
            return "";
        }
        if (value == null) {
            throw new IllegalArgumentException(
                    "Value is null, and cannot be converted to the desired type.");
        }

        return value;
    }

    @Override
    public final long asLong() {
            if (source == 0) {
                return 0;
            }

            String strValue = asString().trim();
            try {
                // Long.valueOf rejects decimals, so "3.0" throws while " 3 " gives 3.
                return Long.valueOf(strValue);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(
                        String.format("[Value: %s] cannot be converted to a %s.", strValue, "long"), e);
            }

    }

    @Override
    public final boolean asBoolean() {
        if (source == 0) {
            return false;
        }

        String strValue = asString().trim();
        // True is tested before false, and a string that matches neither pattern throws.
        if (ConfigParameterHandler.TRUE_PATTERN.matcher(strValue).matches()) {
            return true;
        }
        if (ConfigParameterHandler.FALSE_PATTERN.matcher(strValue).matches()) {
            return false;
        }
        throw new IllegalArgumentException(
                String.format("[Value: %s] cannot be converted to a %s.", strValue, "boolean"));
    }

    public ConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }
}
