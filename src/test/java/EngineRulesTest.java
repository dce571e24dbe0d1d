/*
 * Checks engine helpers outside any level: Tween chains played in 50 ms frames, Transform
 * stepping, once-a-second culling in ActorList and the camera's target.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EngineRulesTest {

    /**
     * Fills the array with fresh Tweens before a build call and returns the first, the element the
     * engine also advances and reads.
     */
    private static Tween chain(Tween[] tweens) {
        for (int i = 0; i < tweens.length; i++) {
            tweens[i] = new Tween();
        }
        return tweens[0];
    }

    // Advances a chain in frames of 50 ms, as the engine does, and returns its value.
    private static int play(Tween tween, int ms) {
        // Rounds up to whole frames, so 75 ms plays two.
        for (int t = 0; t < ms; t += 50) {
            tween.advance(50);
        }
        return tween.getValue();
    }

    @Test
    public void tweenChainsOvershootBackUpAndSlowInTheMiddle() {
        Tween[] spline = new Tween[4];
        Tween first = chain(spline);
        // Each play continues from the last, so times add up: 0 at 400 ms, 210, then 190, and
        // exactly 200 at the end.
        Tween.buildSpline(spline, 0, 200, 100, 500);
        assertEquals(0, play(first, 400));
        assertEquals(210, play(first, 2250));
        assertEquals(190, play(first, 600));
        assertFalse(first.isFinished());
        assertEquals(200, play(first, 1000));
        assertTrue(first.isFinished());

        Tween[] easeOut = new Tween[3];
        first = chain(easeOut);
        // The ease-out dips to -6 before settling at 60.
        Tween.buildEaseOut(easeOut, 0, 60, 120, 0);
        assertEquals(-6, play(first, 200));
        assertEquals(60, play(first, 2000));

        Tween[] easeIn = new Tween[3];
        first = chain(easeIn);
        // The ease-in passes 39 and 48 and ends at 100.
        Tween.buildEaseIn(easeIn, 0, 100, 100);
        assertEquals(39, play(first, 400));
        assertEquals(48, play(first, 1000));
        assertEquals(100, play(first, 3000));
    }

    @Test
    public void stepAndMoveToKeepThePreviousOrigin() {
        Transform transform = new Transform();
        transform.velocity.set(1024, 0);
        transform.acceleration.set(0, 2048);
        // Velocity changes before position: y speed gains 2048 × 512 / 1024 = 1024, then y moves
        // 1024 × 512 / 1024 = 512 and x moves 512.
        transform.step(512);
        assertEquals(1024, transform.velocity.y);
        assertEquals(512, transform.origin.x);
        assertEquals(512, transform.origin.y);
        // getPrevious holds the origin before the last step or moveTo.
        assertEquals(0, transform.getPrevious().y);
        transform.moveTo(0, 0);
        assertEquals(512, transform.getPrevious().y);
    }

    @Test
    public void updateActorsCullsOnlyExpiringActorsFarOut() {
        GameCanvas.canvasWidth = 176;
        GameCanvas.canvasHeight = 220;
        ActorList list = new ActorList(true);
        Entity[] actors = new Entity[4];
        // Screen x 600 and -5 are off a 176-wide screen and 0 is on it; actor 3 is far out but not
        // expiring, so it stays.
        int[] xs = { 600, -5, 0, 600 };
        for (int i = 0; i < 4; i++) {
            actors[i] = new Entity();
            actors[i].expiring = i < 3;
            list.addActor(actors[i]);
            actors[i].screenX = xs[i];
        }
        // Twenty calls stand for twenty seconds of frames.
        for (int i = 0; i < 20; i++) {
            list.updateActors();
        }
        assertEquals(1, actors[0].status);
        assertEquals(1, actors[1].status);
        assertEquals(0, actors[2].status);
        assertEquals(0, actors[3].status);
    }

    @Test
    public void theCameraCentresOnAPointThenMovesAlongTheDirection() {
        GameCanvas.canvasWidth = 176;
        GameCanvas.canvasHeight = 220;
        CameraController camera = new CameraController();
        Vector2 direction = new Vector2();
        direction.set(1024, -512);
        // The point (120, 110) on 176 x 220 puts the corner at 120 - 88 = 32 and 110 - 110 = 0;
        // advance(4096) adds 4 × (1, -0.5), giving 36 and -2.
        camera.follow(8, 120, 110, direction);
        assertEquals(32, camera.view.targetX);
        assertEquals(0, camera.view.targetY);
        camera.advance(4096);
        assertEquals(36, camera.view.targetX);
        assertEquals(-2, camera.view.targetY);
    }
}
