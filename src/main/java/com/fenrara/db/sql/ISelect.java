package com.fenrara.db.sql;

import com.fenrara.db.sql.function.IFunction;

/**
 * @desc: select语句的查找接口,包括把以下关键字的接口封装
 *        select
 */
public interface ISelect {

    /**
     * 查询的值
     *
     * @param selects
     * @return
     */
    ISelect select(String... selects);

    /**
     * Selects the results of query functions, each giving its own SQL text.
     */
    ISelect select(IFunction... functions);
}
