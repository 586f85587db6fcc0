// Stand-in for Minecraft's Equippable: only what MelveMex calls.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

/** asset: the equipment model the armor layer draws; null for none. */
public record Equippable(EquipmentSlot slot, boolean damageOnHurt, String asset) {
	public static Builder builder(EquipmentSlot slot) { return new Builder(slot); }

	public static final class Builder {
		private final EquipmentSlot slot;
		private boolean damageOnHurt = true;
		private String asset;

		private Builder(EquipmentSlot slot) { this.slot = slot; }
		public Builder setDamageOnHurt(boolean damageOnHurt) { this.damageOnHurt = damageOnHurt; return this; }
		public Builder setAsset(String asset) { this.asset = asset; return this; }
		public Equippable build() { return new Equippable(slot, damageOnHurt, asset); }
	}
}
