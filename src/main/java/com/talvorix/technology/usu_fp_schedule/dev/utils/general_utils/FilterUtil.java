/*
 * Selects homework files for display. It splits a mixed list into the current user's own files and
 * the non-answer files of other authors whose role is not "schoolboy", and it picks out the image
 * files. The first three methods match user ids against the given identifier and compare answer id
 * and role to the literal text "null". The image filters judge by MIME type or by URL extension.
 * Every method except filtrateHomeworkFiles returns a new collection; that one appends to the two
 * lists it is given.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.enums.ContentFileType;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;

import java.util.ArrayList;
import java.util.List;

public class FilterUtil {
    /**
     * Keeps files whose user id equals userIdentifier, plus files by others whose answer id is the
     * text "null" and whose role is neither "null" nor "schoolboy". Input order is kept, and a
     * null list gives an empty result.
     */
    public static List<OneHomeworkFile> filtratedTeacherHomeworkFiles(List<OneHomeworkFile> homeworkFiles, String userIdentifier) {
        List<OneHomeworkFile> oneHomeworkFiles = new ArrayList<>();

        if (homeworkFiles != null) {
            for (OneHomeworkFile homeworkFile : homeworkFiles) {
                // The own-user test comes first, so a user's own file is kept even when it is an
                // answer or has the role "schoolboy".
                if (homeworkFile.getUserId().equals(userIdentifier)) {
                    oneHomeworkFiles.add(homeworkFile);
                } else if (
                        homeworkFile.getAnswerId().equals("null")
                                && !(homeworkFile.getRole().equals("null"))
                                && !(homeworkFile.getRole().equals("schoolboy"))
                ) {
                    oneHomeworkFiles.add(homeworkFile);
                }
            }
        }

        return oneHomeworkFiles;
    }

    /**
     * Applies only the own-user test: files by anyone else are dropped, and a null list gives an
     * empty list.
     */
    public static List<OneHomeworkFile> filtrateChildHomeworkFiles(String userIdentifier, List<OneHomeworkFile> homeworkFiles) {
        List<OneHomeworkFile> mChildHomeworkFiles = new ArrayList<>();

        if (homeworkFiles != null) {
            for (OneHomeworkFile homeworkFile : homeworkFiles) {
                if (homeworkFile.getUserId().equals(userIdentifier)) {
                    mChildHomeworkFiles.add(homeworkFile);
                }
            }
        }

        return mChildHomeworkFiles;
    }

    /**
     * One pass doing the work of both filters above, appending to the given lists instead of
     * returning new ones. Existing entries in those lists are kept, and each list must be non-null
     * whenever a file goes into it.
     */
    public static void filtrateHomeworkFiles(String userIdentifier,
                                             List<OneHomeworkFile> homeworkFiles,
                                             List<OneHomeworkFile> mTeacherHomeworkFiles,
                                             List<OneHomeworkFile> mChildHomeworkFiles) {
        if (homeworkFiles != null) {
            for (OneHomeworkFile homeworkFile : homeworkFiles) {
                if (homeworkFile.getUserId().equals(userIdentifier)) {
                    // A file matching the user goes only to the child list, even if it would also
                    // pass the other test.
                    mChildHomeworkFiles.add(homeworkFile);
                } else if (
                        homeworkFile.getAnswerId().equals("null")
                                && !(homeworkFile.getRole().equals("null"))
                                && !(homeworkFile.getRole().equals("schoolboy"))
                ) {
                    mTeacherHomeworkFiles.add(homeworkFile);
                }
            }
        }
    }

    /**
     * Unlike the filters above, this has no null check, so homeworkFiles must be non-null. It
     * keeps the URLs of files whose MIME type contains "image", such as "image/png", in input
     * order.
     */
    public static String[] filtrateImages(List<OneHomeworkFile> homeworkFiles) {
        List<String> imageUrlList = new ArrayList<>();
        for (OneHomeworkFile homeworkFile : homeworkFiles) {
            if (homeworkFile.getMimeType().contains("image")) {
                imageUrlList.add(homeworkFile.getUrl());
            }
        }

        // Copies into an array of the exact size, so no matches give an empty array rather than
        // null.
        String[] imageUrlArray = new String[imageUrlList.size()];
        for (int i = 0; i < imageUrlList.size(); i++) {
            imageUrlArray[i] = imageUrlList.get(i);
        }

        return imageUrlArray;
    }

    /**
     * Decides by the URL's extension instead of the MIME type: a URL ending in ".jpg" is kept
     * whatever its MIME type says, while ".JPG" is not, since extensions are compared in lowercase
     * only. The list must be non-null.
     */
    public static List<IFilesMessage.File> filtrateImagesFiles(List<OneHomeworkFile> homeworkFiles) {
        List<IFilesMessage.File> files = new ArrayList<>();

        for (OneHomeworkFile homeworkFile : homeworkFiles) {
            ContentFileType fileType = StringUtil.checkFileType(homeworkFile.getUrl());

            if (fileType == ContentFileType.IMAGE_TYPE) {
                files.add(new IFilesMessage.File(homeworkFile.getUrl()));
            }
        }

        return files;
    }
}
