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

  private final NlMenuSearchProvider m_Provider = new NlMenuSearchProvider();

  @Before
  public void prepare() throws IOException {
    Locale.setDefault(Locale.ENGLISH);
    m_Provider.prepare();
  }

  private static CommandParser parser(String file, String mode) throws IOException {
    return new CommandParser(new NlMenuSearchProvider$1(), LocalDate.of(2026, 3, 18), file, mode,
        true);
  }

  @Test
  public void findsMatchingIdsFromThreeCharacters() {
    assertEquals(Set.of("SAT_FAT", "ALIS_FAT", "VAR_ODENMEMIS", "BR_KOPYA"),
        m_Provider.findNodeIds("fatura"));
    assertEquals(Set.of(), m_Provider.findNodeIds("ab"));
  }

  @Test
  public void completesInTheHostLanguage() {
    assertEquals("Sales Invoices", m_Provider.completeCommand("satış fat"));
    assertEquals("", m_Provider.completeCommand("satış depo"));
    Locale.setDefault(new Locale("tr"));
    assertEquals("Satış Faturaları", m_Provider.completeCommand("satış fat"));
  }

  @Test
  public void usageReordersOnlyTies() {
    m_Provider.noteUsage("VAR_ODENMEMIS", 9);
    assertEquals("Sales Invoices", m_Provider.completeCommand("fatura"));
    m_Provider.noteUsage("ALIS_FAT", 1);
    assertEquals("Purchase Invoices", m_Provider.completeCommand("fatura"));
    assertEquals("Sales Invoices", m_Provider.completeCommand("satış fatura"));
  }

  @Test
  public void foldsTurkishAndEnglishForms() {
    for (String word : new String[] {"Fatura", "faturalar", "Faturaları", "faturası", "FATURASI"}) {
      assertEquals("fatura", TextFolder.fold(TextFolder.normalize(word)));
    }
    assertEquals("invoice", TextFolder.fold("invoices"));
    assertEquals("excel", TextFolder.fold("Excel'e"));
    assertEquals("ciguso", TextFolder.fold("çığüşö"));
    assertEquals("evler", TextFolder.fold("evler"));
    assertEquals("ışık", TextFolder.normalize(" IŞIK "));
  }

  @Test
  public void loadsTheKindsOfTheModeAndFailsOnAMissingFile() throws IOException {
    assertEquals(14, parser("lexicon.tsv", "all").size());
    assertEquals(8, parser("lexicon.tsv", "screen").size());
    assertThrows(IOException.class, () -> parser("missing.tsv", "all"));
  }

  @Test
  public void executesOneTitleAndCreates() {
    NavigationCommand command = m_Provider.parseCommand("satış faturaları");
    assertTrue(command.c);
    assertEquals("SAT_FAT", command.e.get(0));
    assertEquals(ActionType.OPEN, command.a);
    assertFalse(command.l);
    assertEquals(ActionType.CREATE, m_Provider.parseCommand("yeni satış faturası").a);
    NavigationCommand shared = m_Provider.parseCommand("müşteriler");
    assertTrue(shared.c);
    assertEquals(2, shared.d);
  }

  @Test
  public void offersAChoiceInUsageOrder() {
    NavigationCommand command = m_Provider.parseCommand("faturalar");
    assertFalse(command.c);
    assertEquals(List.of("SAT_FAT", "ALIS_FAT"), command.e);
    assertEquals("Sales Invoices", command.m);
    m_Provider.noteUsage("ALIS_FAT", 1);
    assertEquals(List.of("ALIS_FAT", "SAT_FAT"), m_Provider.parseCommand("faturalar").e);
    NavigationCommand none = m_Provider.parseCommand("zzz");
    assertEquals(List.of(), none.e);
    assertEquals("", none.m);
  }

  @Test
  public void fillsVariantsBrowserOperationsAndOperations() {
    NavigationCommand variant = m_Provider.parseCommand("ödenmemiş satış faturaları");
    assertEquals(List.of(new NavigationCommand.b("SAT_FAT", "ODENMEMIS", 1, "Unpaid Invoices")),
        variant.n);
    assertEquals("SAT_FAT", variant.e.get(0));
    assertEquals(List.of(new NavigationCommand.a("SAT_FAT", true, 2, true, "Copy Invoice")),
        m_Provider.parseCommand("faturayı kopyala").o);
    NavigationCommand operation = m_Provider.parseCommand("excel'e aktar");
    assertEquals("OP_EXCEL", operation.h);
    assertEquals("Excel'e Aktar", operation.i);
  }

  @Test
  public void readsDeleteQuotesAndLeftoverWords() {
    assertTrue(m_Provider.parseCommand("sil satış faturaları").p);
    NavigationCommand command = m_Provider.parseCommand("satış faturaları \"Ahmet Yılmaz\"");
    assertEquals(List.of("Ahmet Yılmaz", "Ahmet Y?lmaz"), command.f);
    assertEquals(List.of("Ahmet*Y?lmaz", "*Ahmet*Y?lmaz"), command.g);
    assertTrue(command.c);
    assertTrue(m_Provider.parseCommand("satış faturaları ankara").l);
    assertNull(m_Provider.parseCommand("satış faturaları \"güncelle\"").b);
  }

  @Test
  public void readsDatesFromTheParserDate() throws IOException {
    NlMenuSearchProvider provider = new NlMenuSearchProvider(parser("lexicon.tsv", "all"));
    String[][] cases = {{"geçen ay satış faturaları", "2026-02-01 2026-02-28"},
        {"last week sales invoices", "2026-03-09 2026-03-15"}, {"bugün", "2026-03-18 2026-03-18"},
        {"dün", "2026-03-17 2026-03-17"}, {"bu yıl", "2026-01-01 2026-12-31"},
        {"ocak", "2026-01-01 2026-01-31"}, {"bu satış faturaları", "null null"}};
    for (String[] c : cases) {
      NavigationCommand command = provider.parseCommand(c[0]);
      assertEquals(c[0], c[1], command.j + " " + command.k);
    }
  }

  @Test
  public void refusesChangesQuestionsAndBlankLines() {
    assertEquals(RefusalType.CHANGES_DATA, m_Provider.parseCommand("fiyatı güncelle").b);
    assertEquals(RefusalType.QUESTION, m_Provider.parseCommand("why did sales drop").b);
    NavigationCommand blank = m_Provider.parseCommand(" ");
    assertNull(blank.b);
    assertNull(blank.a);
  }
}
