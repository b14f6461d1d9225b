// Stand-in for DBFlow (com.raizlabs.android.dbflow): marks a model class stored as a table; the table is
// named after the class unless name is given.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    /**
     * DBFlow requires a database() class here; this stub has no such option.
     */
    String name() default "";
}
