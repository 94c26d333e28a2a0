/*
 * Lists likely storage mount points by running the mount command and parsing its output line by
 * line, then appends the default external storage path if it is not already listed. Lines are
 * filtered by plain substring tests on the whole line, so a word in the device name or the options
 * excludes a line just as one in the path does. A failure while running or reading prints a trace
 * and keeps the paths gathered so far.
 */
package com.fenneLin.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 从 mount 输出中查找 SD 卡挂载路径，并加入默认外部存储路径
 */
public final class StorageVolumeFinder {

    public static List<String> listSdCardPaths() {

        List<String> pathList = new ArrayList<String>();
        String pathLocalSdCard = Environment.getExternalStorageDirectory()
                .getPath();
        try {

            String cmd = "mount";

            Process p = Runtime.getRuntime().exec(cmd);
            InputStream is = p.getInputStream();
            InputStreamReader ir = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(ir);

            String line;

            while ((line = br.readLine()) != null) {

                if (line.contains("secure")) {
                    continue;
                }
                if (line.contains("asec")) {
                    continue;
                }
                if (line.contains("media")) {
                    continue;
                }
                if (line.contains("system")) {
                    continue;
                }
                if (line.contains("cache")) {
                    continue;
                }
                if (line.contains("sys")) {
                    continue;
                }
                if (line.contains("data")) {
                    continue;
                }
                if (line.contains("tmpfs")) {
                    continue;
                }
                if (line.contains("shell")) {
                    continue;
                }
                if (line.contains("root")) {
                    continue;
                }
                if (line.contains("acct")) {
                    continue;
                }
                if (line.contains("proc")) {
                    continue;
                }
                if (line.contains("misc")) {
                    continue;
                }
                if (line.contains("obb")) {
                    continue;
                }
                
                // Only lines that mention a fat, fuse or ntfs filesystem remain. For
                // "/dev/block/vold/179:1 /storage/sdcard1 vfat rw 0 0", vfat matches, and column
                // 1, /storage/sdcard1, is kept because it contains "sd".
                if (line.contains("fat") || line.contains("fuse")
                        || line.contains("ntfs")) {
                    
                    // Splitting on single spaces turns consecutive spaces into empty columns, so
                    // column 1 is the mount point only when fields are separated by one space.
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        String path = columns[1];
                        if (path != null && !pathList.contains(path)) {
                            if (path.contains("sd")) {
                                pathList.add(columns[1]);
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // The default path goes last and is skipped if the parsed output already listed it.
        if (!pathList.contains(pathLocalSdCard)) {
            pathList.add(pathLocalSdCard);
        }

        return pathList;
    }
}
