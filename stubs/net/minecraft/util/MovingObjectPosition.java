// Stand-in for the host: a ray hit; only the hit point is kept, as nothing reads the block or side.
package net.minecraft.util;

public class MovingObjectPosition {
    public Vec3 field_72307_f;

    public MovingObjectPosition(int x, int y, int z, int side, Vec3 hit) { field_72307_f = hit; }
}
