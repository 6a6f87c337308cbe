/*
 * A dropped pickup sprite holding equipment, medicine or gold, registered in the shared
 * Game.sprites table. create claims a free slot and starts it drifting; update moves it for six
 * frames at falling speeds. After it settles, update hands its contents to the hero once the hero
 * comes within map range, or removes it after a timeout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Unit extends Sprite
{
   private Item primary;
   private Item secondary;

   /**
    * Static, so every gold drop gives the same 10.
    */
   private static int gold = 10;
   private int phase;
   private int kind;
   private int seed;
   private int dx;
   private int dy;
   private int step;

   /**
    * Walked from the last entry down, so the drift steps are 16, 8, 4, 3, 2 and 1 before it
    * settles.
    */
   private static int[] speeds =
   {
      1, 2, 3, 4, 8, 16
   };
   
   /**
    * Counts only after settling; with the post-decrement check, removal comes on the 182nd settled
    * update.
    */
   private int timeout = 180;
   private boolean active;

   private static final short[] defaultState;

   static
   {
      defaultState = new short[16];
      defaultState[4] = 0;
      defaultState[5] = -1;
      defaultState[6] = Game.typeValues[1];
      defaultState[7] = 0;
      defaultState[8] = 0;
      defaultState[9] = 0;
   }
      
   public static final Unit create(byte type, int id)
   {
      int index;

      // Returns null when no slot is free, so callers must check the result.
      if((index = Game.findFreeSlot()) == -1)
      {
         return null;
      }   
      Unit u = new Unit();
      Game.sprites[index] = u;
      u.attrs = new short[16];
      u.attrs[0] = 3;
      // The slot index is kept so update can clear its own table entry on removal.
      u.attrs[1] = (short)index;
      u.attrs[4] = 50;
      u.attrs[5] = -1;
      u.attrs[6] = Game.typeValues[u.attrs[0]];
      u.attrs[7] = 0;
      u.attrs[8] = 0;
      u.attrs[9] = 0;
      u.addFlag(8);
      u.addFlag(16);
      u.active = true;
      u.phase = 0;
      // The same seed is reused at every speed step, so only the speed changes between drift
      // moves.
      u.seed = Utils.randomBelow(256);
      u.step = speeds.length - 1;
      u.dx = Utils.offsetX(speeds[u.step], u.seed);
      u.dy = Utils.offsetY(speeds[u.step], u.seed);
      switch(type)
      {
         case 0:
            u.attrs[7] = 13;
            u.primary = Item.create((short)0, (short)id);
            u.kind = 0;
            break;

         case 1:
            u.attrs[7] = 7;
            if(id == 24)
               u.attrs[7] = 17;
            if(id == 25)
               u.attrs[7] = 19;
            u.secondary = Item.create((short)1, (short)id);
            u.kind = 1;
            break;

         case 2:
            u.attrs[7] = 11;
            u.kind = 2;
      }
      return u;
   }

   public final boolean update()
   {
      /*
       * 阶段0：按逐档减小的速度漂移；阶段1：玩家靠近时拾取，或超时后移除
       */
      if(phase == 0)
      {
         // 目标位置可通行时才移动
         int xPt = attrs[8] + dx;
         int yPt = attrs[9] + dy;
         // A blocked target skips that move, but the speed still steps down.
         if(GameMap.tileAt(xPt, yPt) == 0)
         {
            attrs[8] = (short)xPt;
            attrs[9] = (short)yPt;
         }

         if(--step < 0)
         {
            phase = 1;
			// attrs[7] advances once when the unit settles.
			attrs[7]++;
         }
         else
         {
            // 按下一档速度重新计算位移
            dx = Utils.offsetX(speeds[step], seed);
            dy = Utils.offsetY(speeds[step], seed);
         }
         return true;
      }
      else
      {
         boolean remove = false;
         // Pickup needs both axis distances to be below the map ranges.
         if(Math.abs(Game.hero.attrs[8] - attrs[8]) < GameMap.rangeX()
             && Math.abs(Game.hero.attrs[9] - attrs[9]) < GameMap.rangeY())
         {
            switch(kind)
            {
               case 0:
                  Game.hero.addToBag(primary);
						Game.hero.showText(0, primary.getName());
                  break;

               case 1:
						Game.hero.addToStore(secondary);
						// The item goes to the store first; a defense value of 2 then consumes it
						// at once and applies the effect row named by its first sequence entry.
						if(secondary.getDefense()==2)
						{
							Game.hero.useStoreItem(secondary);
							short[] ss=secondary.getSequence();
							Game.hero.applyEffect((byte)ss[0], Tables.effectData[ss[0]][3], Tables.effectData[ss[0]][1]);
						}
						else
							Game.hero.showText(0, secondary.getName());
                  break;

               case 2: //金钱
                  Game.hero.addGold(gold);
                  Game.hero.showText(0, "金" + gold);
            }
            remove = true;
         }

         // Both a pickup and a timeout set remove, and in either case the sprite is dropped only
         // by clearing its slot.
         if(timeout-- < 0)
         {
            remove = true;
         }  

         if(remove)
         {
            Game.sprites[attrs[1]] = null;
         }

         return true;
      }
   }

   
   public void onEnter()
   {
   }

   public void onLeave()
   {
   }

   /**
    * 绘制单位本身
    */
   public void paint(Graphics g, int xt, int yt)
   {
		super.paint(g, xt, yt);
   }
}
