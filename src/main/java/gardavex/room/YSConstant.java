/*
 * Integer result codes, where 0 means success and every other value names a kind of failure.
 */
package gardavex.room;

public class YSConstant {
    /**
     * 成功
     */
    public static final int Err_Ok = 0;
    /**
     * 内部异常
     */
    public static final int Err_Internal_Exception = -1;
    /**
     * http请求失败
     */
    public static final int Err_Http_Requset_Failed = 11;
    /**
     * 使用了代理
     */
    public static final int Err_NetWord_Hasproxy = 112;
}
