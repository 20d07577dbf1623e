// Stand-in for Forge's ForgeGui (host).
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
