/*
 * Makes ReplayUI.loadFont look up font bytes on the classpath under assets/flashback/ before its
 * own logic runs. If the resource exists, its full contents become the return value and the
 * original method is skipped. If it is missing or reading fails, the original loader runs
 * unchanged.
 */
package dev.obdara.flashbackfix.mixin;

import com.moulberry.flashback.editor.ui.ReplayUI;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ReplayUI.class, remap = false)
public abstract class ReplayUIFontMixin {
   @Inject(
      method = "loadFont",
      at = @At("HEAD"),
      cancellable = true,
      remap = false
   )
   private static void flashbackRecipeFix$loadFontFromJar(String path, CallbackInfoReturnable<byte[]> cir) {
      // For example, a path of fonts/a.ttf is looked up as assets/flashback/fonts/a.ttf.
      String resourcePath = "assets/flashback/" + path;

      // The try-with-resources block closes the stream once the bytes are read.
      try (InputStream resource = ReplayUI.class.getClassLoader().getResourceAsStream(resourcePath)) {
         if (resource != null) {
            cir.setReturnValue(resource.readAllBytes());
         }

      } catch (IOException e) {
         // leave the return value unset so the original loader runs
      }
   }
}
