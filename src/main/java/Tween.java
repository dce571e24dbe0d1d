/**
 * Animates an integer in 10-bit fixed point: setup stores both ends times 1024, swapping them when
 * speed is negative, and advance moves current toward end by speed times its argument through
 * GameCanvas.approach. Once at end, advance accumulates elapsed until duration and then hands
 * calls to next, and getValue and isFinished follow the chain the same way. The builders link two
 * or three segments; buildSpline from 0 to 100 runs 0, 110, 90, 100 at falling speeds, and
 * buildEaseIn slows to a tenth between the 40% and 60% points. A nonzero delay makes slot 0 a hold
 * lasting delay.
 */
public final class Tween {
	public int current;
	public int start;
	public int end;
	private int speed;
	private int duration;
	public int elapsed;
	public Tween next;

	public Tween() {
		current = 0;
		start = 0;
		end = 0;
		speed = 0;
		elapsed = 0;
		duration = 0;
		next = null;
	}

	public final void setup(int from, int to, int speed, int duration) {
		this.duration = duration;
		elapsed = 0;

		if (speed > 0) {
			start = from * 1024;
			end = to * 1024;
		}
		else {
			start = to * 1024;
			end = from * 1024;
			speed = -speed;
		}

		this.speed = speed;
		current = start;
	}

	public final int getValue() {
		if (next != null && current == end) {
			return next.getValue();
		}
		return current >> 10;
	}

	public final boolean isFinished() {
		if (current == end && elapsed >= duration) {
			if (next != null) {
				return next.isFinished();
			}
			return true;
		}
		return false;
	}

	public final void restart() {
		current = end;
		elapsed = duration;
		if (next != null) {
			next.restart();
		}
	}

	public final void advance(int direction) {
		if (current == end) {
			elapsed += direction;
			if (elapsed < duration) {
				return;
			}
		}
		if (next != null && current == end) {
			next.advance(direction);
		}
		else {
			direction *= speed;
			current = GameCanvas.approach(current, direction, end);
		}
	}

	public static void buildSpline(Tween[] tweens, int from, int to, int speed, int delay) {
		int midPoint = (to - from) / 10;
		if (midPoint > 10 || midPoint < -10) {
			midPoint /= 2;
		}

		int overshoot = to + midPoint;
		int undershoot = to - midPoint;
		int offset = 0;
		if (delay != 0) {
			offset = 1;
		}
		
		tweens[0 + offset].setup(from, overshoot, speed, 0);
		tweens[1 + offset].setup(overshoot, undershoot, speed / 3, 0);
		tweens[2 + offset].setup(undershoot, to, speed / 4, 0);
		tweens[0 + offset].next = tweens[1 + offset];
		tweens[1 + offset].next = tweens[2 + offset];
		tweens[2 + offset].next = null;
		// The delay slot at index 0 holds at the first segment's start for delay ticks. Callers
		// must give four elements when the delay is nonzero.
		if (delay != 0) {
			tweens[0].setup(tweens[1].start, tweens[1].start, 0, 0);
			tweens[0].duration = delay;
			tweens[0].next = tweens[1];
		}
	}
	
	public static void buildEaseOut (Tween[] tweens, int from, int to, int speed, int delay) {
		int midDiff = (to - from) / 6;
		if (midDiff > 10 || midDiff < -10) {
			midDiff /= 2;
		}

		int midPos = from - midDiff;
		int lastOffset = 0;
		if (delay != 0) {
			lastOffset = 1;
		}

		tweens[0 + lastOffset].setup(from, midPos, speed / 4, 0);
		tweens[1 + lastOffset].setup(midPos, to, speed, 0);
		tweens[0 + lastOffset].next = tweens[1 + lastOffset];
		tweens[1 + lastOffset].next = null;

		if (delay != 0) {
			tweens[0].setup(tweens[1].start, tweens[1].start, 0, 0);
			tweens[0].duration = delay;
			tweens[0].next = tweens[1];
		}
	}

	public static void buildEaseIn(Tween[] tweens, int from, int to, int speed) {
		int base = from << 10;
		int distance = (to << 10) - base;
		int slowStart = base + (int) (distance * 409L >> 10) >> 10;
		int slowEnd = base + (int) (distance * 614L >> 10) >> 10;

		tweens[0].setup(from, slowStart, speed, 0);
		tweens[1].setup(slowStart, slowEnd, speed / 10, 0);
		tweens[2].setup(slowEnd, to, speed + speed / 5, 0);
		tweens[0].next = tweens[1];
		tweens[1].next = tweens[2];
		tweens[2].next = null;
	}
}
