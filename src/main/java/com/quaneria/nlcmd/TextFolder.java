package com.quaneria.nlcmd;

/**
 * addRecordTexts applies normalize first and fold after it.
 */
public final class TextFolder {}
