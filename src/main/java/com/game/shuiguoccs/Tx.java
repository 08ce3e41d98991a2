/*
 * Moves one short-lived sprite along a falling arc and animates it. The constructor picks a random
 * sideways and upward launch speed. Each update advances the frame and position, with a downward
 * pull of 2 per tick. paint draws the current frame centred at the offset plus the caller's base
 * point.
 */
package com.game.shuiguoccs;

import android.graphics.Bitmap;

public class Tx {
	MC mc;
	int type;
	
	int offset_x, offset_y;
	int vx, vy;
	
	int tcount;
	/**
	 * Set by update once the sprite is off screen; TxMgr then clears its slot.
	 */
	boolean needDestory;
	
	public Tx(MC _mc, int _type, int _x, int _y)
	{
		this.mc = _mc;
		this.type = _type;
		this.offset_x = _x;
		this.offset_y = _y;
		
		// Horizontal speed is 2 to 5 pixels per tick; an even draw below flips it to the left.
		this.vx = (Math.abs(this.mc.r.nextInt())%4) + 2;
		if(this.mc.r.nextInt()%2 == 0) this.vx = -this.vx;
		// Launch is always upward, -4 to -7; with vy = -7 the sprite rises 7, 5, 3 and 1 pixels,
		// then starts falling on the fifth update.
		this.vy = 0 - (Math.abs(this.mc.r.nextInt())%4) - 4;
		
		this.tcount = 0;
		this.needDestory = false;
	}
	
	public void paint(Draw g, int base_x, int base_y)
	{
		// Types 8 and 9 pick star frames and 0 to 7 index rows of food frames; any other type
		// draws nothing.
		if(this.type < 0 || this.type > 9) return;

		switch (this.type) {
		case 8:
			if(this.tcount < 0 || this.tcount >= this.mc.im_starbig.length) this.tcount = 0;
			Bitmap im = this.mc.im_starbig[this.tcount];
			g.drawImageC(im, this.offset_x + base_x, this.offset_y + base_y);
			break;
		case 9:
			if(this.tcount < 0 || this.tcount >= this.mc.im_starsmall.length) this.tcount = 0;
			im = this.mc.im_starsmall[this.tcount];
			g.drawImageC(im, this.offset_x + base_x, this.offset_y + base_y);
			break;
		default:
			if(this.tcount < 0 || this.tcount >= this.mc.im_foodrotate[0].length) this.tcount = 0;
			im = this.mc.im_foodrotate[this.type][this.tcount];
			g.drawImageC(im, this.offset_x + base_x, this.offset_y + base_y);
			break;
		}
	}
	
	public void update()
	{
		if(this.type >= 0 && this.type <= 9) {
			switch (this.type) {
			case 8:
				this.tcount++;
				if(this.tcount >= this.mc.im_starbig.length) this.tcount = 0;
				break;
			case 9:
				this.tcount++;
				if(this.tcount >= this.mc.im_starsmall.length) this.tcount = 0;
				break;
			default:
				this.tcount++;
				if(this.tcount >= this.mc.im_foodrotate[0].length) this.tcount = 0;
				break;
			}
		}

		this.offset_x += this.vx;
		this.offset_y += this.vy;
		
		// Gravity is added after the move, so the first step uses the launch speed unchanged.
		this.vy += 2;
		
		// Only going more than 30 pixels past the bottom or either side flags removal; rising
		// above the top does not, since gravity brings the sprite back.
		if(this.offset_y > this.mc.scrh + 30) this.needDestory = true;
		if(this.offset_x < -30 || this.offset_x > this.mc.scrw + 30) this.needDestory = true;
	}
}
