/*
 * The tests check level 0's loaded actors, map and images, then play it by calling updateFrame
 * directly while the phone is paused, so only the test advances time. Before each test the level
 * is reloaded, so slots 0 to 7 hold the same actors every time. Slot 0 is the anchor, slots 1 and
 * 2 are monkeys, 4 and 5 are enemies and 7 is a bonus.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Level 0 as shipped, with the phone paused so that the test steps the frames itself.
 */
public class PlayTest {

    @BeforeClass
    public static void startPhone() throws InterruptedException {
        Phone.start();
        // Pausing stops the phone's own frame loop, so frames come only from play.
        GameCanvas.game.pauseApp();
        Thread.sleep(200);
    }

    @Before
    public void loadLevel() throws Exception {
        // Reloading resets the actor list and the lives, so each test starts from a fresh level.
        GameCanvas.startLevel(0, 1);
    }

    private static Entity actor(int index) {
        return GameCanvas.actors.entities[index];
    }

    /**
     * Only the first count slots are live, so an entity counts as listed only when it is found
     * among them.
     */
    private static boolean listed(Entity entity) {
        for (int i = 0; i < GameCanvas.actors.count; i++) {
            if (actor(i) == entity) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each frame is 50 ms and the count rounds up, so play(250) runs 5 frames and play(60) runs 2.
     */
    private static void play(int ms) {
        for (int t = 0; t < ms; t += 50) {
            GameCanvas.updateFrame(50);
        }
    }

    @Test
    public void levelLoadsAsItsBytesSay() {
        assertEquals(8, GameCanvas.actors.count);
        assertEquals(7, actor(0).type);
        assertEquals(8, GameCanvas.map.width);
        assertEquals(-1, GameCanvas.map.data[0]);
        assertEquals(GameCanvas.COLOURS[1], GameCanvas.background);
        assertEquals(3, GameUtil.lives);

        Monkey monkey = (Monkey) actor(1);
        assertEquals(3, monkey.sprite.id);
        // Positions and velocities are shifted left by 10 bits, so -100 << 10 is -102400.
        assertEquals(-100 << 10, monkey.transform.origin.y);
        assertEquals(30 << 10, monkey.velocity.y);
        assertEquals(10, monkey.screenY);
        assertEquals(3, monkey.getState());
        assertEquals(5, monkey.getPower());
        assertEquals(2, monkey.hitMask.count);
        assertEquals(-1, monkey.getFrameAnim().id);
        assertEquals(1, monkey.getIdleAnim().frames[5]);

        Enemy shooter = (Enemy) actor(4);
        assertEquals(4, shooter.sprite.id);
        assertEquals(-86 << 10, shooter.transform.origin.x);
        assertEquals(3, shooter.getMode());
        assertEquals(10, shooter.shotDelay);
        assertEquals(2, shooter.anim.id);
        assertTrue(shooter.expiring);
        assertEquals(4, ((Enemy) actor(5)).getMode());

        Bonus bonus = (Bonus) actor(7);
        assertTrue(bonus.enabled && bonus.visible && bonus.expiring);
        assertTrue(GameCanvas.images[6] != null && GameCanvas.images[GameCanvas.TILE_GROUP] != null);
    }

    @Test
    public void aShotThatLandsCostsALifeAndStunsStandingMonkeys() throws Exception {
        Monkey approaching = (Monkey) actor(1);
        Monkey standing = (Monkey) actor(2);
        // The shot lands between the fifth and seventh frame. Lives still read 3 after 250 ms and
        // 2 after 350 ms.
        GameUtil.fireShot(2, 3);
        play(250);
        assertEquals(3, GameUtil.lives);
        play(100);
        assertEquals(2, GameUtil.lives);
        assertEquals(2, actor(0).sprite.animation);
        // The landing stuns only the standing monkey, which is gone two frames later.
        assertTrue(standing.stunned);
        assertFalse(approaching.stunned);
        play(100);
        assertFalse(listed(standing));
        assertTrue(listed(approaching));

        GameUtil.fireShot(2, 3);
        // A reload right after a shot drops the pending shot, so no life is lost over the next
        // eight frames.
        GameCanvas.startLevel(0, 1);
        play(400);
        assertEquals(3, GameUtil.lives);
    }

    @Test
    public void fireExplodesTheNearestEnemyOnTheScreen() {
        Enemy armoured = (Enemy) actor(5);
        // Fire starts the explosion animation on slot 5 and leaves slot 4 untouched. Slot 5 is
        // removed within nine frames.
        GameCanvas.keyEvent(Canvas.FIRE, 0, true);
        assertEquals(1, armoured.sprite.animation);
        assertEquals(0, actor(4).sprite.animation);
        play(450);
        assertFalse(listed(armoured));
        assertTrue(listed(actor(4)));
    }

    @Test
    public void aLockedMonkeyReachesThePlanetAndScores() {
        Monkey monkey = (Monkey) actor(1);
        // The same fire press also locks on. After 80 frames the locked monkey has left the list,
        // the score is 20 and the anchor is still in slot 0.
        GameCanvas.keyEvent(Canvas.FIRE, 0, true);
        assertTrue(GameUtil.isLocked());
        play(4000);
        assertFalse(listed(monkey));
        assertEquals(20, GameUtil.score);
        assertSame(GameUtil.anchor, actor(0));
    }
}
