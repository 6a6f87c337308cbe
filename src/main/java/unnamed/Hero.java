/*
 * Runs the player character: each tick it reads input flags into an action and a facing, turns
 * them into state changes (idle, walk, run, attack combo, skill attack, hurt, mount and dismount),
 * and keeps all numbers in the inherited stats array at fixed indexes. update stores action and
 * facing in fields that updateIdle, updateWait, updateMoving and updateMove read later, so those
 * handlers depend on update having run first in the same tick. Equipment and mounts live in the
 * bag table and consumables in the store table, both keyed by the string form of an item key;
 * equipped keys sit in stats 28, 29, 32 and 33. Item bonuses are added and subtracted through
 * Item.bonusStats, so every add path has a matching remove path. save and load, and saveSkills and
 * loadSkills, each write and read their fields in one fixed order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class Hero extends Sprite
{
    /**
     * Counts ticks while the hero is not under flag 128 or 256; every 12th tick applies
     * regeneration. It is saved and loaded with the hero.
     */
    private int regenTimer;
    /**
     * Action chosen from input this tick, or -1 for none: 1 walk, 2 run, 3 attack, 4 continue
     * combo, 5/6/7/10 skill attacks, 11 mount toggle.
     */
    private short action;
    /**
     * Direction requested this tick, -1 for none; it uses the same 0..3 values as attrs[15].
     */
    private short facing;
    /**
     * Set by checkLevelUp; paint keeps playing animation 50 over the hero until its frame pair
     * runs out.
     */
    private boolean levelUpShown;
    /**
     * Two-element frame state handed to advanceFrame for the level-up animation; both entries zero
     * means it has finished.
     */
    private short[] levelUpFrame = new short[2];
    /**
     * When true, updateFrame leaves the frame alone and the idle and attack handlers drop attack
     * and skill actions. It is static and written at the end of save.
     */
    private static boolean noCombat;
    /**
     * When true, addExpFromAttacker doubles the experience gained.
     */
    public static boolean key_pressed = false;
    /**
     * Frame state for the item effect in stats[43], used the same way as levelUpFrame.
     */
    private short[] effectFrame = new short[2];
    /**
     * Becomes true when the state 10 animation ends and false when the state 11 animation ends;
     * while it is true, setState swaps idle, walk and run for states 12, 13 and 14.
     */
    private boolean mounted = false;
    /**
     * Set in updateMove when the attack key is held during a combo step. setState clears it, so
     * each combo step needs its own press.
     */
    private boolean comboQueued = false;
    // stat index raised by each growth curve row, -1 for rows without a stat
    private static final short[] growthStats = {-1, -1, 5, -1, 7, 8, 9, -1, -1, -1, -1, -1};
    /**
     * Fifteen entries, all set to -1 by init.
     */
    private short[] slots = new short[15];
    /**
     * Key bit for each skill button. update scans them in order, and the first pressed button with
     * an assigned slot wins.
     */
    private static int[] skillKeys = {32, 64, 256, 512};
    /**
     * Written by saveSkills. loadSkills overwrites an entry only when the stored short is not
     * negative.
     */
    private static int[] shortcuts = new int[4];
    /**
     * Skill id assigned to each button, or -1 for an empty button; the defaults map button i to
     * skill i.
     */
    private static int[] skillSlots = {0, 1, 2, 3};
    /**
     * Screen rectangle per skill button, read as x, y, width, height; initSkillRects must fill it
     * before drawSkills runs.
     */
    private static short skillRects[][];
    /**
     * Hit type of the last attacker that landed a blow, set in tryTarget; updateSpecial plays the
     * heavy reaction for 2 and the light one for any other value.
     */
    private static byte hurtType;
    /**
     * Remaining cooldown ticks per skill id. update lowers each by one per tick, and castSpell
     * sets it from skillDelay.
     */
    private int[] cooldowns = new int[4];
    /**
     * Equipment and mounts keyed by String.valueOf(item key); an item's count is in its attrs[2].
     */
    public Hashtable bag = new Hashtable();
    /**
     * Consumables keyed the same way; update spends potions from here automatically.
     */
    public Hashtable store = new Hashtable();
    /**
     * Source of keys for new bag entries; addToBag takes it modulo 32767 so keys stay short-sized.
     * It is saved and loaded.
     */
    private static int nextKey;
    // animation ids per state, indexed by (stage << 2) + direction
    private static short animTable[][] = {
        {
            0, 0, 1, 2
        }, {
            3, 3, 4, 5
        }, {
            0, 0, 1, 2
        }, {
            0, 0, 1, 2
        }, {
            3, 3, 4, 5
        }, {
            9, 9, 10, 11, 12, 12, 13, 14, 15, 15, 
            16, 17, 18, 18, 19, 20, 21, 21, 22, 23, 
            33, 33, 33, 33, 24, 24, 25, 26, 27, 27, 
            28, 29, 30, 30, 31, 32
        }, {
            34, 34, 35, 36, 37, 37, 38, 39
        }, {
            0, 0, 1, 2
        }, {
            43, 43, 44, 45
        }, {
            6, 6, 7, 8
        }, new short[0], new short[0], new short[0], new short[0], new short[0], 
        new short[0], {
            40, 40, 41, 42
        }
    };
    
    /**
     * Adds a signed amount to gold in stats[11] and clamps the sum to 0..999999. For example 500 +
     * (-800) gives 0, and the method returns true in every case.
     */
    public final boolean addGold(int amount)
    {
        int total = this.stats[11];
        total += amount;
        if(total > 999999)
            total = 999999;
        else
        if(total < 0)
            total = 0;
        this.stats[11] = total;
        return true;
    }

    /**
     * Builds a fresh 58-entry stats array from the base values in attrs, then gives the hero level
     * 1. The array must exist and be zeroed before setLevel, because setLevel adds its growth on
     * top of the current values.
     */
    public final void init()
    {
        this.stats = new int[58];
        this.stats[2] = this.attrs[16];
        this.stats[37] = this.attrs[19];
        this.stats[10] = 0;
        this.stats[3] = this.attrs[17];
        this.stats[21] = this.attrs[18];
        // -1 marks an empty equipment slot; equip, equipped and unequip read slots 28, 29, 32 and
        // 33, and 30 and 31 are cleared the same way.
        this.stats[29] = -1;
        this.stats[30] = -1;
        this.stats[31] = -1;
        this.stats[32] = -1;
        this.stats[28] = -1;
        this.stats[33] = -1;
        this.stats[34] = 0;
        this.stats[35] = 0;
        this.stats[36] = 15;
        this.stats[41] = 100;
        this.stats[12] = 0;
        this.stats[13] = 0;
        this.stats[14] = 0;
        this.stats[18] = 0;
        this.stats[19] = 0;
        this.stats[20] = 0;
        this.stats[15] = 0;
        this.stats[16] = 0;
        this.stats[17] = 0;
        this.stats[25] = 0;
        this.stats[23] = 0;
        this.stats[24] = 0;
        // Gauge in stats[44] with its cap in stats[45]; tryTarget adds 2 and checkAttackHits adds
        // 8, each clamped to the cap.
        this.stats[44] = 100;
        this.stats[45] = 100;
        this.stats[49] = this.stats[51] = 3;
        this.stats[45] = 100;
        // With initial true nothing is subtracted first: level 1 becomes curve step 0, so each
        // growth row adds just its constant/100. It also fills hp and mp and sets the threshold
        // stats[26] to 50.
        setLevel((short)1, true);
        for(int i = 0; i < this.slots.length; i++)
            this.slots[i] = -1;

        // These follow setLevel and are not touched by it; -1 in stats[43] means no item effect is
        // playing.
        this.stats[38] = this.attrs[20];
        this.stats[39] = 0;
        this.stats[40] = 15;
        this.stats[43] = -1;
    }

    /**
     * paint plays animation stats[43] until it ends and then puts -1 back.
     */
    public final void setEffect(int effect)
    {
        this.stats[43] = effect;
    }

    /**
     * Draws the item effect under the body and the level-up animation over it, both from
     * Game.effectSprites[1]. Each advances its own frame pair once per paint and switches itself
     * off when the pair comes back as zeros.
     */
    public final void paint(Graphics g, int x, int y)
    {
        if(this.stats[43] >= 0)
        {
            Sprite2 effectSprite = Game.effectSprites[1];
            effectSprite.advanceFrame((short)this.stats[43], effectFrame);
            // A zero frame pair marks the end of the effect, so the slot is cleared rather than
            // drawn.
            if(effectFrame[0] != 0 || effectFrame[1] != 0)
                effectSprite.draw(g, this.stats[43], effectFrame[0], x, y, false);
            else
                this.stats[43] = -1;
        }
        super.paint(g, x, y);
        if(this.levelUpShown)
        {
            Sprite2 levelUpSprite = Game.effectSprites[1];
            levelUpSprite.advanceFrame((short)50, levelUpFrame);
            if(levelUpFrame[0] != 0 || levelUpFrame[1] != 0)
                levelUpSprite.draw(g, 50, levelUpFrame[0], x, y, false);
            else
            {
                this.levelUpShown = false;
            }
        }
    }

    /**
     * An effect picked up from an item: its animation plays over the hero (see paint).
     */
    public final void applyEffect(byte effect, short animation, short duration)
    {
        setEffect(animation);
    }

    /**
     * Same clamped update as addGold, applied to stats[27]; checkLevelUp adds 168 here for each
     * level gained.
     */
    public final boolean addPoints(int amount)
    {
        int total = this.stats[27];
        total += amount;
        if(total > 999999)
            total = 999999;
        else
        if(total < 0)
            total = 0;
        this.stats[27] = total;
        return true;
    }

    public final int getPoints()
    {
        return this.stats[27];
    }

    /**
     * Called when an attacker strikes the hero. During skill stages 5 to 8 of the attack state the
     * hero cannot be hit, and only the states listed below accept a hit. An accepted hit returns
     * true even when bit 0x1000 of attrs[2] blocked the damage, and it always raises the gauge in
     * stats[44].
     */
    public final boolean tryTarget(Sprite attacker)
    {
        if(this.attrs[3] == 5 && (this.attackStage == 5 || this.attackStage == 6 || this.attackStage == 7 || this.attackStage == 8))
            return false;
        switch(this.attrs[3])
        {
        case 0:
        case 1:
        case 3:
        case 5:
        case 9:
        case 12:
        case 13:
        case 14:
            // Damage and the hurt reaction are skipped when bit 0x1000 of attrs[2] is set.
            if((this.attrs[2] & 0x1000) != 4096)
            {
                int damage = calcDamage(attacker.stats[8], this.stats[9]);
                if(damage > 0)
                    showText(0, "$" + (-damage));
                // If flag 128 is set once calcDamage has run, the hero goes to state 8 instead of
                // the hurt state. Otherwise the hurt state 6 takes the attacker's direction and
                // hit type for updateSpecial.
                if(hasFlag(128))
                    setState((short)8);
                else
                {
                    this.hitDir = attacker.attrs[15];
                    hurtType = (byte)attacker.getHitType();
                    applyHit(attacker, hurtType);
                    setState((short)6);
                }
            }
            this.stats[44] += 2;
            this.stats[44] = Math.min(this.stats[44], this.stats[45]);
            return true;

        default:
            return false;
        }
    }

    /**
     * Accepts projectiles in the same eight states as tryTarget and hands them to the base class;
     * it has no attack-stage check.
     */
    public final boolean tryTargetProjectile(Projectile projectile)
    {
        if(this.attrs[3] != 0 && this.attrs[3] != 12 && this.attrs[3] != 1 && this.attrs[3] != 13 && this.attrs[3] != 14 && this.attrs[3] != 9 && this.attrs[3] != 3 && this.attrs[3] != 5)
            return false;
        else
            return super.tryTargetProjectile(projectile);
    }

    /**
     * Besides the mounted remapping, every state change drops a queued combo and sets hitChecked.
     * updateMove slides the hero forward only while hitChecked is false, which happens after a hit
     * frame that found no target.
     */
    public final void setState(short state)
    {
        // while mounted, idle, walk and run use the mounted states
        if(this.mounted)
            switch(state)
            {
            default:
                break;

            case 0:
                state = 12;
                break;

            case 1:
                state = 13;
                break;

            case 9:
                state = 14;
                break;
            }
        super.setState(state);
        this.comboQueued = false;
        this.hitChecked = true;
    }

    /**
     * Chooses the animation from animTable row attrs[3] at index (stage << 2) + direction; only
     * hurt (6) and attack (5) use a stage. Example: attack stage 2 facing 3 gives index 11, and
     * row 5 holds 17 there.
     */
    public final void updateFrame()
    {
        byte stage = 0;
        switch(this.attrs[3])
        {
        case 6:
            stage = this.hurtStage;
            break;

        case 5:
            stage = this.attackStage;
            break;

        case 15:
            stage = 0;
            break;
        }
        if(!noCombat)
            super.setFrame(animTable[this.attrs[3]][(stage << 2) + this.attrs[15]]);
    }

    /**
     * Per-tick driver. In order it spends potions, ticks cooldowns, regenerates, reads input into
     * action and facing, toggles the display mode, lets the base class update, and then runs the
     * handler for the current state. It returns true when the base update does, and for states 9,
     * 10, 11 and 12.
     */
    public final boolean update()
    {
        // use potions automatically when hp or mp drop to 30%
        if(this.stats[4] <= (this.stats[5] * 30) / 100)
        {
            for(int i = 0; i <= 2; i++)
                if(useStoreItem(Item.create((short)1, (short)i)))
                    break;

        }
        // The same rule for mp, using items 3..5.
        if(this.stats[6] <= (this.stats[7] * 30) / 100)
        {
            for(int i = 3; i <= 5; i++)
                if(useStoreItem(Item.create((short)1, (short)i)))
                    break;

        }
        for(int i = 0; i < this.cooldowns.length; i++)
            if(this.cooldowns[i] > 0)
                this.cooldowns[i]--;

        // Regeneration and input only run while neither flag 128 nor flag 256 is set.
        if(!hasFlag(128) && !hasFlag(256))
        {
            regenTimer++;
            // One regen step every 12 ticks, from the amounts in stats[34] and stats[35].
            if(regenTimer % 12 == 0)
            {
                regenHp(this.stats[34]);
                regenMp(this.stats[35]);
            }
            action = -1;
            // Input is ignored while bit 0x2000 of attrs[2] is set or immunities[2] holds.
            if((this.attrs[2] & 0x2000) != 8192 && !immunities[2])
            {
                action = -1;
                facing = -1;
                int skill = -1;
                for(int i = 0; i < skillKeys.length; i++)
                {
                    if(!Flags.isPressed(skillKeys[i]) || skillSlots[i] < 0)
                        continue;
                    skill = skillSlots[i];
                    break;
                }

                // Movement input is read only in idle (0, mounted 12), walk (1, mounted 13) and
                // attack (5); other states keep action and facing at -1.
                switch(this.attrs[3])
                {
                case 0:
                case 12:
                    // Priority order: mount key 1024, then attack key 16384, then a double tap to
                    // run, a held direction to walk, a single tap to turn only, and finally a
                    // skill. Direction bits map 1→2, 2→3, 4→0, 8→1.
                    if(Flags.isPressed(1024))
                    {
                        action = 11;
                        facing = this.attrs[15];
                    } else
                    if(Flags.isPressed(16384) || Flags.isHeld(16384))
                    {
                        action = 3;
                        facing = this.attrs[15];
                    } else
                    if(Flags.isDoubleTapped(1))
                    {
                        action = 2;
                        facing = 2;
                    } else
                    if(Flags.isDoubleTapped(2))
                    {
                        action = 2;
                        facing = 3;
                    } else
                    if(Flags.isDoubleTapped(4))
                    {
                        action = 2;
                        facing = 0;
                    } else
                    if(Flags.isDoubleTapped(8))
                    {
                        action = 2;
                        facing = 1;
                    } else
                    if(Flags.isHeld(1))
                    {
                        // When mounted and idle, a held direction runs instead of walking.
                        if(this.attrs[3] == 12)
                        {
                            action = 2;
                            facing = 2;
                        } else
                        {
                            action = 1;
                            facing = 2;
                        }
                    } else
                    if(Flags.isHeld(2))
                    {
                        if(this.attrs[3] == 12)
                        {
                            action = 2;
                            facing = 3;
                        } else
                        {
                            action = 1;
                            facing = 3;
                        }
                    } else
                    if(Flags.isHeld(4))
                    {
                        if(this.attrs[3] == 12)
                        {
                            action = 2;
                            facing = 0;
                        } else
                        {
                            action = 1;
                            facing = 0;
                        }
                    } else
                    if(Flags.isHeld(8))
                    {
                        if(this.attrs[3] == 12)
                        {
                            action = 2;
                            facing = 1;
                        } else
                        {
                            action = 1;
                            facing = 1;
                        }
                    } else
                    if(Flags.isPressed(1))
                        facing = 2;
                    else
                    if(Flags.isPressed(2))
                        facing = 3;
                    else
                    if(Flags.isPressed(4))
                        facing = 0;
                    else
                    if(Flags.isPressed(8))
                        facing = 1;
                    else
                    if(skill >= 0)
                        castSpell(skill);
                    break;

                case 1:
                case 13:
                    // While walking, key 128 or 16384 attacks and held directions keep walking;
                    // there is no running or mounting from this state.
                    if(Flags.isPressed(128) || Flags.isPressed(16384))
                    {
                        action = 3;
                        facing = this.attrs[15];
                    } else
                    if(Flags.isHeld(1))
                    {
                        action = 1;
                        facing = 2;
                    } else
                    if(Flags.isHeld(2))
                    {
                        action = 1;
                        facing = 3;
                    } else
                    if(Flags.isHeld(4))
                    {
                        action = 1;
                        facing = 0;
                    } else
                    if(Flags.isHeld(8))
                    {
                        action = 1;
                        facing = 1;
                    } else
                    if(skill >= 0)
                        castSpell(skill);
                    break;

                case 5:
                    // Holding attack during combo stages 0 to 3 asks for the next step. Stage 4
                    // ends the combo, and skill stages 5 to 8 accept no turning or casting.
                    if((Flags.isHeld(16384) || Flags.isPressed(16384)) && (this.attackStage == 0 || this.attackStage == 1 || this.attackStage == 2 || this.attackStage == 3))
                    {
                        action = 4;
                        facing = this.attrs[15];
                    }
                    if(!(this.attackStage == 0 || this.attackStage == 1 || this.attackStage == 2 || this.attackStage == 3 || this.attackStage == 4))
                        break;
                    if(Flags.isPressed(1))
                        facing = 2;
                    else
                    if(Flags.isPressed(2))
                        facing = 3;
                    else
                    if(Flags.isPressed(8))
                        facing = 1;
                    else
                    if(Flags.isPressed(4))
                        facing = 0;
                    else
                    if(skill >= 0)
                        castSpell(skill);
                    // turn without losing the current position
                    if(this.attrs[15] != facing && facing != -1)
                    {
                        short savedY = this.pos[1];
                        short savedX = this.pos[0];
                        setDirection(facing);
                        this.pos[1] = savedY;
                        this.pos[0] = savedX;
                    }
                    break;
                }
                // Key 16 cycles Game.displayMode through 0 and 1; for example, 1 becomes 2 and
                // wraps to 0, which clears both view flags.
                if(Flags.isPressed(16))
                {
                    if(++Game.displayMode > 1)
                        Game.displayMode = 0;
                    switch(Game.displayMode)
                    {
                    default:
                        break;

                    case 0:
                        Game.compactView = false;
                        Game.altView = false;
                        break;

                    case 1:
                        Game.compactView = false;
                        Game.altView = true;
                        break;
                    }
                }
            }
        }
        // When the base update reports it handled the tick, the state handlers below are skipped.
        if(super.update())
            return true;
        // Run (9) and mounted run (14) step through updateMoving. States 10 and 11 finish mounting
        // and dismounting, mounted idle and walk go to updateIdle and updateWait, and recovery
        // (16) returns to idle once its animation ends.
        switch(this.attrs[3])
        {
        default:
            break;

        case 9:
            updateMoving();
            return true;

        case 14:
            updateMoving();
            break;

        case 10:
            if(isFrameDone())
            {
                mounted = true;
                setState((short)0);
            }
            return true;

        case 11:
            if(isFrameDone())
            {
                mounted = false;
                setState((short)0);
            }
            return true;

        case 12:
            updateIdle();
            return true;

        case 13:
            updateWait();
            break;

        case 16:
            if(isFrameDone())
                setState((short)0);
            break;
        }
        return false;
    }

    /**
     * Turns the action from update into a state change for idle. It turns toward facing first, and
     * under noCombat only walking can change state, because the attack case tests noCombat itself.
     */
    public final void updateIdle()
    {
        if(facing != -1 && this.attrs[15] != facing)
            setDirection(facing);
        if(noCombat && action != 1 && action != 3)
            action = -1;
        switch(action)
        {
        case 2:
            setState((short)9);
            break;
        case 1:
            setState((short)1);
            break;
        case 3:
            // Flag 16384 forbids attacking, here and in castSpell.
            if(!hasFlag(16384) && !noCombat)
            {
                attackStage = 0;
                setState((short)5);
            }
            break;
        // Skill actions 5, 6, 7 and 10 become attack stages 5, 6, 7 and 8. With castSpell that
        // maps skills 3, 0, 1 and 2 to those stages, and getAttack undoes the same mapping.
        case 5:
            if(!hasFlag(16384) && !noCombat)
            {
                attackStage = 5;
                setState((short)5);
            }
            break;
        case 6:
            if(!hasFlag(16384) && !noCombat)
            {
                attackStage = 6;
                setState((short)5);
            }
            break;
        case 7:
            if(!hasFlag(16384) && !noCombat)
            {
                attackStage = 7;
                setState((short)5);
            }
            break;
        case 10:
            if(!hasFlag(16384) && !noCombat)
            {
                attackStage = 8;
                setState((short)5);
            }
            break;
        // Flag 32768 forbids riding and only shows a message. Otherwise the mount item keyed by
        // stats[33] is looked up; an item whose getDefense is 37 rides in mode 3 and any other in
        // mode 2. attrs[6] equal to 1 means on foot, and riding the matching mode dismounts.
        case 11:
            if(hasFlag(32768) && this.stats[33] != -1)
                showText(-1, "\u6B64\u5730\u56FE\u4E0D\u53EF\u9A91\u9A6C");
            if(!hasFlag(32768) && this.stats[33] != -1)
            {
                Item item = (Item)bag.get(String.valueOf(this.stats[33]));
                switch(item.getDefense())
                {
                default:
                    if(this.attrs[6] == 1)
                        mount((short)2);
                    else
                    if(this.attrs[6] == 2)
                    {
                        this.attrs[6] = 1;
                        unequipAll(true);
                    }
                    break;

                case 37:
                    if(this.attrs[6] == 1)
                        mount((short)3);
                    else
                    if(this.attrs[6] == 3)
                    {
                        this.attrs[6] = 1;
                        unequipAll(true);
                    }
                    break;
                }
                setState((short)0);
            }
            break;
        case 4:
        default:
            break;
        }
    }

    /**
     * Puts the hero on foot. When asked, it subtracts the mount item's bonuses, mirroring mount;
     * it does not clear stats[33], which unequip does afterwards.
     */
    public final void unequipAll(boolean removeBonus)
    {
        this.attrs[6] = 1;
        if(this.stats[33] != -1 && removeBonus)
        {
            Item item = (Item)bag.get(String.valueOf(this.stats[33]));
            short bonuses[] = item.getFrames();
            for(int i = 0; i < bonuses.length; i++)
                if(bonuses[i] != 0 && Item.bonusStats[i] != -1)
                    this.stats[Item.bonusStats[i]] -= bonuses[i];

        }
        setState((short)0);
    }

    /**
     * Applies the mount item's bonuses through Item.bonusStats; unequipAll takes them off in the same
     * way, so the two must stay in step.
     */
    private void mount(short rideMode)
    {
        // With riding forbidden or no mount recorded, nothing changes, so no bonuses are added.
        if(hasFlag(32768) || this.stats[33] == -1)
            return;
        this.attrs[6] = rideMode;
        Item item = (Item)bag.get(String.valueOf(this.stats[33]));
        short bonuses[] = item.getFrames();
        for(int i = 0; i < bonuses.length; i++)
            if(bonuses[i] != 0 && Item.bonusStats[i] != -1)
                this.stats[Item.bonusStats[i]] += bonuses[i];

        setState((short)0);
    }

    /**
     * Handler for mounted walking. An attack starts combo stage 0 and no action returns to idle
     * (remapped to 12). While still walking, it turns and calls isTargetVisible with the current
     * direction each tick.
     */
    public final void updateWait()
    {
        switch(action)
        {
        default:
            break;

        case 3:
            if(!hasFlag(16384))
            {
                attackStage = 0;
                setState((short)5);
            }
            break;

        case -1: 
            setState((short)0);
            break;
        }
        if(this.attrs[3] != 13 && this.attrs[3] != 1)
            return;
        if(facing != -1 && this.attrs[15] != facing)
            setDirection(facing);
        isTargetVisible(this.attrs[15]);
    }

    /**
     * Handler for running. It stops once input is released and the frame ends, and on key frames
     * it moves at run speed and checks for hits on hit frames.
     */
    private void updateMoving()
    {
        ticks++;
        switch(action)
        {
        default:
            break;

        case 3:
            if(!hasFlag(16384))
            {
                attackStage = 0;
                setState((short)5);
            }
            break;
        }
        if(facing != -1 && this.attrs[15] != facing)
            setDirection(facing);
        if(action == -1 && isFrameDone())
            setState((short)0);
        // stats[2] is swapped to the run speed only around the isTargetVisible call and restored
        // straight after, so every other reader still sees the walking speed.
        if(isKeyFrame())
        {
            // move with the running speed for this step
            int runSpeed = getRunSpeed();
            int speed = this.stats[2];
            this.stats[2] = runSpeed;
            isTargetVisible(this.attrs[15]);
            this.stats[2] = speed;
            if(isHitFrame())
                hitChecked = checkAttackHits();
        }
    }

    /**
     * Spawning only runs the base fall.
     */
    public final void updateSpawn()
    {
        fallDown();
    }

    /**
     * Handler for the attack state. Skill actions switch to their stage and return at once; a
     * missed hit frame lets the hero slide forward; on the last frame a queued combo advances
     * attackStage, otherwise the hero goes back to idle. The early return when the state is no
     * longer 5 also skips super.updateMove.
     */
    public final void updateMove()
    {
        ticks++;
        if(noCombat)
            action = -1;
        // Example: in stage 0 with attack held, action 4 queues the combo; when the frame ends the
        // stage becomes 1 and setState clears the queue again.
        if(action == 4 && !hasFlag(16384))
            comboQueued = true;
        switch(action)
        {
        case 5:
            if(!hasFlag(16384) && !noCombat)
            {
                attackStage = 5;
                setState((short)5);
                return;
            }
            break;

        case 6:
            if(!hasFlag(16384) && !noCombat)
            {
                attackStage = 6;
                setState((short)5);
                return;
            }
            break;

        case 7:
            if(!hasFlag(16384) && !noCombat)
            {
                attackStage = 7;
                setState((short)5);
                return;
            }
            break;

        case 10:
            if(!hasFlag(16384) && !noCombat)
            {
                attackStage = 8;
                setState((short)5);
                return;
            }
            break;
        }
        if(!hitChecked && getSpeed() > 0)
            pos[1] += getSpeed();
        if(isKeyFrame())
        {
            advanceAttack();
            if(isHitFrame())
                hitChecked = checkAttackHits();
        }
        if(this.attrs[3] != 5)
            return;
        if(comboQueued)
        {
            if(isFrameDone())
            {
                attackStage++;
                setState((short)5);
            }
        } else
        if(isFrameDone())
        {
            hitChecked = true;
            setState((short)0);
        }
        super.updateMove();
    }

    /**
     * Plays the hurt reaction picked by hurtType. When the animation ends it goes to idle if
     * hurtStage was 0 and to recovery state 16 otherwise, then resets both stages.
     */
    public final void updateSpecial()
    {
        switch(hurtType)
        {
        default:
            hurtLight();
            break;

        case 2:
            hurtHeavy();
            break;
        }
        if(isFrameDone())
        {
            if(hurtStage == 0)
                setState((short)0);
            else
                setState((short)16);
            hurtStage = 0;
            attackStage = 0;
        }
    }

    /**
     * Spends experience (stats[10]) while it covers the threshold (stats[26]), raising the level
     * up to 45 and adding 168 points per pass. It returns the last level reached, or -1 if none.
     * Example: level 3 (threshold 70) with 150 exp → level 4, 80 left, threshold 80 → level 5, 0
     * left, returns 5.
     */
    public final int checkLevelUp()
    {
        short level = -1;
        for(; this.stats[10] >= this.stats[26] && this.stats[26] > 0; this.stats[27] += 168)
        {
            this.stats[10] -= this.stats[26];
            // At level 45 the level stays put, but setLevel still runs, so hp and mp refill and
            // the threshold stays 490.
            if((level = (short)this.stats[0]) < 45)
            {
                level++;
                showText(0, "\u5347\u81F3" + level + "\u7EA7");
                levelUpShown = true;
            } else
            {
                showText(0, "\u5DF2\u5347\u81F3\u6700\u9AD845\u7B49\u7EA7");
            }
            setLevel(level, false);
            levelUpShown = true;
        }

        return level;
    }

    /**
     * Moves stats from the current level's growth to the new level's. Each growth row gives
     * c·n³/100 + s·n²/100 + l·n/100 + k/100, with every term truncated separately and the sum
     * capped at 32767, where n is the 1-based level minus one. Example: coefficients 0, 0, 250,
     * 1000 at n = 4 give 10 + 10 = 20.
     */
    public final void setLevel(short level, boolean initial)
    {
        level--;
        // Removes the growth of the current level stats[0] so bonuses from equipment and items on
        // the same stats stay in place.
        if(!initial)
        {
            // take away the growth of the current level first
            for(int i = 0; i < growthStats.length; i++)
                if(growthStats[i] != -1)
                {
                    int previous = this.stats[0] - 1;
                    short cubic = StatTable.growth[0][i][0];
                    short square = StatTable.growth[0][i][1];
                    short linear = StatTable.growth[0][i][2];
                    short constant = StatTable.growth[0][i][3];
                    int gain = ((cubic * previous * previous * previous) / 100 + (square * previous * previous) / 100 + (linear * previous) / 100) + constant / 100;
                    if(gain > 32767)
                        gain = 32767;
                    this.stats[growthStats[i]] -= gain;
                }

        }
        // Row i of StatTable.growth[0] pairs with growthStats[i]; only the rows that name a stat
        // change anything.
        for(int i = 0; i < growthStats.length; i++)
            if(growthStats[i] != -1)
            {
                short cubic = StatTable.growth[0][i][0];
                short square = StatTable.growth[0][i][1];
                short linear = StatTable.growth[0][i][2];
                short constant = StatTable.growth[0][i][3];
                int gain = ((cubic * level * level * level) / 100 + (square * level * level) / 100 + (linear * level) / 100) + constant / 100;
                if(gain > 32767)
                    gain = 32767;
                this.stats[growthStats[i]] += gain;
            }

        // Level changes refill hp and mp. The next threshold is 10·n + 50, for example 90 for
        // level 5, and stats[0] holds the 1-based level.
        this.stats[4] = this.stats[5];
        this.stats[6] = this.stats[7];
        this.stats[26] = level * 10 + 50;
        this.stats[0] = level + 1;
    }

    /**
     * Hits every active sprite that has flag 8 and type bit 1, lacks flags 128 and 256, has a hit
     * box with area, overlaps the attack box, stands inside Region.view and accepts through its
     * own tryTarget. It returns whether any target accepted; callers store that in hitChecked.
     */
    private boolean checkAttackHits()
    {
        boolean hit = false;
        short attackBox[] = getTargetPos();
        for(int i = 0; i < Game.spriteCount; i++)
        {
            Sprite sprite = Game.sprites[Game.activeSprites[i]];
            if(sprite != null && sprite.hasFlag(8) && (Game.typeFlags[sprite.attrs[0]] & 1) == 1 && !sprite.hasFlag(128) && !sprite.hasFlag(256))
            {
                short bodyBox[] = sprite.getHitBox();
                boolean hasArea = bodyBox[0] != bodyBox[2] && bodyBox[1] != bodyBox[3];
                if(hasArea && Utils.intersects(attackBox, bodyBox) && Utils.contains(sprite.getX(), sprite.getY(), Region.view) && sprite.tryTarget(this))
                {
                    hit = true;
                    if(sprite instanceof Monster)
                        sprite.markHit(Utils.overlap(attackBox, bodyBox));
                    // A target left with flag 128 by this hit adds 8 to the gauge, clamped to
                    // stats[45].
                    if(sprite.hasFlag(128))
                    {
                        this.stats[44] += 8;
                        this.stats[44] = Math.min(this.stats[44], this.stats[45]);
                    }
                }
            }
        }

        return hit;
    }

    /**
     * Checks in order: skill learned, map allows attacks, cooldown finished, skill usable, enough
     * mana. Only then does it set the action, take the mana and start the cooldown. The delay
     * converts the skill value into ticks; for example, a value of 3 with 50 ms frames gives 3 ×
     * 20 = 60.
     */
    private void castSpell(int skill)
    {
        if(!Magic.isLearned(skill))
            return;
        if(hasFlag(16384))
            showText(-1, "\u5F53\u524D\u5730\u56FE\u4E0D\u80FD\u653B\u51FB");
        if(hasFlag(16384))
            return;
        if(cooldowns[skill] > 0)
        {
            showText(-1, "\u6280\u80FD\u672A\u5C31\u7EEA");
            return;
        }
        if(skill / 5 != 0)
        {
            showText(-1, "\u5F53\u524D\u4E0D\u80FD\u4F7F\u7528\u8FD9\u4E2A\u6280\u80FD");
            return;
        }
        if(this.stats[6] < Magic.getManaCost((byte)skill))
        {
            showText(0, "\u9B54\u6CD5\u4E0D\u8DB3");
            return;
        } else
        {
            skillDelay = (short)(Magic.getSkillValue(skill, 12) * (1000 / Game.frameMillis));
            facing = this.attrs[15];
            switch(skill)
            {
            default:
                break;

            case 0:
                action = 6;
                this.stats[6] -= Magic.getManaCost((byte)skill);
                break;

            case 1:
                action = 7;
                this.stats[6] -= Magic.getManaCost((byte)skill);
                break;

            case 2:
                action = 10;
                this.stats[6] -= Magic.getManaCost((byte)skill);
                break;

            case 3:
                // For skill 3, facing 1 is replaced by 3.
                if(this.attrs[15] == 1)
                    facing = 3;
                action = 5;
                this.stats[6] -= Magic.getManaCost((byte)skill);
                break;
            }
            cooldowns[skill] = skillDelay;
            return;
        }
    }

    /**
     * Takes the experience value stats[10] from the given sprite, doubles it when key_pressed is
     * set, and checks for level-ups at once.
     */
    public final void addExpFromAttacker(Sprite sprite)
    {
        int exp = sprite.stats[10];
        if(key_pressed)
            exp <<= 1;
        this.stats[10] += exp;
        checkLevelUp();
    }

    public final void save(DataOutputStream dataoutputstream)
        throws IOException
    {
        // The field order here must match load exactly: attrs, stats, regenTimer, nextKey, bag,
        // store, extra data marker, skill table, noCombat.
        Utils.writeShorts(this.attrs, dataoutputstream);
        Utils.writeInts(this.stats, dataoutputstream);
        dataoutputstream.writeInt(regenTimer);
        dataoutputstream.writeInt(nextKey);
        Enumeration enumeration = Game.hero.bag.keys();
        dataoutputstream.writeInt(Game.hero.bag.size());
        while(enumeration.hasMoreElements()) 
        {
            Item item = (Item)Game.hero.bag.get(enumeration.nextElement());
            Utils.writeShorts(item.attrs, dataoutputstream);
            Utils.writeShorts(item.values, dataoutputstream);
        }
        Enumeration storeKeys = Game.hero.store.keys();
        dataoutputstream.writeInt(Game.hero.store.size());
        while(storeKeys.hasMoreElements()) 
        {
            Item storeItem = (Item)Game.hero.store.get(storeKeys.nextElement());
            Utils.writeShorts(storeItem.attrs, dataoutputstream);
        }
        
        // A marker byte says whether extraData follows: 1 when present, -1 when absent.
        if(this.extraData != null)
        {
            dataoutputstream.writeByte(1);
            Utils.writeShorts(this.extraData, dataoutputstream);
        } else
        {
            dataoutputstream.writeByte(-1);
        }
        
        Utils.writeTable(Magic.skillData, dataoutputstream);
        dataoutputstream.writeBoolean(noCombat);
    }

    /**
     * Replaces attrs, stats and both item tables with freshly read copies, and also sets the
     * static skill table and noCombat. Bag entries carry attrs and values, store entries only
     * attrs, and each is keyed by the key held in its attrs. A negative marker leaves extraData
     * unchanged.
     */
    public final void load(DataInputStream datainputstream)
        throws IOException
    {
        this.attrs = Utils.readShorts(datainputstream);
        this.stats = Utils.readInts(datainputstream);
        regenTimer = datainputstream.readInt();
        nextKey = datainputstream.readInt();
        int count = datainputstream.readInt();
        bag = new Hashtable();
        for(int i = 0; i < count; i++)
        {
            Item item = new Item();
            item.attrs = Utils.readShorts(datainputstream);
            item.values = Utils.readShorts(datainputstream);
            bag.put(String.valueOf(item.getKey()), item);
        }

        int storeCount = datainputstream.readInt();
        store = new Hashtable();
        for(int i = 0; i < storeCount; i++)
        {
            Item storeItem = new Item();
            storeItem.attrs = Utils.readShorts(datainputstream);
            store.put(String.valueOf(storeItem.getKey()), storeItem);
        }

        if(datainputstream.readByte() >= 0)
            extraData = Utils.readShorts(datainputstream);
        
        Magic.skillData = Utils.readTable(datainputstream);
        noCombat = datainputstream.readBoolean();
    }

    /**
     * True for idle, walk, run and mounted states, and also for states 3 and 4.
     */
    public final boolean isControllable()
    {
        switch(this.attrs[3])
        {
        default:
            return false;

        case 0:
        case 1:
        case 3:
        case 4:
        case 9:
        case 12:
        case 13:
        case 14:
            return true;
        }
    }

    /**
     * Skill stages add value 5 of skill (stage − 2) % 4: stage 5→3, 6→0, 7→1, 8→2, matching the
     * mapping in castSpell.
     */
    public final int getAttack()
    {
        if(this.attackStage >= 5)
            return this.stats[8] + Magic.getSkillValue((this.attackStage - 2) % 4, 5);
        else
            return this.stats[8];
    }

    /**
     * Must run before drawSkills; button i takes its rectangle from Painter entry i + 3.
     */
    public static void initSkillRects()
    {
        skillRects = new short[4][4];
        for(int i = 0; i < skillRects.length; i++)
            skillRects[i] = Painter.getRect(16, i + 3);

    }

    /**
     * Writes skillSlots as an int array, then four shortcut shorts with -1 for empty ones;
     * loadSkills reads them back in the same order.
     */
    public static void saveSkills(DataOutputStream dataoutputstream)
        throws IOException
    {
        Utils.writeInts(skillSlots, dataoutputstream);
        for(int i = 0; i < shortcuts.length; i++)
            if(shortcuts[i] != -1)
                dataoutputstream.writeShort(shortcuts[i]);
            else
                dataoutputstream.writeShort(-1);
    }

    public final void loadSkills(DataInputStream datainputstream)
        throws IOException
    {
        skillSlots = Utils.readInts(datainputstream);
        for(int i = 0; i < shortcuts.length; i++)
        {
            short value;
            if((value = datainputstream.readShort()) >= 0)
                shortcuts[i] = value;
        }
    }

    /**
     * For each button with an assigned skill it draws icon 1500 + skill when Magic.isLearned
     * reports true for the button index, and icon 1504 + skill otherwise. A cooldown is shown as a
     * pie that starts at 12 o'clock. Example: total 60, remaining 15 → 90°; a 32-pixel-wide rect
     * gives radius 24, clipped to the rect minus a 2-pixel border.
     */
    public final void drawSkills(Graphics g)
    {
        for(int i = 0; i < skillSlots.length; i++)
            if(skillSlots[i] != -1 && Magic.isLearned(i))
            {
                Painter.drawImage(g, 1500 + skillSlots[i], skillRects[i]);
                if(cooldowns[skillSlots[i]] > 0)
                {
                    int total = Magic.getSkillValue(skillSlots[i], 12) * (1000 / Game.frameMillis);
                    if(total <= 0)
                        continue;
                    // pie showing the remaining cooldown
                    int remaining = cooldowns[skillSlots[i]];
                    int angle = (remaining * 360) / total;
                    int radius = ((skillRects[i][2] * 15) / 10) / 2;
                    int arcX = skillRects[i][0] + skillRects[i][2] / 2 - radius;
                    int arcY = skillRects[i][1] + skillRects[i][3] / 2 - radius;
                    g.setClip(skillRects[i][0] + 2, skillRects[i][1] + 2, skillRects[i][2] - 4, skillRects[i][3] - 4);
                    g.fillArc(arcX, arcY, radius << 1, radius << 1, 90, angle);
                }
                // The clip is reset to the full 320 × 240 screen after each button so later
                // drawing is not cut off.
                g.setClip(0, 0, 320, 240);
                if(skillSlots[i] / 5 != 0)
                    Utils.fillRect(g, skillRects[i], 0x80ffffff);
            } else
            if(skillSlots[i] != -1)
            {
                Painter.drawImage(g, 1504 + skillSlots[i], skillRects[i]);
            }

    }

    /**
     * Stacks onto an owned item of the same name by raising its count in attrs[2]. Otherwise it
     * gives the item count + 1 and a new key from nextKey modulo 32767, so 32767 becomes 0. It
     * returns true in every case.
     */
    public final boolean addToBag(Item item)
    {
        for(Enumeration enumeration = bag.keys(); enumeration.hasMoreElements();)
        {
            String key = (String)enumeration.nextElement();
            Item owned = (Item)bag.get(key);
            if(Item.sameName(owned, item))
            {
                owned.attrs[2]++;
                return true;
            }
        }

        item.attrs[2]++;
        item.setKey(nextKey++ % 32767);
        bag.put(String.valueOf(item.getKey()), item);
        return true;
    }

    /**
     * Looks up only the item's own key, since the loop body returns on its first pass; a negative
     * key returns false. The count drops by amount, and an entry reaching 0 or below is removed;
     * for example, 3 − 5 removes it.
     */
    public final boolean removeFromBag(Item item, int amount)
    {
        if(item == null)
            return false;
        short itemKey = item.getKey();
        int count = amount;
        for(short key = itemKey; key >= 0;)
        {
            Item owned = (Item)bag.get(String.valueOf(key));
            if(owned != null)
            {
                int left;
                if((left = owned.attrs[2] - count) > 0)
                    owned.attrs[2] = (short) left;
                else
                    bag.remove(String.valueOf(key));
                return true;
            } else
            {
                return false;
            }
        }

        return false;
    }

    /**
     * Equipment slots map item slot 0→29, 2→33, 3→28, 4→32. For one of those slots it returns the
     * new item's bonuses minus the worn item's (for example 12 − 8 = 4), or the item's own array
     * when nothing is worn there. For other slots it returns a copy.
     */
    public final short[] getEquipStats(Item item)
    {
        int slot = -1;
        switch(item.getSlot())
        {
        case 0:
            slot = 29;
            break;

        case 2:
            slot = 33;
            break;

        case 3:
            slot = 28;
            break;

        case 4:
            slot = 32;
            break;
        }
        short bonuses[] = item.getFrames();
        short copy[] = new short[bonuses.length];
        if(slot != -1)
        {
            Item worn = (Item)bag.get(String.valueOf(this.stats[slot]));
            if(worn == null)
                return bonuses;
            short wornBonuses[] = worn.getFrames();
            short difference[] = new short[bonuses.length];
            for(int i = 0; i < wornBonuses.length; i++)
                difference[i] = (short)(bonuses[i] - wornBonuses[i]);

            return difference;
        } else
        {
            System.arraycopy(bonuses, 0, copy, 0, bonuses.length);
            return copy;
        }
    }

    /**
     * The item must be in the bag and its level requirement met. The old item comes off first, so
     * its bonuses are removed before the new ones are added. A mount only records its key, because
     * its bonuses are applied when riding starts.
     */
    public final boolean equip(Item item)
    {
        if(item == null)
            return false;
        short key = item.getKey();
        Item owned = (Item)bag.get(String.valueOf(key));
        if(this.stats[0] < owned.getRequiredLevel(2))
            return false;
        int slot = -1;
        switch(owned.getSlot())
        {
        case 0:
            slot = 29;
            break;

        case 2:
            slot = 33;
            break;

        case 3:
            slot = 28;
            break;

        case 4:
            slot = 32;
            break;
        }
        if(slot == -1)
            return false;
        if(this.stats[slot] != -1)
            unequip(this.stats[slot]);
        this.stats[slot] = (short) key;
        if(slot == 33)
            return true;
        short bonuses[] = owned.getFrames();
        for(int i = 0; i < bonuses.length; i++)
            if(bonuses[i] != 0 && Item.bonusStats[i] != -1)
                this.stats[Item.bonusStats[i]] += bonuses[i];

        recalcStats();
        return true;
    }

    /**
     * True when the item's key matches any of the four equipment slots.
     */
    public final boolean equipped(Item item)
    {
        if(item.getKey() != this.stats[29] && item.getKey() != this.stats[32] && item.getKey() != this.stats[28] && item.getKey() != this.stats[33])
            return false;
        else
            return true;
    }

    /**
     * For a mount it dismounts, removing bonuses only while riding, then clears slot 33. Any other
     * item clears its slot, has its bonuses subtracted, and then recalcStats runs.
     */
    private boolean unequip(int key)
    {
        Item item;
        if((item = (Item)bag.get(String.valueOf(key))) == null)
            return false;
        int slot = -1;
        switch(item.getSlot())
        {
        case 0:
            slot = 29;
            break;

        case 2:
            slot = 33;
            break;

        case 3:
            slot = 28;
            break;

        case 4:
            slot = 32;
            break;
        }
        if(slot == 33)
        {
            unequipAll(this.attrs[6] != 1);
            this.stats[33] = -1;
        } else
        {
            this.stats[slot] = -1;
            short bonuses[] = item.getFrames();
            for(int i = 0; i < bonuses.length; i++)
                if(bonuses[i] != 0 && Item.bonusStats[i] != -1)
                    this.stats[Item.bonusStats[i]] -= bonuses[i];

            recalcStats();
        }
        return true;
    }

    public final boolean unequipItem(Item item)
    {
        if(item == null)
            return false;
        else
            return unequip(item.getKey());
    }

    /**
     * Stacks by name with the count capped at 999; new entries keep their own key, since no key is
     * assigned from nextKey here.
     */
    public final boolean addToStore(Item item)
    {
        for(Enumeration enumeration = store.keys(); enumeration.hasMoreElements();)
        {
            String key = (String)enumeration.nextElement();
            Item owned = (Item)store.get(key);
            if(Item.sameName(owned, item))
            {
                owned.attrs[2]++;
                if(owned.attrs[2] > 999)
                    owned.attrs[2] = 999;
                return true;
            }
        }

        item.attrs[2]++;
        store.put(String.valueOf(item.getKey()), item);
        return true;
    }

    /**
     * Uses one unit by adding its bonuses to stats and then recalcStats, and drops the entry at
     * zero. It returns false when the key is absent or the count is empty, which lets update move
     * on to the next potion.
     */
    public final boolean useStoreItem(Item item)
    {
        short key = item.getKey();
        Item owned;
        if((owned = (Item)store.get(String.valueOf(key))) != null && owned.attrs[2] > 0)
        {
            owned.attrs[2]--;
            short bonuses[] = owned.getFrames();
            for(int i = 0; i < bonuses.length; i++)
                if(bonuses[i] != 0 && Item.bonusStats[i] != -1)
                    this.stats[Item.bonusStats[i]] += bonuses[i];

            recalcStats();
            if(owned.attrs[2] <= 0)
                store.remove(String.valueOf(key));
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Same lookup as removeFromBag: only the item's own key is tried. The count is written even
     * when it falls to zero or below, just before the entry is removed.
     */
    public final boolean removeFromStore(Item item, int amount)
    {
        short itemKey = item.getKey();
        int count = amount;
        for(short key = itemKey; key >= 0;)
        {
            Item owned;
            if((owned = (Item)store.get(String.valueOf(key))) == null)
                return false;
            int left;
            if((left = owned.attrs[2] - count) > 0)
                owned.attrs[2] = (short) left;
            else
            {
                owned.attrs[2] = (short) left;
                store.remove(String.valueOf(key));
            }
            return true;
        }

        return false;
    }

    static 
    {
        int table[][] = {
			{
				-1, 1, 1, 0
			}, {
				1, 2, 3, 3
			}
		};
        // hurtType starts at 0, which updateSpecial plays as the light reaction.
        hurtType = 0;
    }
}
