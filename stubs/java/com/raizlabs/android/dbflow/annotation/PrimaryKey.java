// Stand-in for DBFlow (com.raizlabs.android.dbflow): marks the primary-key column of a table.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    /** The key is given by SQLite on insert when the field is 0. */
    boolean autoincrement() default false;
}
