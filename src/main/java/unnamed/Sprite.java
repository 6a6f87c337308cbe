package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of everything that stands on the map. attrs: 0 type, 1 slot in Game.sprites, 2 flags,
 * 3 state, 6 sprite set, 7 animation, 8/9 feet in world pixels, 15 facing (0 left, 1 right,
 * 2 up, 3 down). pos: frame and tick in the frame, advanced once a frame by update().
 */
public abstract class Sprite {
    public short[] attrs;
    public int[] stats;
    public short[] pos = new short[2];
    public int ticks;
    public boolean hitChecked;
    public byte attackStage;
    public byte hurtStage;
    public short hitDir;
    public boolean[] immunities = new boolean[4];
    public short skillDelay;
    public short[] extraData;
    // floating text over the sprite, drawn by Game while textTicks > 0
    public String text;
    public int textTicks;
    public int textKind;

    // a new frame began on the last advance / the animation played through (kept until the next advance)
    private boolean keyFrame, frameDone;
    // the dying hero stays on the last frame
    private boolean hold;
    private int delay;
    private short[] target = new short[4];
    private short[] spark;
    private int sparkTicks;
    private static final int[] ANGLES = {180, 0, 270, 90};

    public boolean update() {
        // When the animation wraps to frame 0, tick 0, it is done. Any frame change, or that wrap,
        // is a key frame.
        if (!hold) {
            short frame = pos[0];
            Game.spriteSets[attrs[6]].advanceFrame(attrs[7], pos);
            frameDone = pos[0] == 0 && pos[1] == 0;
            keyFrame = frameDone || pos[0] != frame;
        }
        // When updateAi returns true, the state handler is skipped for this frame.
        if (updateAi()) return true;
        switch (attrs[3]) {
        case 0: updateIdle(); break;
        case 1: updateWait(); break;
        case 2:
            // A delay of 0 clears the slot on the next update; a delay of n clears it on update n
            // + 1.
            if (delay-- <= 0) Game.sprites[attrs[1]] = null;
            break;
        case 5: updateMove(); break;
        case 6: updateSpecial(); break;
        case 7: updateDefend(); break;
        case 8: updateSpawn(); break;
        default: return false;
        }
        return true;
    }

    public boolean updateAi() { return false; }
    public void initState() {}
    public void updateIdle() {}
    public void updateWait() {}
    public void updateMove() {}
    public void updateSpecial() {}
    public void updateDefend() {}
    public void updateSpawn() {}
    public void updateFrame() {}

    private void restart() {
        pos[0] = pos[1] = 0;
        // Clears hold, so a hero lying on its last frame moves again after setState.
        hold = false;
    }

    public void setFrame(short animation) {
        // The same animation is not restarted.
        if (attrs[7] != animation) {
            attrs[7] = animation;
            restart();
        }
    }

    public boolean isFrameDone() { return frameDone; }
    public boolean isKeyFrame() { return keyFrame; }

    public boolean isHitFrame() {
        short[] b = Game.spriteSets[attrs[6]].getHitBoxAt((byte) 2, attrs[7], pos[0]);
        // A box with no width or height means the frame does not hit.
        return b[0] != b[2] && b[1] != b[3];
    }

    // a box of the current frame in world pixels, mirrored when facing right
    private short[] worldBox(int kind) {
        short[] b = Game.spriteSets[attrs[6]].getHitBoxAt((byte) kind, attrs[7], pos[0]);
        // Facing right mirrors x. For example, -10..4 becomes -4..10.
        if (attrs[15] == 1) {
            short x1 = b[0];
            b[0] = (short) -b[2];
            b[2] = (short) -x1;
        }
        Utils.offsetBox(b, attrs[8], attrs[9]);
        return b;
    }

    public void advanceAttack() { target = worldBox(2); }
    public short[] getTargetPos() { return target; }
    public short[] getHitBox() { return worldBox(1); }

    public void setState(short state) {
        attrs[3] = state;
        ticks = 0;
        restart();
    }

    public void setDirection(int direction) {
        attrs[15] = (short) direction;
        restart();
    }

    public int getDirection() { return directionFrom(attrs[15]); }
    /**
     * Gives the opposite facing: 0 and 1 swap, 2 and 3 swap.
     */
    public static int directionFrom(int direction) { return direction ^ 1; }

    public int indexOf(Sprite other) {
        int dx = other.attrs[8] - attrs[8], dy = other.attrs[9] - attrs[9];
        // A tie goes to left or right; the same position gives 1.
        if (Math.abs(dx) >= Math.abs(dy)) return dx < 0 ? 0 : 1;
        return dy < 0 ? 2 : 3;
    }

    public int facingAngle(int direction) { return ANGLES[direction]; }

    public static short scaleToward(int angle, int n) {
        // Rounds to the nearest of n sectors. For example, 90 with n = 4 gives 1, and 350 gives
        // (1400 + 180) / 360 = 4, which wraps to 0.
        return (short) (((angle * n + 180) / 360) % n);
    }

    public boolean isTargetVisible(int direction) {
        // Only the tile under the new feet position is checked. When it is not free, nothing
        // moves.
        int x = attrs[8], y = attrs[9], s = stats[2];
        switch (direction) {
        case 0: x -= s; break;
        case 1: x += s; break;
        case 2: y -= s; break;
        default: y += s;
        }
        if (GameMap.tileAt(x, y) != 0) return false;
        attrs[8] = (short) x;
        attrs[9] = (short) y;
        return true;
    }

    public int getSpeed() { return stats[3]; }
    public int getRunSpeed() { return stats[21]; }
    public int getAttack() { return stats[8]; }
    // 2 (heavy) for the last combo stage and the skills
    public int getHitType() { return attrs[3] == 5 && attackStage >= 4 ? 2 : 0; }

    public int calcDamage(int attack, int defense) {
        // For example, attack 20 and defence 10 give 10 plus a bonus bounded by 20 / 8 + 1. At
        // least 1 damage is always taken.
        int damage = attack - defense + Utils.randomBelow(attack / 8 + 1);
        if (damage < 1) damage = 1;
        stats[4] -= damage;
        // hp stops at 0, and flag 128 marks the death.
        if (stats[4] <= 0) {
            stats[4] = 0;
            addFlag(128);
        }
        return damage;
    }

    /** knock-back the way hitDir points: 4 pixels, 12 for a heavy hit */
    public void applyHit(Sprite attacker, byte type) {
        int speed = stats[2];
        // The speed is borrowed for the push and restored afterwards.
        stats[2] = type == 2 ? 12 : 4;
        isTargetVisible(hitDir);
        stats[2] = speed;
    }

    public void hurtLight() { hurtStage = 0; }
    public void hurtHeavy() { hurtStage = 1; }

    /** plays the dying animation out; the hero then lies on its last frame, others leave play */
    public void fallDown() {
        // Waits for the animation to end, and hold stops it from being done twice.
        if (!frameDone || hold) return;
        if (attrs[0] == 0) {
            hold = true;
            pos[0] = (short) (Game.spriteSets[attrs[6]].frameLimits[attrs[7]] - 1);
            pos[1] = 0;
        } else {
            setState((short) 2);
            // Delay 0 clears the slot on the next update.
            setDelay((short) 0);
        }
    }

    public void recalcStats() {
        if (stats[4] > stats[5]) stats[4] = stats[5];
        if (stats[6] > stats[7]) stats[6] = stats[7];
    }

    public void regenHp(int amount) {
        // A dead sprite gains nothing.
        if (hasFlag(128)) return;
        stats[4] += amount;
        recalcStats();
    }

    public void regenMp(int amount) {
        if (hasFlag(128)) return;
        stats[6] += amount;
        recalcStats();
    }

    public void showText(int kind, String text) {
        this.text = text;
        textKind = kind;
        textTicks = 20;
    }

    public void markHit(short[] box) {
        spark = box;
        sparkTicks = 3;
    }

    // takes the damage, then dies (state 8) or is knocked back and reacts
    final boolean hurt(int attack, int type, Sprite attacker) {
        // With flag 0x1000 no damage is taken and no number is shown.
        if (!hasFlag(0x1000))
            showText(0, "$" + String.valueOf(-calcDamage(attack, stats[9])));
        if (hasFlag(128)) {
            setState((short) 8);
        } else {
            applyHit(attacker, (byte) type);
            onHurt(attacker);
        }
        // Always counts as a hit, so a Monster special spends a charge even when no damage was
        // taken.
        return true;
    }

    // the hero's hurt state; Monster only turns round
    void onHurt(Sprite attacker) { setState((short) 6); }

    public boolean tryTarget(Sprite attacker) {
        if (hasFlag(128)) return false;
        hitDir = attacker.attrs[15];
        return hurt(attacker.stats[8], attacker.getHitType(), attacker);
    }

    public boolean tryTargetProjectile(Projectile projectile) {
        if (hasFlag(128)) return false;
        // the facing the shot flies in: angle 0 right, 90 down, 180 left, 270 up
        hitDir = (short) new int[] {1, 3, 0, 2}[scaleToward(projectile.data[15], 4)];
        return hurt(projectile.data[16], 0, projectile.owner);
    }

    public final boolean hasFlag(int flag) { return (attrs[2] & flag) != 0; }
    public final void addFlag(int flag) { attrs[2] |= flag; }
    public final void updateFlag(int flag) { attrs[2] &= ~flag; }

    public void placeAt(short x, short y) {
        attrs[8] = x;
        attrs[9] = y;
    }

    public int getX() { return attrs[8]; }
    public int getY() { return attrs[9]; }
    public void setDelay(short delay) { this.delay = delay; }

    public boolean checkTarget(Sprite other) {
        short[] b = getHitBox();
        return Utils.inBounds(other.getX(), other.getY(), b[0], b[1], b[2], b[3]);
    }

    public void paint(Graphics g, int x, int y) {
        // a dead monster waiting in state 2 for its slot to be freed is not drawn
        if (attrs[3] == 2 && hasFlag(128)) return;
        Game.spriteSets[attrs[6]].draw(g, attrs[7], pos[0], x, y, attrs[15] == 1);
        if (sparkTicks > 0) {
            // Counted down in paint, so the spark shows for 3 drawn frames.
            sparkTicks--;
            g.setColor(0xffff40);
            // The centre of the box is taken relative to the feet, then moved to the screen
            // position.
            int cx = (spark[0] + spark[2]) / 2 - attrs[8] + x, cy = (spark[1] + spark[3]) / 2 - attrs[9] + y;
            g.drawLine(cx - 5, cy - 5, cx + 5, cy + 5);
            g.drawLine(cx - 5, cy + 5, cx + 5, cy - 5);
            g.fillRect(cx - 2, cy - 2, 5, 5);
        }
    }
}
