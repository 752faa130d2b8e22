/*
 * Compares two strings letter by letter by numeric weight: a character's own code, or a value
 * above every code for a letter of UKR_ALPHABET, so a plain comparator sort puts Ukrainian names
 * in dictionary order.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.sort_ukr_comparator;

/**
 * Alphabetical order of the Ukrainian alphabet (ґ after г, є after е, і and ї after и), letter case
 * ignored. Letters outside it keep their code order and come before the Ukrainian ones; a null name
 * counts as empty; a shorter name comes before a longer one it starts.
 */
public class SortModule {

    /**
     * The position of a letter in this string is its rank, so the order of the characters here is
     * the sort order.
     */
    public static final String UKR_ALPHABET = "абвгґдеєжзиіїйклмнопрстуфхцчшщьюя";

    public static int compareUkrStrings(String first, String second) {
        String a = first == null ? "" : first.toLowerCase();
        String b = second == null ? "" : second.toLowerCase();
        int length = Math.min(a.length(), b.length());
        for (int i = 0; i < length; i++) {
            int weightA = letterWeight(a.charAt(i));
            int weightB = letterWeight(b.charAt(i));
            if (weightA != weightB) {
                // Only the sign is returned, never the weight difference.
                return weightA < weightB ? -1 : 1;
            }
        }
        // Every shared position matched, so the shorter string comes first and equal lengths give
        // 0.
        return Integer.compare(a.length(), b.length());
    }

    protected static int letterWeight(char letter) {
        int index = UKR_ALPHABET.indexOf(letter);
        // A Ukrainian letter maps to Character.MAX_VALUE + 1 + index, above any char code: 'г'
        // gives 65539 and 'ґ' 65540, while Latin 'z' stays 122.
        return index >= 0 ? Character.MAX_VALUE + 1 + index : letter;
    }
}
