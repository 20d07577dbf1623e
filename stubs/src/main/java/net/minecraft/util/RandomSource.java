// Stand-in for Minecraft's RandomSource (host).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    long m_188505_();

    static RandomSource create(long seed) {
        return new Random(seed)::nextLong;
    }
}
