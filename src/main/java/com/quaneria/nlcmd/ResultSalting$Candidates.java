/*
 * Declares an empty package-private final class having no fields or methods.
 */
package com.quaneria.nlcmd;

final class ResultSalting$Candidates {}
