package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The level: 40 x 30 tiles of 16 pixels, where the hero, the monsters and the objects start, and
 * the draw queue that paints sprites and projectiles in y order.
 */
public final class GameMap {
    public static int scrollX;
    public static int scrollY;
    /**
     * 40 x 30 tiles of 16 px make a 640 x 480 map.
     */
    private static final int TILE = 16;
    private static final int COLS = 40;
    private static final int ROWS = 30;
    // '#' wall, '.' floor
    private static final String[] level = {
        "########################################",
        "#......................................#",
        "#......................................#",
        "#...####.........#.........######......#",
        "#...#............#..............#......#",
        "#...#............#..............#......#",
        "#................#.....................#",
        "#......................................#",
        "#..........######......................#",
        "#......................................#",
        "#...........................#..........#",
        "#.....##....................#..........#",
        "#.....##....................#..........#",
        "#...........................#######....#",
        "#......................................#",
        "#............####......................#",
        "#......................................#",
        "#...#..................................#",
        "#...#.........................####.....#",
        "#...#..................................#",
        "#...######.............................#",
        "#......................................#",
        "#..................#...................#",
        "#..................#.........##........#",
        "#.......#######....#.........##........#",
        "#..................#...................#",
        "#......................................#",
        "#......................................#",
        "#......................................#",
        "########################################"
    };
    /**
     * 1 = wall, 0 = floor.
     */
    private static byte[] tiles = new byte[COLS * ROWS];
    // per tile: what markDirty recorded there (-1 where a monster fell)
    private static byte[] marks;

    // start places: type (0 hero, 1 monster, 2 object), x, y, facing, data row of that type
    private static final short[][] starts = {
        {0, 88, 120, 3, 0},
        {1, 330, 90, 0, 0},     // 野狼
        {1, 540, 150, 0, 1},    // 山贼
        {1, 200, 300, 1, 2},    // 弓手: ranged
        {1, 470, 400, 2, 3},    // 恶鬼
        {2, 150, 40, 3, 0},     // 木箱
        {2, 380, 230, 3, 1},
        {2, 90, 420, 3, 2},
        {2, 600, 440, 3, 3}
    };
    // hero, attrs 16..20: walk speed, attack speed, run speed, 19, 20
    private static final short[][] heroData = {
        {3, 0, 6, 0, 0}
    };
    // monsters, attrs 22..59 (GuardUnit.initState says where each goes):
    // 22 walk, 23 attack speed, 24 run, 25/26 sight spread/range, 27/28 attack spread/range, 29,
    // 30/31/32 back-step spread/range/chance, 33 attack, 34 defence, 35 cooldown, 36 turn delay,
    // 37 chance of attack 2 (a shot when ranged), 38, 39 counter chance, 40 dodge chance,
    // 41 drop chance, 42 medicine, 43 equipment, 44 gold, 45..50 special chance/charges x3,
    // 51 frames between specials, 52 special bonus, 53..55, 56 special range, 57 hp, 58 exp, 59 ranged
    private static final short[][] monsterData = {
        {2, 0, 3, 60, 120, 45, 28, 0, 45, 24, 3, 8, 2, 20, 10, 10, 0, 30, 10,
            60, 0, 0, 2, 0, 0, 0, 0, 0, 0, 40, 5, 0, 0, 0, 60, 40, 20, 0},
        {1, 0, 3, 60, 120, 45, 30, 0, 45, 24, 3, 12, 4, 24, 10, 15, 0, 30, 10,
            60, 1, 1, 3, 10, 2, 10, 2, 5, 2, 40, 5, 0, 0, 0, 80, 80, 40, 0},
        {1, 0, 2, 60, 140, 45, 28, 0, 45, 24, 3, 10, 2, 20, 10, 40, 0, 30, 10,
            60, 3, 2, 2, 0, 0, 0, 0, 0, 0, 40, 0, 0, 0, 0, 60, 50, 30, 1},
        {1, 0, 2, 60, 120, 45, 32, 0, 45, 24, 3, 15, 5, 24, 10, 15, 0, 30, 10,
            60, 4, 3, 4, 10, 2, 10, 2, 10, 2, 40, 8, 0, 0, 0, 80, 120, 60, 0}
    };
    // objects, attrs 19..24: drop chance, medicine, equipment, gold, 23, 24 (0 = gone at once)
    private static final short[][] objectData = {
        {80, 0, -1, 3, 0, 1},
        {60, 3, -1, 2, 0, 1},
        {50, 1, 1, 5, 0, 1},
        {70, 2, 2, 2, 0, 1}
    };
    /** The attrs row of each start place; row i goes to slot i, the hero's is row 0. */
    public static short[][] rows = new short[starts.length][];

    // the draw queue
    private static final int QUEUE = 100;
    /**
     * The queue holds at most 100 entries; queueDraw drops any more.
     */
    private static short[] queueIndex = new short[QUEUE];
    private static byte[] queueKind = new byte[QUEUE];
    private static short[] queueX = new short[QUEUE];
    private static short[] queueY = new short[QUEUE];
    private static short[] queueLayer = new short[QUEUE];
    private static int queueCount;

    static
    {
        // Each level row must have 40 characters and there must be 30 rows, or charAt throws when
        // the class loads.
        for(int y = 0; y < ROWS; y++)
            for(int x = 0; x < COLS; x++)
                tiles[y * COLS + x] = (byte)(level[y].charAt(x) == '#' ? 1 : 0);
        for(int i = 0; i < starts.length; i++)
        {
            short[] s = starts[i];
            // 60 shorts fit the 38 monster values from 22 exactly. A longer data row would
            // overflow.
            short[] row = new short[60];
            row[0] = s[0];
            // The slot in Game.sprites; Game places row i at sprites[row[1]].
            row[1] = (short)i;
            // Flag 8 makes Game update and draw the sprite; 16 is given to everything but the
            // hero.
            row[2] = (short)(s[0] == 0 ? 8 : 8 | 16);
            row[6] = Game.typeValues[s[0]];
            row[8] = s[1];
            row[9] = s[2];
            row[15] = s[3];
            short[] data = s[0] == 0 ? heroData[s[4]] : s[0] == 1 ? monsterData[s[4]] : objectData[s[4]];
            // The data goes to attrs 16 for the hero, 22 for monsters and 19 for objects.
            System.arraycopy(data, 0, row, s[0] == 0 ? 16 : s[0] == 1 ? 22 : 19, data.length);
            rows[i] = row;
        }
    }

    // a new game: nothing marked, nothing queued
    static void reset()
    {
        // marks exists only after reset. Before it markDirty does nothing, and drawTiles needs it.
        marks = new byte[COLS * ROWS];
        queueCount = 0;
        scrollX = 0;
        scrollY = 0;
    }

    public static int getTileWidth() { return TILE; }

    public static int getTileHeight() { return TILE; }

    public static int getWidth() { return COLS * TILE; }

    public static int getHeight() { return ROWS * TILE; }

    // 0 = free; outside the map counts as wall
    public static int tileAt(int x, int y)
    {
        // Negatives are caught before the division, because -1 / 16 is 0 in Java and would read
        // tile 0.
        if(x < 0 || y < 0 || x >= COLS * TILE || y >= ROWS * TILE)
            return 1;
        return tiles[(y / TILE) * COLS + x / TILE];
    }

    public static int rangeX() { return TILE; }

    public static int rangeY() { return TILE; }

    // kind 1 = a slot in Game.sprites, kind 2 = a Projectile.pool index
    public static void queueDraw(short index, byte kind, short x, short y, short layer)
    {
        if(queueCount == QUEUE)
            return;
        queueIndex[queueCount] = index;
        queueKind[queueCount] = kind;
        queueX[queueCount] = x;
        queueY[queueCount] = y;
        queueLayer[queueCount] = layer;
        queueCount++;
    }

    /**
     * Only floor tiles are marked; outside the map and walls are ignored.
     */
    public static void markDirty(byte layer, int x, int y, byte value)
    {
        if(tileAt(x, y) == 0 && marks != null)
            marks[(y / TILE) * COLS + x / TILE] = value;
    }

    // the tiles on screen as plain colours
    static void drawTiles(Graphics g)
    {
        int tx1 = scrollX / TILE;
        int ty1 = scrollY / TILE;
        // Tiles only partly on screen are included, and the range is clamped to the last column.
        // For example, scrollX 320 gives 640 / 16 = 40, clamped to 39.
        int tx2 = Math.min(COLS - 1, (scrollX + 320) / TILE);
        int ty2 = Math.min(ROWS - 1, (scrollY + 240) / TILE);
        for(int ty = ty1; ty <= ty2; ty++)
            for(int tx = tx1; tx <= tx2; tx++)
            {
                int x = tx * TILE - scrollX;
                int y = ty * TILE - scrollY;
                int i = ty * COLS + tx;
                if(tiles[i] != 0)
                {
                    g.setColor(0x6b5a45);
                    g.fillRect(x, y, TILE, TILE);
                    g.setColor(0x8c785c);
                    g.fillRect(x, y, TILE, 4);
                } else
                {
                    g.setColor(((tx + ty) & 1) == 0 ? 0x3f6a34 : 0x3a6330);
                    g.fillRect(x, y, TILE, TILE);
                    if(marks[i] != 0)
                    {
                        g.setColor(0x502418);
                        g.fillArc(x + 3, y + 6, 10, 6, 0, 360);
                    }
                }
            }
    }

    // draws the queue by layer, and in y order within a layer, then empties it
    static void drawQueue(Graphics g)
    {
        // An insertion sort, which is stable. With equal layer and y, the queue order stays, and
        // sprites are queued before projectiles.
        for(int i = 1; i < queueCount; i++)
            for(int j = i; j > 0 && (queueLayer[j - 1] > queueLayer[j] || queueLayer[j - 1] == queueLayer[j] && queueY[j - 1] > queueY[j]); j--)
            {
                swap(queueIndex, j);
                swap(queueX, j);
                swap(queueY, j);
                swap(queueLayer, j);
                // The kinds are a byte array, so swap cannot be used for them.
                byte k = queueKind[j];
                queueKind[j] = queueKind[j - 1];
                queueKind[j - 1] = k;
            }
        for(int i = 0; i < queueCount; i++)
            if(queueKind[i] == 2)
                Projectile.drawProjectile(g, queueIndex[i]);
            else
            {
                Sprite sprite = Game.sprites[queueIndex[i]];
                if(sprite != null)
                    sprite.paint(g, queueX[i] - scrollX, queueY[i] - scrollY);
            }
        queueCount = 0;
    }

    private static void swap(short[] a, int j)
    {
        short v = a[j];
        a[j] = a[j - 1];
        a[j - 1] = v;
    }
}
