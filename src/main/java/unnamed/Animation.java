package unnamed;

/**
 * A value that moves with the time since start: linearly from one value to another, or as a fling
 * that slows down under friction.
 */
public final class Animation {
	private final int from;
	private final int to;
	private final int duration;
	private final float velocity;
	private final float friction;
	private long startTime = -1;

	private Animation(int from, int to, int duration, float velocity, float friction) {
		this.from = from;
		this.to = to;
		this.duration = duration;
		this.velocity = velocity;
		this.friction = friction;
	}

	/**
	 * Creates an animation from one value to another over the given time.
	 *
	 * @param from the value at the start
	 * @param to the value at the end
	 * @param duration the time in milliseconds
	 * @return the animation, not yet started
	 */
	public static Animation create(int from, int to, int duration) {
		return new Animation(from, to, duration, 0f, 0f);
	}

	/**
	 * Creates a fling: the value moves at the given velocity, which friction lowers until it stops.
	 *
	 * @param from the value at the start
	 * @param velocity pixels per millisecond, signed
	 * @param friction the loss of velocity per millisecond
	 * @return the animation, not yet started
	 */
	public static Animation fling(int from, float velocity, float friction) {
		// The fling lasts until friction has used up the velocity: 2 px/ms at friction 0.01 gives
		// 200 ms. With no friction it ends at once.
		int duration = friction > 0 ? (int) (Math.abs(velocity) / friction) : 0;
		// Distance under steady slowing is half the start velocity times the time: 2 * 200 / 2 =
		// 400 pixels.
		float distance = velocity * duration / 2;
		return new Animation(from, from + (int) distance, duration, velocity, friction);
	}

	public final void start() {
		startTime = System.currentTimeMillis();
	}

	private long elapsed() {
		// Before start the time is 0, so the value stays at from; after the end it is capped at
		// duration.
		return startTime == -1 ? 0 : Math.min(System.currentTimeMillis() - startTime, duration);
	}

	public final int getValue() {
		long t = elapsed();
		// This also covers a duration of 0 or less, so the division below never divides by zero.
		if (t >= duration) return to;
		if (friction > 0) {
			float v = Math.abs(velocity);
			float sign = velocity < 0 ? -1 : 1;
			return from + (int) (sign * (v * t - friction * t * t / 2));
		}
		// Linear: halfway through, the value is halfway between from and to.
		return from + (int) ((long) (to - from) * t / duration);
	}

	public final boolean isFinished() {
		return startTime != -1 && elapsed() >= duration;
	}
}
