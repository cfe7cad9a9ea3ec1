/*
 * Meta-annotation, kept at runtime, for annotations that bundle other Jackson annotations and
 * should be expanded in their place.
 */
package me.selsarel.landsdiscordbot.fasterxml.jackson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotation
public @interface JacksonAnnotationsInside {
}
