/*
 * Maps the four quality levels to encoder bitrates and to output frame sizes scaled from the
 * device screen, and flags certain device models by name. Sizes are worked out in landscape terms,
 * with the long screen side as width, and swapped at the end when the video is portrait.
 */
package com.renvania.media.recorder.util;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.recorder.model.Size;

public class VideoQualityUtil {

    public enum Quality{
        LD,
        SD,
        HD,
        FHD;
    }

    private static final int LD_BITRATE = 800 * 1000;      // 800 Kbps
    private static final int SD_BITRATE = 1500 * 1000;     // 1.5 Mbps
    private static final int HD_BITRATE = 2500 * 1000;     // 2.5 Mbps
    private static final int FHD_BITRATE = 4500 * 1000;     // 4.5 Mbps

    private static final int LD_HEIGHT = 360;
    private static final int SD_HEIGHT = 480;
    private static final int HD_HEIGHT = 540;
    private static final int FHD_HEIGHT= 720;


    public static int getBitrate(Quality quality){

        // SD is the starting value, so SD goes to default and keeps 1.5 Mbps.
        int bitrate = SD_BITRATE;

        switch (quality){
            case LD:{
                bitrate = LD_BITRATE;
                break;
            }
            case FHD:{
                bitrate = FHD_BITRATE;
                break;
            }
            case HD:{
                bitrate = HD_BITRATE;
                break;
            }
            default:
                break;
        }
        return bitrate;
    }


    public static Size getVideoSize(Context context,Quality quality,boolean isVideoPortrait){

        Pair<Integer,Integer>screenSize = DensityUtil.getScreenSize(context);
        int   heightPixels = 0;
        int   widthPixels = 0;
        // Normalizes to landscape, so widthPixels holds the longer screen side whatever the
        // current rotation.
        if (screenSize.first >= screenSize.second){
            heightPixels = screenSize.second;
            widthPixels = screenSize.first;
        }else {
            heightPixels = screenSize.first;
            widthPixels = screenSize.second;
        }

        int   maxWidth = 0;
        int   maxHeight = 0;
        switch (quality){
            case LD:{
                maxHeight = LD_HEIGHT;
                break;
            }
            case FHD:{
                maxHeight = FHD_HEIGHT;
                break;
            }
            case HD:{
                maxHeight = HD_HEIGHT;
                break;
            }
            default:{
                maxHeight = SD_HEIGHT;
            }
        }

        // Width keeps the screen's aspect ratio at the chosen height, and int division truncates
        // before floor. For example, a 2244x1080 screen at SD gives 480 * 2244 / 1080 = 997, which
        // the even rule bumps to 998.
        maxWidth = (int)Math.floor(maxHeight * widthPixels / heightPixels);
        if (maxWidth % 2 != 0) maxWidth = (maxWidth + 1);  //width要求是偶数

        // There is no upscaling: when the quality height exceeds the screen's short side, the full
        // screen size is used, so a 640x360 screen at SD gives 640x360.
        if (maxHeight > heightPixels){
            maxHeight = heightPixels;
            maxWidth = widthPixels;
        }

        if(isVideoPortrait){
            // Portrait passes the short side first; landscape passes the long side first.
            return new Size(maxHeight,maxWidth);
        }else {
            return new Size(maxWidth,maxHeight);

        }
    }


    public static Size getScreenSize(Context context,boolean isVideoPortrait){

     int   h = DensityUtil.getScreenHeight(context);
     int   w = DensityUtil.getScreenWidth(context);
        // Applies the same landscape normalization as getVideoSize, using separate height and
        // width lookups.
        if(h>=w){
            int temp = h;
            h = w;
            w = temp;
        }

        if(isVideoPortrait){
            return new Size(h,w);
        }else{
            return new Size(w,h);
        }
    }

    /**
     * 特定机型表
     */

    public static boolean isSpecialDevice() {
        String mode = Build.MODEL;
        // Returns true only on an exact, case-sensitive match of Build.MODEL against a fixed list
        // of 13 model names; anything else is false.
        switch(mode){
            case "HUAWEI Y518-T00":
            case "HUAWEI Y511-T00":
            case "SM-T311":
            case "Coolpad 8017-T00":
            case "R827T":
            case "vivo X6D":
            case "Lenovo A3800-d":
            case "Lenovo A808t":
            case "Lenovo A360t":
            case "Lenovo A889":
            case "Lenovo S650":
            case "BF-T16":
            case "KING 7":
                return true;
            default: return false;
        }
    }
}
