/*
 * String identifiers for the environments the program can run against.
 */
package framework.common;

/**
 * 环境类型.
 */
public class EnvType {
    public static final String ENV_T2 = "t2";
    /**
     * 测试环境.
     */
    public static final String ENV_TEST = "test";
    public static final String ENV_OT = "ot";
    /**
     * 生产环境.
     */
    public static final String ENV_ONLINE = "online";
}
