// Stand-in for the game's hostile mobs.
package net.minecraft.world.entity.monster

import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level

interface Enemy

class Monster(level: Level) : Entity(level), Enemy
