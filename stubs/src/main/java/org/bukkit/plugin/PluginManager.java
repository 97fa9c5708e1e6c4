// Stand-in for the Bukkit API: hands each event to the @EventHandler methods that take it
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Ignores the plugin and priority; handler errors propagate here, whereas Bukkit logs them.
 */
public class PluginManager
{
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<Map.Entry<Listener, Method>>();

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		for (Method m : listener.getClass().getMethods())
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1)
				handlers.add(Map.entry(listener, m));
	}

	public void callEvent(Event event) throws ReflectiveOperationException
	{
		for (Map.Entry<Listener, Method> h : handlers)
			if (h.getValue().getParameterTypes()[0].isInstance(event))
				h.getValue().invoke(h.getKey(), event);
	}
}
