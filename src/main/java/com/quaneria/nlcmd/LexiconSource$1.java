package com.quaneria.nlcmd;

class LexiconSource$1 implements LexiconSource {}
