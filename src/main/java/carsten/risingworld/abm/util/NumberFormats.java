package carsten.risingworld.abm.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shared number formats.
 */
public final class NumberFormats {

  /**
   * A number with one decimal, such as 50.0.
   */
  public static final DecimalFormat float2_1 =
      new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

  private NumberFormats() {
  }
}
