/*
 * Lets Bukkit persistent data containers hold Gson JsonElement values by storing them as strings.
 * toPrimitive writes the element's JSON text with toString, and fromPrimitive parses that text
 * back into an element, so a stored value survives a full round trip.
 */
package me.selsarel.landsdiscordbot.core.persistence;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

public class PersistentJsonAdapter implements PersistentDataType<String, JsonElement> {

    @NotNull
    @Override
    public Class<String> getPrimitiveType() {
        return String.class;
    }

    @NotNull
    @Override
    public Class<JsonElement> getComplexType() {
        return JsonElement.class;
    }

    @NotNull
    @Override
    public String toPrimitive(@NotNull JsonElement jsonElement, @NotNull PersistentDataAdapterContext persistentDataAdapterContext) {
        return jsonElement.toString();
    }

    @NotNull @Override
    public JsonElement fromPrimitive(@NotNull String json, @NotNull PersistentDataAdapterContext persistentDataAdapterContext) {
        // Text that is not valid JSON makes the Gson parser throw instead of returning an element.
        return new JsonParser().parse(json);
    }
}
