package com.quaneria.nlcmd;

import java.text.Normalizer;
import java.util.Locale;

/**
 * addRecordTexts applies normalize first and fold after it.
 */
public final class TextFolder {

  /** Lowers I to ı and İ to i. */
  private static final Locale TURKISH = new Locale("tr");
  /** Marked letters; fold maps each to the letter at its place in PLAIN. */
  private static final String MARKED = "ığüşöçâîû";
  private static final String PLAIN = "igusocaiu";
  /** Plural and possessive endings, longest first. */
  private static final String[] ENDINGS = {"lari", "leri", "lar", "ler", "si", "s"};

  private TextFolder() {
  }

  public static String normalize(String text) {
    return Normalizer.normalize(text, Normalizer.Form.NFC).toLowerCase(TURKISH).trim();
  }

  /** Plain letters and digits up to an apostrophe, less one ending that leaves three letters. */
  public static String fold(String word) {
    StringBuilder folded = new StringBuilder();
    for (char letter : word.toLowerCase(TURKISH).toCharArray()) {
      if (letter == '\'') {
        break;
      }
      int marked = MARKED.indexOf(letter);
      if (Character.isLetterOrDigit(letter)) {
        folded.append(marked < 0 ? letter : PLAIN.charAt(marked));
      }
    }
    for (String ending : ENDINGS) {
      int stem = folded.length() - ending.length();
      if (stem >= 3 && folded.toString().endsWith(ending)) {
        return folded.substring(0, stem);
      }
    }
    return folded.toString();
  }
}
