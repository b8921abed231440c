/*
 * Adapts CommandParser to the workbench navigation package: prepare builds the parser from the
 * packaged lexicon and publishes it through a volatile field, and every other method works on the
 * parser read once from that field. findNodeIds and completeCommand pass queries on to search and
 * complete, noteUsage feeds ranking weights back, and parseCommand copies a ParseResult into a
 * NavigationCommand. Matched entries become node ids, and operation, variant and browser-operation
 * details are split out of pipe-separated target fields; addRecordTexts derives exact and wildcard
 * search forms from quoted record text.
 */
package com.quaneria.nlcmd.menu;

import com.quaneria.nlcmd.CommandParser;
import com.quaneria.nlcmd.CommandParser$Status;
import com.quaneria.nlcmd.CommandParser$ParseResult;
import com.quaneria.nlcmd.CommandParser$Entry;
import com.quaneria.nlcmd.CommandParser$Candidate;
import com.quaneria.nlcmd.LexiconSource;
import com.quaneria.nlcmd.TextFolder;
import com.quaneria.workbench.navigation.NavigationCommand;
import com.quaneria.workbench.navigation.y;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.LoggerFactory;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * Menu search and command parsing backed by {@link CommandParser}, as a
 * {@link y}. Until {@link #prepare()} has run, searches return empty results
 * and {@link #parseCommand(String)} returns {@code null}.
 */
@Keep
@KeepClassMembers
public class NlMenuSearchProvider implements y {

  static final String DATA_FOLDER = "com/quaneria/nlcmd/data/";
  private static final String LEXICON_FILE = "lexicon.tsv";

  /**
   * Mode "all" makes the parser keep every row whatever its kind.
   */
  private static final String LEXICON_MODE = "all";

  /**
   * Compared with the raw query length, spaces included.
   */
  private static final int MIN_QUERY_LENGTH = 3;
  /**
   * Caps the candidates asked for, so at most twelve ids come back, fewer when candidates share an
   * id.
   */
  private static final int MAX_RESULTS = 12;
  /** Upper bound on recorded choice node ids per command. */
  private static final int MAX_CHOICE_IDS = 40;

  /** Entry kinds that fill their own command fields. */
  private static final String OPERATION_KIND = "operation";
  /**
   * Variant targets need at least three pipe fields, the third an integer for parseInt;
   * browser-operation targets need four.
   */
  private static final String VARIANT_KIND = "variant";
  private static final String BROWSER_OPERATION_KIND = "browseroperation";

  /**
   * Same literal pipe separator that CommandParser splits on to find a target's screen.
   */
  private static final Pattern TARGET_FIELDS = Pattern.compile("\\|");
  /** An optionally signed whole number. */
  private static final Pattern TAG = Pattern.compile("-?\\d+");
  /**
   * Letters that may be typed with or without Turkish marks or case forms;
   * record search patterns replace them with a single-character wildcard.
   */
  private static final Pattern AMBIGUOUS_LETTERS =
      Pattern.compile("[i\u0131\u0130Is\u015fS\u015eg\u011fG\u011eu\u00fcU\u00dco\u00f6O\u00d6c\u00e7C\u00c7]");

  /**
   * Volatile, so a parser published by prepare on one thread is seen by the others; each method
   * copies it to a local so one call works with a single parser throughout.
   */
  private volatile CommandParser m_Parser;

  public NlMenuSearchProvider() {
    // Parser is prepared later via prepare().
  }

  /** Uses an already-built parser. */
  public NlMenuSearchProvider(CommandParser parser) {
    m_Parser = parser;
  }

  /** Builds the packaged dictionary. */
  public void prepare() throws IOException {
    long started = System.currentTimeMillis();
    // LocalDate.now() is taken once here, so relative date words resolve against the day prepare
    // ran; true adds English titles to the searchable words.
    CommandParser parser = new CommandParser(packagedData(), LocalDate.now(),
        LEXICON_FILE, LEXICON_MODE, true);
    // Turkish titles are shown while this call returns "tr"; it is re-run on each display, not
    // fixed at build time.
    parser.setLocaleCheck(() -> "tr".equals(NavigationCommand.a("tr", "en")));
    // Published only after the locale check is set, so no caller sees a parser still being
    // configured.
    m_Parser = parser;
    LoggerFactory.getLogger(getClass()).info("Menu search dictionary loaded: {} screens in {} ms",
        m_Parser.size(), System.currentTimeMillis() - started);
  }

  @Override
  public Set<String> findNodeIds(String query) {
    CommandParser parser = m_Parser;
    if (parser == null || query.length() < MIN_QUERY_LENGTH) {
      return Collections.emptySet();
    }
    // A set drops duplicate ids from candidates sharing a screen, and ranking order is not kept.
    Set<String> ids = new HashSet<>();
    for (CommandParser$Candidate candidate : parser.search(query, MAX_RESULTS)) {
      ids.add(candidate.entry.id);
    }
    return ids;
  }

  @Override
  public String completeCommand(String query) {
    CommandParser parser = m_Parser;
    return parser != null ? parser.complete(query) : "";
  }

  @Override
  public void noteUsage(String nodeId, int weight) {
    CommandParser parser = m_Parser;
    if (parser != null) {
      // Usage only breaks ties after matched and unmatched word counts.
      parser.recordUsage(nodeId, weight);
    }
  }

  @Override
  public NavigationCommand parseCommand(String query) {
    CommandParser parser = m_Parser;
    if (parser == null) {
      return null;
    }
    CommandParser$ParseResult result = parser.parse(query);
    NavigationCommand command = new NavigationCommand();
    if (result.status == CommandParser$Status.REFUSE) {
      // Reasons are matched by their exact text, which must stay equal to CommandParser's
      // constants; a blank query matches neither and leaves command.b untouched.
      if ("this asks to change data, a command line only opens things".equals(result.reason)) {
        command.b = NavigationCommand.RefusalType.CHANGES_DATA;
      } else if ("this asks for analysis, not a screen or report".equals(result.reason)) {
        command.b = NavigationCommand.RefusalType.QUESTION;
      }
      return command;
    }
    command.a = "NEW".equals(result.mode) ? NavigationCommand.ActionType.CREATE
        : NavigationCommand.ActionType.OPEN;
    // CommandParser sets EXECUTE only when matches is non-empty, so the matches.get(0) calls below
    // always find an element.
    command.c = result.status == CommandParser$Status.EXECUTE;
    command.m = result.suggestion;
    // On EXECUTE every match sharing the target's title goes first, lower-ranked ones included,
    // and d records that count before other ids follow; this loop has no cap.
    if (command.c) {
      for (CommandParser$Candidate candidate : result.matches) {
        if (candidate.entry.title.equals(result.target.title)) {
          command.e.add(nodeIdOf(candidate.entry));
        }
      }
      command.d = command.e.size();
    }
    // Appends the other matches' node ids in rank order, skipping repeats, until forty ids are
    // held.
    for (CommandParser$Candidate candidate : result.matches) {
      if (command.e.size() >= MAX_CHOICE_IDS) {
        break;
      }
      if (!command.e.contains(nodeIdOf(candidate.entry))) {
        command.e.add(nodeIdOf(candidate.entry));
      }
    }
    // On execution only the chosen place counts, otherwise every listed candidate.
    for (CommandParser$Candidate candidate
        : command.c ? Collections.singletonList(result.matches.get(0)) : result.candidates) {
      // Only the first operation-kind entry is taken; the rest are ignored.
      if (OPERATION_KIND.equals(candidate.entry.kind)) {
        command.h = candidate.entry.id;
        command.i = candidate.entry.title;
        break;
      }
    }
    for (CommandParser$Candidate candidate
        : command.c ? Collections.singletonList(result.matches.get(0)) : result.candidates) {
      if (VARIANT_KIND.equals(candidate.entry.kind)) {
        // A third field that is not an integer makes parseInt throw NumberFormatException.
        String[] fields = TARGET_FIELDS.split(candidate.entry.target);
        String action = NavigationCommand.a(candidate.entry.title, candidate.entry.englishTitle);
        command.n.add(new NavigationCommand.b(
            fields[0], fields[1], Integer.parseInt(fields[2]), action));
      }
    }
    for (CommandParser$Candidate candidate
        : command.c ? Collections.singletonList(result.matches.get(0)) : result.candidates) {
      if (BROWSER_OPERATION_KIND.equals(candidate.entry.kind)) {
        String[] fields = TARGET_FIELDS.split(candidate.entry.target);
        // A third field that is not a whole number becomes 0; a fourth field of "1" gives true,
        // anything else false.
        int branch = TAG.matcher(fields[2]).matches() ? Integer.parseInt(fields[2]) : 0;
        command.o.add(new NavigationCommand.a(fields[0], "menu".equals(fields[1]),
            branch, "1".equals(fields[3]),
            NavigationCommand.a(candidate.entry.title, candidate.entry.englishTitle)));
      }
    }
    command.p = "DELETE".equals(result.operation);
    command.l = !result.filter.isEmpty();
    // dateTo is always set together with dateFrom, and both are the ISO text CommandParser wrote,
    // so parse reads them back.
    if (!result.dateFrom.isEmpty()) {
      command.j = LocalDate.parse(result.dateFrom);
      command.k = LocalDate.parse(result.dateTo);
    }
    if (!result.recordText.isEmpty()) {
      addRecordTexts(result.recordText, command);
    }
    return command;
  }

  /**
   * The node id a candidate opens: the entry's own id, or the first target
   * field for variants and browser operations.
   */
  private static String nodeIdOf(CommandParser$Entry entry) {
    // Both kinds keep a screen id in the first target field.
    if (VARIANT_KIND.equals(entry.kind) || BROWSER_OPERATION_KIND.equals(entry.kind)) {
      return TARGET_FIELDS.split(entry.target)[0];
    }
    return entry.id;
  }

  /**
   * Adds the quoted record text and its search forms: each word cut to its
   * folded length, ambiguous letters replaced by {@code ?} in words of at
   * least two letters, and the star-joined patterns.
   */
  public static void addRecordTexts(String quoted, NavigationCommand command) {
    // E.g. Fatura'yı folds to fatura, six letters, so the key is the first six typed characters,
    // Fatura, with case kept, and its pattern Fat?ra replaces the ambiguous u.
    command.f.add(quoted);
    List<String> keys = new ArrayList<>();
    List<String> patterns = new ArrayList<>();
    for (String word : quoted.split("\\s+")) {
      String folded = TextFolder.fold(TextFolder.normalize(word));
      String truncated = folded.length() < word.length()
          ? word.substring(0, folded.length()) : word;
      keys.add(truncated);
      // One-letter words keep their letter instead of becoming a lone "?".
      patterns.add(truncated.length() < 2 ? truncated
          : AMBIGUOUS_LETTERS.matcher(truncated).replaceAll("?"));
    }
    String full = String.join(" ", keys);
    // The cut form is added only when it differs from the quoted text, and the pattern only when f
    // lacks it, so f never takes the same string twice.
    if (!full.equals(quoted)) {
      command.f.add(full);
    }
    String pattern = String.join(" ", patterns);
    if (!command.f.contains(pattern)) {
      command.f.add(pattern);
    }
    // For Fatura'yı, g gets Fat?ra and *Fat?ra; several words are joined with * between their
    // patterns.
    String starPattern = String.join("*", patterns);
    command.g.add(starPattern);
    command.g.add("*" + starPattern);
  }

  /** The packaged dictionary data. */
  private static LexiconSource packagedData() {
    return new PackagedLexiconSource();
  }

}
