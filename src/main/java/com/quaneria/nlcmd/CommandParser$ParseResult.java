package com.quaneria.nlcmd;

/**
 * What CommandParser.parse returns; parseCommand reads its fields without null checks.
 */
public final class CommandParser$ParseResult {}
