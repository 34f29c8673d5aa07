/*
 * The key item always shows the enchantment glint, adds tooltip lines, and has two use paths that
 * act only on the server, gated by Bond.firstUseThisTick(player). Sneak-use on a block sends the
 * clicked position to Tether. A plain use takes the mob the player aims at, up to 48 blocks away,
 * and applies the key to it through Bond.
 */
package com.weldelia.anybosstameablekey;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class BossKeyItem extends Item {
    public BossKeyItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.anybosstameablekey.any_boss_tameable_key.tip1").withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("item.anybosstameablekey.any_boss_tameable_key.tip2").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.anybosstameablekey.any_boss_tameable_key.tip3").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.anybosstameablekey.any_boss_tameable_key.tip4").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("- Mira Vale").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
    }

    // Sneak + use on block: tether.
    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Player player = ctx.getPlayer();
        // Without sneaking, PASS lets the game go on to its normal item use, which reaches
        // use(...) below.
        if (player == null || !player.isShiftKeyDown()) return InteractionResult.PASS;
        if (!ctx.getLevel().isClientSide() && Bond.firstUseThisTick(player)) {
            Tether.useOnBlock(player, ctx.getClickedPos());
        }
        // SUCCESS is returned on both sides even when the tick gate blocked the call, so the click
        // is consumed.
        return InteractionResult.SUCCESS;
    }

    // Plain use: apply the key to the mob the player is aiming at.
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Aiming is resolved on both client and server, so both sides return the same result for
        // the same click.
        Mob mob = Bond.aimedAt(player, 48);
        // Handed-off mob: pass, so the click isn't swallowed.
        if (mob != null && Bond.handedOff(mob)) return InteractionResult.PASS;
        if (mob == null) {
            if (!level.isClientSide()) {
                // Only the server sends the message, and it goes to the action bar (overlay flag
                // true), so it does not also reach chat.
                player.displayClientMessage(Component.translatable("message.anybosstameablekey.no_target").withStyle(ChatFormatting.GRAY), true);
            }
            return InteractionResult.PASS;
        }
        if (!level.isClientSide() && Bond.firstUseThisTick(player)) {
            Bond.useKeyOn(player, mob, stack);
        }
        return InteractionResult.SUCCESS;
    }

}
