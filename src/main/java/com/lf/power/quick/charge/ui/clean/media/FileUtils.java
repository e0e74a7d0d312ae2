/*
 * Provides static helpers for the file scan: an existence check on disk, an extension-based
 * classification into category codes, and a size formatter.
 */
package com.lf.power.quick.charge.ui.clean.media;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {


    public static boolean exists(String path) {
        File f = new File(path);
        return f.exists();
    }

    /**
     * 判断是否是相关类型文件
     */
    public static int getFileType(String file) {
        // Returns 0 for office documents, 1 for apk and 2 for archives, otherwise -1. Lowercasing
        // first lets BACKUP.ZIP match, and a null name throws here.
        file = file.toLowerCase();

        if (file.endsWith(".doc") || file.endsWith(".docx")
                || file.endsWith(".xls") || file.endsWith(".xlsx")
                || file.endsWith(".ppt") || file.endsWith(".pptx"))
            return 0;

        if (file.endsWith(".apk"))
            return 1;

        if (file.endsWith(".zip") || file.endsWith(".rar")
                || file.endsWith(".tar") || file.endsWith(".gz"))
            return 2;

        return -1;
    }

    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");

        if (size == 0)
            return "0B";

        // Each branch divides by the unit below the next threshold; for example, 1536 gives
        // 1536/1024 = 1.5, shown as 1.50KB, and 512 shows as 512.00B.
        if (size < 1024)
            return df.format((double) size) + "B";
        else if (size < 1048576)
            return df.format((double) size / 1024) + "KB";
        else if (size < 1073741824)
            return df.format((double) size / 1048576) + "MB";
        else
            return df.format((double) size / 1073741824) + "GB";
    }
}
