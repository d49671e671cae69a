/*
 * Carries a registry fingerprint in Flashback replay metadata. After FlashbackMeta serializes to
 * JSON, ReplayRegistryFingerprint writes into the returned object. After a FlashbackMeta is parsed
 * from JSON, the same JSON and the parsed meta are passed to ReplayRegistryFingerprint to read
 * back.
 */
package dev.obdara.flashbackfix.mixin;

import com.google.gson.JsonObject;
import com.moulberry.flashback.record.FlashbackMeta;

import dev.obdara.flashbackfix.ReplayRegistryFingerprint;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FlashbackMeta.class, remap = false)
public abstract class FlashbackMetaMixin {

    @Inject(method = "toJson", at = @At("RETURN"), remap = false)
    private void flashbackRecipeFix$writeRegistryFingerprint(final CallbackInfoReturnable<JsonObject> cir) {
        // Works on the JSON object that toJson is about to hand to its caller.
        ReplayRegistryFingerprint.writeToMetadata(cir.getReturnValue());
    }

    @Inject(method = "fromJson", at = @At("RETURN"), remap = false)
    private static void flashbackRecipeFix$readRegistryFingerprint(final JsonObject jsonObject, final CallbackInfoReturnable<FlashbackMeta> cir) {
        FlashbackMeta meta = cir.getReturnValue();
        // If fromJson returned null, the fingerprint read is skipped.
        if (meta != null) {
            ReplayRegistryFingerprint.readFromMetadata(meta, jsonObject);
        }
    }
}
