// Stand-in for the host: the base of FML's and Forge's events.
package cpw.mods.fml.common.eventhandler;

public class Event {}
