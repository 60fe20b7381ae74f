/*
 * Caches decoded bitmaps by file path, and scaled copies by path plus target size, behind soft
 * references, so the garbage collector may reclaim them and a later lookup decodes the file again.
 * Each bitmap it decodes gets the current density, chosen through setDensityMultiple. A density
 * change leaves bitmaps already in the cache unchanged.
 */
package com.renvania.media.im.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 软引用缓存bitmap
 *
 * 减少bitmap重复生成
 *
 */

public class CacheBitmapBySoftRef {
    /**
     * The default of 320 matches multiple 2 in setDensityMultiple.
     */
    private int density = 320;
    private HashMap<String,SoftReference<Bitmap>> bitmapCache;

    public CacheBitmapBySoftRef() {
        bitmapCache = new HashMap<String,SoftReference<Bitmap>>();
    }


    public void clear(){
        if (bitmapCache!=null){
            bitmapCache.clear();
        }
    }

    public Bitmap getBitmap(String path){
        SoftReference<Bitmap> softReference = bitmapCache.get(path);
        Bitmap bitmap = null;
        //软引用为空
        if(softReference==null  || softReference.get()==null || softReference.get().isRecycled()){
                bitmap = BitmapFactory.decodeFile(path);
                if(bitmap==null){
                    return null;
                }
                bitmap.setDensity(density);
                softReference =new  SoftReference<Bitmap>(bitmap);
                bitmapCache.put(path, softReference);
        }
        return softReference.get();
    }

    public int getDensity() {
        return density;
    }

    /**
     * Multiples 1 to 4 map to 240, 320, 480 and 640; any other value falls back to 320.
     */
    public void setDensityMultiple(int multiple){
            switch (multiple){
                case 1:
                    density = 240;
                    break;
                case 2:
                    density = 320;
                    break;
                case 3:
                    density = 480;
                    break;
                case 4:
                    density = 640;
                    break;
                default:
                    density = 320;
                    break;
            }
    }

    public Bitmap getBitmap(String path,int width,int height){
        // A key such as "/a.png_100x50" keeps the scaled copy separate from the unscaled entry for
        // the same path. The copy is made from a fresh decode, not from the cached unscaled
        // bitmap.
        String tempPath = path + "_" + width + "x" +  height;
        SoftReference<Bitmap> softReference = bitmapCache.get(tempPath);
        Bitmap bitmap = null;
        //软引用为空
        if(softReference==null  || softReference.get()==null || softReference.get().isRecycled()){
            bitmap = BitmapFactory.decodeFile(path);
            if(bitmap==null){
                return null;
            }
            bitmap.setDensity(density);
            bitmap = Bitmap.createScaledBitmap(bitmap,width,height, true);
            softReference =new  SoftReference<Bitmap>(bitmap);
            bitmapCache.put(tempPath, softReference);
        }
        return softReference.get();
    }




}
