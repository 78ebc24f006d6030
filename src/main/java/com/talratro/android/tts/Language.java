package com.talratro.android.tts;

/**
 * The system value is replaced by detectLanguage before it reaches an engine.
 */
public enum Language
{
    system, // special marker to use the system default language
    de_DE,
    en_GB,
    en_US,
    fr_FR,
    es_ES,
    it_IT,
    cs_CZ,
    pl_PL,
    tr_TR,
    pt_PT,
    nl_NL,
    ru_RU,
    zh_CN,
    zh_ZH,
    en_IN,
    es_US,
    pt_BR,
    sk_SK,
    hu_HU,
    hi_IN,
    th_TH
}
