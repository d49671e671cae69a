/*
 * Checks how entities behave in the client level of an open replay: a packet that clears entities,
 * synced data that does not fit, riding, mod-specific rendering and saving, and event handlers.
 * openReplay opens a replay in the temporary folder before each test and adds one client player to
 * its level, so every test starts with that player present. exitReplay closes the replay
 * afterwards. Some tests close the replay partway through to compare behaviour outside it, and one
 * reopens it.
 */
package dev.obdara.flashbackfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.client.render.layer.PokemonOnShoulderRenderer;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.github.L_Ender.cataclysm.entity.projectile.Brontes_Entity;
import com.illusivesoulworks.comforts.client.ComfortsClientEvents;
import com.minecolonies.core.entity.citizen.EntityCitizen;
import com.minecolonies.core.event.EventHandler;
import com.mojang.blaze3d.vertex.PoseStack;
import com.moulberry.flashback.Flashback;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.ControlledContraptionEntity;
import com.teammetallurgy.aquaculture.entity.AquaFishingBobberEntity;

import dev.pandasystems.fallingtrees.FallingTreesRegistriesKt;
import dev.pandasystems.fallingtrees.api.TreeType;
import dev.pandasystems.fallingtrees.entity.TreeEntity;
import dev.tr7zw.notenoughanimations.animations.fullbody.LadderAnimation;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.LadderBlock;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 18-28: entities in the replay's client level.
 */
class ReplayEntitiesTest {
    @TempDir
    Path folder;

    /**
     * Taken from Minecraft after the replay opens, and set again before each test.
     */
    private ClientLevel level;
    /**
     * Added to the level in openReplay; a clear must leave it in place.
     */
    private AbstractClientPlayer player;

    @BeforeEach
    void openReplay() throws Exception {
        TestReplays.open(folder);
        level = Minecraft.getInstance().level;
        player = new AbstractClientPlayer(level);
        level.addEntity(player);
    }

    @AfterEach
    void exitReplay() {
        Flashback.exitReplay();
    }

    @Test
    void clearEntitiesPacketKeepsOnlyPlayers() {
        new Flashback().onInitializeClient();
        Entity boat = new Entity(null, level);
        level.addEntity(boat);
        level.addEntity(new Entity(null, level));

        Flashback.handleClientPacket("clear_entities", null, null);

        // Both non-player entities are gone, and the boat is also marked removed rather than only
        // dropped from rendering.
        assertEquals(List.of(player), toList(level.entitiesForRendering()));
        assertTrue(boat.isRemoved());
    }

    @Test
    void invalidEntityDataIsDroppedAndTheRestApplied() {
        List<Object> callbacks = new ArrayList<>();
        // Records every callback, so their order and arguments can be compared.
        Entity entity = new Entity(null, level) {
            @Override
            public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
                callbacks.add(accessor);
            }

            @Override
            public void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {
                callbacks.add(values);
            }
        };
        SynchedEntityData.DataValue<Integer> air = new SynchedEntityData.DataValue<>(1, EntityDataSerializers.INT, 250);
        SynchedEntityData.DataValue<Byte> flags = new SynchedEntityData.DataValue<>(0, EntityDataSerializers.BYTE, (byte) 2);

        // Of the four values, id 9 names no data slot, and the first id 0 value uses an int
        // serializer while the flags slot holds a byte; both are dropped, and air and then flags
        // are applied.
        entity.getEntityData().assignValues(List.of(new SynchedEntityData.DataValue<>(9, EntityDataSerializers.INT, 1), air,
                new SynchedEntityData.DataValue<>(0, EntityDataSerializers.INT, 7), flags));

        assertEquals(250, entity.getEntityData().get(Entity.DATA_AIR_SUPPLY_ID));
        assertEquals((byte) 2, entity.getEntityData().get(Entity.DATA_SHARED_FLAGS_ID));
        // One callback per applied accessor, in order, then a single list callback holding only
        // the two valid values.
        assertEquals(List.of(Entity.DATA_AIR_SUPPLY_ID, Entity.DATA_SHARED_FLAGS_ID, List.of(air, flags)), callbacks);
    }

    @Test
    void playersCannotRideCataclysmProjectiles() {
        Entity boat = new Entity(null, level);
        // Riding a Brontes_Entity is refused and leaves no vehicle, while a plain entity can still
        // be ridden.
        assertFalse(player.startRiding(new Brontes_Entity(null, level), false));
        assertNull(player.getVehicle());
        assertTrue(player.startRiding(boat, false));
        assertSame(boat, player.getVehicle());
    }

    @Test
    void battlingPokemonFaceEachOther() {
        // Pokemon sharing this battle id face each other; the bystander gets an id of its own.
        UUID battle = UUID.randomUUID();
        PokemonEntity first = new PokemonEntity(level, battle);
        PokemonEntity second = new PokemonEntity(level, battle);
        PokemonEntity bystander = new PokemonEntity(level, UUID.randomUUID());
        second.setPos(0, 0, 5);
        bystander.setPos(5, 0, 0);
        List.of(first, second, bystander).forEach(level::addEntity);

        Minecraft.getInstance().tick();

        // With yaw 0 pointing toward +z, first at z 0 faces second at z 5 with yaw 0, not the
        // bystander at x 5, which would need -90.
        assertEquals(0, first.getYRot(), 1e-3);
        assertEquals(0, first.yHeadRot, 1e-3);
        assertEquals(0, first.yBodyRot, 1e-3);
        // second looks back along -z, which is yaw -180.
        assertEquals(-180, second.getYRot(), 1e-3);
    }

    @Test
    void aShoulderPokemonStaysDrawnFortyTicksAfterItsTagGoes() {
        CompoundTag pokemon = new CompoundTag();
        pokemon.putString("id", "cobblemon:pokemon");
        player.setShoulderEntityLeft(pokemon);
        PokemonOnShoulderRenderer renderer = new PokemonOnShoulderRenderer();
        // The first render, made while the shoulder tag is present, draws the pokemon.
        renderer.render(new PoseStack(), null, 0, player, 0, 0, 0, 0, 0, 0, true);

        player.setShoulderEntityLeft(new CompoundTag());
        // The tag is gone, but 40 ticks later the pokemon is still drawn.
        player.tickCount += 40;
        renderer.render(new PoseStack(), null, 0, player, 0, 0, 0, 0, 0, 0, true);
        player.tickCount++;
        // One tick past 40 it is no longer drawn, so drawn holds only two entries.
        renderer.render(new PoseStack(), null, 0, player, 0, 0, 0, 0, 0, 0, true);

        assertEquals(List.of(pokemon, pokemon), renderer.drawn);
    }

    @Test
    void fallingTreesAreNeverCulledAndAnUntypedTreeIsGenericOrSkipped() {
        TreeType generic = Registry.register(FallingTreesRegistriesKt.TREE_REGISTRY, ResourceLocation.parse("fallingtrees:generic"), new TreeType());
        EntityRenderDispatcher dispatcher = new EntityRenderDispatcher();
        // The tree is created without a type, so rendering falls back to the fallingtrees:generic
        // entry.
        TreeEntity tree = new TreeEntity(FallingTreesRegistriesKt.TREE_ENTITY, level);
        assertTrue(tree.noCulling);
        dispatcher.render(tree, 0, 0, 0, 0, 0, null, null, 0);

        // With the registry emptied there is no generic type to fall back on, so the second
        // untyped tree draws nothing.
        FallingTreesRegistriesKt.TREE_REGISTRY.clear();
        dispatcher.render(new TreeEntity(FallingTreesRegistriesKt.TREE_ENTITY, level), 0, 0, 0, 0, 0, null, null, 0);

        assertEquals(List.of(generic), dispatcher.rendered);
    }

    @Test
    void createContraptionsOfUnknownTypeAreDiscardedAndMissingControllersFilled() throws Exception {
        CompoundTag unknown = new CompoundTag();
        CompoundTag contraption = new CompoundTag();
        contraption.putString("Type", "create:unknown");
        unknown.put("Contraption", contraption);
        // The discard of an unknown type is checked outside a replay, so the replay opened in
        // openReplay is closed first.
        Flashback.exitReplay();
        AbstractContraptionEntity entity = new AbstractContraptionEntity(null, level);
        entity.readAdditional(unknown, false);
        assertTrue(entity.isRemoved());

        // Reopened for the second half, because the missing controller is filled in during a
        // replay.
        TestReplays.open(folder);
        ControlledContraptionEntity controlled = new ControlledContraptionEntity(null, level);
        controlled.setPos(3.5, 64, -2.5);
        CompoundTag written = new CompoundTag();
        controlled.writeAdditional(written, null, false);
        // The controller is the floor of the position: 3.5 gives 3, 64 stays 64, and -2.5 gives
        // -3.
        assertEquals(List.of(3, 64, -3), List.of(written.getCompound("Controller").getInt("X"),
                written.getCompound("Controller").getInt("Y"), written.getCompound("Controller").getInt("Z")));
    }

    @Test
    void mineColoniesCitizensAreNotInteractedWithAndJoinTheReplay() {
        EntityCitizen citizen = new EntityCitizen(null, level);
        // During a replay the interaction reports success without opening anything.
        assertEquals(InteractionResult.SUCCESS, citizen.checkAndHandleImportantInteractions(player, InteractionHand.MAIN_HAND));
        assertEquals(0, citizen.interactionsOpened);
        EntityJoinLevelEvent join = new EntityJoinLevelEvent(citizen);
        EventHandler.onEntityAdded(join);
        // A citizen may join during a replay; after exit, the same event gets canceled.
        assertFalse(join.isCanceled());

        Flashback.exitReplay();
        EventHandler.onEntityAdded(join);
        assertTrue(join.isCanceled());
    }

    @Test
    void noLadderAnimationDuringAReplay() {
        // A ladder where the player stands makes the animation valid outside a replay, as the last
        // assertion shows.
        level.setBlock(player.blockPosition(), new LadderBlock().defaultBlockState(), 3);
        assertFalse(new LadderAnimation().isValid(player, null));
        Flashback.exitReplay();
        assertTrue(new LadderAnimation().isValid(player, null));
    }

    @Test
    void sleepingPlayersGetNoComfortsOffset() {
        player.setPose(Pose.SLEEPING);
        PoseStack poseStack = new PoseStack();
        ComfortsClientEvents.onPlayerRenderPre(player, poseStack);
        // clear returns true when nothing is pushed beyond the base pose, so neither handler
        // leaves an offset on the stack.
        assertTrue(poseStack.clear());
        ComfortsClientEvents.onPlayerRenderPost(player, poseStack);
        assertTrue(poseStack.clear());
    }

    @Test
    void aHooklessBobberWritesItsSpawnData() {
        Item line = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("aquaculture:fishing_line"), new Item());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        new AquaFishingBobberEntity(level, 2, null, new ItemStack(line, 1), null, ItemStack.EMPTY).writeSpawnData(buf);

        // The buffer is read back in write order: the int 2, an empty string for the missing hook,
        // then three optional stacks, of which only the first, the line, holds an item.
        assertEquals(2, buf.readInt());
        assertEquals("", buf.readUtf());
        assertSame(line, ItemStack.OPTIONAL_STREAM_CODEC.decode(buf).getItem());
        assertTrue(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf).isEmpty());
        assertTrue(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf).isEmpty());
    }

    /**
     * Copies an Iterable into a list, keeping its order, so it can be compared with List.equals.
     */
    private static List<Entity> toList(Iterable<Entity> entities) {
        List<Entity> list = new ArrayList<>();
        entities.forEach(list::add);
        return list;
    }
}
