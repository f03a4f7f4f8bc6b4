// Stand-in for the host: the integrated server, running queued tasks on its own tick.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.world.WorldServer;

public class MinecraftServer {
    public final WorldServer[] worlds;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();

    public MinecraftServer(WorldServer... worlds) { this.worlds = worlds; }

    public void func_152344_a(Runnable task) { tasks.add(task); }

    /** Host: runs the queued tasks, then ticks each world. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (WorldServer world : worlds) world.tick();
    }
}
