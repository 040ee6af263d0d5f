/*
 * Builds a SELECT over one entity class's table, with a condition whose value is kept as a bind
 * parameter for DBExecutor.executeQuery.
 */
package com.fenrara.db.sql;

import com.fenrara.db.table.TableFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找语句：select * from 表 where 条件，条件的值作为绑定参数
 */
public class FindSql<T> implements ISql {

    private final Class<T> tableClass;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> bindValues = new ArrayList<>();

    /**
     * The constructor is package-private, so instances come from SqlFactory.find.
     */
    FindSql(Class<T> tableClass) {
        this.tableClass = tableClass;
    }

    public Class<T> getTableClass() {
        return tableClass;
    }

    /**
     * eg: where("cityid", "=", "4")
     */
    public FindSql<T> where(String column, String symbol, Object value) {
        where.append(" WHERE ").append(column).append(' ').append(symbol).append(" ?");
        // Values go into bindValues in call order to match each ? appended; column and symbol go
        // into the SQL text exactly as given.
        bindValues.add(value);
        return this;
    }

    @Override
    public String getSqlText() {
        // For example, where("cityid", "=", "4") gives "SELECT * FROM " plus the table name plus "
        // WHERE cityid = ?", with "4" bound.
        return "SELECT * FROM " + TableFactory.getTableName(tableClass) + where;
    }

    @Override
    public List<Object> getBindValues() {
        return bindValues;
    }
}
