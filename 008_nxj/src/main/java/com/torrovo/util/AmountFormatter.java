package com.torrovo.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Properties;

/**
 * Formats amounts, which are kept as a count of hundredths, for display. A format mask is a
 * java.text.DecimalFormat pattern ("#,##0.00"); without one the amount is shown plainly with two
 * decimals ("1234.50"). The format properties of the session may set the separators:
 * "decimal.separator" and "grouping.separator" (one character each), and "amount.format", the
 * mask used when the caller gives none.
 */
public class AmountFormatter
{
    private final Properties props;

    public AmountFormatter(Properties props)
    {
        // Null properties act as an empty set, so every default applies.
        this.props = props == null ? new Properties() : props;
    }

    /**
     * @param mask a DecimalFormat pattern, or null / "" for the default.
     * @param hundredths the amount in hundredths (12345 is 123.45).
     * @throws ParseException when the mask is not a valid pattern.
     */
    public String format(String mask, long hundredths) throws ParseException
    {
        // Exact, with no rounding: 123450 is 1234.50 and -5 is -0.05.
        BigDecimal amount = BigDecimal.valueOf(hundredths, 2);
        if (mask == null || mask.length() == 0)
        {
            mask = props.getProperty("amount.format");
        }
        // The decimal separator applies to the plain form too: with ",", 123450 gives "1234,50".
        char decimal = separator("decimal.separator", '.');
        if (mask == null || mask.length() == 0)
        {
            // The plain form has no grouping.
            return amount.toPlainString().replace('.', decimal);
        }
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(decimal);
        // Set as well so that currency patterns (with ¤) use the same separator.
        symbols.setMonetaryDecimalSeparator(decimal);
        symbols.setGroupingSeparator(separator("grouping.separator", ','));
        try
        {
            return new DecimalFormat(mask, symbols).format(amount);
        }
        catch (IllegalArgumentException e)
        {
            // DecimalFormat rejects a bad pattern with IllegalArgumentException; it is reported as
            // a ParseException at offset 0.
            throw new ParseException("Invalid amount format " + mask + ": " + e.getMessage(), 0);
        }
    }

    private char separator(String key, char byDefault)
    {
        String value = props.getProperty(key);
        // Only the first character counts; an empty value counts as unset.
        return value == null || value.length() == 0 ? byDefault : value.charAt(0);
    }
}
