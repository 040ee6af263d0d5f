/*
 * Static registry that maps a Java field type to the converter for its column. The boxed and
 * primitive forms of a type get the same converter class, so int and Integer fields behave alike.
 * A type that is not listed gets null from getConverter, and isSuport reports false for it.
 */
package com.fenrara.db.converters;

import java.util.HashMap;
import java.util.Map;

/**
 * 列转换器工厂：按Java字段类型取转换器
 */
public class ColumnConverterFactory {

    private static final Map<Class<?>, IColumnConverter> converters = new HashMap<>();

    static {
        converters.put(String.class, new StringConverter());
        converters.put(Integer.class, new IntegerConverter());
        converters.put(int.class, new IntegerConverter());
        converters.put(Long.class, new LongConverter());
        converters.put(long.class, new LongConverter());
        converters.put(Double.class, new DoubleConverter());
        converters.put(double.class, new DoubleConverter());
        converters.put(Boolean.class, new BooleanConverter());
        converters.put(boolean.class, new BooleanConverter());
        converters.put(Byte.class, new ByteConverter());
        converters.put(byte.class, new ByteConverter());
        converters.put(byte[].class, new ByteArrayConverter());
        // Lookup is by exact class, so only java.sql.Date matches here, and neither java.util.Date
        // nor any subclass is found.
        converters.put(java.sql.Date.class, new DateConverter());
    }

    public static boolean isSuport(Class<?> type) {
        return converters.containsKey(type);
    }

    public static IColumnConverter getConverter(Class<?> type) {
        // Column takes its converter from here, so a field of an unlisted type leaves that Column
        // with a null converter.
        return converters.get(type);
    }
}
