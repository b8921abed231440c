package com.quaneria.nlcmd;

/**
 * Parse outcome; parseCommand tests it against REFUSE and EXECUTE.
 */
public final class CommandParser$Status {}
