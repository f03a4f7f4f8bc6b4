// Stand-in for the host: an axis-aligned box.
package net.minecraft.util;

public class AxisAlignedBB {
    public double field_72340_a;
    public double field_72338_b;
    public double field_72339_c;
    public double field_72336_d;
    public double field_72337_e;
    public double field_72334_f;

    private AxisAlignedBB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        field_72340_a = minX;
        field_72338_b = minY;
        field_72339_c = minZ;
        field_72336_d = maxX;
        field_72337_e = maxY;
        field_72334_f = maxZ;
    }

    public static AxisAlignedBB func_72330_a(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** Stretches the box by the vector: a negative part lowers that min, a positive one raises that max. */
    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + Math.min(0.0D, x), field_72338_b + Math.min(0.0D, y), field_72339_c + Math.min(0.0D, z),
                field_72336_d + Math.max(0.0D, x), field_72337_e + Math.max(0.0D, y), field_72334_f + Math.max(0.0D, z));
    }

    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a - x, field_72338_b - y, field_72339_c - z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public boolean func_72318_a(Vec3 v) {
        return v.field_72450_a > field_72340_a && v.field_72450_a < field_72336_d
                && v.field_72448_b > field_72338_b && v.field_72448_b < field_72337_e
                && v.field_72449_c > field_72339_c && v.field_72449_c < field_72334_f;
    }

    public boolean func_72326_a(AxisAlignedBB o) {
        return o.field_72336_d > field_72340_a && o.field_72340_a < field_72336_d
                && o.field_72337_e > field_72338_b && o.field_72338_b < field_72337_e
                && o.field_72334_f > field_72339_c && o.field_72339_c < field_72334_f;
    }

    /** Where the segment first enters the box, or null when it misses it or starts inside it. */
    public MovingObjectPosition func_72327_a(Vec3 from, Vec3 to) {
        // For a start inside the box, Minecraft returns the point where the segment leaves it, but
        // this stub gives null.
        if (func_72318_a(from)) return null;
        double[] start = {from.field_72450_a, from.field_72448_b, from.field_72449_c};
        double[] delta = {to.field_72450_a - start[0], to.field_72448_b - start[1], to.field_72449_c - start[2]};
        double[] min = {field_72340_a, field_72338_b, field_72339_c};
        double[] max = {field_72336_d, field_72337_e, field_72334_f};
        double enter = 0.0D;
        double exit = 1.0D;
        int side = -1;
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0.0D) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return null;
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            if (Math.min(t1, t2) > enter) {
                enter = Math.min(t1, t2);
                // Sides as the game numbers them: 0 down, 1 up, 2 north, 3 south, 4 west, 5 east.
                side = new int[]{4, 0, 2}[axis] + (delta[axis] > 0.0D ? 0 : 1);
            }
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return null;
        }
        // The side worked out above is not kept, and a segment starting on the surface leaves side
        // at -1 and hits at from.
        return new MovingObjectPosition(0, 0, 0, side, from.func_72441_c(delta[0] * enter, delta[1] * enter, delta[2] * enter));
    }
}
