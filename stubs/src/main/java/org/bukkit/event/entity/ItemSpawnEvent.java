// Stand-in for the Bukkit API's ItemSpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class ItemSpawnEvent
{
	private final Entity entity;

	public ItemSpawnEvent(Entity entity)
	{
		this.entity = entity;
	}

	public Entity getEntity()
	{
		return entity;
	}
}
