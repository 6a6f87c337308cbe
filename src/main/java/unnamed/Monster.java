package unnamed;

public abstract class Monster extends Sprite {
    public short attackVariant;
    public short specialPhase;
    public short charges;
    public short cooldown;
    public boolean engaged;
    public boolean frozen;
    public byte spawnTimer;
    public int waitTicks;

    public boolean updateAi() { return false; }
    public void runStageOne() {}
    public void runStageTwo() {}
    public boolean tryTarget(Sprite attacker) { return false; }
    public void updateSpawn() {}
}
