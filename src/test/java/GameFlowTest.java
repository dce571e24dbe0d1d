/*
 * The tests start the headless phone once for the whole class and check the engine's static fields
 * at startup, through a level start and a return to the menu, and across a pause and resume. All
 * tests share that single phone, so one test's state carries into the next. After an input, the
 * tests wait for a busy, menu and task-count condition before checking anything, because loading
 * runs outside the test thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameFlowTest {

    @BeforeClass
    public static void startPhone() throws InterruptedException {
        // Phone.start returns only once the menu shows a title and no tasks are running, or throws
        // after about ten seconds.
        Phone.start();
    }

    @Test
    public void startupShowsTheMenuOnTheScreen() {
        // At startup the host canvas is on screen and image groups 0, 2 and 5 are loaded.
        assertSame(GameCanvas.host, GameCanvas.display.getCurrent());
        assertEquals("Space Monkey", GameCanvas.title);
        assertEquals(176, GameCanvas.canvasWidth);
        assertNotNull(GameCanvas.images[5]);
        assertNotNull(GameCanvas.images[2]);
        assertNotNull(GameCanvas.images[0]);
    }

    @Test
    public void playStartsALevelAndStarGoesBackToTheMenu() throws InterruptedException {
        // Pressing right in the menu makes level 1 the selection before fire starts it.
        Phone.press(Canvas.RIGHT);
        assertEquals(1, GameCanvas.selectedLevel);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return !GameCanvas.busy && !GameCanvas.inMenu && GameCanvas.runningTasks == 0;
            }
        });
        assertSame(GameUtil.anchor, GameCanvas.actors.entities[0]);
        assertTrue(GameCanvas.actors.count > 5);
        assertNotNull(GameCanvas.images[3]);

        // This sends a raw key code with no release, unlike Phone.press, which sends a game
        // action's press and release.
        GameCanvas.host.keyPressed(Canvas.KEY_STAR);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return !GameCanvas.busy && GameCanvas.inMenu && GameCanvas.runningTasks == 0;
            }
        });
        // Back in the menu, only groups 0, 2 and 5 stay loaded, so the level's group 3 has been
        // released.
        for (int group = 0; group < GameCanvas.images.length; group++) {
            assertEquals("group " + group, group == 0 || group == 2 || group == 5, GameCanvas.images[group] != null);
        }
        assertEquals(2, GameCanvas.loadedGroupCount);
        assertFalse(GameCanvas.actors.paused);
    }

    @Test
    public void pauseStopsTheFramesAndResumeGoesOn() throws InterruptedException {
        // The sleep gives the paused phone time to stop its frame loop before the slide starts.
        GameCanvas.game.pauseApp();
        Thread.sleep(100);
        Tween slide = GameCanvas.menuSlide[0];
        GameCanvas.openMenu();
        Thread.sleep(300);
        // With frames stopped, the slide stays at the full canvas width.
        assertEquals(GameCanvas.canvasWidth, slide.getValue());
        // Resuming restarts the frames, so the slide moves below the canvas width.
        GameCanvas.game.startApp();
        Thread.sleep(300);
        assertTrue(slide.getValue() < GameCanvas.canvasWidth);
    }
}
