package com.fenrara.db.sql;

/**
 * @desc: select语句的查找接口,包括把以下关键字的接口封装
 *        order by group
 */
public interface IFind {

    /**
     * 以column进行排序，ascending表示升降序
     *
     * @param column
     * @param ascending
     * @return
     */
    IFind orderBy(String column, boolean ascending);

    /**
     * @param column 用于分组的列
     * @return
     */
    IFind groupBy(String column);

    /**
     * Caps the number of rows returned; offset is normally set alongside it.
     */
    IFind limit(int count);

    /**
     * 查找语句的offset，一般跟limit绑定使用
     *
     * @param count
     * @return
     */
    IFind offset(int count);
}
