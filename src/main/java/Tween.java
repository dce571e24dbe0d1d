/**
 * Values use 10 fractional bits. Tweens chain through next, and each holds for duration after
 * reaching end.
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

	public final void setup(int from, int to, int speed, int p_Duration) {
		duration = p_Duration;
		elapsed = 0;

		// A negative speed swaps from and to, so speed is always stored as non-negative.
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
		// Once this tween is done, the chain reports its successor's value.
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

	public static void buildSpline(Tween p_Array[], int p_From, int p_To, int p_Speed, int p_Delay) {
		// This builds overshoot, back and settle segments. From 0 to 200 the mid is 20, halved to
		// 10, so the path is 0 to 210, 210 to 190, 190 to 200.
		int midPoint = (p_To - p_From) / 10;
		if (midPoint > 10 || midPoint < -10) {
			midPoint /= 2;
		}

		int i_MidPlus = p_To + midPoint;
		int i_MidMinus = p_To - midPoint;
		int offset = 0;
		if (p_Delay != 0) {
			offset = 1;
		}
		
		p_Array[0 + offset].setup(p_From, i_MidPlus, p_Speed, 0);
		p_Array[1 + offset].setup(i_MidPlus, i_MidMinus, p_Speed / 3, 0);
		p_Array[2 + offset].setup(i_MidMinus, p_To, p_Speed / 4, 0);
		p_Array[0 + offset].next = p_Array[1 + offset];
		p_Array[1 + offset].next = p_Array[2 + offset];
		p_Array[2 + offset].next = null;
		// The delay slot at index 0 holds at the first segment's start for p_Delay ticks. Callers
		// must give four elements when the delay is nonzero.
		if (p_Delay != 0) {
			p_Array[0].setup(p_Array[1].start, p_Array[1].start, 0, 0);
			p_Array[0].duration = p_Delay;
			p_Array[0].next = p_Array[1];
		}
	}
	
	public static void buildEaseOut (Tween p_Array[], int p_From, int p_To, int p_Speed, int p_Delay) {
		// This first moves backward against the direction of travel, then to the target at full
		// speed.
		int midDiff = (p_To - p_From) / 6;
		if (midDiff > 10 || midDiff < -10) {
			midDiff /= 2;
		}

		int midPos = p_From - midDiff;
		int lastOffset = 0;
		if (p_Delay != 0) {
			lastOffset = 1;
		}

		p_Array[0 + lastOffset].setup(p_From, midPos, p_Speed / 4, 0);
		p_Array[1 + lastOffset].setup(midPos, p_To, p_Speed, 0);
		p_Array[0 + lastOffset].next = p_Array[1 + lastOffset];
		p_Array[1 + lastOffset].next = null;

		if (p_Delay != 0) {
			p_Array[0].setup(p_Array[1].start, p_Array[1].start, 0, 0);
			p_Array[0].duration = p_Delay;
			p_Array[0].next = p_Array[1];
		}
	}

	public static void buildEaseIn(Tween p_Array[], int p_From, int p_To, int p_Speed) {
		int midPoint = p_From << 10;
		int distance = (p_To << 10) - midPoint;
		// 409 / 1024 and 614 / 1024 are about 40% and 60% of the distance; the middle segment runs
		// at a tenth of the speed.
		int tmpMidPos1 = midPoint + (int) (distance * 409L >> 10) >> 10;

		midPoint = p_From << 10;
		distance = (p_To << 10) - midPoint;
		int tmpMidPos2 = midPoint + (int) (distance * 614L >> 10) >> 10;

		p_Array[0].setup(p_From, tmpMidPos1, p_Speed, 0);
		p_Array[1].setup(tmpMidPos1, tmpMidPos2, p_Speed / 10, 0);
		p_Array[2].setup(tmpMidPos2, p_To, p_Speed + p_Speed / 5, 0);
		p_Array[0].next = p_Array[1];
		p_Array[1].next = p_Array[2];
		p_Array[2].next = null;
	}
}
