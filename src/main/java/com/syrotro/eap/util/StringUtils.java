package com.syrotro.eap.util;

/**
 * 字符串工具：isEmpty等沿用webapi的StringUtils
 */
public class StringUtils extends com.meldaza.webapi.utils.StringUtils {
}
