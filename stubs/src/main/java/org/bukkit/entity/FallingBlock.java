// Stand-in for the Bukkit API's FallingBlock, moved by the stand-in server each tick.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class FallingBlock extends Entity
{
	private final Material material;
	private final byte data;
	private double vy = 0;

	public FallingBlock(Location location, Material material, byte data)
	{
		super(EntityType.FALLING_BLOCK, location);
		this.material = material;
		this.data = data;
	}

	public void setVelocity(Vector velocity)
	{
		vy = velocity.getY();
	}

	// Moving down into a cell that is not air, it lands in the cell above, or drops an item
	// there where that cell is taken.
	public void fall()
	{
		vy = (vy - 0.04) * 0.98;
		Location next = location.clone().add(0, vy, 0);
		if(vy >= 0 || next.getBlock().getType() == Material.AIR)
		{
			location = next;
			return;
		}
		Block above = next.add(0, 1, 0).getBlock();
		if(above.getType() == Material.AIR)
		{
			above.setType(material);
			above.setData(data);
		}
		else
			Bukkit.getServer().dropItem(above.getLocation());
		remove();
	}
}
