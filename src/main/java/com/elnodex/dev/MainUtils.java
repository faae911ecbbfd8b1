/*
 * Lists a folder as names and as absolute paths, each built from its own sorted listing so that
 * index i is the same entry in both. It also takes the extension of a name as written and formats
 * the size of a file or a whole folder.
 */
package com.elnodex.dev;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File helpers of the developer file browser. The name and path lists of one folder come in the
 * same order (by name), so a list position means the same entry in both.
 */
public class MainUtils {

    /**
     * The units end at GB, so larger sizes stay in GB.
     */
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB"};

    //目录下的文件名，文件夹名后加 "/"
    public static List<String> getAllDataFileName(String dir) {
        List<String> names = new ArrayList<>();
        // Names and paths are built in separate calls, so each caller lists the folder again.
        for (File file : sortedFiles(dir)) {
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        return names;
    }

    //目录下的完整路径，顺序同 getAllDataFileName
    public static List<String> getAllDataFilePath(String dir) {
        List<String> paths = new ArrayList<>();
        for (File file : sortedFiles(dir)) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static File[] sortedFiles(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles gives null for a missing path or a plain file, and that becomes an empty list
        // instead of an exception.
        if (files == null) {
            return new File[0];
        }
        // The sort is by pathname, with folders mixed in by name: a/, b.txt, c.mp3.
        Arrays.sort(files);
        return files;
    }

    //"/" 表示文件夹，否则为带点的扩展名，没有扩展名为 ""
    public static String lastName(String name) {
        if (name.endsWith("/")) {
            return "/";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    //文件大小，文件夹为其中所有文件之和
    public static String getItemFileSize(String path) {
        long size = sizeOf(new File(path));
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB. For example, 1536 bytes
        // goes once to 1.5 and prints "1.50KB", while 2048 GB stays "2048.00GB".
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Under 1024 bytes the exact count is printed without decimals, as "10B".
        return unit == 0 ? size + "B" : String.format(Locale.US, "%.2f%s", value, SIZE_UNITS[unit]);
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // A plain file, where listFiles is null, counts its own length. Folders add up their
        // children recursively, so an empty folder is 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
