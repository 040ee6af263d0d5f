/*
 * Names of the asset files and folders, and of the storage folders and files, that app loading and
 * updating look up.
 */
package com.syrotro.eap;

/**
 * 静态资源、属性的定义
 * <p>
 * 定义EAPApp的初始化、更新、资源加载等所需要的一些资源、属性等信息，包括文件的位置、名称等
 * </p>
 */
public class EAPConstant {

    /*
     * Assets下的相关资源
     * */
    public static final String EAP_ASSETS_INT = "eap.ini";
    public static final String EAP_ASSETS_LAUNCHER = "init.zip";
    public static final String PATH_ASSETS_CONFIG = "config";

    /*
     *
     * 系统扩展SDCARD目录结构
     */
    public static final String PATH_NRE_BASE = "EAP";
    public static final String PATH_NRE_LOAD = "loadPath";
    public static final String PATH_NRE_UPDATE = "upatePath";

    /**
     * These two are grouped with the storage folder names, unlike eap.ini and init.zip, which are
     * asset names.
     */
    public static final String EAP_NRE_CFG = "eap.cfg";
    public static final String EAP_NRE_STARTUP_PAGE = "index.html";

}
