// Stand-in for Minecraft.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public class Entity implements SyncedDataHolder {
    public static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = new EntityDataAccessor<>(0, EntityDataSerializers.BYTE);
    public static final EntityDataAccessor<Integer> DATA_AIR_SUPPLY_ID = new EntityDataAccessor<>(1, EntityDataSerializers.INT);
    protected final SynchedEntityData entityData = new SynchedEntityData(this, new SynchedEntityData.DataItem<?>[] {
            new SynchedEntityData.DataItem<>(DATA_SHARED_FLAGS_ID, (byte) 0), new SynchedEntityData.DataItem<>(DATA_AIR_SUPPLY_ID, 300)});
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private Pose pose = Pose.STANDING;
    private Entity vehicle;
    private boolean removed;
    public boolean noCulling;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public void tick() {
        tickCount++;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        // Only records the vehicle and always succeeds, ignoring force; Minecraft checks whether
        // riding is allowed and adds this entity to the vehicle's passengers.
        this.vehicle = vehicle;
        return true;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public void discard() {
        removed = true;
        if (level instanceof ClientLevel clientLevel) {
            clientLevel.removeEntity(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    @Override
    public void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {
    }
}
