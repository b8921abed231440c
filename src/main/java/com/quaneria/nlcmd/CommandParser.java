package com.quaneria.nlcmd;

/**
 * Built by prepare() from the packaged data; it parses, searches, completes and records usage for
 * NlMenuSearchProvider.
 */
public final class CommandParser {}
