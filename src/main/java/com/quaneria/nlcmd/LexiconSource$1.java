/*
 * Opens lexicon files by name from a fixed folder, reading each as buffered UTF-8 text through
 * Files.newBufferedReader.
 */
package com.quaneria.nlcmd;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

class LexiconSource$1 implements LexiconSource {

  private final Path m_Folder;

  LexiconSource$1(Path folder) {
    m_Folder = folder;
  }

  @Override
  public Reader open(String name) throws IOException {
    return Files.newBufferedReader(m_Folder.resolve(name));
  }
}
