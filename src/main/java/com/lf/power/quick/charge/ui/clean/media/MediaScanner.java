/*
 * Queries the platform MediaStore through a ContentResolver captured once by the singleton,
 * turning audio, image, video and generic file rows into item objects and deleting them again.
 * Each scan opens a cursor, skips rows whose path no longer exists on disk, builds items from the
 * path, name and size columns, and closes the cursor in finally. Each delete first asks the
 * provider to remove the row matching the item's path and falls back to deleting the file directly
 * when no row matched. getInstance must be called before any other method, since resolver is set
 * only there.
 */
package com.lf.power.quick.charge.ui.clean.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局文件扫描
 */
public class MediaScanner {
    private static Object lock = new Object();

    private static volatile MediaScanner instance;
    private static Context context;
    private static ContentResolver resolver;

    public static MediaScanner getInstance(Context context) {
        // 单列模式
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Only the first caller's context and resolver are kept; later calls return
                    // the existing instance without reading their argument.
                    MediaScanner.context = context;
                    resolver = context.getContentResolver();
                    instance = new MediaScanner();
                }
            }
        }

        return instance;
    }

    /**
     * 扫描audio
     */
    public List<AudioItem> scanAudio() {
        // Any exception in the loop is caught below, including the one a null cursor from the
        // query would cause. The items collected so far are then returned, so the list may be
        // partial or empty.
        List<AudioItem> audioItems = new ArrayList<AudioItem>();
        String name;
        String path;
        long size;
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, "title_key");
            while (cursor.moveToNext()) {
                path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                // Provider rows can outlive their files, so entries whose path is missing on disk
                // are dropped rather than listed with a stale size.
                File f = new File(path);
                if (!f.exists()) {
                    continue;
                }
                name = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                audioItems.add(new AudioItem(name, path, size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return audioItems;
    }

    /**
     * 扫描图片
     */
    public List<MediaItem> scanImages() {
        List<MediaItem> imgItems = new ArrayList<MediaItem>();
        String name;
        String path;
        long size;
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

                File f = new File(path);
                if (!f.exists()) {
                    continue;
                }

                name = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                // 类型 1 表示图片
                MediaItem imageItem = new MediaItem(path, name, size,
                        1);
                Log.e("123:", imageItem.toString());
                imgItems.add(imageItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return imgItems;
    }

    /**
     * 扫描视频
     */
    public List<MediaItem> scanVideos() {
        List<MediaItem> videoItems = new ArrayList<MediaItem>();
        String name;
        String path;
        long size;
        Cursor cursor = null;
        try {

            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Video.Media.TITLE);
            while (cursor.moveToNext()) {
                path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                File f = new File(path);
                if (!f.exists()) {
                    continue;
                }
                name = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                // 类型 2 表示视频
                MediaItem videoItem = new MediaItem(path, name, size,
                        2);
                Log.e("123:", videoItem.toString());
                videoItems.add(videoItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return videoItems;
    }

    /**
     * 扫描指定类型文件
     */
    public List<FileItem> scanFiles(int type) {
        // Unlike the media scans, this reads every row of the external files table and filters in
        // Java, so the cost grows with all indexed files, not only the matches.
        List<FileItem> fileItems = new ArrayList<FileItem>();
        Uri uri;
        Cursor cursor = null;
        int pathIndex;
        int sizeIndex;
        String path;
        long size;
        FileItem fileItem;
        try {
            uri = MediaStore.Files.getContentUri("external");
            cursor = resolver.query(uri, null,
                    null, // 获取所有文件，不加制定后缀
                    null,
                    null);
            // Column indices are looked up once before the loop instead of on every row, and the
            // name comes from the title column rather than the display name.
            pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            final int nameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
            while (cursor.moveToNext()) {
                path = cursor.getString(pathIndex);

                // type is compared with getFileType's codes, so passing -1 collects every existing
                // file that has none of the listed extensions. The suffix test runs before the
                // disk check, so existence is probed only for candidates. A null path makes
                // getFileType throw, which ends the whole scan early.
                if (FileUtils.getFileType(path) == type && FileUtils.exists(path)) {
                    size = cursor.getLong(sizeIndex);
                    final String name = cursor.getString(nameIndex);
                    fileItem = new FileItem(path, name, size);
                    fileItems.add(fileItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return fileItems;
    }

    /**
     * 删除文件
     */
    public boolean deleteFile(FileItem fileItem) {
        Uri uri = MediaStore.Files.getContentUri("external");
        try {
            int result = resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?",
                    new String[]{fileItem.getPath()});
            // Zero deleted rows means the provider held no entry for that path, so the file is
            // removed directly. A path found neither in the provider nor on disk still returns
            // true, as does any successful row delete.
            if (result == 0) {
                File file = new File(fileItem.getPath());
                if (file.exists()) {
                    return file.delete();
                }
            }
            return true;
        } catch (Exception ex) {
            // Any exception from the provider or the file delete is swallowed and reported as
            // false, with nothing logged.
            return false;
        }

    }

    /**
     * 删除媒体
     */
    public boolean deleteMedia(MediaItem mediaItem) {

        // Dispatches on the type code set by scanImages (1) and scanVideos (2). Any other code,
        // such as the 0 left by MediaItem's empty constructor, deletes nothing and returns false.
        if (mediaItem.getType() == 1) {
            return deleteImage(mediaItem);
        } else if (mediaItem.getType() == 2) {
            return deleteVideo(mediaItem);
        }

        return false;

    }

    /**
     * 删除视频
     */
    public boolean deleteVideo(MediaItem mediaItem) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try {
            // Follows the same provider-then-disk fallback as deleteFile but is limited to the
            // video table, so a path indexed only as a generic file falls through to the direct
            // delete.
            int result = resolver.delete(uri, MediaStore.Video.Media.DATA + "=?", new String[]{mediaItem.getPath()});
            if (result == 0) {
                File file = new File(mediaItem.getPath());
                if (file.exists()) {
                    return file.delete();
                }
            }

            return true;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * 删除图片
     */
    public boolean deleteImage(MediaItem mediaItem) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            // Image-table variant of the same pattern: when no row matches, the direct file
            // delete's result becomes the return value.
            int result = resolver.delete(uri, MediaStore.Images.Media.DATA + "=?", new String[]{mediaItem.getPath()});
            if (result == 0) {
                File file = new File(mediaItem.getPath());
                if (file.exists()) {
                    return file.delete();
                }
            }

            return true;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Audio counterpart of deleteImage, taking an AudioItem because the audio scan produces that
     * type instead of MediaItem.
     */
    public boolean deleteAudio(AudioItem audioItem) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        try {
            int result = resolver.delete(uri, MediaStore.Audio.Media.DATA + "=?", new String[]{audioItem.getPath()});
            if (result == 0) {
                File file = new File(audioItem.getPath());
                if (file.exists()) {
                    return file.delete();
                }
            }

            return true;
        } catch (Exception ex) {
            return false;
        }

    }

}
