/*
 * Checks Monkey and Enemy rules on layouts that Actors builds, each test starting from a fresh 176
 * x 220 screen with the anchor at the centre and lives and score reset. Positions and speeds are
 * given in pixels and compared in fixed point, so 40 << 10 is 40.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ActorRulesTest {

    /**
     * Actors.screen ends with GameUtil.reset, which clears locked, so the lock set in one test
     * does not leak into the next.
     */
    @Before
    public void screen() {
        Actors.screen();
    }

    @Test
    public void anApproachingMonkeyStopsAtTheRingUnlessLocked() throws Exception {
        // A monkey 60 px above the anchor coming in at 40 in state 3 slows down; moved to 45 px
        // above, it settles in state 0 with no speed and a pull of -40.
        Monkey monkey = Actors.monkey(0, -60, 0, 40, 3);
        monkey.update(1);
        assertEquals(3, monkey.getState());
        assertTrue(monkey.transform.velocity.y > 0 && monkey.transform.velocity.y < 20 << 10);
        monkey.transform.moveTo(0, -45 << 10);
        monkey.update(1);
        assertEquals(0, monkey.getState());
        assertEquals(0, monkey.transform.velocity.y);
        assertEquals(-40 << 10, monkey.transform.acceleration.y);

        // With the fire key held the monkey skips the slowing state and keeps its full speed.
        Monkey locked = Actors.monkey(0, -60, 0, 40, 3);
        GameUtil.locked = true;
        locked.update(1);
        assertEquals(0, locked.getState());
        assertEquals(40 << 10, locked.transform.velocity.y);
    }

    @Test
    public void aFallingAirborneMonkeyBouncesAtTheLimit() throws Exception {
        // Heading outward at 200 from 170 px, it stops 176 px out within 2 units of rounding,
        // turns inward and clears falling.
        Monkey monkey = Actors.monkey(0, -170, 0, -200, 2);
        monkey.falling = true;
        monkey.update(50);
        assertEquals(176 << 10, monkey.transform.origin.length(), 2);
        assertEquals(200 << 10, monkey.transform.velocity.y);
        assertEquals(1, monkey.getState());
        assertFalse(monkey.falling);
    }

    @Test
    public void aMonkeyAttacksScoresAndLeavesAndAStunnedOneLeavesAFrameLater() throws Exception {
        // Monkey and enemy stand 5 px apart; 250 ms after the hit both are removed and 20 points
        // scored.
        Monkey monkey = Actors.monkey(0, -50, 0, 0, 0);
        Enemy enemy = Actors.enemy(5, -50, 0, 0, 0, 0);
        monkey.onHit(enemy);
        assertFalse(monkey.isCollidable());
        assertSame(monkey, enemy.target);
        monkey.update(250);
        assertEquals(1, enemy.status);
        assertEquals(1, monkey.status);
        assertEquals(20, GameUtil.score);

        // A stunned monkey survives its first update and is marked for removal on the second.
        Monkey stunned = Actors.monkey(0, -44, 0, 0, 0);
        stunned.stunned = true;
        stunned.update(50);
        assertEquals(0, stunned.status);
        stunned.update(50);
        assertEquals(1, stunned.status);
    }

    @Test
    public void aWaitingEnemyIsPinnedToTheRingAndFiresOnce() throws Exception {
        // The enemy is pinned at 77 px and only fires once 6000 ms have passed, flashing white;
        // 350 ms of GameUtil.update then costs a life.
        Enemy enemy = Actors.enemy(70, 0, -10, 0, 3, 1);
        enemy.update(10);
        assertEquals(77 << 10, enemy.transform.origin.x);
        assertEquals(0, enemy.transform.velocity.x);
        enemy.update(5000);
        assertEquals(0, enemy.sprite.animation);
        enemy.update(990);
        assertEquals(1, enemy.sprite.animation);
        assertEquals(0xFFFFFF, GameCanvas.flashColour);
        GameUtil.update(350);
        assertEquals(2, GameUtil.lives);

        // No second shot lands; one more millisecond turns the enemy to mode 2, moving out at 50.
        enemy.update(399);
        GameUtil.update(350);
        assertEquals(2, GameUtil.lives);
        enemy.update(1);
        assertEquals(2, enemy.getMode());
        assertEquals(50 << 10, enemy.transform.velocity.x);
    }

    @Test
    public void anEnemyThatMovesIntoTheAnchorCostsALife() throws Exception {
        // With hitEffect 2, the enemy moves in without colliding and takes a life after 250 ms.
        Enemy enemy = Actors.enemy(5, 0, 0, 0, 0, 2);
        enemy.onHit(GameUtil.anchor);
        assertTrue(enemy.isMoving() && !enemy.isCollidable());
        enemy.update(250);
        assertEquals(2, GameUtil.lives);
        assertEquals(1, enemy.status);
        assertFalse(enemy.isMoving());
    }

    @Test
    public void anArmouredEnemySendsTheMonkeyBackToTheAnchor() throws Exception {
        // A mode 4 enemy survives on frame 2 with no score; after another 250 ms the monkey
        // reaches the anchor's y, is removed and scores 20.
        Monkey monkey = Actors.monkey(0, -60, 0, 0, 0);
        Enemy enemy = Actors.enemy(0, -70, 0, 0, 4, 0);
        monkey.onHit(enemy);
        monkey.update(250);
        assertEquals(0, enemy.status);
        assertEquals(2, enemy.sprite.animation);
        assertEquals(0, GameUtil.score);
        assertTrue(monkey.isAttacking());
        monkey.update(250);
        assertEquals(0, monkey.transform.origin.y);
        assertEquals(1, monkey.status);
        assertEquals(20, GameUtil.score);
    }

    @Test
    public void damageFromTheAnchorExplodesAnEnemyThatThenLeaves() throws Exception {
        // Damage 7 leaves the frame unchanged; damage 1 explodes and stops the enemy, shakes the
        // camera 500 ms and removes it at 400 ms.
        Enemy enemy = Actors.enemy(0, -70, 0, 5, 0, 2);
        Contact contact = new Contact();
        contact.sourceActor = GameUtil.anchor;
        contact.damage = 7;
        enemy.onContact(contact);
        assertEquals(0, enemy.sprite.animation);

        contact.damage = 1;
        enemy.onContact(contact);
        assertEquals(1, enemy.sprite.animation);
        assertEquals(0, enemy.transform.velocity.y);
        assertEquals(500, GameCanvas.shakeTime);
        enemy.update(399);
        assertEquals(0, enemy.status);
        enemy.update(1);
        assertEquals(1, enemy.status);
    }
}
