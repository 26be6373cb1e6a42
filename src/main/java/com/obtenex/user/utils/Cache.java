/*
 * Reports and clears the space used by two folders under the SD card path: the image selector
 * folder and the compression folder named by IOUtils. value adds both folder sizes into one
 * display string, and clear deletes both folders.
 */
package com.obtenex.user.utils;

import android.util.Log;

import com.android.io.IOUtils;

import java.io.File;
import java.text.DecimalFormat;

public class Cache {
    public static String value() {
        File imageSelector = new File(IOUtils.getSDCardPath() + File.separator + "ImageSelector");
        File compressFolder = new File(IOUtils.getSDCardPath() + File.separator + IOUtils.COMPRESS_BITMAP_FOLDER);
        String tCacheValue;
        DecimalFormat numberFormat = new DecimalFormat("0.00");
        double imageSelectorCache = IOUtils.calculateDirSize(imageSelector);
        double compressCache = IOUtils.calculateDirSize(compressFolder);
        double cache = imageSelectorCache + compressCache;
        Log.i(Cache.class.getClass().getSimpleName(), "imageSelectorCache:" + imageSelector.length()+ ",compressCache:" + compressFolder.length());
        // The sum is labelled as kilobytes. Below 1024 it is shown with two decimals and "KB";
        // otherwise it is divided by 1024 and shown as "M", so 2048 becomes "2.00M" and 0 becomes
        // "0M".
        double cacheM= cache/1024;
        if( cache == 0){
            tCacheValue = "0M";
        }else if (cache < 1024) {
            tCacheValue = numberFormat.format(cache) + "KB";
        } else {
            tCacheValue = (cacheM == 0 ? "0" :numberFormat.format(cacheM)) + "M";
        }
        return tCacheValue;
    }

    public static void clear(){
        File imageSelector = new File(IOUtils.getSDCardPath() + File.separator + "ImageSelector");
        File compressFolder = new File(IOUtils.getSDCardPath() + File.separator + IOUtils.COMPRESS_BITMAP_FOLDER);
        IOUtils.deleteDir(compressFolder);
        IOUtils.deleteDir(imageSelector);
    }
}
