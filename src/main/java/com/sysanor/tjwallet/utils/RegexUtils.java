package com.sysanor.tjwallet.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    /** A wallet password: 8 to 32 characters holding at least one letter and one digit, no spaces. */
    private static final Pattern WALLET_PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)\\S{8,32}$");

    public static boolean walletPassword(String password) {
        return password != null && WALLET_PASSWORD.matcher(password).matches();
    }
}
