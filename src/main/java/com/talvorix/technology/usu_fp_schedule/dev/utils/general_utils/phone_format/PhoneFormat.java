/*
 * Normalizes phone input to a digits-only number starting with 380, and checks whether a string is
 * exactly 380 plus nine digits.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.phone_format;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneFormat {

    public static String getPhoneFormat(String phone) {
        // Удаляем все символы, кроме цифр
        String cleanedPhoneNumber = phone == null ? null : phone.replaceAll("[^0-9]", "");

        // Null or empty input comes back unchanged, but input with no digits, such as "abc", falls
        // through and returns an empty string.
        if (phone == null || phone.isEmpty()) {
            return phone;
        } else if (cleanedPhoneNumber.length() == 9) {
            return "380" + cleanedPhoneNumber;
        } else if (cleanedPhoneNumber.startsWith("0")) {
            return "38" + cleanedPhoneNumber;
        } else if (cleanedPhoneNumber.startsWith("80")) {
            return "3" + cleanedPhoneNumber;
        } else {
            return cleanedPhoneNumber;
        }
    }
    public static boolean isUkrainePhoneNumber(String phoneNumber) {
        String regex = "^380\\d{9}$";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(phoneNumber);

        return matcher.matches();
    }
}
