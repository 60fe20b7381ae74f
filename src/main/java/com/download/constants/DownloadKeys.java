/*
 * Collects the key strings and integer event codes used when recording download logs (in LogKeys),
 * plus game tag strings (in GameTags). In LogKeys a parameter key usually comes directly before
 * the event code listed with it, for example TR_ID_KEY and then EVENT_CODE_1405. Key values come
 * in several styles: dotted "download." names, underscore names and bare camelCase names. Whoever
 * reads the logs must match each one exactly. Both nested classes hold only static final
 * constants, so their values are inlined into callers at compile time.
 */
package com.download.constants;

/**
 * 下载模块Key常量类，定义下载相关的标记和日志对应的ID
 */
public class DownloadKeys {

    /**
     * 日志相关key
     */
    public static final class LogKeys {
        /** 日志参数【下载失败总次数】 */
        public static final String FAILURE_TIMES_LOG = "download.failure.times";
        /** 日志类型【1001】 */
        public static final int EVENT_CODE_1001 = 1001;
        /** 日志类型【1002】 */
        public static final int EVENT_CODE_1002 = 1002;

        /** 日志参数【下载修复总次数】 */
        public static final String MD5_REPAIR_TIMES_LOG = "download.md5.repair.times";
        /** 日志类型【1401】 */
        public static final int EVENT_CODE_1401 = 1401;

        /**
         * Dotted log parameter key that sits, like its neighbours, directly before the event code
         * it is listed with, here EVENT_CODE_1403. Renaming the constant is free, but changing the
         * string changes what existing log readers receive.
         */
        public static final String LOG_POSITION_BYTE_KEY = "download.log.position.byte";
        /** 日志类型【1403】 */
        public static final int EVENT_CODE_1403 = 1403;

        /** 日志参数【测试需要加载插件】 */
        public static final String TEST_NEED_LOAD_PLUGIN_KEY = "download.test.need.load.plugin";
        /** 日志类型【1404】 */
        public static final int EVENT_CODE_1404 = 1404;

        /** 日志参数【tr任务id】 */
        public static final String TR_ID_KEY = "download.tr.id";
        /** 日志类型【1405】 */
        public static final int EVENT_CODE_1405 = 1405;

        /** 日志参数【tr是否成功】 */
        public static final String TR_SUCCESS_KEY = "download.tr.success";
        /** 日志类型【1406】 */
        public static final int EVENT_CODE_1406 = 1406;


        /** 日志参数【不合法的代理设置】 */
        public static final String INVALID_PROXY_SETTING_LOG = "download.invalid.proxy.setting";
        /** 日志类型【1407】 */
        public static final int EVENT_CODE_1407 = 1407;


        /** 日志参数【清除代理设置】 */
        public static final String REMOVE_PROXY_SETTING_LOG = "download.remove.proxy.setting";
        /** 日志类型【1408】 */
        public static final int EVENT_CODE_1408 = 1408;


        /** 日志参数【添加存储信息】 */
        public static final String LOG_ADD_STORAGE_INFO = "download.log.add.storage.info";
        /** 日志类型【1409】 */
        public static final int EVENT_ADD_STORAGE_INFO_ID = 1409;


        /** 日志参数【补丁更新相关信息--MD5】 */
        public static final String LOG_PATCH_UPDATE_APK_MD5 = "download.log.patch.update.apk.md5";
        /** 日志类型【1410】 */
        public static final int EVENT_PATCH_UPDATE_MD5_ID = 1410;

        /** 日志参数【补丁更新相关信息--签名】 */
        public static final String LOG_PATCH_UPDATE_APK_SIGN = "download.log.patch.update.apk.sign";
        /** 日志类型【1411】 */
        public static final int EVENT_PATCH_UPDATE_SIGN_ID = 1411;

        /** 日志参数【补丁更新相关信息--版本名称】 */
        public static final String LOG_PATCH_UPDATE_APK_VERSION_NAME = "download.log.patch.update.apk.version.name";

        /** 日志参数【补丁更新相关信息--版本号】 */
        public static final String LOG_PATCH_UPDATE_APK_VERSION_CODE = "download.log.patch.update.apk.version.code";

        /** 日志参数【补丁更新相关信息--新版本号】 */
        public static final String LOG_PATCH_UPDATE_APK_NEW_VERSION_CODE = "download.log.patch.update.apk.new.version.code";

        /** 日志参数【补丁更新相关信息--原始下载链接】 */
        public static final String LOG_PATCH_UPDATE_APK_ORIGINAL_URL = "download.log.patch.update.apk.original.url";
        /** 日志类型【1415】 */
        public static final int EVENT_PATCH_UPDATE_ORIGINAL_URL_ID = 1415;

        /** 日志参数【补丁更新相关信息--原始MD5】 */
        public static final String LOG_PATCH_UPDATE_APK_ORIGINAL_MD5 = "download.log.patch.update.apk.original.md5";
        /** 日志类型【1416】 */
        public static final int EVENT_PATCH_UPDATE_ORIGINAL_MD5_ID = 1416;

        /** 日志参数【补丁更新相关信息--原始SIZE】 */
        public static final String LOG_PATCH_UPDATE_APK_ORIGINAL_SIZE = "download.log.patch.update.apk.original.size";
        /** 日志类型【1417】 */
        public static final int EVENT_PATCH_UPDATE_ORIGINAL_SIZE_ID = 1417;

        /** 日志参数【tr下载链接】 */
        public static final String LOG_TR_URL = "download.tr.url";
        /** 日志类型【1418】 */
        public static final int EVENT_TR_URL_ID = 1418;

        /** 日志类型【1419】 */
        public static final int EVENT_CODE_1419 = 1419;
        /** 日志类型【1420】 */
        public static final int EVENT_CODE_1420 = 1420;
        /** 日志类型【1421】 */
        public static final int EVENT_CODE_1421 = 1421;
        /** 日志类型【1422】 */
        public static final int EVENT_CODE_1422 = 1422;

        /** 日志参数，检查是否存在劫持 */
        public static final String LOG_TASK_CHECK_KIDNAP = "download.task.check.kidnap";
        /** 日志类型【1501】 */
        public static final int EVENT_TASK_CHECK_KIDNAP_ID = 1501;


        //TR日志ID
        /** 日志参数【TR进程ID】 */
        public static final String TR_PID_LOG = "download.tr.pid";
        /** 日志参数【TR失败次数】 */
        public static final String TR_FAILURE_COUNT_KEY = "download_tr_failure_count";
        /** 日志参数【任务失败次数】 */
        public static final String TASK_FAILURE_COUNT_LOG = "download.task.failure.count";
        /** 日志参数【服务销毁时TR被暂停】 */
        public static final String TR_PAUSE_ON_DESTROY_KEY = "download_tr_pause_by_service_destroy";
        /** 日志参数【分片校验MD5值】 */
        public static final String TR_PIECE_MD5_LOG = "download.tr.piece.md5";
        /** 日志参数【任务失败重试时间】 */
        public static final String TASK_FAILURE_RETRY_COUNT_LOG = "download.task.failure.retry.time";
        /** 日志参数【AR灰度测试】 */
        public static final String AR_GRAYSCALE_TEST_LOG = "download.task.argrayscale.test";
        /** 日志参数【AR进程ID】 */
        public static final String AR_PROCESS_ID_LOG = "download.task.ar.process.id";
        /** 日志参数【AR错误次数】 */
        public static final String AR_ERROR_TIMES_LOG = "download.task.ar.error.times";
        /** 日志参数【AR文件地址】 */
        public static final String AR_FILE_PATH_LOG = "download.task.ar.file.path";
        /** 日志参数【全部的分片SHA校验值】 */
        public static final String TR_ALL_PIECE_SHA_LOG = "download.tr.all.piece.sha.value";
        /** 日志参数【文件丢失重试】 */
        public static final String FILE_MISSING_RETRY_LOG = "download.file.missing.retry";
        /** 日志参数【文件权限不足】 */
        public static final String FILE_PERMISSION_DENY_LOG = "download.file.permission.deny";
        /** 日志参数【已处理过劫持】 */
        public static final String TASK_HAD_KIDNAP_HANDLED_LOG = "download.task.had.kidnap.handled";
        /** 日志参数【按需重置文件名】 */
        public static final String RESET_FILE_NAME_LOG = "download.task.reset.file.name.if.need";
        /** 日志参数【DNS劫持的host】 */
        public static final String DNS_KIDNAP_HOST_KEY = "download.dns.kidnap.host.key";
        /** 服务端返回文件丢失*/
        public static final String SERVER_FILE_NOT_FOUND_LOG = "download.server.file.not.found";
        /** 日志参数【切换host的dns】 */
        public static final String CHANGE_HOST_DNS_KEY = "download.task.change.host.dns";
        /** 日志参数【日志类型】 */
        public static final String LOG_TYPE_KEY = "download.log.type";
        /** 日志参数【请求头via】 */
        public static final String REQUEST_HEADER_VIA_KEY = "download.request.header.via";
        /** 日志参数【是否已检查插件版本】 */
        public static final String HAD_CHECK_PLUGIN_VERSION_KEY = "download.request.had.check.plugin.version";

        /** 下载任务 */
        public static final String TASKS_KEY = "download.tasks.key";
        /**
         * These keys have no event code beside them. TEST_HEAD_KEY through ORIGINAL_URL_KEY keep
         * the dotted "download." prefix.
         */
        public static final String TEST_HEAD_KEY = "download.test.head.key";
        public static final String SERVER_IP_KEY = "download.server.ip";
        public static final String CONCURRENT_DOWNLOAD_THREAD_KEY = "download.concurrent.download.thread";
        public static final String ORIGINAL_URL_KEY = "download.original.url";
        /**
         * DOWN_INFO_JSON_KEY and DOWN_IMPL_KEY break from the dotted style. Their values are the
         * bare camelCase strings downInfoJson and downImpl.
         */
        public static final String DOWN_INFO_JSON_KEY = "downInfoJson";
        public static final String DOWN_IMPL_KEY = "downImpl";


        //网络环境日志参数
        /** 日志参数【网络环境类型】 */
        public static final String NETWORK_TYPE_KEY = "networkType";
        /** 日志参数【DNS解析耗时】 */
        public static final String DNS_TIME_KEY = "dnsTime";
        /** 日志参数【连接耗时】 */
        public static final String CONNECT_TIME_KEY = "connectTime";
        /** 日志参数【安全连接耗时】 */
        public static final String SECURE_CONNECT_TIME_KEY = "secureConnectTime";
        /** 日志参数【header耗时】 */
        public static final String HEADER_TIME_KEY = "headerTime";
        /** 日志参数【高速/低速】*/
        public static final String HIGH_SPEED_KEY = "high_speed";
        /**
         * LOW_SPEED_KEY shares the high/low speed note above HIGH_SPEED_KEY. Like it, it uses an
         * underscore value rather than the camelCase used by the timing keys around it.
         */
        public static final String LOW_SPEED_KEY = "low_speed";
        /**
         * ALL_TIME_KEY, with value all_time, stands next to the separate timing keys for DNS,
         * connect, secure connect and header.
         */
        public static final String ALL_TIME_KEY = "all_time";
        /** 多线程下载日志参数【线程数】 */
        public static final String THREAD_COUNT_KEY = "threadCount";
        /** 日志参数【响应时间】 */
        public static final String RESPONSE_TIME_KEY = "responseTime";
        /** 日志参数【log文件】 */
        public static final String LOG_FILE_KEY = "log_file";
        /**
         * Uses the camelCase value changeFrom, matching the network keys above rather than the
         * dotted keys earlier in the class.
         */
        public static final String CHANGE_FROM_KEY = "changeFrom";

        //日志参数【ppk json】
        public static final String PPK_JSON_KEY = "download.ppk.json.key";
        //日志类型【1107】
        public static final int EVENT_CODE_1107 = 1107;

        //下载流程日志id
        public static final String DOWNLOAD_APP_UUID = "download_uuid";
        //日志类型【1101】
        public static final int EVENT_CODE_1101 = 1101;
        //日志参数【任务加入队列时间】
        public static final String TASK_ADD_TIME_KEY = "task_add_time";
        //日志类型【1102】
        public static final int EVENT_CODE_1102 = 1102;
        //日志参数【下载开始时间】
        public static final String DOWNLOAD_APP_START_TIME = "start_time";
        //日志类型【1103】
        public static final int EVENT_CODE_1103 = 1103;
        //日志参数【下载结束时间】
        public static final String DOWNLOAD_APP_END_TIME = "end_time";
        //日志类型【1104】
        public static final int EVENT_CODE_1104 = 1104;
        //日志类型【1105】
        public static final int EVENT_CODE_1105 = 1105;
        //日志参数【url尝试次数】
        public static final String URL_TRY_COUNT_KEY = "url_try_count";
        //日志参数【下载应用名称】
        public static final String APP_NAME_KEY = "download_app_name";
        //日志类型【1106】
        public static final int EVENT_CODE_1106 = 1106;

        /**
         * These two keys use the underscore values wait_wifi_state and resume_download, with no
         * "download." prefix.
         */
        public static final String WAIT_WIFI_STATE_KEY = "wait_wifi_state";
        public static final String RESUME_DOWNLOAD_KEY = "resume_download";
        /**
         * The EXTRA_ keys use an "extra.download." prefix instead, the same prefix as
         * PACE_TRACE_KEY at the end of LogKeys.
         */
        public static final String EXTRA_DOWNLOAD_APP_ID = "extra.download.appid";
        public static final String EXTRA_DOWNLOAD_TYPE = "extra.download.type";
        public static final String EXTRA_DOWNLOAD_AUTH = "extra.download.auth";


        /** 日志参数【日志流跟踪】 */
        public static final String LOG_STREAM_TRACK_KEY = "log_stream_track";
        /** 日志参数【tr文件】 */
        public static final String TR_FILE_KEY = "tr_file";
        /** 日志参数【下载实现类型】 */
        public static final String IMPL_TYPE_KEY = "download.impl.type";
        /** 日志参数【是否启用httpdns】 */
        public static final String OPEN_HTTP_DNS_KEY = "download.open.http.dns";
        /** 日志参数【是否信任所有证书】 */
        public static final String TRUST_ALL_CERTIFICATE_KEY = "download.trust.all.certificate";
        /** 日志参数【进度跟踪】*/
        public static final String PACE_TRACE_KEY = "extra.download.pace.trace";
    }

    /**
     * Tag strings for game events, all under the "tag.game." namespace and in the same dotted
     * style as the TAG_ constants in DownloadConstants. Unlike LogKeys, this class pairs no event
     * codes with its values.
     */
    public static final class GameTags {
        //游戏最新版本安装完成标记
        public static final String TAG_GAME_NEW_VERSION_INSTALLED = "tag.game.new.version.installed";
        /**
         * The two patch tags differ only in their last segments, failure and change.to.full, so
         * anything that compares them must match the full string.
         */
        public static final String TAG_GAME_PATCH_FAILURE = "tag.game.patch.failure";
        public static final String TAG_GAME_PATCH_CHANGE_TO_FULL = "tag.game.patch.change.to.full";
        /** 开始安装应用Tag */
        public static final String TAG_START_INSTALL_APP = "tag.start.install.app";
    }

}
