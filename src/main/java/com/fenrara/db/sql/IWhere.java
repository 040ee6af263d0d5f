package com.fenrara.db.sql;

public interface IWhere {

    /**
     * eg: "where id=1"
     *
     * @param condition
     * @return
     */
    IWhere where(String condition);

    /**
     * 占位符where语句
     *
     * @param conditionTemplate
     * @param bindArgs
     * @return
     */
    IWhere where(String conditionTemplate, Object[] bindArgs);

    /**
     * Builds a condition from a column, an operator symbol and a value.
     */
    IWhere where(String column, String symbol, Object value);

    IWhere expr(String column, String symbol, Object value);

    /**
     * Joins a further condition with AND; or joins one with OR.
     */
    IWhere and(String column, String symbol, Object value);

    IWhere or(String column, String symbol, Object value);
}
