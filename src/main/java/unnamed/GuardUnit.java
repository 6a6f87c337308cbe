package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GuardUnit extends Monster {
	private int savedSpeed;
	private boolean attackPending;
	
	/**
	 * Rows are indexed by the state in attrs[3]. Each group of four entries is one per direction
	 * from attrs[15]. States 5 and 6 have three groups, chosen by attackVariant or specialPhase.
	 */
	private static short frameTable[][] = {
			{0, 0, 1, 2	},
			{3, 3, 4, 5},
			{0, 0, 1, 2}, 
			{0, 0, 1, 2}, 
				{3, 3, 4, 5},
				{6, 6, 7, 8, 9, 9, 10, 11, 12, 12, 13, 14},
				{18, 18, 19, 20, 21, 21, 22, 23, 24, 24, 25, 26},
				{15, 15, 16, 17},
				{30, 30, 31, 32},
				{3, 3, 4, 5}, 	
				{0, 0, 1, 2},
				{3, 3, 4, 5},
				{3, 3, 4, 5},
				{27, 27, 28, 29},
				{33, 33, 34, 35},
				{40, 40, 42, 41}
        } ;
	
	public GuardUnit (){
		savedSpeed = 4;
		attackPending = false;
	}
	
	// copies the loaded attributes into the parameter table
	public final void initState(){
		// The slots copied below are the ones read by this class's AI and hit logic. Copying
		// happens before super.initState().
		stats = new int[47];
		
		stats[8] = attrs[33];
		stats[9] = attrs[34];
		
		stats[35] = attrs[28];
		stats[36] = attrs[27];
		
		stats[33] = attrs[26];
		stats[34] = attrs[25];
		
		stats[2] = attrs[22];
		stats[3] = attrs[23];
		
		stats[21] = attrs[24];
		
		stats[38] = attrs[35];
		stats[41] = attrs[36];
		stats[37] = attrs[37];
		
		stats[40] = attrs[39];
		stats[39] = attrs[40];
		
		stats[12] = attrs[45];
		stats[18] = attrs[46];
		
		stats[13] = attrs[47];
		stats[19] = attrs[48];
		
		stats[14] = attrs[49];
		stats[20] = attrs[50];
		
		// Slots 4 and 5 start equal. Slot 4 is the value checked against zero in updateAi.
		stats[4] = stats[5] = attrs[57];
		
		stats[10] = attrs[58];
		
		stats[24] = attrs[56];
		stats[23] = attrs[51];
		stats[25] = attrs[52];
		
		stats[44] = attrs[31];
		stats[42] = attrs[30];
		stats[43] = attrs[32];
		
		stats[45] = attrs[29];
		stats[46] = attrs[59];
	
		super.initState();
	}
	
	public final void updateFrame(){
		// The frame is found by row = state and column = group*4 + direction. For example, state 5
		// with attackVariant 2 facing 1 reads column 9, which gives 13.
		super.setFrame(frameTable[attrs[3]][((attrs[3] == 5 )?attackVariant:(attrs[3] == 6)?specialPhase:0)*4+attrs[15]]);
	}
	
	public final boolean updateAi(){
		boolean targetVis;
		// Once slot 4 reaches zero the unit is sent to state 8. The check runs before
		// super.updateAi() so this happens in every state.
		if(stats[4] <= 0 ){
			if(attrs[3] != 8) setState((short) 8);
		}
		
		if(super.updateAi()){
			return true;
		}
		switch(attrs[3]){
			case 15:
				short setIndex = attrs[6];
				Sprite2 spriteSet =  Game.spriteSets[setIndex];
				short frame = frameTable[attrs[3]][attrs[15]];
				
				stats[2] = spriteSet.getFrameValue(frame, pos[0]);
				isTargetVisible(attrs[15]);
				
			// When state 15 ends, stats[2] is set back to the value saved in updateIdle and the
			// unit faces its own direction again.
			if(isFrameDone()) {
				 
					stats[2]= savedSpeed;
				attrs[15] = (short) getDirection();
				
 setState((short) 0);
			}
				
				 
				break;
			case 13:
				if(isFrameDone()) {
					 				setState((short) 14);
				 				}
				return true;
			case 14:
				if(isFrameDone()) {
					 				setState((short) 0);
				 				}
				return true;
			case 12:
				
				return true;
			case 11:
				
				ticks++;
				// The hero is faced on the first tick or at the end of an animation, but only
				// while spawnTimer is zero. It is then reloaded from stats[41].
				if ((ticks == 1 || isFrameDone()) && spawnTimer == 0) {
					 setDirection(indexOf(Game.hero));
					 spawnTimer = (byte) stats[41];
					 }
				targetVis = isTargetVisible(attrs[15]);
				
				if(!canAttack() || !targetVis) {
					waitTicks = 15;
					setState((short) 0);
					return true;
				}
				// Both chase range and zero cooldown are needed. If stats[46] is positive the
				// attack is a coin flip between variants 0 and 1. Otherwise stats[37] is the
				// percent chance of variant 2.
				if (canChase()&&cooldown == 0) {
									
					if(stats[46]>0){
						if(Utils.roll(50)){
							attackVariant = 1;
						} else attackVariant = 0;
					} else {
						if (Utils.roll(stats[37]) && isFrameDone()){
							attackVariant = 2;
							setState((short) 5);
						} else
						if(Utils.roll(50)){
							attackVariant = 1;
						} else attackVariant = 0;
					}
					setState((short) 5);
					
				} else {
					// If the hero is in the stats[44]/[42] sight cone, stats[43] gives the
					// chance to set attackPending. updateIdle then turns that into state 15.
					if (Utils.inSight(facingAngle(attrs[15]), attrs[8], attrs[9], stats[44], stats[42], Game.hero.attrs[8], Game.hero.attrs[9])
							&& Utils.roll(stats[43])) {
					attackPending = true;
					setState((short) 0);
				} else if(canAttack() && cooldown == 0 && stats[46]>0 && Utils.roll(stats[37]) && isFrameDone()) {
					attackVariant = 2;
					setState((short) 5);
				}
				}
				
				return true;
			default:
				break;
			}
			return false;
		}
	
	public final void updateIdle(){
		if(attackPending){
		attackPending = false;
		// stats[2] is saved here and restored when state 15 ends.
		savedSpeed = stats[2];
		attrs[15] = (short) Sprite.directionFrom(indexOf(Game.hero));
		setState((short) 15);
		return;
	}
		if(waitTicks > 0){
			waitTicks--;
			return;
		}
		if(canAttack()){
			setState((short) 11);
			return;
		}
		setState((short) 1);
	}
	
	public final void updateWait(){	
		boolean targetVis = isTargetVisible(attrs[15]);
		
		if(!targetVis) {
			// Losing the target does not return, so a hero inside attack range still switches the
			// unit to state 11 in the same tick.
			setDirection(getDirection());
			waitTicks = 10;
			setState((short) 0);
		} 
		if(canAttack()){
			setState((short) 11);
			return;
		}
				
		if(isFrameDone()){
			setDirection(Utils.randomBelow(4));
			waitTicks = 10;
			setState((short) 0);
		}
	}
	
	public final void updateMove(){
		if(!engaged)
			if(getSpeed() > 0) pos[1] += getSpeed();
		
		if (isKeyFrame()) {
		advanceAttack();
		if (isHitFrame()) {
			boolean attack = false;
				for (int i = 0; i < Game.units.length; i++) {
					if (Utils.intersects(getTargetPos(),Game.units[i].getHitBox()))
						if (Game.units[i].tryTarget(this)) attack = true;
				}
				// Every unit whose hit box meets the target point gets tryTarget, even after an
				// earlier one has accepted it.
				engaged = attack;
			if (attackVariant == 2)
			if (stats[46] == 1){
			// fire a shot from the target point towards the player, aimed 18 pixels above its position
			short srcPos[] = getTargetPos();
			int angle = Utils.angleTo(Game.units[0].attrs[8] - srcPos[0],
							Game.units[0].attrs[9] - 18 - srcPos[1]);
			// The shot angle is scaled to 16 facings. The offset of 47 chooses the matching
			// projectile state in the sprite set.
			short facing = Sprite.scaleToward(angle, 16);
			
			Projectile.spawn(null, 5, attrs[6], facing + 47, 39,
					srcPos[0], srcPos[1], 0, 0, angle, 13, stats[8], this, false);
		}
		}
		}
		if (isFrameDone()) {
			// The cooldown from stats[38] starts only when the attack animation ends.
			cooldown = (short) stats[38];
			setState((short) 0);
		}
		
		super.updateMove();
	}
	public final void updateDefend(){
		ticks++;
		if (ticks == 1) showText(-1, "\u9632\u5fa1");
		// evaluate visibility with the current frame's value, then restore it
		int speed = stats[2];
		// Slot 2 is swapped in only for this visibility test. Restoring it right after keeps the
		// stored value unchanged for other code.
		stats[2] = Game.spriteSets[attrs[6]].getFrameValue(attrs[7] , pos[0]);
		isTargetVisible(getDirection());
		stats[2] = speed;
		
		if(isFrameDone()){
			if(Utils.roll(stats[40])){
				attackVariant = 0;
				setState((short) 5);
				return;
			}
			setState((short) 0);
		}
	} 
	public final void updateSpecial(){
		ticks++;
		
		boolean next = false;
		switch (specialPhase){
		case 0:
			runStageOne();
			break;
		case 1:
			runStageTwo();
			break;
			case 2:
				runStageTwo();
			
				if(pos[0] + 1 >= Game.spriteSets[attrs[6]].frameLimits[attrs[7]] && pos[1] > 20
						&& Utils.rollRange(1, 100))
						next = true;
			break;
			default:
				break;
		}
		// Phase 2 can end early once its animation passes the last frame and pos[1] is above 20.
		// It then moves to state 13 instead of 0. The phase is always reset to 0.
		if(next || (ticks > 1 && isFrameDone())){
			 if(specialPhase == 2) setState((short) 13);
			else setState((short) 0);
			specialPhase = 0;
		}
	}
	
	public final void updateSpawn(){
	 	if (isFrameDone() && !frozen ) {
	 		// drops are placed on the tile the unit stands on
	 		int x = this.attrs[8] / GameMap.getTileWidth()
					* GameMap.getTileWidth() + 1;
	 		int y = this.attrs[9] / GameMap.getTileHeight()
					* GameMap.getTileHeight() + 1;
	 		
	 // Each drop type is rolled on its own using the same attrs[41] chance, so one spawn can give
	 // several drops.
	 if( Utils.roll(this.attrs[41]) && this.attrs[43] >= 0){
			Sprite actor = Unit.create(
					(byte) 0,
					this.attrs[43]);
			if (actor != null) {
				actor.placeAt((short) x, (short) y);
				}
	 }
	 
	 if( Utils.roll(this.attrs[41]) && this.attrs[42] >= 0){
		Sprite actor = Unit.create(
						(byte) 1,
						this.attrs[42]);
			if(actor != null) {
				actor.placeAt((short) x, (short) y);
				}
	 }
	 
 	if( Utils.roll(this.attrs[41]) && this.attrs[44] > 0){
 		for(int i = 0; i < this.attrs[44]; i++){
			Sprite actor = Unit.create(
 							(byte) 2,
 							this.attrs[44]);
			if (actor != null) {
				actor.placeAt((short) x, (short) y);
				}
 		}
	 }
	}
	 	GameMap.markDirty((byte) 1, this.attrs[8],
						this.attrs[9],(byte) -1);
	 	super.updateSpawn();
	 	}
	public final boolean canAttack(){
		return Utils.inSight(facingAngle(attrs[15]), attrs[8], attrs[9], stats[33], stats[34], Game.hero.attrs[8], Game.hero.attrs[9]);
	}
	
	public final boolean canChase(){
		return Utils.inSight(facingAngle(attrs[15]), attrs[8], attrs[9], stats[35], stats[36], Game.hero.attrs[8], Game.hero.attrs[9]);
	}
	
	public final boolean tryTarget(Sprite attacker){
		if (!hasFlag(16))return false;
		if (attrs[3] == 7
		|| attrs[3] == 2
		|| (attrs[3] == 6 && charges > 0))
		return false;
		
		// the chance to dodge is highest when facing the hero
		int chance;
		// Facing the hero gives the full stats[39] chance. Facing back toward the hero gives a
		// third of it. Any other facing gives two thirds.
		if(indexOf(Game.hero) == attrs[15])
			chance = stats[39];
		else if(getDirection() == indexOf(Game.hero))
			chance = stats[39]/3;
		else chance = stats[39]/3<<1;
		
		if(Utils.roll(chance)){
			if(!immunities[2]){
				setDirection(indexOf(attacker));
			setState((short) 7);
			return false;}
		}
		
		// A hit during state 15 resets the facing, just as the state's normal end would.
		if(attrs[3] == 15) attrs[15] = (short) getDirection();
		
		return super.tryTarget(attacker);
	}
	
	public final boolean tryTargetProjectile(Projectile projectile){
		if (attrs[3] == 7
				|| attrs[3] == 2
				|| (attrs[3] == 6 && charges > 0))
				return false;
		
		int chance;
		if(indexOf(Game.hero) == attrs[15])
			chance = stats[39];
		else if(getDirection() == indexOf(Game.hero))
			chance = stats[39]/3;
		else chance = stats[39]/3<<1;
		
		if(Utils.roll(chance)){
			if(!immunities[2]){
			setState((short) 7);
			return false;}
		}
		
		return super.tryTargetProjectile(projectile);
	}
	
	public final void paint(Graphics g, int xOff, int yOff){
		super.paint(g, xOff, yOff);
		} 
}
