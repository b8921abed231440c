/*
 * Declares an empty package-private final class without fields or methods.
 */
package com.quaneria.nlcmd;

final class NameTables {}
