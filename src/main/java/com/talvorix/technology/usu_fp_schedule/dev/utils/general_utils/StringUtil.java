/*
 * String helpers that classify a file URL as image, video or document by its extension, plus small
 * checks for "null" values, blank text and emails. checkFileType takes the extension from
 * parseFileFormat and looks it up in FILE_TYPES_MAP, falling back to the document type.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils;

import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.enums.ContentFileType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Extensions are lowercase and compared exactly, so "PNG" matches none of these lists.
     */
    public static List<String> IMAGES_FORMATS = Arrays.asList("jpg", "jpeg", "png", "gif", "raw", "webp", "bmp");
    public static List<String> VIDEO_FORMATS = Arrays.asList("mp4", "mov", "avi", "3gp");
    public static List<String> FILES_FORMATS = Arrays.asList("pdf", "doc", "docx", "pptx", "rtf", "xls", "xlsx", "zip", "rar", "xml", "txt");

    /**
     * The three lists share no entry, so the HashMap's unspecified key order cannot change which
     * type an extension gets.
     */
    public static Map<ContentFileType, List<String>> FILE_TYPES_MAP = new HashMap<ContentFileType, List<String>>() {{
        put(ContentFileType.IMAGE_TYPE, IMAGES_FORMATS);
        put(ContentFileType.VIDEO_TYPE, VIDEO_FORMATS);
        put(ContentFileType.DOC_TYPE, FILES_FORMATS);
    }};

    /**
     * An extension found in none of the lists, or any exception while parsing, yields DOC_TYPE.
     * For "a/b/clip.mp4", the extension "mp4" gives VIDEO_TYPE.
     */
    public static ContentFileType checkFileType(String url) {
        try {
            String fileFormat = parseFileFormat(url);

            for (ContentFileType fileType : FILE_TYPES_MAP.keySet()) {
                List<String> fileFormats = FILE_TYPES_MAP.get(fileType);
                if (fileFormats != null && fileFormats.contains(fileFormat)) {
                    return fileType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ContentFileType.DOC_TYPE;
    }

    /**
     * Takes the text after the last dot of the last path segment: "a/b/c.tar.gz" gives "gz". A
     * segment with no dot is returned whole, so "a/readme" gives "readme".
     */
    public static String parseFileFormat(String url) {
        String[] urlSplit = url.split("/");
        String finalUrlPart = urlSplit[urlSplit.length - 1];
        String[] finalPartArray = finalUrlPart.split("\\.");
        return finalPartArray[finalPartArray.length - 1];
    }

    /**
     * Treats null and the text "null" in any letter case as absent and returns ""; any other
     * value, including blank text, is returned unchanged.
     */
    public static String getNotNullString(String value) {
        if (value == null || value.toLowerCase().equals("null")) {
            return "";
        }

        return value;
    }

    /**
     * Removes only newlines and plain spaces, so text made of tabs counts as not empty; a null
     * text throws.
     */
    public static boolean isEmptyText(String text) {
        String textWithoutNewLineSym = text.replaceAll("\n", "");
        textWithoutNewLineSym = textWithoutNewLineSym.replaceAll(" ", "");
        return textWithoutNewLineSym.isEmpty();
    }
    /**
     * Case-insensitive pattern of a local part, "@", a domain and a top-level part of 2 to 6
     * letters.
     */
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    /**
     * Only checks for an "@" anywhere in the text, so "@" on its own passes.
     */
    public static boolean isValidEmail(String email) {
        if (email.contains("@")) {
            return true;
        }

        return false;
    }
}
