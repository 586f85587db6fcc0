/*
 * Holds the mod's registered content and the static handles other classes read. register is called
 * once per RegisterEvent and fills only the fields for that event's registry: data component
 * types, blocks, the shared block entity type, items, the recipe serializer and the creative tab.
 * Fields stay null until their event has run. Items and the block entity type read SPEAKER,
 * BOOMBOX and ANTENNA, so the block event must come first. The two helper checks tell whether a
 * head item counts as worn audio gear and whether a helmet may take an attachment.
 */
package dev.melvemex.fabric;

import com.mojang.serialization.Codec;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class PartyContent {
    public static Identifier id(String path) {
        // Every key the mod registers uses the "melvemex" namespace.
        return Identifier.fromNamespaceAndPath("melvemex", path);
    }

    /**
     * Item tag naming helmets that may be fused with audio gear. compatible requires membership.
     */
    public static final TagKey<Item> HEADGEAR = TagKey.create(Registries.ITEM, id("headgear_compatible"));
    public static DataComponentType<Boolean> ATTACHED;
    public static DataComponentType<Boolean> PORTABLE_ON;
    public static Item EARBUDS;
    public static Item HEADPHONES;
    public static DataComponentType<Boolean> OVER_EAR;
    public static DataComponentType<ItemStackTemplate> ORIGINAL_HELMET;
    public static PartyBlock SPEAKER;
    public static PartyBlock BOOMBOX;
    public static PartyBlock ANTENNA;
    public static BlockEntityType<PartyBlockEntity> DEVICE_ENTITY;
    public static RecipeSerializer<HelmetFusionRecipe> FUSION;

    private static PartyBlock block(String name, boolean antenna) {
        // Blocks registered without an explicit radius get 24.
        return block(name, antenna, 24);
    }

    private static PartyBlock block(String name, boolean antenna, int radius) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id(name));
        return Registry.register(BuiltInRegistries.BLOCK, key,
                new PartyBlock(BlockBehaviour.Properties.of().setId(key).strength(1.8f).sound(SoundType.METAL).noOcclusion(), antenna, radius));
    }

    private static void registerCreative() {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, id("melvemex"), CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                .title(Component.translatable("itemGroup.melvemex"))
                .icon(() -> new ItemStack(HEADPHONES))
                .displayItems((parameters, entries) -> {
                    entries.accept(EARBUDS);
                    entries.accept(HEADPHONES);
                    entries.accept(SPEAKER);
                    entries.accept(BOOMBOX);
                    entries.accept(ANTENNA);
                    // Variant items follow the base items in tab order.
                    HeadphoneVariants.items().forEach(entries::accept);
                })
                .build());
    }

    public static boolean equipped(LivingEntity entity) {
        var head = entity.getItemBySlot(EquipmentSlot.HEAD);
        // Counts as equipped when the head slot holds earbuds or headphones, or any stack carrying
        // ATTACHED set to true.
        return head.is(EARBUDS) || head.is(HEADPHONES) || Boolean.TRUE.equals(head.get(ATTACHED));
    }

    public static boolean compatible(ItemStack stack) {
        var equippable = stack.get(DataComponents.EQUIPPABLE);
        // A stack qualifies only if it is tagged, equips to the head, is a single item, is not one
        // of the mod's own audio items, and is not already attached.
        return stack.is(HEADGEAR) && equippable != null && equippable.slot() == EquipmentSlot.HEAD
                && stack.getCount() == 1 && !stack.is(EARBUDS) && !stack.is(HEADPHONES) && !Boolean.TRUE.equals(stack.get(ATTACHED));
    }

    public static void register(RegisterEvent event) {
        if (event.getRegistryKey().equals(Registries.DATA_COMPONENT_TYPE)) {
            // Each Boolean component is both saved with the item (persistent) and sent to clients
            // (networkSynchronized).
            PORTABLE_ON = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, PartyContent.id("portable_on"),
                    DataComponentType.<Boolean>builder().persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL).build());
            ATTACHED = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, PartyContent.id("earbuds_attachment"),
                    DataComponentType.<Boolean>builder().persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL).build());
            OVER_EAR = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, PartyContent.id("over_ear_attachment"),
                    DataComponentType.<Boolean>builder().persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL).build());
            ORIGINAL_HELMET = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, PartyContent.id("original_helmet"),
                    DataComponentType.<ItemStackTemplate>builder()
                            .persistent(ItemStack.CODEC.xmap(ItemStackTemplate::fromNonEmptyStack, ItemStackTemplate::create))
                            .networkSynchronized(ItemStack.STREAM_CODEC.map(ItemStackTemplate::fromStack, ItemStackTemplate::create))
                            .build());
        }

        if (event.getRegistryKey().equals(Registries.ITEM)) {
            // Earbuds and headphones stack to one and equip to the head without taking damage when
            // the wearer is hurt.
            EARBUDS = Registry.register(BuiltInRegistries.ITEM, PartyContent.id("earbuds"), new Item(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, PartyContent.id("earbuds"))).stacksTo(1)
                    .component(DataComponents.EQUIPPABLE,
                            Equippable.builder(EquipmentSlot.HEAD)
                                    .setDamageOnHurt(false).build())));
            HEADPHONES = Registry.register(BuiltInRegistries.ITEM, PartyContent.id("headphones"), new Item(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, PartyContent.id("headphones"))).stacksTo(1)
                    .component(DataComponents.EQUIPPABLE,
                            Equippable.builder(EquipmentSlot.HEAD)
                                    .setDamageOnHurt(false).build())));
            // The speaker item is a PortableSpeakerItem, whose enabled flag is read back in
            // PartyBlockEntity.initialize.
            Registry.register(BuiltInRegistries.ITEM, PartyContent.id("speaker"), new PortableSpeakerItem(SPEAKER, new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, PartyContent.id("speaker")))
                    .useBlockDescriptionPrefix()));
            Registry.register(BuiltInRegistries.ITEM, PartyContent.id("boombox"), new BlockItem(BOOMBOX, new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, PartyContent.id("boombox")))
                    .useBlockDescriptionPrefix()));
            Registry.register(BuiltInRegistries.ITEM, PartyContent.id("broadcast_antenna"),
                    new BlockItem(ANTENNA, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, PartyContent.id("broadcast_antenna")))
                            .useBlockDescriptionPrefix()));
            // Variant items are registered during the same item event.
            HeadphoneVariants.init();
        }
        if (event.getRegistryKey().equals(Registries.BLOCK)) {
            SPEAKER = block("speaker", false);
            // The boombox is the only block with radius 48.
            BOOMBOX = block("boombox", false, 48);

            ANTENNA = block("broadcast_antenna", true);
        }
        if (event.getRegistryKey().equals(Registries.BLOCK_ENTITY_TYPE)) {
            DEVICE_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, PartyContent.id("device"),
                    new BlockEntityType<>(PartyBlockEntity::new, Set.of(SPEAKER, BOOMBOX, ANTENNA)));
        }
        if (event.getRegistryKey().equals(Registries.RECIPE_SERIALIZER)) {
            // The helmet fusion recipe's serializer is built from HelmetFusionRecipe's map and
            // stream codecs.
            FUSION = Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id("helmet_fusion"),
                    new RecipeSerializer<>(HelmetFusionRecipe.MAP_CODEC, HelmetFusionRecipe.STREAM_CODEC));
        }
        // The tab lists items, which have to exist by the time the tab's item list is built.
        if (event.getRegistryKey().equals(Registries.CREATIVE_MODE_TAB)) registerCreative();
    }

    private PartyContent() {
    }
}
