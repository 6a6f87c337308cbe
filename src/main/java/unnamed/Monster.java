package unnamed;

/**
 * The enemy base GuardUnit builds on: timers, the special attack (state 6) and death.
 * Special rule (stats GuardUnit copies): [12..14] percent chance of phase 0..2, [18..20] its
 * charges, [23] frames between tries, [24] range of a try, [25] damage bonus of its hits.
 */
public abstract class Monster extends Sprite {
    public short attackVariant;
    public short specialPhase;
    public short charges;
    public short cooldown;
    public boolean engaged;
    // set once the death is handled (drops, experience); the monster then waits in state 2
    public boolean frozen;
    public byte spawnTimer;
    public int waitTicks;
    private int tryTimer;

    public boolean updateAi() {
        if (frozen) {
            // GuardUnit sends a monster without hp back to state 8 every frame: keep it gone
            attrs[3] = 2;
            return false;
        }
        if (cooldown > 0) cooldown--;
        if (spawnTimer > 0) spawnTimer--;
        if (tryTimer > 0) tryTimer--;
        int s = attrs[3];
        // A special is only tried from states 0, 1 and 11, with hp left, while the hero lives and
        // the try timer is at 0.
        if (tryTimer == 0 && (s == 0 || s == 1 || s == 11) && stats[4] > 0 && !Game.hero.hasFlag(128)) {
            int dx = Game.hero.attrs[8] - attrs[8], dy = Game.hero.attrs[9] - attrs[9];
            // Squared distances avoid a root. For example, range 60 with dx 36 and dy 48 gives
            // 1296 + 2304 = 3600, which is in range.
            if (dx * dx + dy * dy <= stats[24] * stats[24]) {
                // The timer restarts even when no phase is rolled.
                tryTimer = stats[23];
                // Phases are tried in order, so a later chance is only rolled after the earlier
                // ones fail.
                for (int p = 0; p < 3; p++)
                    if (Utils.roll(stats[12 + p])) {
                        specialPhase = (short) p;
                        charges = (short) stats[18 + p];
                        setDirection(indexOf(Game.hero));
                        setState((short) 6);
                        break;
                    }
            }
        }
        return false;
    }

    /** phase 0: a dash at run speed the way the monster faces */
    public void runStageOne() {
        int speed = stats[2];
        // isTargetVisible steps by stats[2], so run speed stands in for one step and the walk
        // speed is then restored. A wall stops the dash.
        stats[2] = getRunSpeed();
        isTargetVisible(attrs[15]);
        stats[2] = speed;
        strike();
    }

    /** phases 1 and 2: strikes on the spot */
    public void runStageTwo() {
        strike();
    }

    // on the hit frames of the special, hits the units in the attack box; each hit spends a charge
    private void strike() {
        // The attack box is taken only on key frames, and units are hit only on frames whose box
        // is not empty.
        if (!isKeyFrame()) return;
        advanceAttack();
        if (!isHitFrame()) return;
        for (int i = 0; i < Game.units.length; i++)
            if (Utils.intersects(getTargetPos(), Game.units[i].getHitBox())) {
                // the hero's tryTarget reads stats[8]: add the special's bonus for the hit
                stats[8] += stats[25];
                boolean hit = Game.units[i].tryTarget(this);
                stats[8] -= stats[25];
                // A hit on several units spends several charges; charges never go below 0.
                if (hit && charges > 0) charges--;
            }
    }

    public int getHitType() {
        // The special and attack variant 2 hit heavy.
        return attrs[3] == 6 || (attrs[3] == 5 && attackVariant == 2) ? 2 : 0;
    }

    public boolean tryTarget(Sprite attacker) {
        if (hasFlag(128)) return false;
        hitDir = attacker.attrs[15];
        return hurt(attacker.getAttack(), attacker.getHitType(), attacker);
    }

    // a monster is not stunned: it only turns to the attacker when idle or walking
    void onHurt(Sprite attacker) {
        if (attacker != null && (attrs[3] == 0 || attrs[3] == 1))
            setDirection(indexOf(attacker));
    }

    /** dying (state 8): when its animation is done, the experience once, then state 2 */
    public void updateSpawn() {
        // frozen makes sure the experience is given once, however long the monster stays.
        if (isFrameDone() && !frozen) {
            frozen = true;
            Game.hero.addExpFromAttacker(this);
            setState((short) 2);
            // State 2 clears the slot when the delay has run out, 11 updates later.
            setDelay((short) 10);
        }
    }
}
