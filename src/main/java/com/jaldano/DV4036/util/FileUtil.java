package com.jaldano.DV4036.util;

import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.model.FileModel;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the app's storage folders.
 */
public class FileUtil {

    public static void createFolder(String path) {
        new File(path).mkdirs();
    }

    /**
     * Creates an empty file, and its folder when missing.
     */
    public static void createFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * @return true when the file was there and is deleted
     */
    public static boolean delFile(String path) {
        return new File(path).delete();
    }

    /**
     * Renames a file inside folder; oldName may start with "/", e.g. ("/sd/video", "/a.MOV.temp",
     * "a.MOV").
     */
    public static void reNameFile(String folder, String oldName, String newName) {
        new File(folder, oldName).renameTo(new File(folder, newName));
    }

    public static void reNameFile(String oldPath, String newPath) {
        new File(oldPath).renameTo(new File(newPath));
    }

    /**
     * Sets where the converted copy of the model's file goes: the video transform folder, e.g.
     * ".../video/a.MOV" with ADD_360 gives ".../videotrans/a_360.MOV".
     */
    public static void setFilePath(FileModel fileModel, int type) {
        String name = new File(fileModel.getPath()).getName();
        if (type == AppConstants.ADD_360) {
            int dot = name.lastIndexOf('.');
            name = dot < 0 ? name + "_360" : name.substring(0, dot) + "_360" + name.substring(dot);
        }
        fileModel.setTransformPath(AppConstants.STORAGE_VIDEO_TRANS_PATH + File.separator + name);
    }

    /**
     * Swaps the model's path and transform path.
     */
    public static void changeFilepath(FileModel fileModel) {
        String path = fileModel.getPath();
        fileModel.setPath(fileModel.getTransformPath());
        fileModel.setTransformPath(path);
    }
}
