/*
 * Carries what CommandParser.parse derives from one query; every field starts with a default, so
 * unset parts stay empty strings, OPEN mode, CHOOSE status, empty lists and a null target.
 */
package com.quaneria.nlcmd;

import java.util.ArrayList;
import java.util.List;

public final class CommandParser$ParseResult {

  public CommandParser$Status status = CommandParser$Status.CHOOSE;
  public String reason = "", mode = "OPEN", operation = "", suggestion = "", filter = "";
  public String dateFrom = "", dateTo = "", recordText = "";
  /** The first match's entry, or null when nothing matched. */
  public CommandParser$Entry target;
  public List<CommandParser$Candidate> matches = new ArrayList<>(), candidates = new ArrayList<>();
}
