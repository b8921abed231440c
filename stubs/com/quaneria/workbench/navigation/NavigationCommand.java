// Stand-in for the workbench host's NavigationCommand, which can't be had here: only what
// NlMenuSearchProvider uses.
package com.quaneria.workbench.navigation;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class NavigationCommand {

  public enum ActionType { OPEN, CREATE }

  public enum RefusalType { CHANGES_DATA, QUESTION }

  /** A screen variant to open. */
  public record b(String node, String variant, int index, String action) {}

  /** A browser operation to run on a screen. */
  public record a(String node, boolean menu, int branch, boolean flag, String title) {}

  public ActionType a;
  public RefusalType b;
  public boolean c;
  public int d;
  public List<String> e = new ArrayList<>();
  public List<String> f = new ArrayList<>();
  public List<String> g = new ArrayList<>();
  public String h;
  public String i;
  public LocalDate j;
  public LocalDate k;
  public boolean l;
  public String m;
  public List<b> n = new ArrayList<>();
  public List<a> o = new ArrayList<>();
  public boolean p;

  /** Plays the host's UI language: tr when the JVM's default language is Turkish, else en. */
  public static String a(String tr, String en) {
    return "tr".equals(Locale.getDefault().getLanguage()) ? tr : en;
  }

  @Override
  public String toString() {
    return "a=" + a + " b=" + b + " c=" + c + " d=" + d + " e=" + e + " f=" + f + " g=" + g
        + " h=" + h + " i=" + i + " j=" + j + " k=" + k + " l=" + l + " m=" + m + " n=" + n
        + " o=" + o + " p=" + p;
  }
}
