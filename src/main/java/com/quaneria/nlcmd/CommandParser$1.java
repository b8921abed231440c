/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.quaneria.nlcmd;

class CommandParser$1 {}
