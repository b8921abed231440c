/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.quaneria.nlcmd;

final class CommandParser$Phrase {}
