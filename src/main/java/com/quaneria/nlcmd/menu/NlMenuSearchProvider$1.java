package com.quaneria.nlcmd.menu;

import com.quaneria.nlcmd.LexiconSource;

/**
 * The LexiconSource returned by packagedData; each call makes a new one.
 */
class NlMenuSearchProvider$1 implements LexiconSource {}
