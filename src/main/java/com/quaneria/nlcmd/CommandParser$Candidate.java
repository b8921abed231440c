package com.quaneria.nlcmd;

/**
 * Wraps an Entry; search results and parse matches are lists of these.
 */
public final class CommandParser$Candidate {}
