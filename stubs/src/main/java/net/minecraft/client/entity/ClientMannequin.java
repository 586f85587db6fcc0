// Stand-in for Minecraft's ClientMannequin: only what MelveMex calls.
package net.minecraft.client.entity;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ClientMannequin extends LivingEntity {
	public ClientMannequin(Level level, UUID id) { super(level, id, "Mannequin"); }
}
