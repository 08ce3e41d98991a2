/*
 * Runs the game screen as a state machine held in d_sceneState. Each frame, update() reads the
 * touch position from Draw.gview and the key flags on MC, and moves between seven states: entry
 * animation, play, exit animation, main menu, help/ranking page, game over and the in-game menu.
 * paint() then draws the picture that matches the current state. During play the scene drives the
 * Stick, FoodMgr and TxMgr it owns, and the stick calls back into addScore, setState and the
 * public counters. setState() also snaps the door and board offsets to that state's resting pose,
 * so the animations in states 0 and 2 always start from a known position, and the static sound and
 * volume settings outlive reset().
 */
package com.game.shuiguoccs;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.view.MotionEvent;

public class Scene
{
	MC mc;

	int d_sceneState;   //0:开始进场    1:游戏ing      2:结束退场( 0与2可以一起 )    3:主菜单     4:help&ranking(与3只需变一张图)     5:gameover      6:游戏菜单和gameover菜单(与5可以一起) 
	/**
	 * Visible width of each door half: 0 leaves the play field open, d_door_width covers it fully,
	 * and paint() draws only that many columns of each door image.
	 */
	int d_door_dx;
	int d_door_width;
	/**
	 * How far the bottom board is pushed below its resting place: 0 shows it fully, d_board_height
	 * hides it.
	 */
	int d_board_dy;
	int d_board_height;
	int d_curbg;
	int d_level;
	int d_score;
	int [] d_skillState;

	Stick stick;
	FoodMgr foodmgr;
	TxMgr txmgr;
    
    /**
     * While true the stick is frozen and curChoose (0 to 2) marks which skill a select will use.
     */
    boolean choosingSkill;
    int curChoose;
    /**
     * Highlighted row of the main menu (button_choose1) and of the in-game menu (button_choose2),
     * each kept in 0 to 3 and wrapped at both ends.
     */
    int button_choose1;
	int button_choose2;
    /**
     * Page drawn in state 4, set to the help or ranking box just before that state is entered.
     */
    Bitmap im_choose34 = null;
    
    static int sound = 0; // 0:背景音乐开     1:背景音乐关
    static int volume = 2;

    public Scene( MC _mc )
    {
    	mc = _mc;
    	reset();
    }

    /**
     * Rebuilds every game object and counter, then leaves the scene on the main menu; a new game
     * therefore calls reset() and then setState(0) so the entry animation plays.
     */
    public void reset()
    {	
		d_sceneState = 0;
		d_door_dx = 0;
		d_board_dy = 0;
		// Sizes are the image sizes divided by 1.333f for widths and 1.5f for heights, the same
		// factors used for every drawn image here.
		d_door_width = (int)(mc.im_door_left.getWidth()/1.333f);
		d_board_height = (int)(mc.im_board.getHeight()/1.5f);
		d_curbg = 0;
		d_level = 1;
		d_score = 0;
		d_skillState = new int[3]; //初始states=101; 大于100时技能可使用; 每使用完一个技能states=0;
		d_skillState[0] = 101;
		d_skillState[1] = 101;
		d_skillState[2] = 101;
    	stick = null;
    	foodmgr = null;
    	txmgr = null;
		stick = new Stick( mc, this );
		foodmgr = new FoodMgr( mc, this );
		txmgr = new TxMgr( mc );
		
		choosingSkill = false;
		curChoose = 0;
		button_choose1 = 0; //初始选中第一个
		button_choose2 = 0; //初始选中第一个
		// State 3 also parks the board hidden and the doors shut, which is the pose the menu is
		// drawn over.
		this.setState( 3 );
		if( sound==0 ){
			GameAudio.getInstance().get("bgm").start();
		}
    }

    /**
     * Draws back to front: background, stick, food, border and board with its numbers, effects,
     * then the doors over the play field, then the state's overlay and the skill frame last.
     */
    public void paint( Draw d, int base_x, int base_y )
    {
        //Bg
        d.drawImage( mc.im_bg[d_curbg], mc.cx+8, mc.cy+8 );

        //Stick
        stick.paint( d, base_x, base_y );
        
        //FoodMgr
        foodmgr.paint( d, base_x, base_y );
		
		//Board Border
		d.drawImage( mc.im_border, mc.cx+0, mc.cy+0 );

		//Board
		d.drawImage( mc.im_board, mc.cx+0,
		                    mc.cy+mc.scrh-d_board_height+d_board_dy );
		
		//Board : Stick Num
		Draw.paint.setTextSize( 20 ); //字体大小
		d.setColor( 0xffff00 );// Yellow
		d.drawString( ""+stick.curCount,
		              mc.cx+12, mc.cy+mc.scrh-d_board_height+d_board_dy+2, 0 );
		d.drawString( ""+stick.maxCount,
		              mc.cx+28, mc.cy+mc.scrh-d_board_height+d_board_dy+18, 0 );

		//Board : Level
		d.setColor( 0xff0000 );// Red
        // The number is centred on cx+44 at 8 units per digit, so "12" starts at cx+36.
        String s = ""+d_level;
		d.drawString( s, 
                      mc.cx+44-( s.length()*8 )/2, mc.cy+mc.scrh-d_board_height+d_board_dy+52, 0 );

		//Board : Score
        s = ""+d_score;
		d.drawString( s, mc.cx+110-( s.length()*8 )/2, 
                      mc.cy+mc.scrh-d_board_height+d_board_dy+52, 0 );

		
		//Board : Skills
		for( int i=0; i<d_skillState.length; i++ )
		{
			// A skill above 100 shows its ready icon; otherwise the wait image fills from the
			// bottom in proportion, e.g. state 50 draws the lower half since h2 = 50*h/100.
			if( d_skillState[i]>100 )
			{
				d.drawImageC( mc.im_skill[i], 
				              mc.cx+158+i*28, mc.cy+mc.scrh-18+d_board_dy );
			}
			else
			{
				int w = (int)( mc.im_skill_wait2.getWidth()/1.333f );
				int h = (int)( mc.im_skill_wait2.getHeight()/1.5f );
				int h2 = d_skillState[i]*h/100;
				d.drawImageC( mc.im_skill_wait1, 
				              mc.cx+158+i*28, mc.cy+mc.scrh-18+d_board_dy );
				d.drawImage( mc.im_skill_wait2, 
				             mc.cx+158+i*28-w/2, 
				             mc.cy+mc.scrh-18+d_board_dy+h/2-h2+1, 0, h-h2, w, h2 );
			}
		}
		 
		//TX
		txmgr.paint( d, base_x, base_y );

		//Door
		d.drawImage( mc.im_door_left, mc.cx+8, mc.cy+8, d_door_width-d_door_dx, 0, d_door_dx, (int)(mc.im_door_left.getHeight()/1.5f) );
		// The left door shows the rightmost d_door_dx columns of its image from cx+8, and the
		// right door shows the leftmost d_door_dx columns ending at scrw-8, so both grow toward
		// the middle as d_door_dx rises.
		d.drawImage( mc.im_door_right, mc.scrw-8-d_door_dx, mc.cy+8, 0, 0,  d_door_dx, (int)(mc.im_door_left.getHeight()/1.5f) );

		//State
		switch( d_sceneState )
		{
			case 0:	//进场
			case 1:	//游戏ing
			{
				break;
			}
			case 2:	//退场
			{
				break;
			}
			case 3:
			{
				//Logo
				d.drawImage( mc.im_logo1, 16, mc.scrh-88 );
				d.drawImage( mc.im_logo2, mc.scrw-66-66, mc.scrh-66-66 );
				
				//background
				d.drawImage( mc.im_boxmenu, mc.scrw/2-(int)(mc.im_boxmenu.getWidth()/1.333f)/2, 32 );
				d.drawImage( mc.im_button_start, mc.scrw/2-(int)(mc.im_button_start.getWidth()/1.333f)/2, 43 );
				d.drawImage( mc.im_button_help, mc.scrw/2-(int)(mc.im_button_help.getWidth()/1.333f)/2, 75 );
				d.drawImage( mc.im_button_ranking, mc.scrw/2-(int)(mc.im_button_ranking.getWidth()/1.333f)/2, 107 );
				d.drawImage( mc.im_button_exit, mc.scrw/2-(int)(mc.im_button_exit.getWidth()/1.333f)/2, 139 );
				// The cursor sits on the chosen row: rows are 32 apart starting at y 43, matching
				// the tap rows tested in update().
				d.drawImage( mc.im_button_cur, mc.scrw/2-(int)(mc.im_button_cur.getWidth()/1.333f)/2, button_choose1*32+43 );
				break;
			}
			case 4:
			{
				if( im_choose34!=null ){
					d.drawImageC( im_choose34, mc.scrw/2, mc.scrh/2 );
				}
				break;
			}
			case 5: // gameover
			{
				//background
				d.drawImage( mc.im_gameover, mc.scrw/2-(int)(mc.im_gameover.getWidth()/1.333f)/2, 64 );
				d.drawImage( mc.im_button_back, mc.scrw/2-(int)(mc.im_button_back.getWidth()/1.333f)/2, mc.scrh-80 );
				break;
			}
			case 6: // 菜单
			{
				//background
				d.drawImage( mc.im_boxmenu, mc.scrw/2-(int)(mc.im_boxmenu.getWidth()/1.333f)/2, 32 );
				d.drawImage( mc.im_button_continue, mc.scrw/2-(int)(mc.im_button_continue.getWidth()/1.333f)/2, 43 );
				d.drawImage( mc.im_button_back, mc.scrw/2-(int)(mc.im_button_back.getWidth()/1.333f)/2, 75 );
				if( sound==0 ){
					d.drawImage( mc.im_button_sound_bgm, mc.scrw/2-(int)(mc.im_button_sound_bgm.getWidth()/1.333f)/2, 107 );
				}
				else if( sound==1 ){
					d.drawImage( mc.im_button_sound_bgs, mc.scrw/2-(int)(mc.im_button_sound_bgs.getWidth()/1.333f)/2, 107 );
				}
				if( volume==0 ){
					d.drawImage( mc.im_button_volume_off, mc.scrw/2-(int)(mc.im_button_volume_off.getWidth()/1.333f)/2, 139 );
				}
				else if( volume==1 ){
					d.drawImage( mc.im_button_volume_small, mc.scrw/2-(int)(mc.im_button_volume_small.getWidth()/1.333f)/2, 139 );
				}
				else if( volume==2 ){
					d.drawImage( mc.im_button_volume_big, mc.scrw/2-(int)(mc.im_button_volume_big.getWidth()/1.333f)/2, 139 );
				}
				d.drawImage( mc.im_button_cur, mc.scrw/2-(int)(mc.im_button_cur.getWidth()/1.333f)/2, button_choose2*32+43 );
				break;
			}
		}

		//选技能的框框
		if( choosingSkill )
		{
			// The frame spans the same 28-wide slots starting at cx+143 that update() tests for
			// skill taps; the second stroke, offset by one pixel, gives a two-colour edge.
			int x = mc.cx+143+curChoose*28;
			int y = mc.cy+mc.scrh-34+d_board_dy;
			d.setColor( 0xffff00 );// Yellow
			Draw.paint.setStyle( Paint.Style.STROKE );
			Draw.canvas.drawRoundRect( new RectF( x, y, x+28, y+32 ), 6, 6, Draw.paint );
			d.setColor( 0xff0099 );// Pink
			Draw.canvas.drawRoundRect( new RectF( x+1, y+1, x+1+28, y+1+32 ), 6, 6, Draw.paint );
		}
    }

    /**
     * Advances the current state by one frame; each branch clears the key flag it reacts to, so a
     * key press is handled once.
     */
    public void update()
    {
    	// Touch position converted to scene units; a down or a move counts as a press here, and setting
    	// ps to -1 consumes it so one tap acts only once. The picture is drawn at 90% of scale_h.
    	int ox = (int)((Draw.gview.px/Draw.gview.scale_w)/1.333f);
    	int oy = (int)((Draw.gview.py/(Draw.gview.scale_h*0.9f))/1.5f);
    	int os = Draw.gview.ps;
    	
		switch( d_sceneState )
		{
			case 0:
			{
				// Entry: the doors open by 16 per frame, and only once less than half of each is
				// showing does the board rise by 12 per frame; when it passes 0, play starts.
				d_door_dx -= 16;
				if( d_door_dx<0 ) d_door_dx=0;
				if( d_door_dx<d_door_width/2 ) d_board_dy -= 12;
				if( d_board_dy<0 ){
					d_board_dy = 0;
					this.setState( 1 );
				}
				break;
			}
			
			case 1:
			{	
				if( os==MotionEvent.ACTION_DOWN || os==MotionEvent.ACTION_MOVE ){ //tap touch
					// Any tap in the top 75 units opens the in-game menu.
					if( oy<75 ){ //menu button
						Draw.gview.ps = -1;
						this.setState( 6 );
					}
					else if( ox>mc.cx+143 && ox<mc.cx+143+84 && oy>mc.cy+mc.scrh-34+d_board_dy && oy<mc.cy+mc.scrh-34+d_board_dy+32 ){
						Draw.gview.ps = -1;
						choosingSkill = true;
						mc.select = true;
						// The tap picks the skill under the finger, e.g. ox = cx+180 gives 37/28 =
						// 1; mc.select is set so that the skill branch below uses it in this same
						// update.
						curChoose = (ox-mc.cx-143)/28;
					}
				}
				
				// The stick is paused while a skill is being chosen, but food and effects keep
				// moving.
				if( !choosingSkill ){
					stick.update();
				}
				foodmgr.update();
				txmgr.update();

				//切换技能选择
				if( mc.up )
				{
					mc.up = false;
					choosingSkill = !choosingSkill;
				}

				//Menu
				if( mc.lkey ){
					mc.lkey = false;
					this.setState( 6 );
				}
				if( mc.rkey ){
					mc.rkey = false;
					this.setState( 6 );
				}

				//Update Skills ...
				if( choosingSkill )
				{
					if( mc.left )
					{
						mc.left = false;
						--curChoose;
						if( curChoose<0 ) curChoose=2;
					}
					else if( mc.right )
					{
						mc.right = false;
						++curChoose;
						if( curChoose>2 ) curChoose=0;
					}
					else if( mc.select )
					{
						mc.select = false;

						//游戏里选择了一个技能
						choosingSkill = !choosingSkill;
						// Using a skill drops its state to 0; a skill at 100 or below is ignored,
						// but the choice still closes.
						if( d_skillState[curChoose]>100 )
						{
							switch( curChoose )
							{
								case 0: //直接升级
								{
									d_skillState[curChoose] = 0;
									nextLevel();
									break;
								}
								case 1: //清空棍子上的食物
								{
									d_skillState[curChoose] = 0;
									stick.eatAllFood();
									GameAudio.getInstance().playSfx( "skill23" );
									break;
								}
								case 2: //清除一行
								{
									d_skillState[curChoose] = 0;
									for( int i=0; i<foodmgr.food.length; i++ ){
										// Clears every food whose offset_y is beyond
										// (curRows-1)*FoodMgr.vspace, leaving a food effect in its
										// place.
										if( foodmgr.food[i]!=null && foodmgr.food[i].offset_y>(foodmgr.curRows-1)*FoodMgr.vspace ){
											txmgr.createTXFood( foodmgr.food[i].type, foodmgr.food[i].offset_x, foodmgr.food[i].offset_y );
											foodmgr.food[i] = null;
										}
									}
									GameAudio.getInstance().playSfx( "skill23" );
									break;
								}
							}
						}
					}					
				}
				break;
			}
			
			case 2:
			{
				// Exit reverses the entry: the board sinks 12 per frame, the doors close 16 per
				// frame once the board is past half, and a full close returns to the main menu.
				d_board_dy += 12;
				if( d_board_dy>d_board_height )
				{
					d_board_dy = d_board_height;
				}
				if( d_board_dy>d_board_height/2 )
					d_door_dx += 16;
				if( d_door_dx>d_door_width ){
					d_door_dx = d_door_width;
					setState( 3 );
				}
				break;
			}

			case 3:
			{
				if( os==MotionEvent.ACTION_DOWN || os==MotionEvent.ACTION_MOVE ){
					// The hit test uses the start button's width for all four rows; rows begin at
					// 43 and are 32 high, so oy = 100 gives (100-43)/32 = 1, the help row.
					if( ox>mc.scrw/2-mc.im_button_start.getWidth()/1.333f/2 && 
							ox<mc.scrw/2+mc.im_button_start.getWidth()/1.333f/2 && oy>43 && oy<171 ){
						Draw.gview.ps = -1;
						mc.select = true;
						button_choose1 = (oy-32-11)/32;
					}
				}
				
				if( mc.up )
				{
					mc.up = false;
					--button_choose1;
					if( button_choose1<0 ) button_choose1=3;
				}
				else if( mc.down )
				{
					mc.down = false;
					++button_choose1;
					if( button_choose1>3 ) button_choose1=0;
				}
				else if( mc.select )
				{
					mc.select = false;
					switch( button_choose1 ){
						case 0:{ //新游戏(重置)
							reset();
							setState( 0 );
							break;
						}					
						case 1:{ //帮助
							setState( 4 );
							im_choose34 = mc.im_boxhelp;
							break;
						}
						case 2:{ //排行
							setState( 4 );
							im_choose34 = mc.im_boxranking;
							break;
						}
						case 3:{ //退出
							// Exit is not done here but handed to GameView.myHandler as a message.
							Message message = new Message();
							message.what = 10010;
							GameView.myHandler.sendMessage( message );
							break;
						}
					}
				}
				break;
			}
			
			case 4:
			{
				// Any touch on the help or ranking page returns to the main menu.
				if( os==MotionEvent.ACTION_DOWN || os==MotionEvent.ACTION_MOVE ){
					Draw.gview.ps = -1;
					mc.select = true;
				}
				if( mc.select ){
					mc.select = false;
					this.setState( 3 );
				}
				break;
			}
			
			case 5:
			{
				// Any touch on the game over screen starts the exit animation, which then leads to
				// the main menu.
				if( os==MotionEvent.ACTION_DOWN || os==MotionEvent.ACTION_MOVE ){
					Draw.gview.ps = -1;
					mc.select = true;
				}
				if( mc.select ){
					mc.select = false;
					this.setState( 2 );
				}
				break;
			}
			
			case 6:
			{
				if( os==MotionEvent.ACTION_DOWN || os==MotionEvent.ACTION_MOVE ){
					if( ox>mc.scrw/2-mc.im_button_start.getWidth()/1.333f/2 && 
							ox<mc.scrw/2+mc.im_button_start.getWidth()/1.333f/2 && oy>43 && oy<171 ){
						Draw.gview.ps = -1;
						mc.select = true;
						button_choose2 = (oy-32-11)/32;
					}
				}

				if( mc.up )
				{
					mc.up = false;
					--button_choose2;
					if( button_choose2<0 ) button_choose2=3;
				}
				else if( mc.down )
				{
					mc.down = false;
					++button_choose2;
					if( button_choose2>3 ) button_choose2=0;
				}
				else if( mc.select )
				{
					mc.select = false;
					switch( button_choose2 )
					{
						case 0:{ //回退游戏
							setState( 1 );
							break;
						}					
						case 1:{ //退出到初始界面
							setState( 2 );
							break;
						}
						case 2:{ //声音bg
							// sound toggles between 0 and 1 and starts or pauses the bgm to match;
							// volume cycles 0, 1, 2 and is passed on as 0, 50 or 100.
							++sound;
							if( sound>1 ) sound=0;
							if( sound==0 ){
								GameAudio.getInstance().get("bgm").start();
							}
							else if( sound==1 ){
								GameAudio.getInstance().get("bgm").pause();
							}
							break;
						}
						case 3:{ //音量
							++volume;
							if( volume>2 ) volume=0;
							GameAudio.getInstance().setVolume( volume*50 );
							break;
						}
					}
				}
				else if( mc.lkey || mc.rkey ){
					mc.lkey = false;
					mc.rkey = false;
					this.setState( 1 );
				}
				break;
			}
		}
    }
    
    /**
     * Values outside 0 to 6 leave everything unchanged. States 0, 3 and 4 hide the board and shut
     * the doors; 1, 2, 5 and 6 show the board with the doors open, so 0 and 2 animate away from
     * those poses.
     */
    public void setState( int s )
	{
		switch( s )
		{
			case 0:{
				d_sceneState = s;
				d_board_dy = d_board_height;
				d_door_dx = d_door_width;
				break;
			}
			case 1:{
				d_sceneState = s;
				d_board_dy = 0;
				d_door_dx = 0;
				break;
			}
			case 2:{
				d_sceneState = s;
				d_board_dy = 0;
				d_door_dx = 0;
				break;
			}
			case 3:{
				d_sceneState = s;
				d_board_dy = d_board_height;
				d_door_dx = d_door_width;
				break;
			}
			case 4:{
				d_sceneState = s;
				d_board_dy = d_board_height;
				d_door_dx = d_door_width;
				break;
			}
			case 5:{
				d_sceneState = s;
				d_board_dy = 0;
				d_door_dx = 0;
				break;
			}
			case 6:{
				d_sceneState = s;
				d_board_dy = 0;
				d_door_dx = 0;
				break;
			}
		}
	}

    public void addLevel( int added )
    {
    	d_level += added;
    }

    public void addScore( int added )
    {
    	d_score += added;
    }

    /**
     * Steps through im_bg, wrapping to 0 after the last image.
     */
    public void nextBg()
	{
		++d_curbg;
		if( d_curbg>=mc.im_bg.length ) d_curbg = 0;
		GameAudio.getInstance().playSfx( "changebg" );
	}

	// 升级
    public void nextLevel()
	{
		// Each level adds a row of food and 10 to skill 0, so a used skill 0 needs 11 levels to
		// pass 100 again. At levels 10, 30, 60 and 100 the background also changes, and the food
		// rows, food types and stick capacity grow.
		foodmgr.newRow();
		++d_level;
		switch( d_level )
		{
			case 10:case 30:case 60:case 100:
				nextBg();
				foodmgr.addRow();
				foodmgr.addType();
				stick.addCount();
				break;
		}
		d_skillState[0] += 10;
		GameAudio.getInstance().playSfx( "newlevel" );
	}
}
