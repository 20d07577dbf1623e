// Stand-in for Minecraft's MobEffects (host): the vanilla effects the mod applies.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.HARMFUL, 0x5A6C81);
    public static final MobEffect f_19605_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final MobEffect f_19609_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x7F8392);
    public static final MobEffect f_19613_ = new MobEffect(MobEffectCategory.HARMFUL, 0x484D48);
}
