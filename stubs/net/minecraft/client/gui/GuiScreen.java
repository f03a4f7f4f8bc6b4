// Stand-in for the host: an open screen such as chat or the inventory.
package net.minecraft.client.gui;

public class GuiScreen {}
