/*
 * Filters toasts by their runtime class name as they are added to the toast component. The
 * Cobblemon toast class is blocked in every session. The FTB Quests custom, reward and
 * quest-object toasts, and any class whose name starts with the Tide prefix, are blocked only
 * during a Flashback replay. Because matching uses name strings, these mixins never refer to the
 * mods' classes directly.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.Flashback;

import dev.obdara.flashbackfix.FlashbackRecipeFix;

import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ToastComponent.class, remap = false)
public abstract class ToastComponentMixin {
   private static final String COBBLEMON_TOAST = "com.cobblemon.mod.common.client.gui.toast.CobblemonToast";
   private static final String FTB_QUESTS_CUSTOM_TOAST = "dev.ftb.mods.ftbquests.client.gui.CustomToast";
   private static final String FTB_QUESTS_REWARD_TOAST = "dev.ftb.mods.ftbquests.client.gui.RewardToast";
   private static final String FTB_QUESTS_OBJECT_TOAST = "dev.ftb.mods.ftbquests.client.gui.ToastQuestObject";
   /**
    * This is matched as a prefix, so nested classes such as
    * com.li64.tide.client.gui.TideToasts$Example are also caught.
    */
   private static final String TIDE_TOAST_PREFIX = "com.li64.tide.client.gui.TideToasts";

   @Inject(
      method = "addToast(Lnet/minecraft/client/gui/components/toasts/Toast;)V",
      at = @At("HEAD"),
      cancellable = true,
      remap = false
   )
   private void flashbackRecipeFix$blockReplayToasts(Toast toast, CallbackInfo ci) {
      // A null toast is passed on to the original method unchanged.
      if (toast == null) {
         return;
      }

      // getName returns the binary name, which joins nested class names with a $, and the
      // constants are compared against that form.
      String toastName = toast.getClass().getName();
      // This block sits before the replay check, so the Cobblemon toast is dropped in normal play
      // too.
      if (COBBLEMON_TOAST.equals(toastName)) {
         FlashbackRecipeFix.LOGGER.info("Blocked {} toast", toastName);
         ci.cancel();
         return;
      }

      // Outside a replay, only the Cobblemon toast above is blocked.
      if (!Flashback.isInReplay()) {
         return;
      }

      if (isReplayBlockedToast(toastName)) {
         FlashbackRecipeFix.LOGGER.info("Blocked {} during Flashback replay", toastName);
         ci.cancel();
      }
   }

   /**
    * The three FTB Quests names need an exact match, while the Tide name only needs the prefix.
    */
   private static boolean isReplayBlockedToast(String toastName) {
      return FTB_QUESTS_CUSTOM_TOAST.equals(toastName)
         || FTB_QUESTS_REWARD_TOAST.equals(toastName)
         || FTB_QUESTS_OBJECT_TOAST.equals(toastName)
         || toastName.startsWith(TIDE_TOAST_PREFIX);
   }
}
