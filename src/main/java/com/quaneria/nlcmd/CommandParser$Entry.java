package com.quaneria.nlcmd;

/**
 * Dictionary entry; the menu provider reads its id, kind, title, englishTitle and target.
 */
public final class CommandParser$Entry {}
