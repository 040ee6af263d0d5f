package com.fenrara.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列明，如果不设置，默认为字段名
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {
    /**
     * 字段对应的列名，如果不设置，为默认为java类中字段的名字
     * @return
     */
    String column() default "";

    /**
     * 字段在数据库中的默认值
     * @return
     */
    String defaultValue() default "";
}
