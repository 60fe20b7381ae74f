/*
 * Lazily created singleton that holds the lucky-draw config, the sunshine config and the list of
 * sunshine levels in memory. Setters store the references as given and getters return them, so
 * callers share the same objects. release() clears only the two sunshine entries and keeps the
 * lottery config.
 */
package com.renvania.media.im.manager;

import com.renvania.media.im.entity.LotteryDrawConfig;
import com.renvania.media.im.entity.SunshineConfig;
import com.renvania.media.im.entity.SunshineLevel;

import java.util.List;

/**
 * 本地内存缓存管理器
 * <p>
 */
public class MemoryCacheManager {

    private static MemoryCacheManager sharedInstance;

    /**
     * The first call creates the cache and later calls return the same instance, so every caller
     * reads and writes the same fields.
     */
    public static MemoryCacheManager getInstance() {
        if (sharedInstance == null) {
            synchronized (MemoryCacheManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new MemoryCacheManager();
                }
            }
        }
        return sharedInstance;
    }

    // 幸运抽奖配置内存缓存
    private LotteryDrawConfig lotteryDrawConfig;

    private SunshineConfig sunshineConfig;

    private List<SunshineLevel> sunshineLevels;

    private MemoryCacheManager() {
    }

    public LotteryDrawConfig getLotteryDrawConfig() {
        return lotteryDrawConfig;
    }

    public SunshineConfig getSunshineConfig() {
        return sunshineConfig;
    }

    public List<SunshineLevel> getSunshineLevels() {
        return sunshineLevels;
    }

    /**
     * Drops the sunshine config and levels so that later getters return null until they are set
     * again; lotteryDrawConfig is left untouched.
     */
    public void release() {
        sunshineConfig = null;
        sunshineLevels = null;
    }

    public void setLotteryDrawConfig(LotteryDrawConfig lotteryDrawConfig) {
        this.lotteryDrawConfig = lotteryDrawConfig;
    }

    public void setSunshineConfig(SunshineConfig sunshineConfig) {
        this.sunshineConfig = sunshineConfig;
    }

    public void setSunshineLevels(List<SunshineLevel> sunshineLevels) {
        this.sunshineLevels = sunshineLevels;
    }
}
