/*
 * Runs the game world on a full-screen canvas, with all world state kept in static fields. The
 * constructor builds the sprite sets, makes the hero from map row 0, replaces it with the saved
 * hero when there is one, and puts one unit per other map row into its slot. Each frame,
 * updateFrame feeds the keys to Flags, steps every active sprite and the projectiles, and moves
 * the camera. drawFrame then paints tiles, sorted sprites, texts and the HUD into frameBuffer, and
 * showFrame has paint copy it to the screen. Key events and hideNotify run outside the loop
 * thread, so the frame step, the save and the pause all synchronize on lock.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game screen (320 x 240) and the world: it builds the level from GameMap, steps a frame,
 * draws it into frameBuffer and keeps the hero saved in the RecordStore "save".
 */
public final class Game extends Canvas {
    /**
     * The 320 x 240 picture of the current frame; paint copies it, centred, to the real screen.
     */
    public static Image frameBuffer;
    // the key bits down now (1 up, 2 down, 4 left, 8 right, 16 view, 32/64/256/512 skills,
    // 128 and 16384 attack, 1024 ride)
    public static int frameInput;
    public static int frameMillis = 50;
    /**
     * The 64 slots a sprite's attrs[1] points to; slot 0 is the hero, and an emptied slot is null.
     */
    public static Sprite[] sprites;
    public static int spriteCount;
    /**
     * Only the first spriteCount entries are valid, rebuilt by each updateFrame and reused by
     * drawFrame.
     */
    public static int[] activeSprites;
    public static Hero hero;
    /**
     * The sprites a monster's special strikes test against; only the hero.
     */
    public static Sprite[] units;
    public static Sprite2[] spriteSets;
    public static Sprite2[] effectSprites;
    // per type (0 hero, 1 monster, 2 object, 3 drop): 1 = can be hit; and its sprite set
    public static int[] typeFlags = {0, 1, 1, 0};
    /**
     * Indexed by type; GameMap puts the value into attrs[6] of each start row, so the hero uses
     * sprite set 1 and a monster set 4.
     */
    public static short[] typeValues = {1, 4, 5, 6};
    public static int displayMode;
    public static boolean compactView;
    public static boolean altView;

    /**
     * The last Game built; showFrame repaints this one.
     */
    private static Game screen;
    private static Thread loop;
    /**
     * Guards pauseState for waitPaused, and keeps a save from running in the middle of a frame
     * step.
     */
    private static final Object lock = new Object();
    /**
     * 1 while the canvas is hidden; waitPaused blocks until showNotify sets it back to 0.
     */
    private static int pauseState;
    // 100 or more ends the loop: set when the loop thread is interrupted (the application ends)
    private static int loopState;
    // keys that went down since the last frame
    private static int keyHits;
    /**
     * When the current updateFrame began; limitFrameRate measures from here.
     */
    private static long frameStart;
    /**
     * Frames the hero has been down; past 60 it is revived.
     */
    private static int deadTicks;
    private static Font font;

    public Game() {
        setFullScreenMode(true);
        screen = this;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        frameBuffer = Image.createImage(320, 240);
        spriteSets = new Sprite2[7];
        for(int i = 0; i < spriteSets.length; i++)
            spriteSets[i] = new Sprite2(i);
        // Both entries are the same set 0.
        effectSprites = new Sprite2[] {spriteSets[0], spriteSets[0]};
        sprites = new Sprite[64];
        activeSprites = new int[64];
        spriteCount = 0;
        displayMode = 0;
        compactView = false;
        altView = false;
        Projectile.resetPool();
        GameMap.reset();
        // The hero must exist before load, because load writes the saved data into it.
        hero = newHero();
        Hero.initSkillRects();
        load();
        // Set after load, since a failed load puts a fresh hero into hero.
        sprites[0] = hero;
        units = new Sprite[] {hero};
        // Row 0 is the hero, so the units start at row 1; type 1 rows become GuardUnit, any other
        // type SummonUnit.
        for(int i = 1; i < GameMap.rows.length; i++)
        {
            short[] row = GameMap.rows[i];
            Sprite sprite = row[0] == 1 ? (Sprite)new GuardUnit() : new SummonUnit(i);
            sprite.attrs = copy(row);
            sprite.initState();
            // GameMap sets row[1] to the row index, so row i lands in slot i.
            sprites[row[1]] = sprite;
        }
        // Sets the camera and Region before the first frame is drawn.
        follow();
    }

    /**
     * A fresh array, so states a sprite writes into attrs never reach the GameMap.rows template.
     */
    private static short[] copy(short[] row) {
        short[] attrs = new short[row.length];
        System.arraycopy(row, 0, attrs, 0, row.length);
        return attrs;
    }

    private static Hero newHero() {
        Hero h = new Hero();
        h.attrs = copy(GameMap.rows[0]);
        h.init();
        return h;
    }

    // the saved hero replaces the fresh one when there is a save
    private static void load() {
        try {
            RecordStore rs = RecordStore.openRecordStore("save", true);
            try {
                if(rs.getNumRecords() > 0)
                {
                    // The save is always record 1, the first id a new store hands out.
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                    hero.load(in);
                    hero.loadSkills(in);
                    // Type 0 and slot 0 are forced, whatever the record holds.
                    hero.attrs[0] = 0;
                    hero.attrs[1] = 0;
                    // back on foot (mount bonuses off) and idle
                    hero.unequipAll(hero.attrs[6] != 1);
                    // A hero saved while down comes back with full hp.
                    if(hero.hasFlag(128))
                        revive();
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Any failure, including a partly read record, leaves a fresh hero instead.
            hero = newHero();
        }
    }

    /**
     * Writes the hero, then the skill table, in the order load reads them, over record 1 or as the
     * first record.
     */
    private static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            hero.save(out);
            Hero.saveSkills(out);
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore("save", true);
            if(rs.getNumRecords() > 0)
                rs.setRecord(1, data, 0, data.length);
            else
                rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // a fallen hero stands up again where it fell
    private static void revive() {
        // Clears the down flag 128 and flag 256, which updateFrame needs clear to list the hero as
        // active.
        hero.updateFlag(128);
        hero.updateFlag(256);
        // hp back to its maximum.
        hero.stats[4] = hero.stats[5];
        hero.setState((short)0);
        sprites[0] = hero;
        deadTicks = 0;
    }

    public static int getLoopState() { return loopState; }

    public static int getPauseState() { return pauseState; }

    /**
     * Returns as soon as the pause ends; an interrupt sets loopState to 100 so the loop ends.
     */
    public static void waitPaused() {
        synchronized(lock) {
            while(pauseState == 1)
                try {
                    lock.wait();
                } catch(InterruptedException e) {
                    loopState = 100;
                    return;
                }
        }
    }

    /**
     * Ends the pause and wakes any thread in waitPaused, then starts a loop thread only if none is
     * running.
     */
    protected void showNotify() {
        synchronized(lock) {
            pauseState = 0;
            lock.notifyAll();
        }
        // a Game built again later (after destroyApp) goes on with the running loop
        if(loop == null || !loop.isAlive())
        {
            loopState = 0;
            loop = new GameLoopThread();
            loop.start();
        }
    }

    protected void hideNotify() {
        // Key state is dropped so no key stays held after the game comes back.
        pauseState = 1;
        frameInput = 0;
        keyHits = 0;
        synchronized(lock) {
            // Under lock, so the saved hero is never halfway through a frame.
            save();
        }
    }

    public static void updateFrame(Image buffer, int input) {
        frameStart = System.currentTimeMillis();
        synchronized(lock) {
            // Read and cleared together under lock, so each hit reaches Flags in exactly one
            // frame.
            int hits = keyHits;
            keyHits = 0;
            Flags.feed(input, hits);
            spriteCount = 0;
            for(int i = 0; i < sprites.length; i++)
            {
                Sprite sprite = sprites[i];
                // Only slots with flag 8 and without flag 256 take part in this frame, and the
                // same list is drawn.
                if(sprite != null && sprite.hasFlag(8) && !sprite.hasFlag(256))
                    activeSprites[spriteCount++] = i;
            }
            for(int i = 0; i < spriteCount; i++)
            {
                Sprite sprite = sprites[activeSprites[i]];
                // A slot listed above can be emptied by an earlier update in this same pass.
                if(sprite == null)
                    continue;
                sprite.update();
                sprite.updateFrame();
                if(sprite.textTicks > 0)
                    sprite.textTicks--;
            }
            Projectile.updateAll();
            if(hero.hasFlag(128))
            {
                // 61 frames after the fall, about three seconds at frameMillis 50.
                if(++deadTicks > 60)
                    revive();
            } else
                deadTicks = 0;
            follow();
        }
    }

    // the camera follows the hero within the map
    private static void follow() {
        // Keeps the hero 160 px from the left and 136 px from the top, clamped to the map. With
        // the hero at x 100: min(-60, 320) = -60, then max gives 0. With x 600: min(440, 320)
        // gives 320.
        int x = Math.min(hero.attrs[8] - 160, GameMap.getWidth() - 320);
        int y = Math.min(hero.attrs[9] - 136, GameMap.getHeight() - 240);
        GameMap.scrollX = x = Math.max(x, 0);
        GameMap.scrollY = y = Math.max(y, 0);
        int[] v = Region.view;
        v[0] = x;
        v[1] = y;
        v[2] = x + 320;
        v[3] = y + 240;
        int[] e = Region.edges;
        // The active area is the view plus 32 px on every side.
        e[0] = x - 32;
        e[1] = y - 32;
        e[2] = x + 352;
        e[3] = y + 272;
    }

    public static void drawFrame(Image buffer) {
        if(buffer == null)
            return;
        Graphics g = buffer.getGraphics();
        g.setClip(0, 0, 320, 240);
        g.setFont(font);
        // Order sets the stacking: tiles, queued sprites and shots, floating texts, and the HUD on
        // top.
        GameMap.drawTiles(g);
        int[] e = Region.edges;
        for(int i = 0; i < spriteCount; i++)
        {
            Sprite sprite = sprites[activeSprites[i]];
            // Allows 32 more px below the active area.
            if(sprite != null && sprite.attrs[8] >= e[0] && sprite.attrs[8] <= e[2] && sprite.attrs[9] >= e[1] && sprite.attrs[9] <= e[3] + 32)
                // drops lie under everything else
                GameMap.queueDraw((short)activeSprites[i], (byte)1, sprite.attrs[8], sprite.attrs[9], (short)(sprite.attrs[0] == 3 ? 0 : 1));
        }
        Projectile.queueAll();
        GameMap.drawQueue(g);
        g.setFont(font);
        for(int i = 0; i < spriteCount; i++)
        {
            Sprite sprite = sprites[activeSprites[i]];
            if(sprite != null && sprite.textTicks > 0 && sprite.text != null)
                drawText(g, sprite);
        }
        drawHud(g);
    }

    // floating text over a sprite, rising as its time runs out
    private static void drawText(Graphics g, Sprite sprite) {
        String text = sprite.text;
        // textKind -1 draws yellow, others white; a leading "$", as hurt adds to damage numbers,
        // is removed and turns the text red.
        int color = sprite.textKind == -1 ? 0xffff40 : 0xffffff;
        if(text.startsWith("$"))
        {
            text = text.substring(1);
            color = 0xff5040;
        }
        // showText starts textTicks at 20, so the text starts 64 px above the feet and rises 1 px
        // a frame, up to 19 px higher.
        int y = sprite.attrs[9] - GameMap.scrollY - 64 - Math.max(0, 20 - sprite.textTicks);
        TextRenderer.drawWrappedText(g, text, 0, sprite.attrs[8] - GameMap.scrollX - 80, Math.max(y, 0), 160, 40, Graphics.TOP | Graphics.HCENTER, color, 0);
    }

    private static void drawHud(Graphics g) {
        int[] st = hero.stats;
        // Bars from Painter group 16: hp, mp and experience, each against its maximum.
        bar(g, Painter.getRect(16, 0), st[4], st[5], 0xd03030);
        bar(g, Painter.getRect(16, 1), st[6], st[7], 0x3070e0);
        bar(g, Painter.getRect(16, 2), st[10], st[26], 0xe0c040);
        g.setColor(0xffffff);
        g.drawString(st[4] + "/" + st[5], 108, 0, Graphics.TOP | Graphics.LEFT);
        g.drawString(st[6] + "/" + st[7], 108, 12, Graphics.TOP | Graphics.LEFT);
        hero.drawSkills(g);
        if(altView)
        {
            // A translucent panel with level, experience, gold, attack and defence.
            Utils.fillRect(g, new short[] {4, 34, 104, 80}, 0xa0000000);
            String[] lines = {"等级 " + st[0], "经验 " + st[10] + "/" + st[26], "金钱 " + st[11], "攻击 " + st[8], "防御 " + st[9]};
            g.setColor(0xffffff);
            g.setFont(font);
            for(int i = 0; i < lines.length; i++)
                g.drawString(lines[i], 10, 38 + i * 14, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The fill is clamped to 0..max. Example: width 100, value 30, max 60 gives 98 * 30 / 60 = 49
     * px. With max 0 only the dark background is drawn, with no division.
     */
    private static void bar(Graphics g, short[] r, int value, int max, int color) {
        g.setColor(0x202020);
        g.fillRect(r[0], r[1], r[2], r[3]);
        if(max > 0)
        {
            g.setColor(color);
            g.fillRect(r[0] + 1, r[1] + 1, (r[2] - 2) * Math.max(0, Math.min(value, max)) / max, r[3] - 2);
        }
    }

    public static void showFrame(Image buffer) {
        if(screen != null)
        {
            screen.repaint();
            // Waits until paint has run, so the frame is on screen before the next update.
            screen.serviceRepaints();
        }
    }

    // gives the key and paint events a turn
    public static void sleepFrame(int millis) {
        Thread.yield();
    }

    // waits out the rest of the frame: percent of frameMillis since updateFrame began
    public static void limitFrameRate(int percent) {
        // Example: frameMillis 50, percent 100, and 30 ms spent since updateFrame began, so it
        // sleeps 20 ms; an interrupt ends the loop.
        long wait = frameStart + frameMillis * percent / 100 - System.currentTimeMillis();
        if(wait > 0)
            try {
                Thread.sleep(wait);
            } catch(InterruptedException e) {
                loopState = 100;
            }
    }

    public static int findFreeSlot() {
        for(int i = 0; i < sprites.length; i++)
            if(sprites[i] == null)
                return i;
        // -1 when all 64 slots are taken.
        return -1;
    }

    protected void keyPressed(int keyCode) {
        int bit = keyBit(keyCode);
        frameInput |= bit;
        // keyHits keeps a press even when the key is released before the next frame.
        keyHits |= bit;
    }

    protected void keyReleased(int keyCode) {
        // Hits stay until updateFrame consumes them.
        frameInput &= ~keyBit(keyCode);
    }

    private int keyBit(int keyCode) {
        // Number keys are checked first; only other codes fall back to game actions.
        switch(keyCode)
        {
        case KEY_NUM2: return 1;
        case KEY_NUM8: return 2;
        case KEY_NUM4: return 4;
        case KEY_NUM6: return 8;
        case KEY_NUM5: return 16384;
        case KEY_NUM0: return 128;
        case KEY_NUM1: return 32;
        case KEY_NUM3: return 64;
        case KEY_NUM7: return 256;
        case KEY_NUM9: return 512;
        case KEY_STAR: return 1024;
        case KEY_POUND: return 16;
        }
        int action = 0;
        try {
            // An invalid key code throws here and is treated as no action, so the key maps to 0.
            action = getGameAction(keyCode);
        } catch(IllegalArgumentException e) {
        }
        switch(action)
        {
        case UP: return 1;
        case DOWN: return 2;
        case LEFT: return 4;
        case RIGHT: return 8;
        case FIRE: return 16384;
        }
        return 0;
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        // A screen of another size is blanked and the frame centred. On 360 x 640 it lands at 20,
        // 200.
        if(w != 320 || h != 240)
        {
            g.setColor(0);
            g.fillRect(0, 0, w, h);
        }
        g.drawImage(frameBuffer, (w - 320) / 2, (h - 240) / 2, Graphics.TOP | Graphics.LEFT);
    }
}
