package com.fenrara.db.sql;

import java.util.List;

/**
 * 用于获取Sql的语句文本及其参数
 */
public interface ISql {
    /**
     * 获取sql语句文本
     * @return
     */
    String getSqlText();

    /**
     *
     * 获取Sql语句中需要绑定的参数
     * @return
     */
    List<Object> getBindValues();
}
