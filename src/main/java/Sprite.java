/*
 * Keeps two static pools, 12 actors and 24 bubbles, whose slots are reused; state -1 marks a free
 * slot. Positions and speeds are 16.16 fixed point, so value >> 16 gives pixels. Actor slot 0 is
 * the hero, and the movement, steering and contact code measures other sprites against it.
 * updateActors moves sprites, and probeBlocked pushes a sprite out of walls in Main.grid and
 * returns collision bits. steer then passes those bits to the handler chosen by behavior. Bubbles
 * use state 12 when idle and 13 when focused.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite {
	public Sprite() {}

    /**
     * flashing makes state-11 actors blink, blinkPending swaps the hero's frame for one draw,
     * paused stops every actor except slot 0, and dimmed slows animation to a third of tickCount.
     */
    public static boolean flashing;
	public static boolean blinkPending;
	public static boolean paused;
	public static boolean dimmed;
 
	/**
	 * The drawn frame is frame + tickCount % frameCount, so frame picks the start of a run; e.g.
	 * frame 3, frameCount 3, tickCount 10 draws frame 4.
	 */
	public int		spriteId;
	public int		frame;
	public int		frameCount;

	public int behavior;		// AI behavior, -1=none, 0=reflect, 1=follow, ...
	public int kind;			// OBJECT
	public int state = -1;		// OBJECT, -1=none, ...
	public int x;				// *65536 float currX position
	public int y;				// *65536 float currY position
	public int dx;				// *65536 float speedX
	public int dy;				// *65536 float speedY

	/**
	 * Bubble index where claimBubble starts its search; -1 means none, and selectNearest sets it
	 * only while it is negative.
	 */
	public static int focusIndex;
	public static Sprite[] actors = new Sprite[12];
	public static Sprite[] bubbles = new Sprite[24];
	/**
	 * Game time stamped by setup; state 14 waits 500 ms from it, and wander restarts it on each
	 * side bounce.
	 */
	public int spawnTime;


	/**
	 * Must run before any other static method, since both arrays hold null until then.
	 */
	public static void initPools() {
		for (int i = 0; i <12; i++) actors[i] = new Sprite();
		for (int i = 0; i <24; i++) bubbles[i] = new Sprite();
	}

	//////////////////////////////////////////////////
	/// BUBBLES
	//////////////////////////////////////////////////

	public static final void reset(boolean gc) {
		Sprite.paused = false;
		Sprite.flashing = false;
		Sprite.blinkPending = false;
		Sprite.dimmed = false;
		// gc: 0=slow (release only), 1=immediate (release and kill)
		if (gc) {
			for (int i = 0; i < 24; i++) {
				Sprite.bubbles[i].state = -1;
			}
		}
		// Every bubble still live goes back to 12, so a focused (13) bubble loses its focus; with
		// gc set, the loop above has already freed them all.
		for (int i = 0; i < 24; i++) {
			Sprite.bubbles[i].state = Sprite.bubbles[i].state != -1 ? 12 : -1;
		}
		Sprite.focusIndex = -1;
		for (int i = 0; i < 12; i++) {
			Sprite.actors[i].state = -1;
		}
	}

	/**
	 * Scans circularly from focusIndex (e.g. 22 checks 22, 23, 0, 1, ...) and focuses the first
	 * live bubble, invalidating its board cell only when its state changes. Returns -1 when
	 * focusIndex is negative or no bubble is live.
	 */
	public static final int claimBubble() {
		if (Sprite.focusIndex >= 0) {
			for (int i = 0; i < 24; i++) {
				int j = (Sprite.focusIndex + i) % 24;
				if (Sprite.bubbles[j].state != -1) {
					if (Sprite.bubbles[j].state != 13) {
						Sprite.bubbles[j].state = 13;
						Main.invalidateBoard(j);
					}
					return j;
				}
			}
		}
		return -1;
	}

	public static void spawnBubble(int index, int row, int col) {
		Sprite.bubbles[index].state = 12;
		// Cell to pixel centre, then to fixed point: col 3 gives 3 * 5 + 5 = 20 pixels.
		Sprite.bubbles[index].x = (col * 5 + 5) << 16;
		Sprite.bubbles[index].y = (row * 5 + 5) << 16;
	}

	public static final void drawBubbles(Graphics g) {
		for (int i = 0; i < 24; i++) {
			Sprite s = Sprite.bubbles[i];
			if (s.state != -1) {
				boolean focused = s.state == 13;
				Main.drawAnimatedFrame(g, 22, (s.x >> 16) - 5, (s.y >> 16) - 3,  focused ? 1 : 0);
			}
		}
	}

	public static final void drawActors(Graphics g) {
		for (int i = 0; i < 12; i++) {
			Sprite s = Sprite.actors[i];
			if (s.state == 14) {
				// State 14 is a delayed spawn: for 500 ms only an effect is drawn, then the slot
				// frees itself and spawns its stored kind at the same pixel, possibly into this
				// same slot.
				int timeDiff = Main.getGameTime() - s.spawnTime;
				if (timeDiff > 500) {
					s.state = -1;
					spawn(s.kind, s.x >> 16, s.y >> 16);
				} else {
					Main.drawEffect(s);
				}
			} else if (s.state != -1 && s.state != 11 || s.state == 11 && !Sprite.flashing || s.state == 11 && Sprite.flashing && (Main.getGameTime() / 150 & 1) == 0) {
				if (s.state == 8) {
					g.setColor(colorFor(s.kind));
					// Two overlapping rectangles, 8x10 and 10x8, form a square with cut corners,
					// offset 5 pixels (327680) up and left of the sprite.
					int x = (s.x - 327680 >> 16) - 5;
					int y = (s.y - 327680 >> 16) - 3;
					g.fillRect(x + 1 + Main.boardOffsetX, y + 0 + Main.viewY, 8, 10);
					g.fillRect(x + 0 + Main.boardOffsetX, y + 1 + Main.viewY, 10, 8);
				}
				int frame = Sprite.dimmed ? Main.tickCount / 3 : Main.tickCount;
				int id = s.frame + frame % s.frameCount;
				// Only the hero blinks, and the flag is cleared so the swap lasts one frame.
				if (i == 0 && Sprite.blinkPending) {
					id = 19;
					Sprite.blinkPending = false;
				}
				Main.drawAnimatedFrame(g, s.spriteId, (s.x >> 16) - 5 + Main.boardOffsetX, (s.y >> 16) - 3 + Main.viewY, id);
			}
		}
	}

	public static void updateActors() {
		for (int i = 0; i < 12; i++) {
			Sprite s = Sprite.actors[i];
			// Slot 0 moves even while paused or free.
			if (i == 0 || s.state != -1 && !Sprite.paused) s.move();
		}
	}

	/**
	 * col and row are pixels here; returns the first free slot or -1 when all 12 are taken.
	 */
	public static int spawn(int kind, int col, int row) {
		for (int i = 0; i < 12; i++) {
			if (Sprite.actors[i].state == -1) {
				Sprite.actors[i].initKind(kind, col, row);
				return i;
			}
		}
		return -1;
	}

	public static final void armActors() {
		for (int i = 0; i < 12; i++) {
			Sprite s = Sprite.actors[i];
			// States 1 to 7 save their state in kind before turning into 11, and state 14 turns
			// into 11 keeping its pending kind; other states are skipped.
			if (s.state >= 1 && s.state < 8) s.kind = s.state;
			else if (s.state != 14) continue;
			s.state = 11;
			s.spriteId = 21;
			s.frame = 0;
			s.frameCount = 3;
		}
	}

	public static final void transformActors() {
		for (int i = 0; i < 12; i++) {
			Sprite s = Sprite.actors[i];
			if (s.state == 11) {
				// Freeing this slot first lets spawn find a slot at or below i, so idx is never -1
				// and the loop does not revisit the new actor.
				s.state = -1;
				int dx = s.dx;
				int dy = s.dy;
				int idx = Sprite.spawn(s.kind, s.x >> 16, s.y >> 16);
				Sprite actor = Sprite.actors[idx];
				// A zero velocity keeps the new kind's default speed; otherwise the old direction
				// carries over.
				if (dx != 0 || dy != 0) {
					actor.dx = dx;
					actor.dy = dy;
				}
				// The frame is refreshed because the carried-over velocity can differ from the
				// direction initKind used.
				if (actor.state == 1) actor.updateFrameHorizontal();
				else if (actor.state == 3) actor.updateFrameVertical();
				else if (actor.state == 2) actor.updateFrameDown();
			}
		}
	}

	private void setup(int state, int col, int row, int dx, int dy, int spriteId, int frame, int frameCount, int behavior, int kind) {
		this.state = state;
		this.x = col << 16;
		this.y = row << 16;
		this.dx = dx;
		this.dy = dy;
		this.spriteId = spriteId;
		this.frame = frame;
		this.frameCount = frameCount;
		this.behavior = behavior;
		this.kind = kind;
		this.spawnTime = Main.getGameTime();
	}

	/**
	 * Each case sets state equal to kind, resets kind to 0 and picks a steer handler through
	 * behavior. Case 14 draws nothing and has behavior -1, so steer leaves it alone. Kinds without
	 * a case change nothing.
	 */
	private void initKind(int kind, int col, int row) {
		switch (kind) {
		case 0: 
			setup(kind, col, row, 0, 294912, 17, 0, 3, 6, 0);
			// updateHeroFrame sets the frame of actors[0], not of this sprite.
			Sprite.updateHeroFrame();
			break;
		case 1: 
			setup(kind, col, row, Const.walkSpeed, 0, 11, 0, 3, 1, 0);
			updateFrameHorizontal();
			break;
		case 2: 
			setup(kind, col, row, 0, Const.climbSpeed, 10, 0, 3, 2, 0);
			updateFrameDown();
			break;
		case 3: 
			setup(kind, col, row, Const.baseSpeed + Main.randomMod(Const.spreadRange), Const.baseSpeed + Main.randomMod(Const.spreadRange), 12, 0, 4, 3, 0);
			updateFrameVertical();
			break;
		case 4: 
			setup(kind, col, row, Const.kindA, Const.kindA, 15, 0, 6, 8, 0);
			break;
		case 5: 
			setup(kind, col, row, Const.midSpeedA, Const.midSpeedB, 14, 0, 8, 5, 0);
			break;
		case 6: 
			setup(kind, col, row, Const.lowSpeedA, Const.lowSpeedB, 13, 0, 9, 4, 0);
			break;
		case 7: 
			setup(kind, col, row, Const.mixedSpeed + Main.randomMod(Const.spreadRange), Const.mixedSpeed + Main.randomMod(Const.spreadRange), 16, 0, 4, 0, 0);
			break;
		case 8: 
			setup(kind, col, row, Const.diagonalSpeed, Const.diagonalSpeed, 18, 0, 3, 0, 0);
			break;
		case 9: 
			setup(kind, col, row, Const.fastSpeed, 0, 19, 0, 4, 7, 0);
			break;
		case 10: 
			setup(kind, col, row, Const.fastSpeed, 0, 20, 0, 4, 7, 0);
			break;
		case 14: 
			setup(kind, col, row, 0, 0, 0, 0, 0, -1, 0);
			break;
		case 11: 
			setup(kind, col, row, 0, 0, 21, 0, 3, -1, 0);
			break;
		default:
			break;
		}
	}

	private void move() {
		// State 11 actors stay frozen in place.
		if (state != 11) {
			x += dx;
			y += dy;
		}
	}

	/**
	 * Main.grid is 28 cells per row and each cell is 5 pixels. Each probe sits just under 5 pixels
	 * (327670) from the centre, and bits 8, 2, 1 and 4 mark left, right, top and bottom hits.
	 */
	public final int probeBlocked() {
		int collisions = 0;
		int currCol = x - 327670 >> 16;
		int currRow = y >> 16;
		int currColIdx = currCol / 5;
		int currRowIdx = currRow / 5;
		int rightCol;
		
		int rightColIdx;
		int topRow;
		
		int topRowIdx;
		int bottomRow;
		// Left hit: x moves to two cells right of the blocked cell's edge. For x = 40 px, the
		// probe lands at pixel 35 (cell 7), so x becomes 45. A cell value of 0 also snaps y above
		// or below the cell, depending on the direction of dy.
		if (Main.grid[currRowIdx * 28 + currColIdx] != -1) {
			x = (currColIdx * 5 + 10) << 16;
			collisions |= 8;
			if (Main.grid[currRowIdx * 28 + currColIdx] == 0) {
				topRow = currRowIdx * 5 - 5;
				bottomRow = currRowIdx * 5 + 10;
				y = (dy > 0 ? topRow : bottomRow) << 16;
			}
		}
		// the right probe keeps the row taken before any push above
		rightCol = x + 327670 >> 16;
		rightColIdx = rightCol / 5;
		// A right hit puts x one cell left of the blocked cell.
		if (Main.grid[currRowIdx * 28 + rightColIdx] != -1) {
			x = (rightColIdx * 5 - 5) << 16;
			collisions |= 2;
			if (Main.grid[currRowIdx * 28 + rightColIdx] == 0) {
				topRow = currRowIdx * 5 - 5;
				bottomRow = currRowIdx * 5 + 10;
				y = (dy > 0 ? topRow : bottomRow) << 16;
			}
		}
		currCol = x >> 16;
		currRow = y - 327670 >> 16;
		currColIdx = currCol / 5;
		topRowIdx = currRow / 5;
		// The top probe uses the column after the side pushes. A cell value of 1 snaps x sideways,
		// depending on the direction of dx.
		if (Main.grid[topRowIdx * 28 + currColIdx] != -1) {
			y = (topRowIdx * 5 + 10) << 16;
			collisions |= 1;
			if (Main.grid[topRowIdx * 28 + currColIdx] == 1) {
				topRow = currColIdx * 5 - 5;
				bottomRow = currColIdx * 5 + 10;
				x = (dx > 0 ? topRow : bottomRow) << 16;
			}
		}
		// the remaining probes keep the column taken before the top push
		currRow = y + 327670 >> 16;
		currRowIdx = currRow / 5;
		if (Main.grid[currRowIdx * 28 + currColIdx] != -1) {
			y = (currRowIdx * 5 - 5) << 16;
			collisions |= 4;
			if (Main.grid[currRowIdx * 28 + currColIdx] == 1) {
				topRow = currColIdx * 5 - 5;
				bottomRow = currColIdx * 5 + 10;
				x = (dx > 0 ? topRow : bottomRow) << 16;
			}
		}
		currRow = y + 327670 + 163835 >> 16;
		currRowIdx = currRow / 5;
		if (Main.grid[currRowIdx * 28 + currColIdx] == -1) {
			collisions |= 16;
		}
		currRow = y - 327670 - 163835 >> 16;
		currRowIdx = currRow / 5;
		if (Main.grid[currRowIdx * 28 + currColIdx] == -1) {
			collisions |= 32;
		}
		// The probes below use the column from the left and right pushes, so a sideways snap made
		// by the top or bottom check does not move the column tested here. This probe and the
		// next look one and a half cells below and above the center. Bit 16 marks open ground
		// below and bit 32 open ground above, and wander, climb, glide and followPath use them to
		// find a turn.
		return collisions;
	}

	/**
	 * Behavior -1 and values without a case leave the velocity unchanged.
	 */
	public final void steer(int collisions) {
		switch (behavior) {
			case 0: reflect(collisions); break;
			case 2: climb(collisions); break;
			case 8: aimAt(collisions); break;
			case 1: followPath(collisions); break;
			case 3: turnAround(collisions); break;
			case 4: bounceAlong(collisions); break;
			case 5: patrol(collisions); break;
			case 6: glide(collisions); break;
			case 7: wander(collisions); break;
		}
	}

	private void reflect(int collisions) {
		// Mask 5 is top or bottom and mask 10 is left or right.
		if ((collisions & 5) != 0) this.dy *= -1;
		if ((collisions & 10) != 0) this.dx *= -1;
	}

 	private void aimAt(int collisions) {
		Sprite hero = Sprite.actors[0];
		if ((collisions & 15) != 0) {
			// kind holds the current speed, which steps from kindA to kindB to kindC; any other
			// value restarts at kindA.
			int speed = kind == Const.kindA ? Const.kindB : kind != Const.kindB ? Const.kindA : Const.kindC;
			kind = speed;
			int distX = Math.abs(x - hero.x);
			int distY = Math.abs(y - hero.y);
			// Zero distances become 1 so the ratio below never divides by zero.
			if (distX == 0) distX = 1;
			if (distY == 0) distY = 1;
			boolean ratioX = false;
			if (distX > distY) ratioX = true;
			// The longer axis gets the full speed and the other is scaled by the distance ratio in
			// percent. For distX 200, distY 50 and speed s, dx is ±s and dy is 25 * s / 100, both
			// signed toward the hero.
			if (ratioX) {
				dx = x > hero.x ? -speed : speed;
				dy = Math.abs(Math.abs(100 * distY / distX) * dx / 100);
				dy = y > hero.y ? -dy : dy;
			} else {
				dy = y > hero.y ? -speed : speed;
				dx = Math.abs(Math.abs(100 * distX / distY) * dy / 100);
				dx = x > hero.x ? -dx : dx;
			}
		}
	}
 
	private void patrol(int collisions) {
	 	Sprite hero = Sprite.actors[0];
		if ((collisions & 5) != 0) {
			this.dy *= -1;
		} else if ((this.dy < 0 && y < hero.y || this.dy > 0 && y > hero.y) && (y - hero.y < 0 ? -(y - hero.y) : y - hero.y) > 163840) {
			this.dy *= -1;
		}
		if ((collisions & 10) != 0) {
			this.dx *= -1;
		}
	}
	private void bounceAlong(int collisions) {
		Sprite hero = Sprite.actors[0];
		if ((collisions & 5) != 0) {
			this.dy *= -1;
		}
		// This is the horizontal mirror of patrol: dx turns back toward the hero beyond 2.5
		// pixels, and dy flips only on walls.
		if ((collisions & 10) != 0 || (this.dx < 0 && this.x < hero.x || this.dx > 0 && this.x > hero.x) && (x - hero.x < 0 ? -(x - hero.x) : x - hero.x) > 163840) {
			this.dx *= -1;
		}
	}

 	private void turnAround(int collisions) {
		int startDx = this.dx;
		int startDy = this.dy;
		Sprite hero = Sprite.actors[0];
		if ((collisions & 5) != 0) {
			this.dy *= -1;
		} else if ((this.dy < 0 && y < hero.y || this.dy > 0 && y > hero.y) && (y - hero.y < 0 ? -(y - hero.y) : y - hero.y) > 163840) {
			this.dy *= -1;
		}
		if ((collisions & 10) != 0) {
			this.dx *= -1;
		} else if ((this.dx < 0 && x < hero.x || this.dx > 0 && x > hero.x) && (x - hero.x < 0 ? -(x - hero.x) : x - hero.x) > 163840) {
			this.dx *= -1;
		}
		// The frame is refreshed only when an axis actually flipped.
		if (this.dx != startDx || this.dy != startDy) {
			updateFrameVertical();
		}
	}

	private void wander(int collisions) {
		// A sprite that stays stopped for more than 2 s after its last bounce is removed and
		// clears Main.powerUpActive.
		if (this.dx == 0 && this.dy == 0 && 
			Main.getGameTime() - this.spawnTime > 2000) {
			this.state = -1;
			Main.powerUpActive = false;
			return;
		}
		// A stopped or horizontal sprite with open ground below falls. On landing it runs left and
		// kind restarts as a bounce counter.
		if (this.dy == 0 && (collisions & 16) != 0) {
			this.dy = Const.fastSpeed;
			this.dx = 0;
		} else if (this.dy > 0 && (collisions & 4) != 0) {
			this.dy = 0;
			this.dx = -Const.fastSpeed;
			this.kind = 0;
		}
		// The first side bounce reverses it and the second stops it, which starts the 2 s removal
		// timer.
		if (this.dy == 0 && (collisions & 10) != 0) {
			this.kind ++;
			this.spawnTime = Main.getGameTime();
			if (this.kind > 1) {
				this.dx = 0;
			} else {
				this.dx = -this.dx;
			}
		}
	}

	public final void setCell(int row, int col) {
		// col must stay within 0 to 255 or it spills into the row bits; followPath clamps both to
		// 2 to 26.
		this.kind = row << 8;
		this.kind |= col;
	}

	private void followPath(int collisions) {
		Sprite hero = Sprite.actors[0];
		// The target cell is packed into kind by setCell as row << 8 | col.
		int targetRow = kind >> 8;
		int targetCol = kind & 255;
		// row comes from y and col from x, both counted in 5-pixel cells (327680 = 5 << 16).
		int row = y / 327680;
		int col = x / 327680;
		int targetX = targetCol * 327680;
		int targetY = targetRow * 327680;
		int heroVertDiff = y - hero.y;
		int heroHorzDiff = x - hero.x;
		int startDx = this.dx;
		int startDy = this.dy;
		int hitWall = (collisions & 15) != 0 ? 1 : 0;
		// dx is zero, so the sprite is moving vertically. It keeps going until it hits a wall or
		// passes targetY; a wall turns it horizontal toward the hero with a target three cells
		// ahead.
		if (this.dx <= 0 && this.dx >= 0) {
			if (hitWall != 0 || (this.dy <= 0 || y < targetY) && (this.dy >= 0 || y > targetY)) {
				if (hitWall != 0) {
					this.dy = 0;
					this.dx = x > hero.x ? -Const.walkSpeed : Const.walkSpeed;
					targetCol = this.dx > 0 ? col + 3 : col - 3;
					targetRow = row;
				}
			} else {
				x = col * 327680;
				y = row * 327680;
				// At the target it snaps to the grid. It keeps going vertically if the hero is
				// within one cell horizontally or the side cell toward the hero is filled;
				// otherwise it turns toward the hero.
				if (Math.abs(heroHorzDiff) < 327680 || (heroHorzDiff <= 0 || Main.getTile(row, col - 1) != -1) && (heroHorzDiff >= 0 || Main.getTile(row, col + 1) != -1)
				) {
					targetCol = col;
					targetRow = this.dy > 0 ? row + 3 : row - 3;
				} else {
					this.dx = x > hero.x ? -Const.walkSpeed : Const.walkSpeed;
					this.dy = 0;
					targetCol = this.dx > 0 ? col + 3 : col - 3;
					targetRow = row;
				}
			}
		} else if (hitWall != 0 || (this.dx <= 0 || x < targetX) && (this.dx >= 0 || x > targetX)) {
			if (hitWall != 0) {
				int towardHero = y > hero.y ? -Const.walkSpeed : Const.walkSpeed;
				// On a wall it turns vertical only if the open-ground bit on the hero's side (16
				// below, 32 above) is set; otherwise it reverses.
				if ((towardHero <= 0 || (collisions & 16) == 0) && (towardHero >= 0 || (collisions & 32) == 0)) {
					this.dy = 0;
					this.dx *= -1;
					targetCol = this.dx > 0 ? col + 3 : col - 3;
					targetRow = row;
				} else {
					this.dx = 0;
					this.dy = towardHero;
					targetCol = col;
					targetRow = this.dy > 0 ? row + 3 : row - 3;
				}
			}
		} else {
			x = col * 327680;
			y = row * 327680;
			// It turns vertical toward the hero when the hero is at least one cell away on that
			// axis and the tile that way (row - 2 above, row + 1 below) is empty; otherwise it
			// heads three more cells ahead.
			if (Math.abs(heroVertDiff) >= 327680 && (heroVertDiff > 0 && Main.getTile(row - 2, col) == -1 || heroVertDiff < 0 && Main.getTile(row + 1, col) == -1)) {
				this.dx = 0;
				this.dy = y > hero.y ? -Const.walkSpeed : Const.walkSpeed;
				targetCol = col;
				targetRow = this.dy > 0 ? row + 3 : row - 3;
			} else {
				targetCol = this.dx > 0 ? col + 3 : col - 3;
				targetRow = row;
			}
		}
		if (targetRow > 26) targetRow = 26;
		if (targetRow < 2) targetRow = 2;
		if (targetCol > 26) targetCol = 26;
		if (targetCol < 2) targetCol = 2;
		setCell(targetRow, targetCol);
		if (this.dx != startDx || this.dy != startDy) {
			updateFrameHorizontal();
		}
	}

	private void climb(int collisions) {
		// Mask 26 is a side hit or open ground below. After more than two turns with open ground
		// it drops at climbSpeed; otherwise it reverses and counts the turn.
		if (this.dy == 0 && (collisions & 26) != 0) {
			if (this.kind > 2 && (collisions & 16) != 0) {
				this.dx = 0;
				this.dy = Const.climbSpeed;
				this.kind = 0;
			} else {
				this.dx *= -1;
				this.kind = this.kind + 1;
			}
			updateFrameDown();
		} else if (this.dy > 0 && (collisions & 4) != 0) {
			// Landing lower than pixel 125 removes the sprite and calls Main.spawnEntity; a higher
			// landing sets it moving right at glideSpeed.
			if (this.y >> 16 > 125) {
				this.state = -1;
				Main.spawnEntity(this.x >> 16, this.y >> 16);
			} else {
				this.dy = 0;
				this.dx = Const.glideSpeed;
				updateFrameDown();
			}
		}
	}

	private void glide(int collisions) {
		int startDy = this.dy;
		int startDx = this.dx;
		if ((collisions & 1) != 0) {
			// 18432 is 0.28125 pixels per move; landing stops the sprite, and open ground below a
			// still or level sprite starts the fall again.
			this.dy = 18432;
		}
		if (this.dy > 0 && (collisions & 4) != 0) {
			this.dy = 0;
			this.dx = 0;
		}
		if (this.dy == 0 && (collisions & 16) != 0) {
			this.dy = 18432;
			this.dx = 0;
		}
		if (this.dx != startDx || this.dy != startDy) {
			Sprite.updateHeroFrame();
		}
	}

	private void updateFrameVertical() {
		// Frame runs are picked by direction to match frameCount: two runs of 4 here, and runs of
		// 3 in the two methods below.
		this.frame = this.dx < 0 ? 0 : 4;
	}

	public final void updateFrameHorizontal() {
		this.frame = this.dx < 0 ? 0 : this.dx > 0 ? 3 : 6;
	}

	private void updateFrameDown() {
		this.frame = this.dx < 0 ? 6 : this.dx > 0 ? 9 : this.dy != 0 ? 3 : 0;
	}

	public static final void updateHeroFrame() {
		Sprite hero = Sprite.actors[0];
		// The hero has nine 3-frame runs, one per direction sign pair; e.g. up-left (dx < 0, dy <
		// 0) starts at 21 and standing still at 0.
		hero.frame = hero.dx < 0 && hero.dy < 0 ? 21 : hero.dx > 0 && hero.dy < 0 ? 24 : hero.dx == 0 && hero.dy < 0 ? 18 : hero.dx < 0 && hero.dy > 0 ? 12 : hero.dx > 0 && hero.dy > 0 ? 15 : hero.dx == 0 && hero.dy > 0 ? 9 : hero.dx < 0 ? 3 : hero.dx > 0 ? 6 : 0;
	}

	/**
	 * Takes the first live bubble in index order within 7.5 pixels (491520) on both axes, which is
	 * not necessarily the nearest. It scores at most one bubble per call.
	 */
	public static final void selectNearest() {
		Sprite hero = Sprite.actors[0];
		for (int i = 0; i < 24; ++i) {
			Sprite b = Sprite.bubbles[i];
			if (b.state != -1) {
				int diff = b.x - hero.x;
				int deltaX = diff < 0 ? -diff : diff;
				if (deltaX < 491520) {
					diff = b.y - hero.y;
					int deltaY = diff < 0 ? -diff : diff;
					if (deltaY < 491520) {
						Main.scoreHit(b, i);
						Sprite.focusIndex = Sprite.focusIndex < 0 ? i : Sprite.focusIndex;
						return;
					}
				}
			}
		}
	}

	public static final void handleContacts() {
		Sprite hero = Sprite.actors[0];
		Sprite actor;

		for (int i = 1; i < 12; i++) {
			actor = Sprite.actors[i];
			if (actor.state != -1 && actor.state != 14) {
				int diffX = actor.x - hero.x;
				int deltaX = diffX < 0 ? -diffX : diffX;
				// 557056 is 8.5 pixels. States below 8 cost a life and end the scan; higher states
				// apply a bonus and the scan goes on.
				if (deltaX < 557056) {
					int diffY = actor.y - hero.y;
					int deltaY = diffY < 0 ? -diffY : diffY;
					if (deltaY < 557056) {
						if (actor.state < 8) {
							Main.loseLife();
							return;
						} else {
							Main.applyBonus(actor);
						}
					}
				}
			}
		}
	}

	/**
	 * Kinds 0 to 5 each have a color; any other value, negatives included, gets grey.
	 */
	public static final int colorFor(int kind) {
		// Bubble colors
		return
			kind == 0 ? 0x00BFFF :
			kind == 1 ? 0xFF0000 :
			kind == 2 ? 0xA020F0 :
			kind == 3 ? 0x00FF00 :
			kind == 4 ? 0x00FFFF :
			kind == 5 ? 0xFFFF00 :
						0x888888;
	}
}
