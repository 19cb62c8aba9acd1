package game;

/**
 * The actors of one throw: the ball, the line judge and the pins.
 */
public final class ActorList {
    Board board;
    LineJudge lineJudge;
    Block[] blocks;
    /** Unit direction and reach in inches of each knocked pin. */
    private float[] dirX = new float[10];
    private float[] dirY = new float[10];
    private float[] reach = new float[10];
    private int[] queue = new int[10];
    private int knocked;

    public void add(Board board) {
        this.board = board;
    }

    public void add(LineJudge lineJudge) {
        this.lineJudge = lineJudge;
    }

    public void add(Block[] blocks) {
        this.blocks = blocks;
    }

    /**
     * Rolls the ball from the start to past the farthest standing pin, one screen pixel up the lane
     * at a time, recording a frame every speed pixels; knocks the pins it touches, then the pins
     * those hit. Distances are in inches: pins 12 apart in a row, rows 10.4 apart.
     */
    public void simulate() {
        // Converts pixels to inches. On a large screen, 28 px per pin step gives sx of about 0.43,
        // and 21 px per row gives sy of about 0.50.
        Board b = board;
        int step = Block.step();
        int rowY = Block.rowY();
        float sx = 12f / step;
        float sy = 10.4f / rowY;
        // Smaller y is farther up the lane. The path reaches at least 8 rows past the aim, and
        // always one row past the farthest standing pin.
        int end = b.aimY - 8 * rowY;
        int active = 0;
        for (int i = 0; i < 10; i++) {
            if (blocks[i].isActive()) {
                active++;
                end = Math.min(end, blocks[i].y - rowY);
            }
        }
        int len = b.aimY - end;
        // Power 0 to 10 gives 4 to 9 px per recorded frame. For example, len 200 at speed 9
        // records 23 frames, at d = 0, 9, … 198.
        int speed = 4 + b.power / 2;
        b.count = len / speed + 1;
        b.xs = new int[b.count];
        b.ys = new int[b.count];
        b.sprites = new byte[b.count];
        b.blocks = blocks;
        knocked = 0;
        float lastX = b.aimX;
        boolean gutter = false;
        for (int d = 0; d <= len; d++) {
            // Drift grows linearly with d. The hook grows with d squared and reaches spin × step /
            // 8 at d = len, so spin 8 hooks one full pin step.
            float x = b.aimX + b.drift * d / 100f + b.spin * step * d / 8f * d / len / len;
            // Past the edge of the 41.5 inch lane the ball runs on in the gutter.
            gutter |= Math.abs(x - b.center) * sx > 20.75f;
            if (gutter) {
                // In the gutter the ball keeps its last x and touches no pins for the rest of its
                // path.
                x = lastX;
            }
            int y = b.aimY - d;
            if (d % speed == 0) {
                b.xs[d / speed] = (int) x;
                b.ys[d / speed] = y;
                // Ball sprite 0 to 3 by progress along the path, since d × 4 / (len + 1) is always
                // below 4.
                b.sprites[d / speed] = (byte) (d * 4 / (len + 1));
            }
            for (int i = 0; !gutter && i < 10; i++) {
                float px = (blocks[i].x - x) * sx;
                float py = (blocks[i].y - y) * sy;
                // ball radius 4.25 plus pin radius 2.4
                if (px * px + py * py < 6.65f * 6.65f && hit(i)) {
                    float l = (float) Math.sqrt(px * px + py * py) + 0.01f;
                    // Pushed away from the ball, plus the ball's sideways move and a push up the
                    // lane; the reach is 8 to 20 inches depending on power.
                    push(i, px / l + (x - lastX) * sx, py / l - sy, 8 + b.power * 1.2f);
                }
            }
            lastX = x;
        }
        // The queue grows while it is walked, so knocks chain. Each hop reaches pins ahead within
        // its reach and 7 inches to the side, at 0.8 of the reach. hit lets each pin be queued at
        // most once, so 10 slots always suffice.
        for (int q = 0; q < knocked; q++) {
            int i = queue[q];
            for (int j = 0; j < 10; j++) {
                float vx = (blocks[j].x - blocks[i].x) * sx;
                float vy = (blocks[j].y - blocks[i].y) * sy;
                float along = vx * dirX[i] + vy * dirY[i];
                float across = vx * dirY[i] - vy * dirX[i];
                if (along > 0 && along < reach[i] && Math.abs(across) < 7 && hit(j)) {
                    float l = (float) Math.sqrt(vx * vx + vy * vy);
                    push(j, vx / l + dirX[i], vy / l + dirY[i], reach[i] * 0.8f);
                    b.combo++;
                }
            }
        }
        // 0 means none knocked, 1 means some left standing, 3 means all ten from a full rack, and
        // 2 means every pin still standing was knocked (a spare).
        lineJudge.setKind(knocked == 0 ? 0 : knocked < active ? 1 : active == 10 ? 3 : 2);
    }

    private boolean hit(int i) {
        return blocks[i].isActive() && !blocks[i].isRemoved();
    }

    /**
     * Knocks pin i towards fx, fy (not unit) with a reach in inches, and queues it to hit others.
     */
    private void push(int i, float fx, float fy, float r) {
        float l = (float) Math.sqrt(fx * fx + fy * fy);
        dirX[i] = fx / l;
        dirY[i] = fy / l;
        reach[i] = r;
        queue[knocked++] = i;
        // The fall step is the direction times 3, truncated, so -3 to 3 px per frame.
        blocks[i].knock((int) (dirX[i] * 3), (int) (dirY[i] * 3));
    }
}
