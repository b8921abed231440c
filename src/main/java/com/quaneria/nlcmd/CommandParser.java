/*
 * Turns a typed command line into a ParseResult by matching its words against lexicon rows. The
 * constructor reads tab-separated rows, gives each the folded title words of itself and of the
 * screen its target names, and only then keeps the rows of the requested kind. parse strips a
 * quoted record text, refuses change or analysis requests, consumes mode, delete and date words,
 * and ranks what is left with rank, which search and complete also use. Usage weights recorded at
 * any time act as a ranking tie-break, and the locale check picks which title display returns.
 */
package com.quaneria.nlcmd;

import java.io.BufferedReader;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

public final class CommandParser {

  /** Refusal reasons; parseCommand compares the first two by their exact text. */
  private static final String CHANGES_DATA =
      "this asks to change data, a command line only opens things";
  private static final String QUESTION = "this asks for analysis, not a screen or report";
  private static final String BLANK = "nothing was typed";
  /** Folded vocabulary words with their roles; a month name's role is its number. */
  private static final Map<String, String> ROLES = new HashMap<>();

  static {
    // Each line starts with its role name, followed by the words that carry it; keys are folded,
    // so inflected typed forms reach the same key, e.g. "haftalar" folds to "hafta" and "weeks" to
    // "week".
    for (String line : new String[] {"CHANGE değiştir güncelle düzelt change update modify set",
        "QUESTION neden niçin niye kaç analiz karşılaştır why how analyze analyse compare",
        "NEW yeni oluştur ekle new create add", "OPEN aç göster listele open show list",
        "DELETE sil delete remove", "TODAY bugün today", "YESTERDAY dün yesterday",
        "THIS bu this", "LAST geçen last", "WEEKS hafta week", "MONTHS ay month",
        "YEARS yıl year"}) {
      String[] words = line.split(" ");
      for (int i = 1; i < words.length; i++) {
        // Starting at 1 keeps the role name itself out of the map; a word listed twice keeps the
        // role of its later line.
        ROLES.put(TextFolder.fold(words[i]), words[0]);
      }
    }
    // Month names go in after the vocabulary, so they overwrite any clashing key; their
    // digit-string role is what parse recognizes with \d+.
    for (Month month : Month.values()) {
      for (Locale locale : new Locale[] {new Locale("tr"), Locale.ENGLISH}) {
        ROLES.put(TextFolder.fold(month.getDisplayName(TextStyle.FULL, locale)),
            String.valueOf(month.getValue()));
      }
    }
  }

  /**
   * Reference day for today, yesterday, this/last and month names, fixed for the life of the
   * parser.
   */
  private final LocalDate m_Today;
  private final boolean m_English;
  private final List<CommandParser$Entry> m_Entries = new ArrayList<>();
  /**
   * Summed weights per entry id, used by rank as the third sort key.
   */
  private final Map<String, Integer> m_Usage = new HashMap<>();
  /** True shows Turkish titles, false English ones. */
  private BooleanSupplier m_LocaleCheck = () -> true;

  /** Reads the rows of lexiconFile whose kind is mode, or every row for mode "all". */
  public CommandParser(LexiconSource source, LocalDate today, String lexiconFile, String mode,
      boolean english) throws IOException {
    m_Today = today;
    m_English = english;
    try (BufferedReader reader = new BufferedReader(source.open(lexiconFile))) {
      // Limit -1 keeps trailing empty columns, so a row ending in empty fields still has five; any
      // line with fewer than five columns, including a blank line, makes the Entry constructor
      // throw ArrayIndexOutOfBoundsException.
      for (String line; (line = reader.readLine()) != null;) {
        m_Entries.add(new CommandParser$Entry(line.split("\t", -1)));
      }
    }
    // Words are gathered before the mode filter, so an entry still takes words from a screen row
    // of another kind that the filter then removes.
    for (CommandParser$Entry entry : m_Entries) {
      addWords(entry, entry);
      // Variants and browser operations also take the words of the screen their target names.
      String node = entry.target.split("\\|")[0];
      for (CommandParser$Entry screen : m_Entries) {
        if (screen.id.equals(node)) {
          addWords(entry, screen);
        }
      }
    }
    m_Entries.removeIf(entry -> !"all".equals(mode) && !mode.equals(entry.kind));
  }

  public int size() {
    return m_Entries.size();
  }

  public void setLocaleCheck(BooleanSupplier localeCheck) {
    m_LocaleCheck = localeCheck;
  }

  public void recordUsage(String nodeId, int weight) {
    m_Usage.merge(nodeId, weight, Integer::sum);
  }

  public List<CommandParser$Candidate> search(String query, int max) {
    List<CommandParser$Candidate> ranked = rank(words(query));
    // The result is a view of the ranked list; a negative max makes subList throw.
    return ranked.subList(0, Math.min(max, ranked.size()));
  }

  /** The display title of the best entry that matches every query word, or "". */
  public String complete(String query) {
    List<String> words = words(query);
    for (CommandParser$Candidate candidate : rank(words)) {
      // matched counts each query word at most once per entry, so equality means every query word
      // prefixes some word of that entry; an empty query ranks nothing and yields "".
      if (candidate.matched == words.size()) {
        return display(candidate.entry);
      }
    }
    return "";
  }

  public CommandParser$ParseResult parse(String query) {
    CommandParser$ParseResult result = new CommandParser$ParseResult();
    String text = query;
    // A lone quote leaves close at -1, so the text keeps the quote, which fold then drops as
    // neither letter nor digit.
    int open = query.indexOf('"');
    // Without quotes both are -1.
    int close = query.indexOf('"', open + 1);
    // E.g. open "North Ltd" invoices gives recordText North Ltd and text "open   invoices", so
    // vocabulary words inside quotes never take a role.
    if (close > open) {
      result.recordText = query.substring(open + 1, close);
      text = query.substring(0, open) + " " + query.substring(close + 1);
    }
    List<String> words = words(text);
    List<String> roles = new ArrayList<>();
    for (String word : words) {
      // Words outside the vocabulary get the empty role and fall through to the search words
      // below.
      roles.add(ROLES.getOrDefault(word, ""));
    }
    // CHANGE is tested before QUESTION, so a query holding both is refused as a data change;
    // blankness is judged on the whole query, quotes included.
    if (query.isBlank() || roles.contains("CHANGE") || roles.contains("QUESTION")) {
      result.status = CommandParser$Status.REFUSE;
      result.reason = query.isBlank() ? BLANK : roles.contains("CHANGE") ? CHANGES_DATA : QUESTION;
      return result;
    }
    List<String> left = new ArrayList<>();
    LocalDate from = null;
    ChronoUnit span = ChronoUnit.DAYS;
    for (int i = 0; i < words.size(); i++) {
      String role = roles.get(i);
      String next = i + 1 < words.size() ? roles.get(i + 1) : "";
      if (role.equals("NEW")) {
        // Once set, NEW stays; no later word resets the mode to OPEN.
        result.mode = role;
      } else if (role.equals("DELETE")) {
        result.operation = role;
      } else if (role.equals("TODAY") || role.equals("YESTERDAY")) {
        // Today and yesterday use a one-day span, so dateFrom and dateTo end up equal.
        from = m_Today.minusDays(role.equals("TODAY") ? 0 : 1);
        span = ChronoUnit.DAYS;
      } else if ((role.equals("THIS") || role.equals("LAST"))
          && next.matches("WEEKS|MONTHS|YEARS")) {
        // valueOf works only because the role names WEEKS, MONTHS and YEARS equal ChronoUnit
        // constant names.
        span = ChronoUnit.valueOf(next);
        // E.g. LAST with MONTHS steps one month back, then takes day 1 of that month; a week snaps
        // to the Monday of its Monday-based week.
        LocalDate day = m_Today.minus(role.equals("LAST") ? 1 : 0, span);
        from = span == ChronoUnit.WEEKS ? day.with(DayOfWeek.MONDAY)
            : span == ChronoUnit.MONTHS ? day.withDayOfMonth(1) : day.withDayOfYear(1);
        // Skips the unit word just consumed; this or last with no unit after it fails this branch
        // and stays a search word.
        i++;
      } else if (role.matches("\\d+")) {
        // Always the current year, even when the named month is still ahead.
        from = LocalDate.of(m_Today.getYear(), Integer.parseInt(role), 1);
        span = ChronoUnit.MONTHS;
      } else if (!role.equals("OPEN")) {
        left.add(words.get(i));
      }
    }
    if (from != null) {
      result.dateFrom = from.toString();
      // Span end is one unit after the start, less a day: a month start gives that month's last
      // day. A later date word overwrites an earlier one.
      result.dateTo = from.plus(1, span).minusDays(1).toString();
    }
    result.matches = rank(left);
    if (!result.matches.isEmpty()) {
      CommandParser$Candidate first = result.matches.get(0);
      result.target = first.entry;
      boolean oneTitle = true;
      for (CommandParser$Candidate candidate : result.matches) {
        // Ties compare only matched and unmatched, not usage, so an entry lifted to first place by
        // usage still gathers its equals here.
        if (candidate.matched == first.matched && candidate.unmatched == first.unmatched) {
          result.candidates.add(candidate);
          oneTitle &= candidate.entry.title.equals(first.entry.title);
        }
      }
      // With no matches this block is skipped and the default CHOOSE, empty suggestion and null
      // target stay.
      result.status = oneTitle ? CommandParser$Status.EXECUTE : CommandParser$Status.CHOOSE;
      result.suggestion = oneTitle ? "" : display(first.entry);
    }
    CommandParser$Entry target = result.target;
    // Copied to an effectively final local for the lambda; with no target nothing is removed.
    left.removeIf(word -> target != null && matches(target, word));
    // E.g. "invoices north" with an invoice screen as target leaves "north" as the filter.
    result.filter = String.join(" ", left);
    return result;
  }

  /** Entries that match a word: more words matched, fewer left, more usage, then file order. */
  private List<CommandParser$Candidate> rank(List<String> words) {
    List<CommandParser$Candidate> ranked = new ArrayList<>();
    for (CommandParser$Entry entry : m_Entries) {
      // A copy, so marking entry words as matched never changes the entry itself.
      Set<String> left = new HashSet<>(entry.words);
      int matched = 0;
      for (String word : words) {
        if (matches(entry, word)) {
          matched++;
          // Whatever is left counts entry words no matching query word prefixes: query "inv"
          // against words invoice and list leaves 1.
          left.removeIf(entryWord -> entryWord.startsWith(word));
        }
      }
      // Entries that match no query word are left out of the ranking.
      if (matched > 0) {
        ranked.add(new CommandParser$Candidate(entry, matched, left.size()));
      }
    }
    // The sort is stable, so file order stays among the rest.
    ranked.sort(Comparator.comparingInt((CommandParser$Candidate c) -> -c.matched)
        .thenComparingInt(c -> c.unmatched)
        .thenComparingInt(c -> -m_Usage.getOrDefault(c.entry.id, 0)));
    // Order: more matched, then fewer unmatched, then more usage; "inv" ranks a screen with words
    // invoice alone above one with invoice and list.
    return ranked;
  }

  private static boolean matches(CommandParser$Entry entry, String word) {
    // Prefix test: "inv" matches "invoice"; words() never hands in an empty word, which would
    // match every entry.
    return entry.words.stream().anyMatch(entryWord -> entryWord.startsWith(word));
  }

  private void addWords(CommandParser$Entry entry, CommandParser$Entry from) {
    entry.words.addAll(words(from.title));
    if (m_English) {
      // English title words are indexed only when the parser was built with english true.
      entry.words.addAll(words(from.englishTitle));
    }
  }

  private String display(CommandParser$Entry entry) {
    // Read on every call, so a change in the check's answer takes effect without rebuilding.
    return m_LocaleCheck.getAsBoolean() ? entry.title : entry.englishTitle;
  }

  /** The normalized, folded, non-empty words of a text. */
  private static List<String> words(String text) {
    // Lowers with Turkish rules, trims, splits on whitespace and folds each word; words that fold
    // to nothing, such as bare punctuation, are dropped.
    return Arrays.stream(TextFolder.normalize(text).split("\\s+")).map(TextFolder::fold)
        .filter(word -> !word.isEmpty()).toList();
  }
}
