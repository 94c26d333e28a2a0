package com.fenneLin.config;

public class Config$SystemSec
{
    /**
     * 排序类型
     */
    public static int iSortType = 0;
    /**
     * 升序 降序
     * */
    public static boolean iSortAscend = false;
    /**
     * 最近阅读有序还是无序
     * */
    public static boolean iLastReadOrder = true;
    /**
     * 书房样式
     * */
    public static int iBookshelfViewType = 1;
    /**
     * 开始扫描路径
     */
    public static String iBeginSearchPath = null;
    /**
     * 全屏显示
     */
    public static boolean iAppFullscreen = false;
    /**
     * 工具栏显示
     * */
    public static boolean iToolbarVisible = true;
    /**
     * 无线同步路径
     * */
    public static String iWifiSyncPath = null;
    /**
     * 云端文件夹排序方式
     */
    public static int iYunFileFolderOrderType = 0;
    /**
     * 云端排序类型
     */
    public static int iYunSortType = 0;
    /**
     * 云端升序 降序
     * */
    public static boolean iYunSortAscend = true;
    /**
     * 活动页动画样式
     * */
    public static int iActivityAnimStyle = 1;
    /**
     * 打开动画
     * */
    public static int iActivityOpenEnterAnim = 0;
    /**
     * Paired with iActivityOpenEnterAnim; both default to 0.
     */
    public static int iActivityOpenExitAnim = 0;
    /**
     * 关闭动画
     * */
    public static int iActivityCloseEnterAnim = 0;
    /**
     * Paired with iActivityCloseEnterAnim; both default to 0.
     */
    public static int iActivityCloseExitAnim = 0;
    /**
     * 名称匹配模式
     * */
    public static int iNameMatchMode = 1;
    /**
     * 智能扫描
     * */
    public static int iSmartScan = 1;
    /**
     * 共享书籍排序方式
     * */
    public static int iShareBookSort = 1;
    /**
     * 程序进入后台时加锁
     */
    public static int iBackgroundLock;
}
