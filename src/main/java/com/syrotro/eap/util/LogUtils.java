package com.syrotro.eap.util;

/**
 * 日志工具：沿用xUtils的LogUtils(交给android.util.Log)
 */
public class LogUtils extends com.lidroid.xutils.util.LogUtils {
}
