/*
 * Static helpers for the camera file lists, device URLs and settings screens. Files from a local
 * directory or a device listing become FileModel entries. getDayList works out a yyyy/MM/dd day
 * for each entry, either from its network time string or from its local file name, and writes it
 * onto the model. getDayFileList then groups entries by that stored day, so getDayList must run
 * first. Other helpers sort files by extension, build device file URLs, format durations, map
 * battery levels to icons, classify swipe gestures and filter size options.
 */
package com.jaldano.DV4036.util;

import android.content.Context;
import android.content.res.Resources;

import com.libs.util.DateUtil;
import com.libs.util.LogUtil;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.constant.HttpConstants;
import com.jaldano.DV4036.db.bean.DeviceBean;
import com.jaldano.DV4036.model.FileListModel;
import com.jaldano.DV4036.model.FileModel;
import com.jaldano.DV4036.model.MoveSizeModel;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppDataUtil {

    public static final int ADVANCE_TYPE_VIDEO_RESOLUTION = 101;//录像分辨率
    public static final int ADVANCE_TYPE_PICTURE_SIZE = 102;//照片尺寸
    public static final int ADVANCE_TYPE_DELAY_PICTURES = 103;//延时拍照

    /**
     * fileType matches these suffixes with case-sensitive endsWith. Only MP4 has a lowercase form,
     * so a name such as "a.mov" or "a.jpg" gets -1.
     */
    public static final String FILE_MOV = "MOV";
    public static final String FILE_MP4 = "MP4";
    public static final String FILE_MP4_LOCAL = "mp4";
    public static final String FILE_JPG = "JPG";


    public static final int DIRECTION_UP_LEFT = 0;//左上
    public static final int DIRECTION_UP_RIGHT = 1;//右上
    public static final int DIRECTION_LEFT = 2;//向左
    public static final int DIRECTION_RIGHT = 3;//向右

    /**
     * APP_FILE_MOV and APP_FILE_JPG are what fileType returns, and MP4 files also map to
     * APP_FILE_MOV. APP_LOCAL_DATA and APP_NET_DATA reuse the values 0 and 1 and choose where
     * getDayList reads the day from.
     */
    public static final int APP_FILE_MOV = 0;
    public static final int APP_FILE_JPG = 1;
    public static final int APP_LOCAL_DATA = 0;//本地
    public static final int APP_NET_DATA = 1;//网络

    /**
     * Reads the whole string array resource and returns one element. An index outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getStringFromArr(Context context,int arr,int index){
        String[] stringArr = context.getResources().getStringArray(arr);
        return stringArr[index];
    }


    public static String getDayStr(String netTime){
        //2017/01/12 15:34:03
        Date date = DateUtil.getDateByFormatStr(netTime, "yyyy/MM/dd HH:mm:ss");
        String dayStr = DateUtil.getStringByDate(date, "yyyy/MM/dd");
        return dayStr;
    }

    /**
     * Linear scan using equals on each stored day, so every element of dayStrList must be
     * non-null. getDayList calls this once per file, so its cost grows with files times distinct
     * days.
     */
    public static boolean isHaveDayStr(String dayStr,List<String> dayStrList){
        String day;
        boolean isHave = false;
        for(int i = 0;i<dayStrList.size();i++){
            day = dayStrList.get(i);
            if(day.equals(dayStr)){
                isHave = true;
                break;
            }
        }
        return isHave;
    }

    /**
     * Returns the distinct days in first-seen order. Any fileType other than APP_NET_DATA is
     * treated as local and read from the file name. As a side effect, each model with a valid day
     * gets it stored through setFormatTimeStr. A null list yields an empty list.
     */
    public static List<String> getDayList(List<FileModel> fileList,int fileType){
        List<String> dayStrList = new ArrayList<String>();
        if(fileList == null){
            return dayStrList;
        }
        FileModel fileModel;
        String dayStr;
        for(int i = 0;i<fileList.size();i++){
            fileModel = fileList.get(i);
            if(fileType == APP_NET_DATA){
                 dayStr = getDayStr(fileModel.getTimeStr());
            }else{
                 dayStr = getLocalDayStr(fileModel.getFileName());
            }
            // A model with no day keeps whatever format time it had before. With none set,
            // getFileListByDay leaves it out of every group.
            if(dayStr== null || "".equals(dayStr)){
                continue;
            }
            fileModel.setFormatTimeStr(dayStr);
            if(isHaveDayStr(dayStr,dayStrList)==false){
                dayStrList.add(dayStr);
            }
        }
        return dayStrList;
    }

    /**
     * The name must split on "_" into exactly four parts; otherwise the result is null. The first
     * three parts are joined and parsed as yyyyMMddHHmmss. For example, "2017_0112_153403_001.MP4"
     * gives "20170112153403" and so "2017/01/12".
     */
    public static String getLocalDayStr(String fileName){
        String dayStr;
        String[] nameArr = fileName.split("_");
        if(nameArr.length!=4){
            return  null;
        }
        Date date = DateUtil.getDateByFormatStr(nameArr[0] + nameArr[1] + nameArr[2], "yyyyMMddHHmmss");
        dayStr =  DateUtil.getStringByDate(date, "yyyy/MM/dd");
        return dayStr;
    }

    /**
     * Lists only the direct children of parentPath and does not check whether each child is a
     * directory. Names ending in "temp" are skipped. A missing directory, an empty one, or a null
     * from listFiles (not a directory, or an I/O error) all give an empty list.
     */
    public static List<FileModel> getLocalFiles(String parentPath){
        List<FileModel> fileModels = new ArrayList<FileModel>();
        File parentFile = new File(parentPath);
        if(parentFile.exists() ){
            File[] files = parentFile.listFiles();
            if(files == null || files.length == 0){
                return fileModels;
            }
            FileModel fileModel;
            File childFile;
            String path;
            String name;
            for(int i = 0;i<files.length;i++) {
                fileModel = new FileModel();
                childFile = files[i];
                name = childFile.getName();
                if(name.endsWith("temp")){
                    continue;
                }
                path = childFile.getAbsolutePath();
                fileModel.setPath(path);
                fileModel.setFileName(name);
                fileModels.add(fileModel);
            }
        }
        return fileModels;
    }

    /**
     * Builds one FileListModel per day, in the order of dayStrList. Each group rescans the whole
     * source list, so the cost is days times files.
     */
    public static List<FileListModel> getDayFileList(List<FileModel> sourceFileList ,List<String> dayStrList){
        List<FileListModel> fileListModels = new ArrayList<FileListModel>();
        FileListModel model;
        String dayStr;
        for(int i = 0;i<dayStrList.size();i++){
            dayStr = dayStrList.get(i);
            model = getFileListByDay(sourceFileList,dayStr);
            fileListModels.add(model);
        }
        return fileListModels;
    }

    /**
     * Matches on the day that getDayList stored, not on the raw time. Entries with a null or empty
     * stored day are skipped. A day with no matching files still gets a group with an empty list.
     */
    public static FileListModel getFileListByDay(List<FileModel> sourceFileList,String dayStr){
        FileListModel fileListModel = new FileListModel();
        fileListModel.setDayStr(dayStr);
        List<FileModel> fileModels = new ArrayList<FileModel>();
        FileModel fileModel;
        String formatStr;
        for(int i = 0;i<sourceFileList.size();i++){
            fileModel = sourceFileList.get(i);
            formatStr = fileModel.getFormatTimeStr();
            if(formatStr == null || "".equals(formatStr)){
                continue;
            }
            if(formatStr.equals(dayStr)){
                fileModels.add(fileModel);
            }
        }
        fileListModel.setFileModels(fileModels);
        return fileListModel;
    }


    /**
     * Filters by the extension of the file name. Null models and empty names are skipped. Passing
     * -1 collects the files whose extension fileType does not recognize.
     */
    public static List<FileModel> getFileList(List<FileModel> fileModels ,int type){
        List<FileModel> listResourse = new ArrayList<FileModel>();
        if(fileModels == null || fileModels.size() == 0){
            return listResourse;
        }
        FileModel model;
        String url;
        int currFileType;
        for(int i = 0;i<fileModels.size();i++){
            model = fileModels.get(i);
            if(model == null){
                continue;
            }
            url = model.getFileName();
            if(url == null || "".equals(url)){
                continue;
            }
            currFileType = fileType(url);
            if(currFileType == type){
                listResourse.add(model);
            }
        }
        return listResourse;
    }

   /**
    * Returns "" for a name whose extension fileType does not recognize.
    */
   public static String getLocalPath(String fileName){
       String path = "";
        int currFileType = fileType(fileName);
        switch (currFileType){
            case APP_FILE_JPG:
                path = AppConstants.STORAGE_IMAGE_PATH;
                break;
            case APP_FILE_MOV:
                path = AppConstants.STORAGE_VIDEO_PATH;
                break;
        }
       return path;
   }

    /**
     * Turns backslashes into slashes, drops the first segment and prefixes HttpConstants.IP with
     * no separator added. For example, "A:\DCIM\x.JPG" splits into ["A:","DCIM","x.JPG"] and gives
     * IP + "DCIM/x.JPG". A single-segment url gives IP alone.
     */
    public static String getNetFileUrl(String url){
        StringBuilder sb = new StringBuilder();
        url = url.replace("\\","/");
        String[] arr = url.split("/");
        sb.append(HttpConstants.IP);
        for(int i = 1;i<arr.length;i++){
            sb.append(arr[i]);
            if(i == arr.length-1){
                break;
            }
            sb.append("/");
        }
        return sb.toString();
    }

    /**
     * Checks the suffixes in order and returns -1 when none matches. A null url throws
     * NullPointerException.
     */
    public static int fileType(String url){
        int currType = -1;
        if(url.endsWith(FILE_MOV)) {
            currType = APP_FILE_MOV;
        }else if(url.endsWith(FILE_JPG)){
            currType = APP_FILE_JPG;
        }else if(url.endsWith(FILE_MP4)){
            currType = APP_FILE_MOV;
        }else if(url.endsWith(FILE_MP4_LOCAL)){
            currType = APP_FILE_MOV;
        }
        return currType;
    }

    /**
     * Milliseconds are truncated and the sign is kept in front. For example, 3725000 ms is 3725 s:
     * 5 seconds, 62 minutes, so 2 minutes and 1 hour, giving "1:02:05". 65000 ms gives "1:05",
     * since the minute has no padding when there is no hour.
     */
    public static String millisToString(long millis) {
        boolean negative = millis < 0;
        long totalSeconds = Math.abs(millis) / 1000;
        int currentSecond = (int) (totalSeconds % 60);
        long totalMinutes = totalSeconds / 60;
        int currentMinute = (int) (totalMinutes % 60);
        long currentHour = totalMinutes / 60;
        // Locale.US keeps the "00" padding in ASCII digits whatever the device locale is.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df.applyPattern("00");
        StringBuilder recodeTime = new StringBuilder();
        if (negative) {
            recodeTime.append("-");
        }
        if (currentHour > 0) {
            // h:mm:ss
            recodeTime.append((int) currentHour).append(":").append(df.format(currentMinute));
        } else {
            // m:ss
            recodeTime.append(currentMinute);
        }
        recodeTime.append(":").append(df.format(currentSecond));
        return recodeTime.toString();
    }

    //电池电量
    public static int getBatteryByType(String battery){
        // A higher level number maps to an emptier icon: 0 gives battery5 and 4 gives battery0.
        // Any other number falls back to battery5. A non-numeric string throws
        // NumberFormatException.
        int batteryValue = R.mipmap.battery5;
        switch (Integer.parseInt(battery)){
            case 0:
                batteryValue = R.mipmap.battery5;
                break;
            case 1:
                batteryValue = R.mipmap.battery3;
                break;
            case 2:
                batteryValue = R.mipmap.battery2;
                break;
            case 3:
                batteryValue = R.mipmap.battery1;
                break;
            case 4:
                batteryValue = R.mipmap.battery0;
                break;
        }
        return batteryValue;
    }

    /**
     * Classifies a swipe from (x1,y1) to (x2,y2). The horizontal travel must exceed 30. rangeY is
     * positive when y decreases from start to end. A rangeY from -9 to 59 gives left or right, 60
     * or more gives a diagonal, and -10 or less gives -1. For example, (100,500) to (200,420) has
     * rangeX 100 and rangeY 80, which gives DIRECTION_UP_RIGHT.
     */
    public static int getDirection(int x1,int y1,int x2,int y2){
        int directionType = -1;
        int rangeX = Math.abs(x1-x2);
        int rangeY = y1 - y2;
        if(rangeX > 30){
            if(rangeY > -10 && rangeY < 60){
                if(x1 < x2) {
                    LogUtil.error("向右");
                    directionType = DIRECTION_RIGHT;
                }
                else {
                    LogUtil.error("向左");
                    directionType = DIRECTION_LEFT;
                }
            }else if(rangeY>=60){
                if(x1 < x2) {
                    LogUtil.error("右上");
                    directionType = DIRECTION_UP_RIGHT;
                }else{
                    LogUtil.error("左上");
                    directionType = DIRECTION_UP_LEFT;
                }
            }
        }
        return directionType;
    }

    /**
     * Copies the string array into a new list that the caller can change.
     */
    public static List<String> getDataResourceBy(Context context,int id){
        List<String> dataResource = new ArrayList<String >();

        Resources resource = context.getResources();
        String[] fps = resource.getStringArray(id);
        for(int i =  0; i<fps.length;i++){
            dataResource.add(fps[i]);
        }
        return  dataResource;
    }

    //判断是否已经保存过本地了
    public static boolean isDvBeanExist(String ssid,List<DeviceBean> lastList){

        DeviceBean dvBean;
        String ssidStr;


        LogUtil.error("ssid:"+ssid);
        boolean isExit = false;
        if(lastList == null){
            return false;
        }
        for(int i = 0; i<lastList.size();i++){
            dvBean = lastList.get(i);
            ssidStr = dvBean.getSsid();
            if(ssidStr == null || "".equals(ssidStr)){
                continue;
            }
            LogUtil.error("ssidStr:" + ssidStr);
            if(ssidStr.equals(ssid)){
                isExit = true;
            }
        }

        return  isExit;
    }

    /**
     * Null models are skipped, but a model whose size name is null still adds a null entry.
     */
    public static List<String> getMoveSize(List<MoveSizeModel> moveSizeList){

        List<String> moveStrinList = new ArrayList<>();
        if(moveSizeList == null){
            return moveStrinList;
        }
        MoveSizeModel moveSizeModel;
        String modeName;
        for(int i=0;i<moveSizeList.size();i++){
            moveSizeModel = moveSizeList.get(i);
            if(moveSizeModel == null){
                continue;
            }
            modeName = moveSizeModel.getMoveSize();
            moveStrinList.add(modeName);
        }

        return  moveStrinList;
    }

    //获取宽高相等的尺寸
    public static List<String> getHWEqualMoveSize(List<MoveSizeModel> moveSizeList,List<MoveSizeModel> moveSizeModelList){

        List<String> moveStrinList = new ArrayList<>();
        if(moveSizeList == null){
            return moveStrinList;
        }
        MoveSizeModel moveSizeModel;
        for(int i=0;i<moveSizeList.size();i++){
            moveSizeModel = moveSizeList.get(i);
            if(moveSizeModel == null){
                continue;
            }
            String[] strs=moveSizeModel.getSize().split("\\*");
            if(strs.length == 2){
                if(strs[0].equals(strs[1])){
                    moveStrinList.add(moveSizeModel.getMoveSize());
                    moveSizeModelList.add(moveSizeModel);
                }
            }
        }

        return  moveStrinList;
    }

    /**
     * Returns the list position of the first model whose getIndex equals index. A null list or no
     * match also returns 0, which callers cannot tell apart from a match at position 0.
     */
    public static int getSelectMoveIndex(List<MoveSizeModel> moveSizeModels,int index){
        int reIndex = 0;

        if(moveSizeModels == null){
            return reIndex;
        }
        MoveSizeModel model;
        for(int i = 0; i < moveSizeModels.size();i++){
            model = moveSizeModels.get(i);
            if(model == null){
                continue;
            }
            int tmpIndex = model.getIndex();
            if(tmpIndex == index){
                reIndex = i;
                break;
            }
        }

        return reIndex;
    }

}
