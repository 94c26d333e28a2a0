package com.free.xsw.reader;

/**
 * These ids name XML preference screens, such as those loaded by addPreferencesFromResource.
 */
public final class R$xml {
    public static final int fileman_pref = 2131034112;
    public static final int system_pref = 2131034113;
}
