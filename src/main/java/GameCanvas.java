/*
 * Runs the game engine from static state that every class reads: a frame-loop thread calls
 * updateFrame with the real time since the last frame, then repaints CanvasHost, whose paint and
 * key callbacks come back into paint and keyEvent. Jobs that must not overlap the loop go through
 * startTask, which runs Game_SpaceMonkey.run on a new thread with currentTask naming the job.
 * Tasks 1 and 2 set busy, which stops updates and keys and paints a loading line. startLevel fills
 * actors from a level resource, and updateFrame moves them, tests hits, drops those with status 1
 * and asks for task 2 once no enemy is on screen or no lives are left. Positions use 10 fractional
 * bits, so 1024 is one pixel.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The engine: static game state, the frame loop, the tasks that Game_SpaceMonkey.run carries out,
 * image groups, the menu, level loading, drawing, keys and fixed-point helpers (10 fractional bits).
 * Group g is the image /g.png, a strip of frameCounts[g] square frames.
 */
public final class GameCanvas implements Runnable {
    /**
     * Pause between frames; updateFrame gets the measured elapsed time, not this value, so a slow
     * frame moves actors further.
     */
    static final int FRAME_MS = 50;
    /**
     * Each map byte picks a frame of this group.
     */
    static final int TILE_GROUP = 1;
    /**
     * selectedLevel cycles through 0 to LEVELS - 1.
     */
    static final int LEVELS = 2;
    /**
     * colorIndex picks the menu colour; startLevel's colour argument indexes the same table.
     */
    static final int[] COLOURS = { 0x000022, 0x220011, 0x002211 };
    /**
     * Row index is menuItem; menuKey sends rows 2 and 3 to tasks 4 and 5.
     */
    static final String[] MENU = { "Play", "Colour", "More games", "Exit" };

    public static Game_SpaceMonkey game;
    public static Display display;
    public static CanvasHost host;
    public static CameraController camera;
    public static ActorList actors;
    public static ByteBlock map = new ByteBlock();
    /**
     * Indexed by group number, null while not loaded; Sprite.draw skips a null entry, so an
     * unloaded group draws nothing.
     */
    public static Image[] images = new Image[7];
    public static final int[] frameCounts = { 1, 4, 2, 2, 3, 4, 2 };
    /**
     * Groups in the order loadGroup first loaded them, loadedGroupCount of them in use.
     */
    public static int[] loadedGroups = new int[16];
    public static int loadedGroupCount;
    /**
     * One slot per task id 0 to 5, overwritten on each start.
     */
    public static Thread[] threads = new Thread[6];
    public static int currentTask;
    /**
     * startTask starts nothing while this is non-zero.
     */
    public static int runningTasks;
    public static boolean busy;
    /**
     * Starts true, so the first frames tick the menu tweens; startLevel clears it and openMenu
     * sets it again.
     */
    public static boolean inMenu = true;
    public static int menuItem;
    public static int selectedLevel;
    public static int colorIndex;
    public static int canvasWidth;
    public static int canvasHeight;
    static String title;
    /**
     * Only the first element of each chain is advanced and read.
     */
    static Tween[] menuSlide = { new Tween(), new Tween(), new Tween(), new Tween() };
    static Tween[] titleDrop = { new Tween(), new Tween(), new Tween() };
    static int background;
    /**
     * -1 means no flash.
     */
    static int flashColour = -1;
    static int shakeTime;
    /**
     * Collects frame time so updateActors runs once per whole second.
     */
    static int secondTimer;
    private static Vector2 shake = new Vector2();
    private static Random random = new Random();

    public GameCanvas(Game_SpaceMonkey midlet) {
        game = midlet;
        display = Display.getDisplay(midlet);
    }

    /**
     * The camera, its world and the actor list must exist before the loop thread starts, because
     * run reads actors.paused on its first pass.
     */
    public void start() {
        game.onReady();
        CameraController.world = this;
        camera = new CameraController();
        actors = new ActorList(true);
        new Thread(this).start();
        startTask(0);
    }

    // The frame loop.
    public void run() {
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            // last still moves on while paused or busy, so resuming does not pass one long delta
            // to updateFrame.
            if (!actors.paused && !busy) {
                updateFrame((int) (now - last));
            }
            last = now;
            host.repaint();
            // serviceRepaints returns only after paint has run, so drawing never overlaps the next
            // update on this thread.
            host.serviceRepaints();
            sleep(FRAME_MS);
        }
    }

    /**
     * initView must run before start, since run repaints host; full-screen mode is already set
     * when the size is read.
     */
    public static CanvasHost initView() {
        host = new CanvasHost();
        canvasWidth = host.getWidth();
        canvasHeight = host.getHeight();
        return host;
    }

    // Runs Game_SpaceMonkey.run() as task id on a thread of its own, one task at a time.
    public static void startTask(int id) {
        // A request made while a task is counted here does nothing, so FIRE pressed twice starts
        // one task.
        if (runningTasks != 0) {
            return;
        }
        // Task 1 comes from the menu's Play and task 2 from the star key or the level end.
        if (id == 1 || id == 2) {
            busy = true;
        }
        currentTask = id;
        // Every task runs the same Runnable; it reads currentTask to know its job.
        threads[id] = new Thread(game);
        threads[id].start();
    }

    /**
     * Groups 5, 2 and 0 are those the anchor and the menu draw.
     */
    public static void runStartup() {
        loadGroup(5, 0);
        loadGroup(2, 0);
        loadGroup(0, 0);
        openMenu();
        game.onTick();
    }

    /**
     * A group already loaded is left alone; an image that fails to load leaves its slot null and
     * unrecorded.
     */
    public static void loadGroup(int group, int bank) {
        if (images[group] == null) {
            try {
                // Group 5, for example, reads "/5.png".
                images[group] = Image.createImage("/" + group + ".png");
            } catch (IOException e) {
                return;
            }
            loadedGroups[loadedGroupCount++] = group;
        }
    }

    /**
     * A later loadGroup of this group reads the image again, since its slot is null.
     */
    public static void unloadGroup(int group, int bank) {
        images[group] = null;
    }

    /**
     * Puts the cursor back on Play and restarts both tweens from their starting values.
     */
    public static void openMenu() {
        title = game.getProperty("MIDlet-Name", "Space Monkey");
        menuItem = 0;
        Tween.buildSpline(menuSlide, canvasWidth, 0, 300, 0);
        Tween.buildEaseOut(titleDrop, -20, canvasHeight / 8, 150, 300);
        inMenu = true;
    }

    // Level file: the background map, an actor count, then each actor as a type byte and its layout.
    public static void startLevel(int level, int colour) throws IOException {
        DataInputStream in = new DataInputStream(GameCanvas.class.getResourceAsStream("/level" + level + ".bin"));
        // colour must be 0 to 2.
        background = COLOURS[colour];
        map.readFrom(in);
        loadGroup(TILE_GROUP, 0);
        // The old level's actors are dropped by count alone; the anchor is added before any level
        // actor.
        actors.count = 0;
        Entity anchor = new Entity();
        anchor.type = 7;
        anchor.sprite.id = 5;
        loadGroup(5, 0);
        GameUtil.anchor = anchor;
        actors.addActor(anchor);
        // Count and types are unsigned bytes; at end of stream -1 ends the loop, and a count of 0
        // adds no actors.
        for (int count = readByteAsShort(in); count > 0; count--) {
            int type = readByteAsShort(in);
            // 4 becomes a Monkey, 2 an Enemy, any other value a Bonus.
            Entity actor = type == 4 ? new Monkey() : type == 2 ? new Enemy() : new Bonus();
            // reset clears the transform, so it must come before readFrom or the file's layout
            // would be wiped.
            actor.reset();
            actor.readFrom(in);
            if (type == 4) {
                // The Monkey keeps its own copy of the starting velocity, taken once readFrom has
                // set it.
                copyVector(((Monkey) actor).velocity, actor.transform.velocity);
            }
            loadGroup(actor.sprite.id, 0);
            actors.addActor(actor);
        }
        in.close();
        // Lives, score, any pending shot and the fire lock reset once all actors exist.
        GameUtil.reset();
        secondTimer = 0;
        inMenu = false;
    }

    public static void pauseGame(boolean paused) {
        actors.paused = paused;
    }

    public static void resumeGame() {
        actors.paused = false;
    }

    /**
     * drawWorld paints the colour over one frame, then sets flashColour back to -1.
     */
    public static void flashScreen(int colour) {
        flashColour = colour;
    }

    public static void shakeCamera(int ms) {
        shakeTime = ms;
    }

    /**
     * In a level the order is: move and place actors, test hits, level rules, cull once a second,
     * compact, check the end, move the camera.
     */
    public static void updateFrame(int ms) {
        if (inMenu) {
            menuSlide[0].advance(ms);
            titleDrop[0].advance(ms);
            return;
        }
        ActorList list = actors;
        // update moves the fixed-point transform and tick turns it into screen pixels, so the hit
        // and on-screen tests below see this frame's positions.
        for (int i = 0; i < list.count; i++) {
            list.entities[i].update(ms);
            list.entities[i].tick();
        }
        // Ordered pairs are tested, so a hit reaches onHit for both actors, once as a and once as
        // b; same-type pairs, including an actor with itself, are skipped.
        if (list.hasCollision) {
            for (int i = 0; i < list.count; i++) {
                for (int j = 0; j < list.count; j++) {
                    Entity a = list.entities[i];
                    Entity b = list.entities[j];
                    if (a.type != b.type && a.isCollidable() && b.isCollidable()) {
                        // Whole pixels: 3 and 4 px apart with half spans 2 and 4 give 25 < 36, a
                        // hit; exactly touching is not.
                        int dx = (a.transform.origin.x - b.transform.origin.x) >> 10;
                        int dy = (a.transform.origin.y - b.transform.origin.y) >> 10;
                        int reach = a.getHalfSpan() + b.getHalfSpan();
                        if ((long) dx * dx + (long) dy * dy < reach * reach) {
                            a.onHit(b);
                        }
                    }
                }
            }
        }
        GameUtil.update(ms);
        // The remainder is kept: 1030 ms of frames run updateActors once and leave 30 toward the
        // next.
        if ((secondTimer += ms) >= 1000) {
            secondTimer -= 1000;
            list.updateActors();
        }
        // Compacts in place, keeping order and dropping status 1; enemies counts surviving type 2
        // actors on screen.
        int kept = 0;
        int enemies = 0;
        for (int i = 0; i < list.count; i++) {
            Entity actor = list.entities[i];
            if (actor.status != 1) {
                list.entities[kept++] = actor;
                if (actor.type == 2 && isOnScreen(actor)) {
                    enemies++;
                }
            }
        }
        list.count = kept;
        // Task 2 sets busy, which stops further calls here.
        if (enemies == 0 || GameUtil.lives <= 0) {
            startTask(2);
        }
        if (shakeTime > 0) {
            shakeTime -= ms;
            // Up to one pixel each way, both bounds inclusive, drawn fresh every frame.
            shake.set(randomInt(-1024, 1024), randomInt(-1024, 1024));
        } else {
            shake.zero();
        }
        // Centres the view on the canvas centre, then advance(4 << 10) pushes it along shake; a
        // shake of (1024, -512) moves the target 4 px right and 2 px up.
        camera.follow(8, canvasWidth / 2, canvasHeight / 2, shake);
        camera.advance(4 << 10);
    }

    static boolean isOnScreen(Actor actor) {
        // Uses the screen position from the last tick; right and bottom edges are off screen.
        return actor.screenX >= 0 && actor.screenX < canvasWidth && actor.screenY >= 0 && actor.screenY < canvasHeight;
    }

    /**
     * busy swallows every key; in a level FIRE holds GameUtil.locked while down, and the star key
     * is matched by key code, not game action.
     */
    public static void keyEvent(int action, int keyCode, boolean pressed) {
        if (busy) {
            return;
        }
        if (inMenu) {
            if (pressed) {
                menuKey(action);
            }
        } else if (action == Canvas.FIRE) {
            GameUtil.locked = pressed;
            if (pressed) {
                shoot();
            }
        } else if (pressed && keyCode == Canvas.KEY_STAR) {
            startTask(2);
        }
    }

    private static void menuKey(int action) {
        if (action == Canvas.UP) {
            // Adding MENU.length - 1 keeps the index non-negative: from 0, UP gives (0 + 3) % 4 =
            // 3.
            menuItem = (menuItem + MENU.length - 1) % MENU.length;
        } else if (action == Canvas.DOWN) {
            menuItem = (menuItem + 1) % MENU.length;
        } else if (menuItem == 0 && action == Canvas.LEFT) {
            selectedLevel = (selectedLevel + LEVELS - 1) % LEVELS;
        } else if (menuItem == 0 && action == Canvas.RIGHT) {
            selectedLevel = (selectedLevel + 1) % LEVELS;
        } else if (action == Canvas.FIRE) {
            if (menuItem == 0) {
                startTask(1);
            } else if (menuItem == 1) {
                colorIndex = (colorIndex + 1) % COLOURS.length;
            } else {
                // More games is task 4, Exit task 5.
                startTask(menuItem + 2);
            }
        }
    }

    // The planet shoots the nearest enemy on the screen.
    private static void shoot() {
        Entity target = null;
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < actors.count; i++) {
            Entity actor = actors.entities[i];
            // Origin 0 is the canvas centre where the anchor sits; shifting the squared length
            // keeps the order of distances, so the smallest wins and ties keep the first.
            int distance = actor.transform.origin.lengthSquared();
            if (actor.type == 2 && actor.status == 0 && isOnScreen(actor) && distance < nearest) {
                nearest = distance;
                target = actor;
            }
        }
        if (target != null) {
            // The list's one pooled Contact is filled in again for each shot.
            Contact contact = actors.contactPool;
            contact.hit = true;
            contact.sourceActor = GameUtil.anchor;
            contact.targetActor = target;
            contact.damage = 1;
            target.onContact(contact);
        }
    }

    /**
     * The frame is cleared to black first; in a level the score and lives are drawn over the
     * camera's image.
     */
    static void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.setColor(0xFFFFFF);
        if (busy) {
            g.drawString("Loading...", canvasWidth / 2, canvasHeight / 2, Graphics.BASELINE | Graphics.HCENTER);
        } else if (inMenu) {
            drawMenu(g);
        } else {
            camera.update();
            camera.render(g);
            g.drawString("Score " + GameUtil.score, 2, 2, Graphics.TOP | Graphics.LEFT);
            g.drawString("Lives " + GameUtil.lives, canvasWidth - 2, 2, Graphics.TOP | Graphics.RIGHT);
        }
    }

    private static void drawMenu(Graphics g) {
        // Every row follows the slide tween, so they move together.
        int x = canvasWidth / 2 + menuSlide[0].getValue();
        int line = g.getFont().getHeight() + 4;
        int top = canvasHeight / 3;
        // The art sprite first draws frame 0 of group 0 for the title, then switches to group 2 as
        // the row marker, a third of the width left of the rows.
        Sprite art = new Sprite();
        g.setColor(COLOURS[colorIndex]);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        art.x = canvasWidth / 2;
        art.y = titleDrop[0].getValue();
        art.draw(g);
        g.setColor(0xFFFFFF);
        g.drawString(title, art.x, art.y + 14, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Score " + GameUtil.score, art.x, canvasHeight - 4, Graphics.BOTTOM | Graphics.HCENTER);
        for (int i = 0; i < MENU.length; i++) {
            // The level shows 1-based, for example "< Play 1 >" for selectedLevel 0.
            String item = i == 0 ? "< " + MENU[0] + " " + (selectedLevel + 1) + " >" : MENU[i];
            g.drawString(item, x, top + i * line, Graphics.TOP | Graphics.HCENTER);
        }
        art.id = 2;
        art.x = x - canvasWidth / 3;
        art.y = top + menuItem * line + line / 2;
        art.draw(g);
    }

    // Draws the world into the Viewport's image: background, map, actors by render type, pop-up, flash.
    final void drawWorld(Graphics g) {
        // Centres the map: span 22 on 176 x 220 with a 10 x 8 map gives left (176 - 220) / 2 = -22
        // and top 22.
        int span = GameUtil.getSpan();
        int left = (canvasWidth - map.width * span) / 2;
        int top = (canvasHeight - map.height * span) / 2;
        Sprite tile = new Sprite();
        g.setColor(background);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        tile.id = TILE_GROUP;
        for (int i = 0; i < map.length; i++) {
            // Negative bytes are empty; cells are row-major, so index 13 in a width-10 map is
            // column 3, row 1.
            if (map.data[i] >= 0) {
                tile.setAnimation(map.data[i], true);
                tile.x = left + (i % map.width) * span + span / 2;
                tile.y = top + (i / map.width) * span + span / 2;
                tile.draw(g);
            }
        }
        // Lower render types draw first and end up underneath; a type outside 0 to 8 is not drawn.
        for (int layer = 0; layer <= 8; layer++) {
            for (int i = 0; i < actors.count; i++) {
                if (actors.entities[i].getRenderType() == layer) {
                    actors.entities[i].render(g);
                }
            }
        }
        GameUtil.draw(g);
        // The flash covers the world and the pop-up.
        if (flashColour >= 0) {
            g.setColor(flashColour);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            flashColour = -1;
        }
    }

    /**
     * Destination comes first.
     */
    public static void copyVector(Vector2 destination, Vector2 source) {
        destination.copy(source);
    }

    public static void addVector(Vector2 out, Vector2 a, Vector2 b) {
        out.set(a.x + b.x, a.y + b.y);
    }

    /**
     * factor is fixed point: 512 halves, so (2048, -1024) becomes (1024, -512); the long product
     * keeps the multiply from overflowing before the shift.
     */
    public static Vector2 scaleVector(Vector2 out, Vector2 v, int factor) {
        out.set((int) ((long) v.x * factor >> 10), (int) ((long) v.y * factor >> 10));
        return out;
    }

    public static void multiplyVector(Vector2 out, Vector2 a, Vector2 b) {
        out.set((int) ((long) a.x * b.x >> 10), (int) ((long) a.y * b.y >> 10));
    }

    /**
     * A zero vector stays zero; (3072, 4096), length 5120, gives (614, 819) because division
     * truncates.
     */
    public static void normalizeVector(Vector2 out, Vector2 v) {
        int length = v.length();
        if (length == 0) {
            out.zero();
        } else {
            out.set((int) (((long) v.x << 10) / length), (int) (((long) v.y << 10) / length));
        }
    }

    // Moves current toward end by step, never past it.
    public static int approach(int current, int step, int end) {
        // approach(10, 4, 12) gives 12, approach(10, 4, 3) gives 6, and a value at end stays
        // there.
        if (current < end) {
            return Math.min(current + step, end);
        }
        return Math.max(current - step, end);
    }

    public static int randomInt(int min, int max) {
        // Both bounds are inclusive.
        return min + random.nextInt(max - min + 1);
    }

    // The next byte, unsigned; -1 when the stream has no more.
    public static short readByteAsShort(DataInputStream stream) {
        try {
            // read already gives 0 to 255 or -1, so the cast keeps the value.
            return (short) stream.read();
        } catch (IOException e) {
            return -1;
        }
    }

    public static void sleep(long ms) {
        try {
            // An interrupt only cuts this sleep short.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
