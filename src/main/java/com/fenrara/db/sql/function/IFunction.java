package com.fenrara.db.sql.function;

/**
 * @desc: 查询函数接口
 */
public interface IFunction {
    /**
     * 函数的SQL语句
     * @return
     */
    String getSqlText();
}
