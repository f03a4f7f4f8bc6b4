// Stand-in for the host: a named-tag compound. A missing key reads as 0, false, "" or a new empty compound.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {
    private final Map<String, Object> tags = new HashMap<String, Object>();

    public void func_74757_a(String key, boolean value) { tags.put(key, (byte) (value ? 1 : 0)); }

    public boolean func_74767_n(String key) { return number(key).byteValue() != 0; }

    public void func_74768_a(String key, int value) { tags.put(key, value); }

    public int func_74762_e(String key) { return number(key).intValue(); }

    public void func_74772_a(String key, long value) { tags.put(key, value); }

    public long func_74763_f(String key) { return number(key).longValue(); }

    public void func_74780_a(String key, double value) { tags.put(key, value); }

    public double func_74769_h(String key) { return number(key).doubleValue(); }

    public void func_74778_a(String key, String value) { tags.put(key, value); }

    public String func_74779_i(String key) {
        Object value = tags.get(key);
        return value instanceof String ? (String) value : "";
    }

    public void func_74782_a(String key, NBTBase tag) { tags.put(key, tag); }

    public NBTTagCompound func_74775_l(String key) {
        Object value = tags.get(key);
        return value instanceof NBTTagCompound ? (NBTTagCompound) value : new NBTTagCompound();
    }

    public boolean func_74764_b(String key) { return tags.containsKey(key); }

    /** Type ids: 1 byte, 3 int, 4 long, 6 double, 8 string, 10 compound, 99 any number. */
    public boolean func_150297_b(String key, int type) {
        Object value = tags.get(key);
        if (value == null) return false;
        if (type == 99) return value instanceof Number;
        // Any value that is not a number or string counts as id 10 here, while Minecraft reports
        // each tag's own id, such as 9 for a list.
        int id = value instanceof Byte ? 1 : value instanceof Integer ? 3 : value instanceof Long ? 4
                : value instanceof Double ? 6 : value instanceof String ? 8 : 10;
        return id == type;
    }

    public void func_82580_o(String key) { tags.remove(key); }

    private Number number(String key) {
        Object value = tags.get(key);
        return value instanceof Number ? (Number) value : Integer.valueOf(0);
    }
}
