/*
 * A map object whose frame choice, idle check, spawning and hit handling branch on mode, which the
 * constructor sets to 1. In mode 1 it enters state 1 when the hero stands inside its hit box in a
 * matching state, goes back to state 0 when that animation ends, and on being hit enters state 8
 * with flag 128 added.
 */
package unnamed;

public final class SummonUnit extends Sprite {
	private int mode;
	
	public SummonUnit(int id){
		mode = 1;
		
	}
	
	public final void initState(){
		stats = new int[26];	
	}
	
	private static short[][] spawnTable = {
			{0, 0, 0, 0},
			{},
			{0, 0, 0, 0},
			{0, 0, 0, 0},
			{},
			{},
			{},
			{},
			{3, 3, 3, 3},		
	};
	
	private static short[][] actionTable = {
			{0, 0, 0, 0},
			{1, 1, 1, 1},
			{3, 3, 3, 3},
			{},
			{},
			{},
			{},
			{},
			{2, 2, 2, 2},		
	};
	
	/**
	 * Rows are picked by state and columns by attrs[15], so a reachable state needs a four-entry
	 * row in the table of its mode.
	 */
	public final void updateFrame(){
	switch(mode){
		case 0:
			setFrame(spawnTable[attrs[3]][attrs[15]]);
			return;
		case 1: setFrame(actionTable[attrs[3]][attrs[15]]);
			break;
		default:
			break;
	}
	}
	
	
	public final void updateIdle(){
		if(mode == 0){
			if(!checkTarget(Game.hero)) return;
		// Mode 0 triggers only while key bit 16384 is pressed and attrs[23] is not positive.
		if ((Flags.isPressed(16384)) && attrs[23]<=0) {
			Flags.reset();
			setState((short) 8);
			setDelay((short) 50);
			return;
		}
		} else if(mode == 1){
			
			short[] hb = getHitBox();

				if (Utils.inBounds(Game.hero.getX(), Game.hero.getY(), hb[0], hb[1], hb[2], hb[3])) {
					// Hero state 1 triggers for any hero object, state 9 only when the hero is a
					// Hero instance.
					if (Game.hero.attrs[3] == 1) {
						setState((short) 1);
						return;
					}
					if (Game.hero instanceof Hero
							&& Game.hero.attrs[3] == 9) {
						setState((short) 1);
					}
				}
			}
	}
	
	public final void updateWait(){
			if(mode == 1){
				if(isFrameDone()) setState((short) 0);
	}
}
		
	
	public final void updateSpawn(){
		ticks++;
		// In mode 1, drops are rolled every tick that isKeyFrame() is true, not once at the end of
		// the animation.
		if((isFrameDone() && mode != 1)||(mode == 1 && isKeyFrame())) {	
			// drops are placed on the tile the object stands on
		 int x = this.attrs[8] / GameMap.getTileWidth()
								* GameMap.getTileWidth() + 1;
				// Example with 16-pixel tiles: x 37 becomes 37 / 16 * 16 + 1 = 33.
				int y = this.attrs[9] / GameMap.getTileHeight()
								* GameMap.getTileHeight() + 1;
				
				// Each drop kind is rolled separately against the same attrs[19] chance; a
				// successful third roll makes attrs[22] drops.
				if( Utils.roll(this.attrs[19]) && this.attrs[21] >= 0){
								Sprite actor = Unit.create(
								(byte) 0,
								this.attrs[21]);
				if (actor != null) {
								actor.placeAt((short) x, (short) y);
														}
			 }
				 
			 if( Utils.roll(this.attrs[19]) && this.attrs[20] >= 0){
								Sprite actor = Unit.create(
								(byte) 1,
								this.attrs[20]);
					if(actor != null) {
								actor.placeAt((short) x, (short) y);
				 								}
			 }
				 
			if( Utils.roll(this.attrs[19]) && this.attrs[22] > 0){
		 		for(int i = 0; i < this.attrs[22]; i++){
									Sprite actor = Unit.create(
		 							(byte) 2,
		 							this.attrs[22]);
				if (actor != null) {
									actor.placeAt((short) x, (short) y);
													}
		 		}
			 }
			}
				
		if(mode == 0){
			setState((short) 2);
			
				return;
			}
			
		 if(isFrameDone()){
			setState((short) 2);
			// attrs[24] of 0 gives no delay before state 2, any other value 50.
			if(attrs[24] == 0)
			setDelay((short) 0);
			else setDelay((short) 50);
			
		 }
		if(isFrameDone())
			updateFlag(128);
	}
	
	public final boolean tryTarget(Sprite attacker){
		// Hits are refused in state 2, in mode 0 and while already in state 8, so one hit moves
		// the object to state 8 only once.
		if(attrs[3] == 2) return false;
		if(mode == 0) return false;
		else if(attrs[3] == 8) return false;
		setState((short)8);
		addFlag(128);
		return true;
	}
	
}
