import javax.microedition.lcdui.Image;

public class Walker extends Sprite {

	int frame;
	Image[] frames;
	int countX = 1;
	int countY = 1;
	int speed = 3;
	int spare;
	boolean walking = true;
	boolean paused;
	int delay;
	int timer;
	boolean facingRight = true;
	boolean returning;
	int phaseLength = 3;
	int tick;
	int state = 10;

	final int stateIdle = 10;
	final int stateUp = 20;
	final int stateDown = 30;
	final int stateLeft = 40;
	final int stateRight = 50;


	
	/**
	 * images needs at least four frames: 0 and 1 for walking, 2 and 3 for the jump.
	 */
	public Walker(Image[] images, int x, int y) {
		super(images[0], x, y);
		frames = images;
	}

	public void update() {
		if (walking) {

			//Flicker and slide up
			if (returning) tick++;

			// Between ticks 15 and 35 the sprite flips facing every third tick and rises 2 pixels
			// per tick, 42 pixels in all.
			if (returning && tick >= 15 && tick <=35) {
				if (tick % 3 == 0) facingRight = !facingRight;
				y -= 2;
			}

			if (tick >= 35) {
				tick = 0;
				facingRight = true;
				returning = false;
			}

			switch (state) {

			case stateIdle:
				setImage(frames[frame]);						
				frame++;
				if (frame >= 2) frame = 0;
				break;

			case stateUp:

				setImage(frames[frame]);						

				// Moves a fixed 8 pixels per update rather than speed. The bound is checked before
				// moving, so y can end at 72.
				if (y >= 80) {
					move(0, -8);							
				}

				frame++;
				if (frame >= 2) frame = 0;

				break;

			case stateDown:

				setImage(frames[frame]);						

				if (y <= 200) {
					move(0, 8);							
				}

				frame++;
				if (frame >= 2) frame = 0;

				break;

			case stateLeft:

				setImage(frames[frame]);						

				if (x >= 30) {
					move(-8, 0);							
				}

				frame++;
				if (frame >= 2) frame = 0;

				break;

			case stateRight:

				setImage(frames[frame]);						

				if (x <= 130) {
					move(8, 0);							
				}

				frame++;
				if (frame >= 2) frame = 0;

				break;
			}

		}
		else {

			tick++;

			//Jump

			if (tick <= 15) {

				setImage(frames[frame]);

				if (frame == 2) frame = 3;
				else frame = 2;

				// From tick 3 through 15 it rises 8 pixels per tick, 104 pixels in all.
				if (tick >= 3) y -= 8;
				if (tick >= 15) { 
					// tick is left at 15, so the return flicker starts on the very next update.
					x = 88;
					y = 210;
					frame = 1;
					walking = true;
					returning = true;
				} 

			}

		}

	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
