/*
 * Marks types, methods or fields with a version code, 77214 by default; CLASS retention keeps it
 * in class files but not at runtime.
 */
package com.torbedor.ireadercartoon;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.CLASS)
public @interface VersionCode {
    /**
     *
     * @return versionCode
     */
    int value() default 77214;

}
