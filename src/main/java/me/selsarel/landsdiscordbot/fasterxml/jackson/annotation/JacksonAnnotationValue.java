/*
 * Lets an object report which annotation type it holds values for.
 */
package me.selsarel.landsdiscordbot.fasterxml.jackson.annotation;

import java.lang.annotation.Annotation;

public interface JacksonAnnotationValue<A extends Annotation> {
    Class<A> valueFor();
}
