// Stand-in for Minecraft's ClientLevel: the client's view; it holds no entities and records the particles added.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    public final List<Vec3> particles = new ArrayList<>();

    public ClientLevel() {
        super(true);
    }

    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Vec3(x, y, z));
    }
}
