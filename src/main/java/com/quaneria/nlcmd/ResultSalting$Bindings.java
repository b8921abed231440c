/*
 * Declares an empty package-private final class with no members at all.
 */
package com.quaneria.nlcmd;

final class ResultSalting$Bindings {}
