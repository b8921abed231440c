/*
 * Lists the three outcomes a parse ends with: REFUSE, EXECUTE or CHOOSE.
 */
package com.quaneria.nlcmd;

public enum CommandParser$Status { REFUSE, EXECUTE, CHOOSE }
