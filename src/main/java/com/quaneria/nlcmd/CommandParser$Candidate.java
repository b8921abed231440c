package com.quaneria.nlcmd;

/**
 * Wraps an Entry; search results and parse matches are lists of these.
 */
public final class CommandParser$Candidate {

  public final CommandParser$Entry entry;
  /** Query words that match the entry, and entry words that none matches. */
  final int matched, unmatched;

  CommandParser$Candidate(CommandParser$Entry entry, int matched, int unmatched) {
    this.entry = entry;
    this.matched = matched;
    this.unmatched = unmatched;
  }
}
