/*
 * Animates the player sprite once per update. While alive, it alternates frames 0 and 1 and moves
 * 8 pixels in the current direction within fixed bounds. When not alive, it plays a crash jump on
 * frames 2 and 3 and then respawns. crashTick is shared by both phases, carrying the count from
 * the jump into the invulnerable flicker.
 */
import javax.microedition.lcdui.Image;

public class Walker extends Sprite {

	int frame;
	Image[] frames;
	int primaryLevel = 1;
	int secondaryLevel = 1;
	int lives = 3;
	int damage;
	boolean alive = true;
	boolean destroyed;
	int crashX;
	int crashY;
	boolean facingRight = true;
	boolean invulnerable;
	int bombCount = 3;
	int crashTick;
	/**
	 * Holds one of the state constants below, and the update switch ignores any other value.
	 */
	int direction = 10;

	final int stateIdle = 10;
	final int stateUp = 20;
	final int stateDown = 30;
	final int stateLeft = 40;
	final int stateRight = 50;


	
	public Walker(Image[] images, int x, int y) {
		super(images[0], x, y);
		frames = images;
	}

	public void update() {
		if (alive) {

			//Flicker and slide up
			if (invulnerable) crashTick++;

			// After respawn, crashTick runs from 16 to 35, so the sprite rises 2 pixels on each of
			// 20 ticks, 40 pixels in all, while its facing toggles every third tick.
			if (invulnerable && crashTick >= 15 && crashTick <=35) {
				if (crashTick % 3 == 0) facingRight = !facingRight;
				y -= 2;
			}

			if (crashTick >= 35) {
				crashTick = 0;
				facingRight = true;
				invulnerable = false;
			}

			switch (direction) {

			case stateIdle:
				setImage(frames[frame]);						
				frame++;
				if (frame >= 2) frame = 0;
				break;

			case stateUp:

				setImage(frames[frame]);						

				// Bounds are checked before the move, so the sprite can end up to 8 pixels past
				// them, for example y 80 moves to 72.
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

			crashTick++;

			//Jump

			if (crashTick <= 15) {

				setImage(frames[frame]);

				if (frame == 2) frame = 3;
				else frame = 2;

				// Rising starts on tick 3, so ticks 3 to 15 lift the sprite 104 pixels before it
				// is placed back.
				if (crashTick >= 3) y -= 8;
				if (crashTick >= 15) { 
					// crashTick is left at 15, so the return flicker starts on the very next update.
					x = 88;
					y = 210;
					frame = 1;
					alive = true;
					invulnerable = true;
				} 

			}

		}

	}

	public int getLives() {
		return lives;
	}

	public void setLives(int lives) {
		this.lives = lives;
	}
}
