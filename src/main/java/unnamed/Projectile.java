/*
 * Keeps a fixed pool of 30 projectiles that are reused rather than allocated while the game runs.
 * spawn claims the slot at nextFreeIndex, fills its data array with state, position, and speed and
 * acceleration split into x and y by angle, then moves nextFreeIndex on to the next free slot.
 * updateAll steps every live projectile once per call: it advances the animation, tests its hit
 * box against units and sprites, and then either moves it or hands it to advance, which switches
 * to a second state or frees the slot through release. queueAll and drawProjectile render live
 * slots from the same data.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Projectile
{
	// data slots: 0 pool index (-1 when free), 1 phase (1 = finishing), 2 flags, 3 sprite set,
	// 4 state, 5 next state, 6/7 position, 8 speed, 9 acceleration, 10/11 velocity,
	// 12/13 velocity change, 14/15 angle, 16 value
	public int[] data;
	private short[] offset;
	
	private static final int MAX_PROJECTILES = 30;
	public static Projectile[] pool;
	/**
	 * Lowest slot that may be free; spawn uses it directly, so it is kept pointing at a free slot
	 * or equal to MAX_PROJECTILES.
	 */
	private static int nextFreeIndex;
	private static int activeCount;
	
	public Sprite owner;
	
	private static final int MASK_AUTOROTATE		= 0x0020;
	
	static
	{	
		// create all projectiles at startup
		 pool= new Projectile[MAX_PROJECTILES];
		for (int i = 0; i < MAX_PROJECTILES; i++) {
			Projectile projectile = (pool[i] = new Projectile());
			// A negative data[0] marks a free slot; spawn, queueAll and updateAll test its sign.
			projectile.data[0] = -1;
		} 
	}
	public Projectile(){
		data =  new int[18];
		offset =  new short[2];
		owner = null;
	}	
	
	/**
	 * Frees every slot at once; the rest of each data array is left as is because spawn overwrites
	 * it on reuse.
	 */
	public static void resetPool()
	{
		nextFreeIndex = 0;
		activeCount = 0;
		for (int i = 0; i < MAX_PROJECTILES; i++) {
			pool[i].data[0] = -1;
			pool[i].owner = null;
		}
	}
	
	public static Projectile spawn(String basename,int id,int spriteset, int pState, int nextState,
		int x, int y, int addacceleration, int acceleration, int d, int vel, int dmg, Sprite owner, boolean target)
	{
		// Angles are degrees in 0..359; anything else is refused before a slot is taken.
		if (d < 0 || d >= 360) {
			return null;
		}
		if (nextFreeIndex == MAX_PROJECTILES) {
			return null;
		}
			
		Projectile p = pool[nextFreeIndex];
		p.data[0] = nextFreeIndex;
		p.data[1] = 0;
		// Flags 5 set bits 1 and 4, so a fresh projectile moves regardless of tiles and is tested
		// against Game.units.
		p.data[2] = 5;
		p.data[3] = spriteset;
		p.data[4] = pState;
		p.data[5] = nextState;
		
        p.data[14] = 0;
		p.data[15] = d;
		
		p.data[6] = x;
		p.data[7] = y;
		p.data[8] = vel;
		p.data[9] = acceleration;
		
		// Acceleration and speed are split into x and y parts once here; updateAll adds data[12]
		// and data[13] to the velocity every tick.
		p.data[12] = Utils.cosScaled(acceleration, d);
		p.data[13] = Utils.sinScaled(acceleration, d);
		
		p.data[10] = Utils.cosScaled(vel, d);
		p.data[11] = Utils.sinScaled(vel, d);
	
		p.data[16] = dmg;
		
		p.owner = owner;
		// find next free index
		nextFreeIndex++;
		// Example: claiming slot 2 while slot 3 is busy and slot 4 is free leaves nextFreeIndex at
		// 4; if no slot is free the scan stops at MAX_PROJECTILES.
		while (nextFreeIndex < MAX_PROJECTILES) {
			if (pool[nextFreeIndex].data[0] < 0)
				break;
			nextFreeIndex++;
		}
		activeCount++;
		return p;
	}
	
	private void advance() {
		int pNext;
		if ((pNext = data[5]) == -1) {
			// no second state: end the projectile
			release();
		} else {
			// second state present, keep the projectile running
			data[4] = pNext;
			offset[0] = 0;
			offset[1] = 0;
			// Phase 1 makes updateAll skip movement and hits, and release the slot once the new
			// animation is back at rest.
			data[1] = 1;
		}
	}

	// frees this projectile's pool slot
	private void release() {
		// Keeps nextFreeIndex at the lowest free slot: with nextFreeIndex 7, releasing slot 2
		// moves it to 2.
		if (data[0] < nextFreeIndex)
			nextFreeIndex = data[0];
		data[0] = -1;
		owner = null;
		activeCount--;
	}
	
	private boolean isAtRest() {
		return (offset[0] == 0 && offset[1] == 0);
	}
	
	public static void drawProjectile(Graphics g, int index) {
		 if (index < 0 || index >= pool.length) return;
		 Projectile p = pool[index];
		 
		 int cX =  pool[index].data[6] - GameMap.scrollX;
		 int cY =  pool[index].data[7] - GameMap.scrollY;
		 
		 	// Flag 0x20 is passed as the mirror argument to the sprite set's draw.
		 	boolean mirrorX = ((p.data[2] & MASK_AUTOROTATE) == MASK_AUTOROTATE);
			Game.spriteSets[p.data[3]].draw(g,p.data[4],p.offset[0],cX, cY,mirrorX);
	}
	
	public static void queueAll() {
		for (int i = 0; i < MAX_PROJECTILES; i++) {
			if (pool[i].data[0] >= 0)
				GameMap.queueDraw((short) i,
						(byte) 2,(short) pool[i].data[6],
						(short) pool[i].data[7], (short) 50);
		}
	}

	public static void updateAll() {
		short[] box;
		for (int i = MAX_PROJECTILES - 1; i >= 0; i--) {
			if (pool[i].data[0] < 0) {
				continue;
			}
			Projectile p = pool[i];
			
			Game.spriteSets[p.data[3]].advanceFrame((short) p.data[4], p.offset);
			// if projectile is already in second state, just wait for
			// animation to end
			if (p.data[1] == 1) {
				if (p.isAtRest())
					p.release();
				continue;
			}
			
			
				boolean hit = false;
				int k;
				
			// An all-zero box counts as no hit box for this frame and skips the unit test; the box
			// is then shifted by the projectile's position.
			boolean hasBox = ((box = Game.spriteSets[p.data[3]].getHitBoxAt(
					(byte) 2, p.data[4], p.offset[0])
					)[0] != 0
					|| box[1] != 0 || box[2] != 0 || box[3] != 0);
			Utils.offsetBox(box,
					p.data[6],
					p.data[7]);
			
			if ((p.data[2] & 4) == 4
					&& hasBox)
				for (k = 0; k < Game.units.length; k++) {
				
					// With flag 0x40 set, a contact still calls tryTargetProjectile but does not
					// end the projectile; such a projectile ends only when its animation is back
					// at rest.
					if (Utils.intersects(box, Game.units[k].getHitBox())&&
							Game.units[k].tryTargetProjectile(p)
							&& (p.data[2] & 0x40) != 0x40){
						hit = true;
					}
				}
			
			if ((p.data[2] & 8) == 8
					|| (p.data[2] & 0x10) == 0x10) {
				
				for(int spriteIdx = 0; spriteIdx < Game.spriteCount; spriteIdx++){
					Sprite s = Game.sprites[Game.activeSprites[spriteIdx]];
				
					if (s != null
							&& !s.hasFlag(128)
							&& !s.hasFlag(256)
							&& (Game.typeFlags[s.attrs[0]] & 1) == 1
							&& Utils.intersects(box, s.getHitBox())
							&& s.tryTargetProjectile(p)
							&& (p.data[2] & 0x40) != 0x40) {
						hit = true;
						break;
					}
				}
			}
			
			if ((p.data[2] & 0x40) == 0x40  && p.isAtRest()) {
				hit = true;
			}

			if (!hit) {
				if ((p.data[2] & 0x0100) == 0x0100) {
					// homing: turn towards the hero
					int angle = Utils.angleTo(
							Game.hero.attrs[8] - p.data[6],
							Game.hero.attrs[9] - p.data[7]);
					p.data[14] = angle;
					p.data[15] = angle;
					
					int accel = p.data[9];
					int speed = p.data[8];
					p.data[12] = Utils.cosScaled(accel, angle);
					p.data[13] = Utils.sinScaled(accel, angle);
					p.data[10] = Utils.cosScaled(speed, angle);
					p.data[11] = Utils.sinScaled(speed, angle);
				}
				
				// The move uses the velocity from before this tick's acceleration is added:
				// velocity 3 and acceleration 1 along x move it 3, then 4, then 5 pixels.
				int cX = p.data[6] + p.data[10];
				int cY = p.data[7] + p.data[11];
				
				p.data[10] += p.data[12];
				p.data[11] += p.data[13];

				// Leaving either the current region's edges or the map sends the projectile to
				// advance.
				if(!Utils.inBounds(cX,cY, Region.edges[0], Region.edges[1],  Region.edges[2] - 1, Region.edges[3] - 1) ||
				!Utils.inBounds(cX,cY, 0,0, GameMap.getWidth() - 1, GameMap.getHeight() - 1)){
						p.advance();
					} else 
				if((p.data[2] & 1) == 1
						|| ((p.data[2] & 2) == 2 && GameMap.tileAt(cX,cY) == 0	))
				 {
					p.data[6] = cX;
					p.data[7] = cY;
				} else {
					  // advance the projectile
					p.advance();
				}
				
							
			} else {
				p.advance();
			}
		}
	}
}
