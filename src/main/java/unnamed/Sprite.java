package unnamed;

import javax.microedition.lcdui.Graphics;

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

    public boolean update() { return false; }
    public boolean updateAi() { return false; }
    public void initState() {}
    public void updateIdle() {}
    public void updateWait() {}
    public void updateMove() {}
    public void updateSpecial() {}
    public void updateDefend() {}
    public void updateSpawn() {}
    public void updateFrame() {}
    public void setFrame(short animation) {}
    public boolean isFrameDone() { return false; }
    public boolean isKeyFrame() { return false; }
    public boolean isHitFrame() { return false; }
    public void advanceAttack() {}
    public short[] getTargetPos() { return null; }
    public short[] getHitBox() { return null; }
    public void setState(short state) {}
    public void setDirection(int direction) {}
    public int getDirection() { return 0; }
    public static int directionFrom(int direction) { return 0; }
    public int indexOf(Sprite other) { return 0; }
    public int facingAngle(int direction) { return 0; }
    public static short scaleToward(int angle, int n) { return 0; }
    public boolean isTargetVisible(int direction) { return false; }
    public int getSpeed() { return 0; }
    public int getRunSpeed() { return 0; }
    public int getAttack() { return 0; }
    public int getHitType() { return 0; }
    public int calcDamage(int attack, int defense) { return 0; }
    public void applyHit(Sprite attacker, byte type) {}
    public void hurtLight() {}
    public void hurtHeavy() {}
    public void fallDown() {}
    public void recalcStats() {}
    public void regenHp(int amount) {}
    public void regenMp(int amount) {}
    public void showText(int kind, String text) {}
    public void markHit(short[] box) {}
    public boolean tryTarget(Sprite attacker) { return false; }
    public boolean tryTargetProjectile(Projectile projectile) { return false; }
    public final boolean hasFlag(int flag) { return false; }
    public final void addFlag(int flag) {}
    public final void updateFlag(int flag) {}
    public void placeAt(short x, short y) {}
    public int getX() { return 0; }
    public int getY() { return 0; }
    public void setDelay(short delay) {}
    public boolean checkTarget(Sprite other) { return false; }
    public void paint(Graphics g, int x, int y) {}
}
