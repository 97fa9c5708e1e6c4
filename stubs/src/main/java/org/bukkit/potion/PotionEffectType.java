// Stand-in for the Bukkit API: the potion effects the plug-ins ask about
package org.bukkit.potion;

public enum PotionEffectType
{
	INVISIBILITY
}
