package com.quaneria.nlcmd;

import java.io.IOException;
import java.io.Reader;

/**
 * Dictionary data passed to the CommandParser constructor.
 */
public interface LexiconSource {

  /** Opens the named data file as text. */
  Reader open(String name) throws IOException;
}
