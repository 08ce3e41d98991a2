/*
 * Models the player's stick: update() moves it by touch or the left/right keys, flies it upward
 * while mc.select is set to pick food from Scene.foodmgr, and lets it fall back otherwise. Picked
 * food sits in foodOnStick, with the newest item at the highest used index. eatFoodOnStick()
 * clears runs of three or more of the same type, adds the score and charges skills on the Scene.
 * Once nothing more can be cleared and more than maxCount items remain, the scene goes to game
 * over.
 */
package com.game.shuiguoccs;

import android.view.MotionEvent;

public class Stick
{
	MC mc;
	Scene scene;

	/**
	 * Kept between 8 and 216 in x and between 0 and 216 in y by the clamp in update().
	 */
	int offset_x;
	int offset_y;
	/**
	 * Key impulse: set to ±6 and reduced by 2 each frame, so one press moves the stick 6+4+2 = 12.
	 */
	int vx;
	
	/**
	 * Slots stay packed from index 0 after each compaction, and the highest filled index holds the
	 * newest food.
	 */
	Food [] foodOnStick;
	int curCount;
	/**
	 * Starts at 6; addCount raises it by one, to at most 9.
	 */
	int maxCount;

	public Stick( MC _mc, Scene _scene )
	{
		mc = _mc;
		scene = _scene;
		offset_x = 112;
		offset_y = 80;
		vx = 0;
		foodOnStick = new Food[20];
		curCount = 0;
		maxCount = 6;
	}

	int holdFrames = 0; //用来控制手指选定位置准确后才跟着手指飞
	public void paint( Draw d, int base_x, int base_y )
	{
		d.drawImage( mc.im_stick, offset_x+base_x-(int)(mc.im_stick.getWidth()/1.333f/2), offset_y+base_y );
		for( int i=foodOnStick.length-1; i>=0; --i ){ //上面显示小的
			if( foodOnStick[i]!=null ){
				foodOnStick[i].paint( d, offset_x+base_x, offset_y+base_y );
			}
		}
	}

	public void update()
	{
		int ox = (int)((Draw.gview.px/Draw.gview.scale_w)/1.333f);
		int os = Draw.gview.ps;

		if( os==MotionEvent.ACTION_DOWN || os==MotionEvent.ACTION_MOVE ){
			//一次控制在合适的区域,就定下来偏移了
			if( Math.abs( offset_x-(ox-(mc.cx+8)) )<=4 ){
				// A finger held within 4 units of the stick for more than 4 touch frames sets
				// mc.select, which launches the stick; until then the stick follows the finger.
				++holdFrames;
				if( holdFrames>4 ){
					mc.select = true;
				}
			}
			if( !mc.select ){
				offset_x = ox-(mc.cx+8);
			}
		}
		else if( os==MotionEvent.ACTION_UP ){ //手指抬起:取消选定
			// Lifting the finger cancels the launch; ps becomes -2, so the release is handled only
			// once.
			Draw.gview.ps = -2;
			holdFrames = 0;
			mc.select = false;
		}

		// While launched the stick rises 10 per frame; otherwise it falls 24 per frame and the
		// keys push it sideways.
		if( mc.select )
		{
			// Fly to food
			offset_y -= 10;
		}
		else
		{
			// Spring
			offset_y += 24;
			if( mc.left == true )
			{
				vx = -6;
			}
			if( mc.right == true )
			{
				vx = 6;
			}
			
			offset_x += vx;
			if( vx>0 ) vx-=2;
			else if( vx<0 ) vx+=2;
		}
		
		// Collide
		if( offset_x<8 ) offset_x=8; else if( offset_x>216 ) offset_x=216;
		if( offset_y<0 ) offset_y=0; else if( offset_y>216 ) offset_y=216;
	
		// Update FoodOnStick
		int x = 0;
		int y = 25; //吸起来的食物的Y+=25,表示了在棍子上往上落的效果
		curCount = 0;
		// Restacks the items from newest to oldest, the newest at y 25 and each older one 25
		// further down, and recounts them.
		for( int i=foodOnStick.length-1; i>=0; --i ){
			if( foodOnStick[i]!=null ){
				foodOnStick[i].update();
				foodOnStick[i].setPos( x, y );
				y += 25;
				++curCount;
			}
		}
	
		if( mc.select && scene.foodmgr.falldown==0 ) //手指点下一定时间移动到一定位置后,会自动的发射棍子取食物
		{
			for( int i=0; i<scene.foodmgr.food.length; i++ )
			{
				if( scene.foodmgr.food[i]==null ) continue;

				// Food counts as hit when it is within 15 in x and 6 in y of the stick.
				if( Math.abs( scene.foodmgr.food[i].offset_x-offset_x )<=15 &&
				    Math.abs( scene.foodmgr.food[i].offset_y-offset_y )<=6 )
				{
					//类型不同时先消掉棍子上能消的食物
					if( scene.foodmgr.food[i].type!=getFirstFoodType() )
					{
						while( eatFoodOnStick() ) ;
					}
					
					// New food goes into the first empty slot at 0,0, then every item moves 25
					// down, so the new item sits at 25 and the others shift one place.
					for( int j=0; j<foodOnStick.length; j++ )
					{
						if( foodOnStick[j]==null )
						{
							foodOnStick[j] = scene.foodmgr.food[i];
							foodOnStick[j].setState( 1 );
							foodOnStick[j].setPos( 0, 0 );

							//所有棍子上的食物下移一格
							for( int k=0; k<foodOnStick.length; k++ )
							{
								if( foodOnStick[k]!=null )
								{
									foodOnStick[k].setPos( foodOnStick[k].offset_x, foodOnStick[k].offset_y+25 );
								}
							}

							scene.foodmgr.food[i] = null;
							GameAudio.getInstance().playSfx( "getfood" );
							break;
						}
					}
				}
			}
		}
		else
		{
			//整理棍子上的食物,如果手抬起来了, 有可能吃掉食物	
			if( !mc.select )
			{
				while( eatFoodOnStick() ) ;
			
				//无法再吃棍子上的食物了
				curCount = 0;
				for( int i=foodOnStick.length-1; i>=0; --i )
				{
					if( foodOnStick[i]!=null ){
						++curCount;
					}
				}
				
				// Game over comes only while the stick is at rest and after every possible clear;
				// with maxCount 6, a seventh remaining item ends the game.
				if( curCount>maxCount )
				{
					scene.setState( 5 ); //gameover
					
					GameAudio.getInstance().get("bgm").pause();
					GameAudio.getInstance().playSfx( "gameover" );
				}
			}
		}
	}
	
	/**
	 * Type of the newest item, or -1 when the stick is empty.
	 */
	public int getFirstFoodType()
	{
		for( int i=foodOnStick.length-1; i>=0; i-- )
		{
			if( foodOnStick[i]!=null ) return foodOnStick[i].type;
		}
		return -1;
	}
	
	/**
	 * Scans from the newest item down to index 0, collecting runs of one type in seat; a run of
	 * three or more is removed when a different type ends it or when it reaches index 0. Each
	 * removed run scores (count-2)*level, e.g. 4 alike at level 3 scores 6. Returns true if
	 * anything was removed, so callers loop until it returns false.
	 */
	public boolean eatFoodOnStick()
	{
		int type = -1;
		int count = 0;
		int[] seat = new int[foodOnStick.length];
		int score = 0;
		
		for( int i=foodOnStick.length-1; i>=0; --i ){
			if( foodOnStick[i]==null ) continue;
			
			if( type==-1 ){
				count = 0;
				type = foodOnStick[i].type;
				seat[count] = i;
				++count;
			}
			else if( foodOnStick[i].type==type )
			{
				seat[count] = i;
				++count;
				
				if( i==0 && count>=3 )
				{
					//chi
					for( int j=0; j<count; j++ )
					{
						int x = offset_x+foodOnStick[seat[j]].offset_x;
						int y = offset_y+foodOnStick[seat[j]].offset_y;
						scene.txmgr.createTXStar( 8, x, y );
						scene.txmgr.createTXStar( 8, x, y );
						scene.txmgr.createTXStar( 9, x, y );
						scene.txmgr.createTXStar( 9, x, y );
						scene.txmgr.createTXFood( type, x, y );
						foodOnStick[seat[j]] = null;
					}
					score += ( count-2 )*scene.d_level;
				}
			}
			else if( foodOnStick[i].type!=type )
			{
				if( count>=3 )
				{
					//chi
					for( int j=0; j<count; j++ )
					{
						int x = offset_x+foodOnStick[seat[j]].offset_x;
						int y = offset_y+foodOnStick[seat[j]].offset_y;
						scene.txmgr.createTXStar( 8, x, y );
						scene.txmgr.createTXStar( 8, x, y );
						scene.txmgr.createTXStar( 9, x, y );
						scene.txmgr.createTXStar( 9, x, y );
						scene.txmgr.createTXFood( type, x, y );
						foodOnStick[seat[j]] = null;
					}
					score += ( count-2 )*scene.d_level;
				}
				
				count = 0;
				type = foodOnStick[i].type;
				seat[count] = i;
				++count;
			}
		}
		
		//整理一下
		for( int i = 0; i<foodOnStick.length-1; i++ )
		{
			// Moves each later item into the first empty slot, keeping their order, so the items
			// stay packed from index 0.
			if( foodOnStick[i]==null )
			{
				int j = i+1;
				for( ; j<foodOnStick.length; j++ )
				{
					if( foodOnStick[j]!=null )
					{
						foodOnStick[i] = foodOnStick[j];
						foodOnStick[j] = null;
						break;
					}
				}
				if( j==foodOnStick.length ) break;
			}
		}
		
		//攒技能
		if( score>0 ){
			GameAudio.getInstance().playSfx( "dropfood" );
			scene.addScore( score );
			// score/level recovers the sum of (count-2); in the example above this adds 10 to
			// skill 2, and since 2 > 1, also 10 to skill 1.
			scene.d_skillState[2] += (score/scene.d_level)*5; //每(count-2)攒5点技能
			if( score/scene.d_level>1 ){
				scene.d_skillState[1] += (score/scene.d_level)*5; //一次消4件以上才算
			}
			return true;
		}
		return false;
	}
	
	public void addCount(){
		++maxCount;
		if( maxCount>9 ) maxCount=9;
	}

	/**
	 * Removes every item with effects, but adds no score and charges no skill.
	 */
	public void eatAllFood()
	{
		GameAudio.getInstance().playSfx( "getfood" );
		for( int j=0; j<foodOnStick.length; j++ )
		{
			if( foodOnStick[j]!=null )
			{
				//chi
				int x = offset_x+foodOnStick[j].offset_x;
				int y = offset_y+foodOnStick[j].offset_y;
				scene.txmgr.createTXStar( 8, x, y );
				scene.txmgr.createTXStar( 8, x, y );
				scene.txmgr.createTXStar( 9, x, y );
				scene.txmgr.createTXStar( 9, x, y );
				scene.txmgr.createTXFood( foodOnStick[j].type, x, y );
				foodOnStick[j] = null;
			}
		}
	}
}
