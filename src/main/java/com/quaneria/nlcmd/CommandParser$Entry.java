/*
 * Holds one lexicon row split into five columns by position, plus the folded words that
 * CommandParser fills in and matches query words against.
 */
package com.quaneria.nlcmd;

import java.util.LinkedHashSet;
import java.util.Set;

public final class CommandParser$Entry {

  public final String id, kind, title, englishTitle, target;
  /** Folded words that query words are matched against. */
  final Set<String> words = new LinkedHashSet<>();

  CommandParser$Entry(String[] columns) {
    id = columns[0];
    kind = columns[1];
    title = columns[2];
    englishTitle = columns[3];
    target = columns[4];
  }
}
