package com.game.shuiguoccs;

public class Tools {

	// sine values scaled by 1000, one entry every 5 degrees
	static int[] sin_table = {
        0, 87, 173, 258, 342, 422, 500, 573, 642, 707, 766, 819, 866, 906, 939, 965, 984, 996, 1000, 996, 
        };
	
	/**
	 * Direction of (x, y) in whole degrees, 0 to 359: the angle whose Cos and Sin point the same way,
	 * e.g. aTan(866, 500) = 30; (0, 0) gives 0.
	 */
	public static int aTan(int x, int y){
		int r = 0;
		long best = Long.MAX_VALUE;
		for(int n = 0; n < 360; n++){
			long cross = Math.abs((long)Cos(n)*y - (long)Sin(n)*x);
			if((long)Cos(n)*x + (long)Sin(n)*y > 0 && cross < best){
				best = cross;
				r = n;
			}
		}
		return r;
	}
	
	public static int Tan(int n){
		int sin = Sin(n);
		int cos = Cos(n);
		// Returns 0 instead of dividing by zero.
		if(cos == 0) return 0;
		return sin*1000/cos;
	}
	
	/**
	 * Degrees in, sine scaled by 1000 out; negative angles use sin(-n) = -sin(n), so Sin(-30) =
	 * -500.
	 */
	public static int Sin(int n){
		int r = 0;
		int m = n;
		
		if(m<0) m = -m;
		m %= 360;
		if(m >= 0 && m <= 90){
	        // Linear interpolation between 5-degree entries, e.g. m=37: 573 + (642-573)/5*2 = 573
	        // + 13*2 = 599. At m=90 it reads index 19, the last table entry.
	        r = sin_table[m/5] + (sin_table[m/5+1]-sin_table[m/5])/5 * (m%5);
	    }else if(m > 90 && m <= 180){
	        r = Sin(90 - (m-90));
	    }else if(m > 180 && m <= 360){
	        r = 0 - Sin(m-180);
	    }
		return n<0? 0 - r : r;
	}
	
	public static int Cos(int n){
		return Sin(n+90);
	}

}
