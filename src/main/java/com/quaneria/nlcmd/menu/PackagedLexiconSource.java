/*
 * Opens a named lexicon file from the classpath under NlMenuSearchProvider's data folder and reads
 * it as UTF-8 text. A name with no matching resource fails with FileNotFoundException carrying the
 * full resource path.
 */
package com.quaneria.nlcmd.menu;

import com.quaneria.nlcmd.LexiconSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The LexiconSource returned by packagedData; each call makes a new one.
 */
class PackagedLexiconSource implements LexiconSource {

  @Override
  public Reader open(String name) throws IOException {
    String path = NlMenuSearchProvider.DATA_FOLDER + name;
    // The lookup goes through NlMenuSearchProvider's class loader, so the file must be on that
    // loader's classpath.
    InputStream in = NlMenuSearchProvider.class.getClassLoader().getResourceAsStream(path);
    if (in == null) {
      throw new FileNotFoundException(path);
    }
    return new InputStreamReader(in, StandardCharsets.UTF_8);
  }
}
