/*
 * Appends the given text plus the platform line separator to the file at the static path
 * defFilepath, opening it anew on each call; an IOException comes back as an
 * IllegalStateException.
 */
package carsten.risingworld.abm.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Appends lines to a text file.
 */
public final class FW {

  /**
   * The file that writeToFile appends to.
   */
  public static String defFilepath;

  private FW() {
  }

  public static void writeToFile(String line) {
    // Append mode keeps the earlier lines.
    try (Writer out = new OutputStreamWriter(new FileOutputStream(defFilepath, true),
        StandardCharsets.UTF_8)) {
      out.write(line + System.lineSeparator());
    } catch (IOException ex) {
      throw new IllegalStateException(ex);
    }
  }
}
