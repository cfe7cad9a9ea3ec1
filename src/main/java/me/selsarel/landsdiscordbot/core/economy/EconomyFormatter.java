/*
 * Formats and rounds money amounts through one shared DecimalFormat, which configure rebuilds from
 * the "general.eco-format" option. Until configure runs, formatBalance uses a default
 * DecimalFormat.
 */
package me.selsarel.landsdiscordbot.core.economy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.economy.provider.ItemEconomy;
import me.selsarel.landsdiscordbot.util.TextUtils;

import org.jetbrains.annotations.Nullable;

public class EconomyFormatter {
    /**
     * Shared by all callers. configure replaces it, and it keeps its previous value when the
     * configured pattern is invalid.
     */
    private static DecimalFormat formatter = new DecimalFormat();

    private EconomyFormatter() {
    }

    public static void configure(EconomyIntegration economyIntegration) {
        String format = PluginCore.getInstance().getConfiguration().getRawString("general.eco-format");

        // A missing option falls back to the default currency pattern.
        if (format == null) {
            format = "$#,##0.00";
        }

        if (economyIntegration instanceof ItemEconomy) {
            // For an item currency the "$" is dropped only when the pattern is exactly the
            // default, giving "#,##0.00"; custom patterns are kept as written.
            if (format.equals("$#,##0.00")) {
                format = format.substring(1);
            }
        }

        try {
            // Colour codes are normalized before the pattern is parsed.
            formatter = new DecimalFormat(TextUtils.normalizeColors(format));
        } catch (IllegalArgumentException ex) {
            PluginCore.getInstance().logWarning("Invalid economy decimal format pattern. Please edit the config option: general.eco-format");
        }
    }

    public static String shortFormat(Double value) {
        // Thousands are truncated, not rounded: 1999.0 gives (int) 1.999 = 1, so "1k", and 999.9
        // gives "999".
        if (value >= 1000) {
            return ((int) (value / 1000)) + "k";
        } else {
            return String.valueOf(value.intValue());
        }
    }

    public static String formatBalance(@Nullable Double value) {
        // A null balance is shown as a formatted zero.
        return value == null ? formatter.format(0) : formatter.format(value);
    }

    public static double round(double value) {
        return round(value, 2);
    }

    public static double round(double value, int digits) {
        // BigDecimal.valueOf uses the double's shortest decimal form, so 2.675 rounds to 2.68.
        BigDecimal bigDecimal = BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }
}
