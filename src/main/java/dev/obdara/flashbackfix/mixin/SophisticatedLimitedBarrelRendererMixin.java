/*
 * Before a Sophisticated Storage limited barrel renders during a Flashback replay, rebuilds its
 * item display list from the barrel's inventory when that list is empty. Outside a replay, or for
 * barrels without a dynamic renderer, nothing happens. Each non-empty slot yields one front-side
 * display item holding a copy of its stack. The list is then passed with the barrel's slot counts
 * and fill levels to refreshItemDisplayRenderInfo, so the original render that follows draws the
 * rebuilt items.
 */
package dev.obdara.flashbackfix.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.moulberry.flashback.Flashback;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedcore.renderdata.DisplaySide;
import net.p3pp3rf1y.sophisticatedcore.renderdata.RenderInfo;
import net.p3pp3rf1y.sophisticatedstorage.block.LimitedBarrelBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.client.render.LimitedBarrelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LimitedBarrelRenderer.class, remap = false)
public abstract class SophisticatedLimitedBarrelRendererMixin {
   @Inject(
      method = "render(Lnet/p3pp3rf1y/sophisticatedstorage/block/LimitedBarrelBlockEntity;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;II)V",
      at = @At("HEAD"),
      remap = false
   )
   private void flashbackRecipeFix$restoreReplayDisplayItems(
      LimitedBarrelBlockEntity barrel,
      float partialTick,
      PoseStack poseStack,
      MultiBufferSource buffer,
      int packedLight,
      int packedOverlay,
      CallbackInfo ci
   ) {
      if (!Flashback.isInReplay()) {
         return;
      }
      if (!barrel.hasDynamicRenderer()) {
         return;
      }

      var renderInfo = barrel.getStorageWrapper().getRenderInfo();
      // A display list that is already filled is left as it is, so the rebuild only happens while
      // the list is empty.
      if (!renderInfo.getItemDisplayRenderInfo().getDisplayItems().isEmpty()) {
         return;
      }

      InventoryHandler inventoryHandler = barrel.getStorageWrapper().getInventoryHandler();
      List<RenderInfo.DisplayItem> displayItems = new ArrayList<>();
      // For example, with slots 0 and 2 filled and slot 1 empty, two display items are built, tied
      // to slots 0 and 2.
      for (int slot = 0; slot < inventoryHandler.getSlots(); slot++) {
         ItemStack stack = inventoryHandler.getStackInSlot(slot);
         if (stack.isEmpty()) {
            continue;
         }
         // The stack is copied, so the display item does not share the inventory's own ItemStack
         // object.
         displayItems.add(new RenderInfo.DisplayItem(stack.copy(), 0, slot, DisplaySide.FRONT, 0));
      }

      // If every slot is empty, nothing is refreshed, and the same scan runs again on the next
      // render.
      if (!displayItems.isEmpty()) {
         renderInfo.refreshItemDisplayRenderInfo(
            displayItems,
            List.of(),
            List.of(),
            barrel.getSlotCounts(),
            barrel.getSlotFillLevels()
         );
      }
   }
}
