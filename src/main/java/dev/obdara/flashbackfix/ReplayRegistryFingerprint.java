/*
 * Stores a registry fingerprint in Flashback replay metadata and uses it during playback. When
 * writing, it adds SHA-256 hashes of the block registry and of the block-state id table, plus a
 * list of the states from two tracked namespaces keyed by their recorded numeric ids. When
 * reading, it keeps the fingerprint and rebuilds that list into live BlockStates for each meta.
 * warnIfMismatched compares the stored fingerprint with the current registry once per meta.
 * remapBlockStateId swaps in the recorded state for an id, but only while Flashback code is
 * decoding. Maps keyed weakly by meta let entries go once a meta is no longer referenced.
 */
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
    * Holds only metas whose metadata had a fingerprint object; a missing entry is how
    * warnIfMismatched detects old recordings.
    */
   private static final Map<FlashbackMeta, Fingerprint> STORED = Collections.synchronizedMap(new WeakHashMap<>());
   /**
    * Records each meta on its first check so warnIfMismatched logs at most once per meta.
    */
   private static final Set<FlashbackMeta> WARNED = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<>()));
   private static final Map<FlashbackMeta, Map<Integer, BlockState>> TRACKED = Collections.synchronizedMap(new WeakHashMap<>());
   /**
    * Tracked states of the replay being played, keyed by their recorded state id; volatile
    * because readers and the writer may be on different threads.
    */
   private static volatile Map<Integer, BlockState> activeTrackedStates = Collections.emptyMap();

   private ReplayRegistryFingerprint() {
   }

   /**
    * If a step throws, the failure is only logged, and object keeps whatever was added before it,
    * such as the fingerprint without the tracked list.
    */
   public static void writeToMetadata(JsonObject object) {
      try {
         Fingerprint fingerprint = current();
         JsonObject fingerprintObject = new JsonObject();
         fingerprintObject.addProperty(VERSION_KEY, 1);
         fingerprintObject.addProperty(BLOCKS_KEY, fingerprint.blocksHash);
         fingerprintObject.addProperty(BLOCK_STATES_KEY, fingerprint.blockStatesHash);
         fingerprintObject.addProperty(BLOCK_STATE_COUNT_KEY, fingerprint.blockStateCount);
         object.add(META_KEY, fingerprintObject);
         JsonArray array = createTrackedStateMap();
         object.add(TRACKED_STATES_KEY, array);
         // The same array instance goes under both keys. The reader looks up the tracked key first
         // and falls back to the other name.
         object.add(COBBLEFURNIES_STATES_KEY, array);
      } catch (RuntimeException e) {
         FlashbackRecipeFix.LOGGER.warn("Could not write Flashback registry fingerprint", e);
      }
   }

   public static void readFromMetadata(FlashbackMeta meta, JsonObject object) {
      JsonElement element = object.get(META_KEY);
      if (element != null && element.isJsonObject()) {
         JsonObject fingerprintObject = element.getAsJsonObject();
         // Missing fields become "" or -1. Neither can equal a current value, since hashes are 64
         // hex characters and counts are never negative, so a partial fingerprint always reports a
         // mismatch.
         Fingerprint fingerprint = new Fingerprint(
            stringOrEmpty(fingerprintObject, BLOCKS_KEY),
            stringOrEmpty(fingerprintObject, BLOCK_STATES_KEY),
            intOrMinusOne(fingerprintObject, BLOCK_STATE_COUNT_KEY)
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
      // A meta that was never read gets an empty map, which turns remapping off.
      activeTrackedStates = TRACKED.getOrDefault(meta, Collections.emptyMap());
   }

   /**
    * Returns true when a warning or error was logged. Because the meta joins WARNED before the
    * comparison, every later call for it returns false, even if the registries still differ.
    */
   public static boolean warnIfMismatched(FlashbackMeta meta) {
      if (!WARNED.add(meta)) {
         return false;
      }

      Fingerprint stored = STORED.get(meta);
      if (stored == null) {
         FlashbackRecipeFix.LOGGER
            .warn(
               "This replay does not contain a full block-state registry fingerprint. Old recordings can silently show wrong blocks "
                  + "if the pack registry order changed."
            );
         return true;
      }

      Fingerprint current = current();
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
      // Registry identity restricts this to block states. An empty tracked map or a call outside
      // Flashback's playback, io or packet code leaves the current id lookup unchanged.
      if (registry != Block.BLOCK_STATE_REGISTRY || activeTrackedStates.isEmpty() || !isReplayPacketDecode()) {
         return fallback;
      }

      BlockState state = activeTrackedStates.get(id);
      if (state == null) {
         return fallback;
      }

      // Logs only when the recorded state differs from the one the current id table produced.
      if (fallback instanceof BlockState fallbackState && fallbackState != state) {
         ResourceLocation fallbackBlock = BuiltInRegistries.BLOCK.getKey(fallbackState.getBlock());
         ResourceLocation replacementBlock = BuiltInRegistries.BLOCK.getKey(state.getBlock());
         FlashbackRecipeFix.LOGGER
            .debug("Remapped replay block-state id {} from {} to {}", id, fallbackBlock, replacementBlock);
      }

      // The registry check above makes T BlockState here, so this unchecked cast holds.
      return (T) state;
   }

   /**
    * Block keys are hashed in registry iteration order, so reordering blocks changes blocksHash.
    * State lines are "id|block key|state text", so changing any id assignment changes
    * blockStatesHash.
    */
   private static Fingerprint current() {
      List<String> blocks = new ArrayList<>();
      for (Block block : BuiltInRegistries.BLOCK) {
         ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block);
         blocks.add(key == null ? "unknown" : key.toString());
      }

      List<String> blockStates = new ArrayList<>();
      for (BlockState state : Block.BLOCK_STATE_REGISTRY) {
         int id = Block.getId(state);
         ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
         blockStates.add(id + "|" + (key == null ? "unknown" : key.toString()) + "|" + state);
      }

      // Sorts by numeric id rather than by string; as strings, "10|..." would sort before "9|...".
      blockStates.sort(Comparator.comparingInt(ReplayRegistryFingerprint::parseStateId));
      return new Fingerprint(hashLines(blocks), hashLines(blockStates), blockStates.size());
   }

   private static int parseStateId(String value) {
      // Lines built in current() always contain '|' after a non-empty id.
      int separator = value.indexOf('|');
      // A line without '|' or with an empty id sorts as -1, ahead of every real id.
      if (separator <= 0) {
         return -1;
      }

      return Integer.parseInt(value.substring(0, separator));
   }

   private static String hashLines(List<String> lines) {
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         for (String line : lines) {
            // Lines are encoded as UTF-8, so the hash does not depend on the platform's default
            // charset.
            digest.update(line.getBytes(StandardCharsets.UTF_8));
            // A newline byte ends each line so that ["ab","c"] and ["a","bc"] hash differently.
            digest.update((byte) '\n');
         }

         return toHex(digest.digest());
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException("SHA-256 is unavailable", e);
      }
   }

   /**
    * Writes two lowercase hex digits per byte, high nibble first, so a 32-byte SHA-256 digest
    * becomes 64 characters. Masking with 15 drops sign extension: byte 0xA3 is -93, -93 >> 4 is
    * -6, and -6 & 15 is 10, giving "a", then 3 gives "3".
    */
   private static String toHex(byte[] bytes) {
      StringBuilder builder = new StringBuilder(bytes.length * 2);
      for (byte b : bytes) {
         builder.append(Character.forDigit((b >> 4) & 15, 16));
         builder.append(Character.forDigit(b & 15, 16));
      }

      return builder.toString();
   }

   /**
    * Lists every state of a block in a tracked namespace with its current id, block key and each
    * property as name to value name. resolveState reads these back.
    */
   private static JsonArray createTrackedStateMap() {
      JsonArray array = new JsonArray();
      for (BlockState state : Block.BLOCK_STATE_REGISTRY) {
         ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
         if (key != null && isTrackedNamespace(key.getNamespace())) {
            JsonObject entry = new JsonObject();
            entry.addProperty(ID_KEY, Block.getId(state));
            entry.addProperty(BLOCK_KEY, key.toString());
            JsonObject properties = new JsonObject();
            for (Property<?> property : state.getProperties()) {
               addPropertyValue(properties, state, property);
            }

            entry.add(PROPERTIES_KEY, properties);
            array.add(entry);
         }
      }

      return array;
   }

   /**
    * Entries that are not objects, lack an id or name a block that is not registered now are
    * skipped. If two entries share an id, the later one wins.
    */
   private static Map<Integer, BlockState> readTrackedStateMap(JsonObject object) {
      JsonElement array = object.get(TRACKED_STATES_KEY);
      if (array == null) {
         array = object.get(COBBLEFURNIES_STATES_KEY);
      }

      if (array == null || !array.isJsonArray()) {
         return Collections.emptyMap();
      }

      Map<Integer, BlockState> result = new HashMap<>();
      for (JsonElement element : array.getAsJsonArray()) {
         if (element.isJsonObject()) {
            JsonObject entry = element.getAsJsonObject();
            int id = intOrMinusOne(entry, ID_KEY);
            BlockState state = resolveState(entry);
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
      // A missing block field is passed to parse as "".
      ResourceLocation resource = ResourceLocation.parse(stringOrEmpty(entry, BLOCK_KEY));
      // The block registry answers an unknown key with its default entry (air), so a block of a
      // mod that is no longer installed is looked up only when the key is registered.
      Block block = BuiltInRegistries.BLOCK.containsKey(resource) ? BuiltInRegistries.BLOCK.get(resource) : null;
      if (block == null) {
         return null;
      }

      // Starts from the default state and applies each recorded property the current block still
      // has. A property that is no longer recorded keeps its default value.
      BlockState state = block.defaultBlockState();
      JsonElement propertiesValue = entry.get(PROPERTIES_KEY);
      if (propertiesValue != null && propertiesValue.isJsonObject()) {
         JsonObject properties = propertiesValue.getAsJsonObject();
         for (Property<?> property : state.getProperties()) {
            JsonElement value = properties.get(property.getName());
            if (value != null) {
               state = setPropertyValue(state, property, value.getAsString());
            }
         }
      }

      return state;
   }

   private static <T extends Comparable<T>> void addPropertyValue(JsonObject properties, BlockState state, Property<T> property) {
      properties.addProperty(property.getName(), property.getName(state.getValue(property)));
   }

   private static <T extends Comparable<T>> BlockState setPropertyValue(BlockState state, Property<T> property, String name) {
      // A value name the property no longer accepts leaves the state unchanged instead of failing.
      return property.getValue(name).map(value -> state.setValue(property, value)).orElse(state);
   }

   /**
    * Walks the whole current stack on every call, returning true as soon as any frame's class is
    * in one of three Flashback packages.
    */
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

   /**
    * A missing key gives "". A present value goes through Gson's getAsString, which can throw for
    * values that are not primitives.
    */
   private static String stringOrEmpty(JsonObject object, String key) {
      JsonElement value = object.get(key);
      return value == null ? "" : value.getAsString();
   }

   private static int intOrMinusOne(JsonObject object, String key) {
      JsonElement value = object.get(key);
      return value == null ? -1 : value.getAsInt();
   }

   /**
    * Equality needs all three parts; matches compares the count first, then both hashes.
    */
   private static final class Fingerprint {
      private final String blocksHash;
      private final String blockStatesHash;
      private final int blockStateCount;

      private Fingerprint(String blocksHash, String blockStatesHash, int blockStateCount) {
         this.blocksHash = blocksHash;
         this.blockStatesHash = blockStatesHash;
         this.blockStateCount = blockStateCount;
      }

      private boolean matches(Fingerprint other) {
         return this.blockStateCount == other.blockStateCount
            && this.blocksHash.equals(other.blocksHash)
            && this.blockStatesHash.equals(other.blockStatesHash);
      }
   }
}
