/*
 * Chooses a drawable for a file, first by its extension and then by its MIME type. MIME types are
 * grouped into Hashtables used as sets, and mMainMap maps each registered set to one icon. A MIME
 * lookup scans those sets until one of them contains the type. getFileIcon joins the two paths: an
 * extension found in FILES_ICONS wins, and otherwise the MIME result is used, which falls back to
 * the unknown icon when nothing matches. All tables are filled once in static initializers, and
 * the methods here only read them.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class GetIcons {
    /**
     * The key under which FILES_ICONS stores the generic file icon.
     */
    public static final String DEFAULT_ICON = "default";

    /**
     * Public aliases for the MIME-group icons, which are the same drawables used as values in
     * mMainMap.
     */
    public static final int FILE_ANY = R.drawable.ic_filetype_unknown;
    public static final int FILE_DOC = R.drawable.ic_filetype_document;
    public static final int FILE_VOICE = R.drawable.ic_filetype_music;
    public static final int FILE_VIDEO = R.drawable.ic_filetype_video;
    public static final int FILE_IMAGE = R.drawable.ic_filetype_image;
    public static final int FILE_ARCHIVE = R.drawable.ic_filetype_archive;

    /**
     * Each table is used as a set: only the keys matter, and every value is true. A MIME type must
     * match a key exactly, including case.
     */
    protected static final Hashtable<String, Boolean> mIconsMapAny = new Hashtable<String, Boolean>() {
        {
            put("application/font-woff", true);
            put("application/java-archive", true);
            put("application/json", true);
            put("application/mac-binhex40", true);
            put("application/msword", true);
            put("application/postscript", true);
            put("application/rtf", true);
            put("application/vnd.apple.mpegurl", true);
            put("application/vnd.ms-excel", true);
            put("application/vnd.ms-fontobject", true);
            put("application/vnd.ms-powerpoint", true);
            put("application/vnd.wap.wmlc", true);
            put("application/vnd.google-earth.kml+xml", true);
            put("application/vnd.google-earth.kmz", true);
            put("application/x-cocoa", true);
            put("application/x-java-archive-diff", true);
            put("application/x-java-jnlp-file", true);
            put("application/x-makeself", true);
            put("application/x-perl", true);
            put("application/x-pilot", true);
            put("application/x-rar-compressed", true);
            put("application/x-redhat-package-manager", true);
            put("application/x-sea", true);
            put("application/x-shockwave-flash", true);
            put("application/x-stuffit", true);
            put("application/x-tcl", true);
            put("application/x-x509-ca-cert", true);
            put("application/x-xpinstall", true);
            put("application/xhtml+xml", true);
            put("application/xspf+xml", true);
            put("application/octet-stream", true);
            put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", true);
        }
    };

    protected static final Hashtable<String, Boolean> mIconsMapWeb = new Hashtable<String, Boolean>() {
        {
            put("text/html", true);
            put("text/css", true);
            put("text/xml", true);
            put("application/javascript", true);
            put("application/atom+xml", true);
            put("application/rss+xml", true);
        }
    };

    protected static final Hashtable<String, Boolean> mIconsMapPresentation = new Hashtable<String, Boolean>() {
        {
            put("application/pdf", true);
            put("application/vnd.openxmlformats-officedocument.presentationml.presentation", true);
        }
    };

    protected static final Hashtable<String, Boolean> mIconsMapBook = new Hashtable<String, Boolean>() {
        {
            put("text/mathml", true);
            put("text/plain", true);
            put("text/vnd.sun.j2me.app-descriptor", true);
            put("text/vnd.wap.wml", true);
            put("text/x-component", true);
        }
    };

    protected static final Hashtable<String, Boolean> mIconsMapVideo = new Hashtable<String, Boolean>() {
        {
            put("video/3gpp", true);
            put("video/mp2t", true);
            put("video/mp4", true);
            put("video/mpeg", true);
            put("video/quicktime", true);
            put("video/webm", true);
            put("video/x-flv", true);
            put("video/x-m4v", true);
            put("video/x-mng", true);
            put("video/x-ms-asf", true);
            put("video/x-ms-wmv", true);
            put("video/x-msvideo", true);
        }
    };
    

    protected static final Hashtable<String, Boolean> mIconsMapImage = new Hashtable<String, Boolean>() {
        {
            put("image/gif", true);
            put("image/jpeg", true);
            put("image/png", true);
            put("image/tiff", true);
            put("image/vnd.wap.wbmp", true);
            put("image/x-icon", true);
            put("image/x-jng", true);
            put("image/x-ms-bmp", true);
            put("image/svg+xml", true);
            put("image/webp", true);
        }
    };

    protected static final Hashtable<String, Boolean> mIconsMapArchive = new Hashtable<String, Boolean>() {
        {
            put("application/x-7z-compressed", true);
            put("application/zip", true);
        }
    };

    protected static final Hashtable<String, Boolean> mIconsMapVoice = new Hashtable<String, Boolean>() {
        {
            put("audio/midi", true);
            put("audio/mpeg", true);
            put("audio/ogg", true);
            put("audio/x-m4a", true);
            put("audio/mp3", true);
            put("audio/x-realaudio", true);
        }
    };

    protected static final Hashtable<String, Boolean> mIconsMapDoc = new Hashtable<String, Boolean>() {
        {
            put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", true);
        }
    };

    /**
     * The keys are the MIME tables themselves. Hashtable hashes by content, which works here
     * because no method shown changes the tables after static setup. getIconId searches only the
     * tables put here.
     */
    protected static final Hashtable<Hashtable<String, Boolean>, Integer> mMainMap = new Hashtable<Hashtable<String, Boolean>, Integer>() {
        {
            put(mIconsMapAny, R.drawable.ic_filetype_unknown);
            put(mIconsMapVideo, R.drawable.ic_filetype_video);
            put(mIconsMapImage, R.drawable.ic_filetype_image);
            put(mIconsMapArchive, R.drawable.ic_filetype_archive);
            put(mIconsMapVoice, R.drawable.ic_filetype_music);
            put(mIconsMapDoc, R.drawable.ic_filetype_document);
        }
    };

    /**
     * Keyed by lowercase extensions without a dot. The HashMap lookup is exact, so an extension in
     * another case misses, and getFileIcon then falls back to the MIME type.
     */
    protected static Map<String, Integer> FILES_ICONS = new HashMap<String, Integer>() {
        {
            put("doc", R.drawable.file_icon_document);
            put("docx", R.drawable.file_icon_document);
            put("html", R.drawable.file_icon_html);
            put("jpg", R.drawable.file_icon_jpg);
            put("mp3", R.drawable.file_icon_mp3);
            put("mp4", R.drawable.file_icon_mp4);
            put("pdf", R.drawable.file_icon_pdf);
            put("png", R.drawable.file_icon_png);
            put("pptx", R.drawable.file_icon_powerpoint);
            put("rtf", R.drawable.file_icon_rtf);
            put("txt", R.drawable.file_icon_txt);
            put("xls", R.drawable.file_icon_xls);
            put("xlsx", R.drawable.file_icon_xls);
            put("xml", R.drawable.file_icon_xls);
            put("zip", R.drawable.file_icon_zip);
            put("rar", R.drawable.file_icon_zip);
            put("avi", R.drawable.file_icon_avi);
            put(DEFAULT_ICON, R.drawable.file_icon_file);
        }
    };
    
    /**
     * A null or empty type returns the unknown icon at once. Otherwise each registered table is
     * checked in turn. No MIME type appears in more than one of these tables, so the unspecified
     * key order of Hashtable does not change the result. For example, "image/png" returns
     * ic_filetype_image, while "audio/wav", which is in none of them, ends at ic_filetype_unknown.
     */
    public static int getIconId(String value) {
        if (value != null && value.length() != 0) {
            Iterator keysIterator = mMainMap.keySet().iterator();

            while (keysIterator.hasNext()) {
                Hashtable table = (Hashtable) keysIterator.next();
                Boolean res = (Boolean) table.get(value);
                // The Boolean check treats a stored false the same as a missing key.
                if (res != null && res) {
                    return mMainMap.get(table);
                }
            }
        }
        return R.drawable.ic_filetype_unknown;
    }

    public static Integer getFileIconByFileFormat(String fileType) {
        // Returns null, not a default, when the extension has no entry. The DEFAULT_ICON entry
        // comes back only for the literal key "default".
        return FILES_ICONS.get(fileType);
    }

    public static int getFileIcon(String fileName, String mimeType) {
        // For example, an extension of "pdf" gives file_icon_pdf whatever the MIME type is. An
        // extension of "odt" has no entry, so with MIME type "application/zip" the result is
        // ic_filetype_archive. The two paths return different icon families, file_icon_* and
        // ic_filetype_*.
        String fileExt = StringUtil.parseFileFormat(fileName);
        Integer icon = getFileIconByFileFormat(fileExt);
        return (icon != null) ? icon : getIconId(mimeType);
    }
}
