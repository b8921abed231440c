/*
 * Tests NlMenuSearchProvider against the packaged lexicon: id search, completion in the host
 * language, ordering by usage, word folding, lexicon loading per mode, and parsing lines into
 * NavigationCommand values. Most tests share a provider prepared under an English default locale.
 * The date test builds its own provider over a parser with a fixed date.
 */
package com.quaneria.nlcmd.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quaneria.nlcmd.CommandParser;
import com.quaneria.nlcmd.TextFolder;
import com.quaneria.workbench.navigation.NavigationCommand;
import com.quaneria.workbench.navigation.NavigationCommand.ActionType;
import com.quaneria.workbench.navigation.NavigationCommand.RefusalType;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public final class NlMenuSearchProviderTest {

  /**
   * JUnit makes a new test instance for every test, so each test starts from a fresh provider with
   * no usage noted.
   */
  private final NlMenuSearchProvider m_Provider = new NlMenuSearchProvider();

  @Before
  public void prepare() throws IOException {
    // Titles follow the default language, and completesInTheHostLanguage switches it to Turkish,
    // so it is reset to English before every test.
    Locale.setDefault(Locale.ENGLISH);
    m_Provider.prepare();
  }

  /**
   * A fixed parser date makes relative phrases such as last week resolve to the same days on every
   * run.
   */
  private static CommandParser parser(String file, String mode) throws IOException {
    return new CommandParser(new PackagedLexiconSource(), LocalDate.of(2026, 3, 18), file, mode,
        true);
  }

  private NavigationCommand parse(String query) {
    return m_Provider.parseCommand(query);
  }

  @Test
  public void findsMatchingIdsFromThreeCharacters() {
    // Four ids share this word, while a two-letter query gives an empty set rather than partial
    // matches.
    assertEquals(Set.of("SAT_FAT", "ALIS_FAT", "VAR_ODENMEMIS", "BR_KOPYA"),
        m_Provider.findNodeIds("fatura"));
    assertEquals(Set.of(), m_Provider.findNodeIds("ab"));
  }

  @Test
  public void completesInTheHostLanguage() {
    assertEquals("Sales Invoices", m_Provider.completeCommand("satış fat"));
    // When nothing matches, completion returns an empty string, not null.
    assertEquals("", m_Provider.completeCommand("satış depo"));
    Locale.setDefault(new Locale("tr"));
    // Same query with no new prepare: the title follows the default language at call time.
    assertEquals("Satış Faturaları", m_Provider.completeCommand("satış fat"));
  }

  @Test
  public void usageReordersOnlyTies() {
    // Weight 9 on an id that ranks below Sales Invoices leaves the first completion unchanged, so
    // usage does not override how well a title matches.
    m_Provider.noteUsage("VAR_ODENMEMIS", 9);
    assertEquals("Sales Invoices", m_Provider.completeCommand("fatura"));
    // Purchase and sales invoices tie on fatura, so a weight of 1 puts purchase first. The more
    // specific satış fatura still picks sales.
    m_Provider.noteUsage("ALIS_FAT", 1);
    assertEquals("Purchase Invoices", m_Provider.completeCommand("fatura"));
    assertEquals("Sales Invoices", m_Provider.completeCommand("satış fatura"));
  }

  @Test
  public void foldsTurkishAndEnglishForms() {
    for (String word : new String[] {"Fatura", "faturalar", "Faturaları", "faturası", "FATURASI"}) {
      // Case and the plural and possessive suffixes all fold to one stem.
      assertEquals("fatura", TextFolder.fold(TextFolder.normalize(word)));
    }
    assertEquals("invoice", TextFolder.fold("invoices"));
    assertEquals("excel", TextFolder.fold("Excel'e"));
    // Turkish letters fold to plain ASCII, while evler stays whole.
    assertEquals("ciguso evler", TextFolder.fold("çığüşö") + " " + TextFolder.fold("evler"));
    assertEquals("ışık", TextFolder.normalize(" IŞIK "));
  }

  @Test
  public void loadsTheKindsOfTheModeAndFailsOnAMissingFile() throws IOException {
    // The screen mode keeps 8 of the 14 entries that the all mode loads. A missing file surfaces
    // as IOException from the constructor.
    assertEquals(14, parser("lexicon.tsv", "all").size());
    assertEquals(8, parser("lexicon.tsv", "screen").size());
    assertThrows(IOException.class, () -> parser("missing.tsv", "all"));
  }

  @Test
  public void executesOneTitleAndCreates() {
    NavigationCommand command = parse("satış faturaları");
    // One exact title gives c true, SAT_FAT first in e, action OPEN and l false. A leading yeni
    // switches the action to CREATE.
    assertTrue(command.c);
    assertEquals("SAT_FAT", command.e.get(0));
    assertEquals(ActionType.OPEN, command.a);
    assertFalse(command.l);
    assertEquals(ActionType.CREATE, parse("yeni satış faturası").a);
    // A title shared by two nodes still gives c true, with d equal to 2.
    NavigationCommand shared = parse("müşteriler");
    assertTrue(shared.c);
    assertEquals(2, shared.d);
  }

  @Test
  public void offersAChoiceInUsageOrder() {
    NavigationCommand command = parse("faturalar");
    // A bare plural matches two titles, so c is false, e lists both in usage order and m holds the
    // first one's title. A weight of 1 on ALIS_FAT swaps the order.
    assertFalse(command.c);
    assertEquals(List.of("SAT_FAT", "ALIS_FAT"), command.e);
    assertEquals("Sales Invoices", command.m);
    m_Provider.noteUsage("ALIS_FAT", 1);
    assertEquals(List.of("ALIS_FAT", "SAT_FAT"), parse("faturalar").e);
    // With no match, m is the empty string.
    assertEquals("", parse("zzz").m);
  }

  @Test
  public void fillsVariantsBrowserOperationsAndOperations() {
    NavigationCommand variant = parse("ödenmemiş satış faturaları");
    // A variant word before the title adds one b entry and keeps SAT_FAT first in e. Copying words
    // add one a entry. An operation phrase fills h with its id and i with its Turkish title, even
    // under the English locale.
    assertEquals(List.of(new NavigationCommand.b("SAT_FAT", "ODENMEMIS", 1, "Unpaid Invoices")),
        variant.n);
    assertEquals("SAT_FAT", variant.e.get(0));
    assertEquals(List.of(new NavigationCommand.a("SAT_FAT", true, 2, true, "Copy Invoice")),
        parse("faturayı kopyala").o);
    NavigationCommand operation = parse("excel'e aktar");
    assertEquals("OP_EXCEL", operation.h);
    assertEquals("Excel'e Aktar", operation.i);
  }

  @Test
  public void readsDeleteQuotesAndLeftoverWords() {
    // A leading sil sets p.
    assertTrue(parse("sil satış faturaları").p);
    NavigationCommand command = parse("satış faturaları \"Ahmet Yılmaz\"");
    // Quoted text is kept whole in f, plus a copy with the non-ASCII letter as ?. g joins the
    // words with * and adds a form with a leading *. c stays true.
    assertEquals(List.of("Ahmet Yılmaz", "Ahmet Y?lmaz"), command.f);
    assertEquals(List.of("Ahmet*Y?lmaz", "*Ahmet*Y?lmaz"), command.g);
    assertTrue(command.c);
    // An unmatched leftover word sets l.
    assertTrue(parse("satış faturaları ankara").l);
    // A change verb inside quotes is read as text, so it gives no refusal.
    assertNull(parse("satış faturaları \"güncelle\"").b);
  }

  @Test
  public void readsDatesFromTheParserDate() throws IOException {
    // This provider's parser has a fixed date, unlike the shared provider.
    NlMenuSearchProvider provider = new NlMenuSearchProvider(parser("lexicon.tsv", "all"));
    // The previous month runs from its first to its last day (28 days here), and last week runs
    // Monday to Sunday before the parser date. dün is the day before, and a month name gives that
    // month of the parser's year. bu with no period word leaves both dates null.
    String[][] cases = {{"geçen ay satış faturaları", "2026-02-01 2026-02-28"},
        {"last week sales invoices", "2026-03-09 2026-03-15"}, {"dün", "2026-03-17 2026-03-17"},
        {"bu yıl", "2026-01-01 2026-12-31"},
        {"ocak", "2026-01-01 2026-01-31"}, {"bu satış faturaları", "null null"}};
    for (String[] c : cases) {
      NavigationCommand command = provider.parseCommand(c[0]);
      // The query is the assertion message, so a failure names the case.
      assertEquals(c[0], c[1], command.j + " " + command.k);
    }
  }

  @Test
  public void refusesChangesQuestionsAndBlankLines() {
    // An editing verb refuses as CHANGES_DATA and a why question as QUESTION, while a blank line
    // refuses nothing.
    assertEquals(RefusalType.CHANGES_DATA, parse("fiyatı güncelle").b);
    assertEquals(RefusalType.QUESTION, parse("why did sales drop").b);
    assertNull(parse(" ").b);
  }
}
