// Stand-in for Flashback: a recording's metadata.json.
package com.moulberry.flashback.record;

import com.google.gson.JsonObject;

/**
 * Keeps only the name, whereas Flashback's metadata holds more fields.
 */
public class FlashbackMeta {
    public String name = "";

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        return json;
    }

    public static FlashbackMeta fromJson(JsonObject json) {
        FlashbackMeta meta = new FlashbackMeta();
        meta.name = json.get("name").getAsString();
        return meta;
    }
}
