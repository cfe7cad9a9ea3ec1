/*
 * Marks other annotation types as belonging to this Jackson annotation set; it is kept at runtime
 * for reflection.
 */
package me.selsarel.landsdiscordbot.fasterxml.jackson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface JacksonAnnotation {
}
