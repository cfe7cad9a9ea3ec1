/*
 * Runtime annotation for methods, fields or other annotations; its enabled flag defaults to true,
 * so a plain use switches the feature on.
 */
package me.selsarel.landsdiscordbot.fasterxml.jackson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotation
public @interface JsonAnyGetter {
    boolean enabled() default true;
}
