// Stand-in for Minecraft: a data-pack registry element other than Moonlight's.
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public record DamageType(String msgId, float exhaustion) {
    public static final Codec<DamageType> CODEC = json -> {
        JsonObject object = json.getAsJsonObject();
        // Only two fields are read, while Minecraft's codec also requires scaling.
        return DataResult.success(new DamageType(object.get("message_id").getAsString(), object.get("exhaustion").getAsFloat()));
    };
}
