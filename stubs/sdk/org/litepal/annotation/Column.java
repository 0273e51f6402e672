/*
 * Stand-in for LitePal written for this project (only the calls the code makes): marks a model
 * field; ignore = true keeps the field out of the table.
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** true: the field gets no column and is neither written nor read. */
    boolean ignore() default false;
}
