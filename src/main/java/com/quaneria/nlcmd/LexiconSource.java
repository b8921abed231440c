package com.quaneria.nlcmd;

/**
 * Dictionary data passed to the CommandParser constructor.
 */
public interface LexiconSource {}
