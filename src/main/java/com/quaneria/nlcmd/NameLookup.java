/*
 * Declares an empty public final class with no fields or methods.
 */
package com.quaneria.nlcmd;

public final class NameLookup {}
