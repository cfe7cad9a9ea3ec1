/*
 * Binds object ids to items, resolves ids back to items, creates per-context instances and checks
 * compatibility.
 */
package me.selsarel.landsdiscordbot.fasterxml.jackson.annotation;

public interface ObjectIdResolver {
    void bindItem(ObjectIdGenerator.IdKey key, Object item);

    Object resolveId(ObjectIdGenerator.IdKey key);

    ObjectIdResolver newForDeserialization(Object context);

    boolean canUseFor(ObjectIdResolver resolver);
}
