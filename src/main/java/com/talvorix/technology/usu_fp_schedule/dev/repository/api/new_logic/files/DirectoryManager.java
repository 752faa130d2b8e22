/*
 * Static helpers that work on one directory's direct children: list them, return the name of the
 * last one in listing order, or delete them. None of them recurse into subdirectories.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.files;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectoryManager {

    /**
     * Returns an empty list when the directory is missing or the API level is above 28. The list
     * from Arrays.asList is fixed-size, so callers cannot add to it or remove from it.
     */
    public static List<File> getFilesFromDirectory(File dir) {
        List<File> files = new ArrayList<>();

            // Listing is only done up to API 28; newer versions return an empty list
            if (Build.VERSION.SDK_INT <= 28) {
                if(dir.exists()) {
                            files = Arrays.asList(dir.listFiles());
                    System.out.println("directory exists files.count --->  "+files.size());              }
                else
                {
                    System.out.println("directory not exists can't load file from directory");

                }
            }
        return files;
    }

    /**
     * "Last" means the final entry in listFiles order. The platform does not sort that order, so
     * it is not necessarily the newest or the alphabetically last file. The initial value is
     * returned when dir is missing, empty, or listing throws.
     */
    public static String getLastFileNameFromDirectory(File dir) {
        String fileName = "";

        if (dir.exists()){

            try {
                List<File> files = Arrays.asList(dir.listFiles());
                System.out.println("files size === > " + files.size());
                System.out.println("files empty === > " + files.isEmpty());
                for (File post : files) {
                    System.out.println("post = " + post.getName());
                }
                if (!files.isEmpty()) {
                    if (files.size() != 0) {
                        fileName = files.get(files.size() - 1).getName();
                    } else {
                        fileName = files.get(0).getName();
                    }
                }
                System.out.println("fileName in getLastFileNameFromDirectory --->>> "+ files.size());
            }catch (Exception e) {
                System.out.println("e --->>> "+e.getLocalizedMessage());
            }
        }
        else
            {
                System.out.println("### directory not exists can't load file from directory");
            }

        return fileName;
    }

    /**
     * Deletes only the entries directly inside dir, not dir itself. delete's result is ignored, so
     * an entry that cannot be removed, such as a non-empty subdirectory, stays without any report.
     */
    public static void removeDirectory(File dir){
        System.out.println("#### remove directory --> "+ dir.getPath());

        if(dir.exists()){

            System.out.println("file.exists() === "+dir.exists());

            try {
                // An exception during listing or deletion is logged and stops the remaining
                // deletions.
                List<File> files = Arrays.asList(dir.listFiles());
                for (File file:files){
                    System.out.println("child --> "+file.getName());

                    file.delete();

                    System.out.println("child is delete !!! ");

                }

            }
            catch (Exception e) {
                System.out.println("e "+e.getLocalizedMessage());
            }
        }
        else
        {
            System.out.println("!!!file.exists() === "+dir.exists());
        }
    }

}
