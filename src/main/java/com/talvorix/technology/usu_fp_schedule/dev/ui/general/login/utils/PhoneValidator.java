/*
 * Checks a login string for an exact match against a fixed list of number strings. LoginViewModel
 * accepts a non-full-phone login only when this returns true.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneValidator {

    static Logger LOG = LoggerFactory.getLogger(PhoneValidator.class);
    /**
     * "777" appears twice, which changes nothing, because the scan returns on the first match.
     */
    protected static final String[] mLoginsInvalid = {
            "7574567456",
            "777",
            "222",
            "4444",
            "555777",
            "30661234567",
            "555",
            "5555",
            "333",
            "333555",
            "88888888",
            "666666",
            "999",
            "888",
            "8888888888",
            "777",
            "7777777",
    };

    /**
     * Linear equals scan that logs the input on each call; null never matches, so it returns
     * false.
     */
    public static boolean isValidInvalidPhone(String number) {
        LOG.info("isValidInvalidPhone: " + number);
        for (String invalidNumb : mLoginsInvalid) {
            if (invalidNumb.equals(number)) {
                return true;
            }
        }
        return false;
    }
}
