package dev.obdara.flashbackfix;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.moulberry.flashback.record.FlashbackMeta;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.IdMapper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class ReplayRegistryFingerprint {
   private static final String META_KEY = "flashback_neoforge_compat_registry_fingerprint";
   private static final String VERSION_KEY = "version";
   private static final String BLOCKS_KEY = "blocks";
   private static final String BLOCK_STATES_KEY = "block_states";
   private static final String BLOCK_STATE_COUNT_KEY = "block_state_count";
   private static final String COBBLEFURNIES_STATES_KEY = "cobblefurnies_block_states";
   private static final String TRACKED_STATES_KEY = "tracked_block_states";
   private static final String ID_KEY = "id";
   private static final String BLOCK_KEY = "block";
   private static final String PROPERTIES_KEY = "properties";
   /**
    * Weak keys let the entries for a FlashbackMeta be collected once nothing else refers to it.
    */
   private static final Map<FlashbackMeta, ReplayRegistryFingerprint.Fingerprint> STORED = Collections.synchronizedMap(new WeakHashMap<>());
   private static final Set<FlashbackMeta> WARNED = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<>()));
   private static final Map<FlashbackMeta, Map<Integer, BlockState>> TRACKED = Collections.synchronizedMap(new WeakHashMap<>());
   /**
    * Tracked states of the replay being played, keyed by their recorded state id; volatile
    * because readers and the writer may be on different threads.
    */
   private static volatile Map<Integer, BlockState> activeTrackedStates = Collections.emptyMap();

   private ReplayRegistryFingerprint() {
   }

   public static void writeToMetadata(JsonObject object) {
      try {
         ReplayRegistryFingerprint.Fingerprint fingerprint = current();
         JsonObject fingerprintObject = new JsonObject();
         fingerprintObject.addProperty("version", 1);
         fingerprintObject.addProperty("blocks", fingerprint.blocksHash);
         fingerprintObject.addProperty("block_states", fingerprint.blockStatesHash);
         fingerprintObject.addProperty("block_state_count", fingerprint.blockStateCount);
         object.add("flashback_neoforge_compat_registry_fingerprint", fingerprintObject);
         JsonArray array = createTrackedStateMap();
         // The same array is written under both keys; readTrackedStateMap prefers the tracked key
         // and falls back to the other one.
         object.add("tracked_block_states", array);
         object.add("cobblefurnies_block_states", array);
      } catch (RuntimeException e) {
         FlashbackRecipeFix.LOGGER.warn("Could not write Flashback registry fingerprint", e);
      }
   }

   public static void readFromMetadata(FlashbackMeta meta, JsonObject object) {
      JsonElement element = object.get("flashback_neoforge_compat_registry_fingerprint");
      if (element != null && element.isJsonObject()) {
         JsonObject fingerprintObject = element.getAsJsonObject();
         ReplayRegistryFingerprint.Fingerprint fingerprint = new ReplayRegistryFingerprint.Fingerprint(
            stringOrEmpty(fingerprintObject, "blocks"),
            stringOrEmpty(fingerprintObject, "block_states"),
            intOrMinusOne(fingerprintObject, "block_state_count")
         );
         STORED.put(meta, fingerprint);
      }

      // Each meta keeps its own tracked map, empty when it recorded none; the one read last is
      // active until a replay server hands out its own meta (activateTrackedStates), so listing
      // other replays can't leave their ids in the replay being played.
      Map<Integer, BlockState> trackedStates = readTrackedStateMap(object);
      TRACKED.put(meta, trackedStates);
      activeTrackedStates = trackedStates;
   }

   public static void activateTrackedStates(FlashbackMeta meta) {
      activeTrackedStates = TRACKED.getOrDefault(meta, Collections.emptyMap());
   }

   public static boolean warnIfMismatched(FlashbackMeta meta) {
      // Warns only once for each meta; later calls return false even if the registries still
      // differ.
      if (!WARNED.add(meta)) {
         return false;
      }

      ReplayRegistryFingerprint.Fingerprint stored = STORED.get(meta);
      if (stored == null) {
         FlashbackRecipeFix.LOGGER
            .warn(
               "This replay does not contain a full block-state registry fingerprint. Old recordings can silently show wrong blocks "
                  + "if the pack registry order changed."
            );
         return true;
      }

      ReplayRegistryFingerprint.Fingerprint current = current();
      if (!stored.matches(current)) {
         FlashbackRecipeFix.LOGGER
            .error(
               "Flashback replay block-state registry mismatch detected. Recorded blocks={}, current blocks={}, recorded states={} "
                  + "({}), current states={} ({}). This is the bug that can turn CobbleFurnies blocks into Better End blocks.",
               stored.blocksHash,
               current.blocksHash,
               stored.blockStatesHash,
               stored.blockStateCount,
               current.blockStatesHash,
               current.blockStateCount
            );
         return true;
      }

      return false;
   }

   public static <T> T remapBlockStateId(IdMapper<T> registry, int id, T fallback) {
      // Remaps only block-state lookups made while a Flashback playback, io or packet frame is on
      // the stack; in every other case the id is decoded normally.
      if (registry != Block.BLOCK_STATE_REGISTRY || activeTrackedStates.isEmpty() || !isReplayPacketDecode()) {
         return fallback;
      }

      BlockState state = activeTrackedStates.get(id);
      // Ids that were not recorded keep the state the current registry gives them.
      if (state == null) {
         return fallback;
      }

      if (fallback instanceof BlockState fallbackState && fallbackState != state) {
         ResourceLocation fallbackBlock = BuiltInRegistries.BLOCK.getKey(fallbackState.getBlock());
         ResourceLocation replacementBlock = BuiltInRegistries.BLOCK.getKey(state.getBlock());
         FlashbackRecipeFix.LOGGER
            .debug("Remapped replay block-state id {} from {} to {}", id, fallbackBlock, replacementBlock);
      }

      // Safe only because of the identity check against BLOCK_STATE_REGISTRY above, which fixes T
      // to BlockState.
      return (T) state;
   }

   private static ReplayRegistryFingerprint.Fingerprint current() {
      List<String> blocks = new ArrayList<>();
      Iterator<Block> blocksIt = BuiltInRegistries.BLOCK.iterator();
      while (blocksIt.hasNext()) {
         Block block = blocksIt.next();
         ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block);
         blocks.add(key == null ? "unknown" : key.toString());
      }

      List<String> blockStates = new ArrayList<>();
      Iterator<BlockState> statesIt = Block.BLOCK_STATE_REGISTRY.iterator();
      while (statesIt.hasNext()) {
         BlockState state = statesIt.next();
         int id = Block.getId(state);
         ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
         // Each line has the form "id|namespace:path|state", for example
         // "12|minecraft:oak_log|...", so any change in id order or in the state text changes the
         // hash.
         blockStates.add(id + "|" + (key == null ? "unknown" : key.toString()) + "|" + state);
      }

      // Sorting by numeric id makes the hash independent of the registry's iteration order.
      blockStates.sort(Comparator.comparingInt(ReplayRegistryFingerprint::parseStateId));
      return new ReplayRegistryFingerprint.Fingerprint(hashLines(blocks), hashLines(blockStates), blockStates.size());
   }

   private static int parseStateId(String value) {
      // 124 is the '|' character; lines built in current() always contain it after a non-empty id.
      int separator = value.indexOf(124);
      if (separator <= 0) {
         return -1;
      }

      return Integer.parseInt(value.substring(0, separator));
   }

   private static String hashLines(List<String> lines) {
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         Iterator<String> it = lines.iterator();
         while (it.hasNext()) {
            String line = it.next();
            digest.update(line.getBytes(StandardCharsets.UTF_8));
            // A newline byte (10) ends each line so that ["ab","c"] and ["a","bc"] hash
            // differently.
            digest.update((byte)10);
         }

         return toHex(digest.digest());
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException("SHA-256 is unavailable", e);
      }
   }

   private static String toHex(byte[] bytes) {
      StringBuilder builder = new StringBuilder(bytes.length * 2);
      byte[] rest = bytes;
      int length = bytes.length;
      for (int index = 0; index < length; index++) {
         byte b = rest[index];
         // High nibble first, giving two lowercase hex digits per byte; 32 digest bytes give 64
         // characters.
         builder.append(Character.forDigit((b >> 4) & 15, 16));
         builder.append(Character.forDigit(b & 15, 16));
      }

      return builder.toString();
   }

   private static JsonArray createTrackedStateMap() {
      JsonArray array = new JsonArray();
      Iterator<BlockState> statesIt = Block.BLOCK_STATE_REGISTRY.iterator();
      while (statesIt.hasNext()) {
         BlockState state = statesIt.next();
         ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
         // Only blocks in the cobblefurnies and betterend namespaces are recorded, which keeps the
         // metadata small.
         if (key != null && isTrackedNamespace(key.getNamespace())) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", Block.getId(state));
            entry.addProperty("block", key.toString());
            JsonObject properties = new JsonObject();
            Iterator<Property<?>> propsIt = state.getProperties().iterator();
            while (propsIt.hasNext()) {
               Property<?> property = propsIt.next();
               addPropertyValue(properties, state, property);
            }

            entry.add("properties", properties);
            array.add(entry);
         }
      }

      return array;
   }

   private static Map<Integer, BlockState> readTrackedStateMap(JsonObject object) {
      JsonElement array = object.get("tracked_block_states");
      if (array == null) {
         array = object.get("cobblefurnies_block_states");
      }

      if (array == null || !array.isJsonArray()) {
         return Collections.emptyMap();
      }

      Map<Integer, BlockState> result = new HashMap<>();
      Iterator<JsonElement> arrIt = array.getAsJsonArray().iterator();
      while (arrIt.hasNext()) {
         JsonElement element = arrIt.next();
         if (element.isJsonObject()) {
            JsonObject entry = element.getAsJsonObject();
            int id = intOrMinusOne(entry, "id");
            BlockState state = resolveState(entry);
            // Entries with a missing id or an unresolved block are dropped. For a duplicate id,
            // the last entry wins.
            if (id >= 0 && state != null) {
               result.put(id, state);
            }
         }
      }

      FlashbackRecipeFix.LOGGER.info("Loaded {} recorded tracked block-state ids for Flashback replay remapping", result.size());
      return result;
   }

   private static boolean isTrackedNamespace(String namespace) {
      return "cobblefurnies".equals(namespace) || "betterend".equals(namespace);
   }

   private static BlockState resolveState(JsonObject entry) {
      // A missing block name becomes an empty string here; parse can throw on names it cannot
      // read, and this method does not catch that.
      ResourceLocation resource = ResourceLocation.parse(stringOrEmpty(entry, "block"));
      // The block registry answers an unknown key with its default entry (air), so a block of a
      // mod that is no longer installed is looked up only when the key is registered.
      Block block = BuiltInRegistries.BLOCK.containsKey(resource) ? BuiltInRegistries.BLOCK.get(resource) : null;
      if (block == null) {
         return null;
      }

      BlockState state = block.defaultBlockState();
      JsonElement propertiesValue = entry.get("properties");
      if (propertiesValue != null && propertiesValue.isJsonObject()) {
         JsonObject properties = propertiesValue.getAsJsonObject();
         Iterator<Property<?>> propsIt = state.getProperties().iterator();
         while (propsIt.hasNext()) {
            Property<?> property = propsIt.next();
            JsonElement value = properties.get(property.getName());
            // Properties missing from the entry, or values that fail to parse, keep the block's
            // default value.
            if (value != null) {
               state = setPropertyValue(state, property, value.getAsString());
            }
         }

         return state;
      }

      return state;
   }

   private static <T extends Comparable<T>> void addPropertyValue(JsonObject properties, BlockState state, Property<T> property) {
      properties.addProperty(property.getName(), property.getName(state.getValue(property)));
   }

   private static <T extends Comparable<T>> BlockState setPropertyValue(BlockState state, Property<T> property, String name) {
      return property.getValue(name).map(value -> state.setValue(property, value)).orElse(state);
   }

   private static boolean isReplayPacketDecode() {
      for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
         String className = element.getClassName();
         if (className.startsWith("com.moulberry.flashback.playback.")
            || className.startsWith("com.moulberry.flashback.io.")
            || className.startsWith("com.moulberry.flashback.packet.")) {
            return true;
         }
      }

      return false;
   }

   private static String stringOrEmpty(JsonObject object, String key) {
      JsonElement value = object.get(key);
      return value == null ? "" : value.getAsString();
   }

   private static int intOrMinusOne(JsonObject object, String key) {
      JsonElement value = object.get(key);
      // A value that is present but is not a number makes getAsInt throw; only a missing key gives
      // -1.
      return value == null ? -1 : value.getAsInt();
   }

   private static final class Fingerprint {
      private final String blocksHash;
      private final String blockStatesHash;
      private final int blockStateCount;

      private Fingerprint(String blocksHash, String blockStatesHash, int blockStateCount) {
         this.blocksHash = blocksHash;
         this.blockStatesHash = blockStatesHash;
         this.blockStateCount = blockStateCount;
      }

      private boolean matches(ReplayRegistryFingerprint.Fingerprint other) {
         // The count is compared first as a cheap check before the string comparisons. Metadata
         // read with missing fields holds "" or -1 and so never matches a real fingerprint.
         return this.blockStateCount == other.blockStateCount
            && this.blocksHash.equals(other.blocksHash)
            && this.blockStatesHash.equals(other.blockStatesHash);
      }
   }
}
