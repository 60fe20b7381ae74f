/*
 * Picks the download task implementation for a model on the IO dispatcher. PPK models get an
 * ObbDownloadTask. A model with zero totalBytes may be switched to single-thread piece mode after
 * a past MD5 error. After that, the model's type and the piece checks below choose between seed,
 * piece and head tasks, and createRequest may change the model's implType and options along the
 * way.
 */
package com.download.okhttp.task

import android.text.TextUtils
import com.download.DownloadConfigKey
import com.download.DownloadImplType
import com.download.DownloadManager2
import com.download.DownloadTask as DownloadModel
import com.download.test.GrayscaleTest as GrayscaleManager
import com.download.okhttp.task.BaseDownloadTask as DownloadRequest
import com.download.log.DownloadLogger
import com.framework.config.ConfigFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RequestFactory {

    @JvmStatic
    suspend fun createRequest(model: DownloadModel): DownloadRequest<Any> = withContext(Dispatchers.IO) {
        DownloadLogger.logCurrent("默认下载类型为:{}", model.implType)
        val targetDownloadType: DownloadImplType = GrayscaleManager.selectDownloadType(model)
        DownloadLogger.logCurrent("灰度配置后下载类型为:{}",targetDownloadType)
        if (model.ppkModel != null){
            DownloadLogger.logCurrent("ppkModel 不为空, PPK 类型下载")
            model.implType=DownloadImplType.OKHttp
            // Returns before any piece check, after forcing implType to OKHttp.
            return@withContext ObbDownloadTask(model)
        }

        //判断之前是否出现了MD5错误
        if(model.totalBytes==0L){
            if(targetDownloadType==DownloadImplType.OKHttp){
                if (ConfigFacade.get(DownloadConfigKey.DOWNLOAD_FILE_MD5_ERROR) as Boolean){
                    DownloadLogger.logCurrent("出现过MD5错误, 默认改成单线程 和 分片校验")
                    // Switching to OKHttpPiece with one thread here is what lets
                    // supportPieceVerify later route this model to PiecesDownloadTask.
                    model.implType=DownloadImplType.OKHttpPiece
                    model.putOption("download.concurrent.download.thread",1)
                }
            }
        }
        val supportedPiece = supportPiece(model)
        DownloadLogger.logCurrent("是否支持分片下载:{}", supportedPiece)

        // A model passing supportPiece becomes a seed task if it is TRShare and a piece task if it
        // is OKHttpPiece with verification enabled; everything else falls back to
        // HeadDownloadTask.
        when {
            supportedPiece && supportARDownload(model) -> {
                SeedDownloadTask(model)
            }
            supportedPiece && supportPieceVerify(model) -> {
                PiecesDownloadTask(model)
            }
            else -> {
                HeadDownloadTask(model)
            }
        }
    }

    private fun isRunningARTask(model: DownloadModel): Boolean {

        return when(model.status){
            0, 21, 12->{
                return true
            }
            else->{
                return false
            }
        }
    }

    @JvmStatic
    fun supportARDownload(model: DownloadModel):Boolean{
        if(model.implType!=DownloadImplType.TRShare){
            DownloadLogger.logCurrent("下载类型:{}, 不支持P2P下载", model.implType)
            return false
        }
        //过滤重复, 目前尚不支持两条TR架构的下载
        val dm = DownloadManager2.getInstance()
        // Iterates over an array copy of the manager's task values. A TRShare task with the same
        // package name as this model does not block it.
        dm.tasks.values.toTypedArray().forEach {
            if(it.implType==DownloadImplType.TRShare && model.packageName!=it.packageName){
                DownloadLogger.logCurrent("已存在一条TR类型的下载记录, 包名:{}", it.packageName)
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun supportPiece(model: DownloadModel):Boolean{
        if(model.ppkModel!=null){
            DownloadLogger.logTask(model, "checkDownloadType", "PPK类型的游戏，不支持tr下载")
            return false
        }
        if(model.isPatch){
            DownloadLogger.logTask(model, "checkDownloadType", "增量更新，不支持tr下载")
            return false
        }
        // The limit is 10485760 bytes, so a model of exactly that size is rejected.
        if (model.totalBytesValue<=10*1024*1024){
            DownloadLogger.logTask(model, "checkDownloadType", "游戏大小小于10M，不支持tr下载")
            return false
        }
        val trIf=model.getOption("download.tr.id", "")
        // The tr id option must be non-empty and not the string "0".
        if(!TextUtils.isEmpty(trIf) && "0"!=trIf){
            return true
        }else{
            DownloadLogger.logTask(model, "checkDownloadType", "trId 为空，不支持tr下载")
            return false
        }
    }

    fun supportPieceVerify(model: DownloadModel):Boolean{
        return ConfigFacade.get(DownloadConfigKey.DOWNLOAD_ENABLE_PIECE_VERIFY) as Boolean && model.implType==DownloadImplType.OKHttpPiece
    }
}
