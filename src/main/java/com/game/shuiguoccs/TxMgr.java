/*
 * Keeps two fixed pools of 20 effect sprites, stars and food, and advances and draws each live one
 * every frame. Creation fills the first empty slot and silently drops the request when a pool is
 * full. update frees a slot as soon as its sprite flags itself for removal.
 */
package com.game.shuiguoccs;

public class TxMgr {
	MC mc;
	Tx[] tx_star;
	Tx[] tx_food;
	
	public TxMgr(MC _mc)
	{
		this.mc = _mc;
		
		this.tx_star = new Tx[20];
		this.tx_food = new Tx[20];
	}
	
	public void paint(Draw g, int base_x, int base_y)
	{
		int i;
		
		// Stars are drawn first, so food sprites appear on top of them.
		for(i=0;i<this.tx_star.length;i++){
			if(this.tx_star[i] != null) this.tx_star[i].paint(g, base_x, base_y);
		}
		for(i=0;i<this.tx_food.length;i++){
			if(this.tx_food[i] != null) this.tx_food[i].paint(g, base_x, base_y);
		}
	}
	
	public void update()
	{
		int i;
		
		for(i=0;i<this.tx_star.length;i++){
			if(this.tx_star[i] != null){
				this.tx_star[i].update();
				if(this.tx_star[i].needDestory) this.tx_star[i] = null;
			}
		}
		for(i=0;i<this.tx_food.length;i++){
			if(this.tx_food[i] != null){
				this.tx_food[i].update();
				if(this.tx_food[i].needDestory) this.tx_food[i] = null;
			}
		}
	}
	
	public void createTXStar(int type, int x, int y)
	{
		for(int i=0;i<this.tx_star.length;i++){
			if(this.tx_star[i] == null){
				this.tx_star[i] = new Tx(this.mc, type, x, y);
				break;
			}
		}
	}
	
	public void createTXFood(int type, int x, int y)
	{
		for(int i=0;i<this.tx_food.length;i++){
			if(this.tx_food[i] == null){
				this.tx_food[i] = new Tx(this.mc, type, x, y);
				break;
			}
		}
	}
}
