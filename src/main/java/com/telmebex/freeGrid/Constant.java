/*
 * Shared static values: integer view codes, two string keys, and arrays of drawable resource ids
 * for filter thumbnails and frame layouts. BackgroundView compares its stored view code against
 * Filter and builds its gallery from filter.
 */
package com.telmebex.freeGrid;

import com.telmebex.amazingphotomixer.R;

public class Constant {
	/**
	 * These are view codes; BackgroundView acts on taps only when its code equals Filter (2).
	 */
	public static  int Backgroud = 1;
	public static  int Filter = 2;
	public static  int Layout = 3;
	
	// Constant for Grid Layout
	public static String maingridpostion = "maingridpostion";
	public static String subgridpostion = "subgridpostion";
	
	/**
	 * There are eleven thumbnails, at indices 0 to 10, the same range MasterFilterActivity2
	 * switches over to pick a filter style. A position with no case there yields a null result.
	 */
	public static int[]filter = {
		R.drawable.filter0,
		R.drawable.filter1,
		R.drawable.filter2,
		R.drawable.filter3,
		R.drawable.filter4,
		R.drawable.filter5,
		R.drawable.filter6,
		R.drawable.filter7,
		R.drawable.filter8,
		R.drawable.filter9,
		R.drawable.filter10
		
	};
	/**
	 * Frame drawables are grouped per array; the sublayout arrays hold 3, 4, 8, 6, 8 and 3
	 * entries.
	 */
	public static int[]sublayout_2 = {R.drawable.frame_2,
										  R.drawable.frame_22,
										  R.drawable.frame_23
	};

	public static int[]sublayout_3 = {R.drawable.frame_32,
		  R.drawable.frame_33,
		  R.drawable.frame_34,
		  R.drawable.frame_3
    };
	
	public static int[]sublayout_4 ={ R.drawable.frame_42,
		   						   R.drawable.frame_43,
		   						   R.drawable.frame_44,
		   						   R.drawable.frame_45,
		   						   R.drawable.frame_4,
		   						   R.drawable.frame_46,
		   						   R.drawable.frame_47,
		   						   R.drawable.frame_48, };
	
	public static int[]sublayout_5 =  {R.drawable.frame_5,
			 						   R.drawable.frame_52,
			 						   R.drawable.frame_53,
			 						   R.drawable.frame_54,
			 						   R.drawable.frame_55,
			 						   R.drawable.frame_56,
	};
	
	public static int[]sublayout_6 = { R.drawable.frame_6,
			 						   R.drawable.frame_62,
			 						   R.drawable.frame_63,
			 						   R.drawable.frame_64,
			 						   R.drawable.frame_65,
			 						   R.drawable.frame_66,
			 						   R.drawable.frame_67,
			 						   R.drawable.frame_68,
	   };
	
	public static int[]sublayout_7 = {R.drawable.frame_7,
			   						  R.drawable.frame_72,
				   					  R.drawable.frame_73};
	
	/**
	 * All 31 entries are in number-then-suffix order, which differs from the sublayout arrays. For
	 * example, frame_3 is first in its group here but last in sublayout_3, so an index into one
	 * array does not carry over to another.
	 */
	public static int[]all_layout = {R.drawable.frame_2,
			  R.drawable.frame_22,
			  R.drawable.frame_23,
			  R.drawable.frame_3,
			  R.drawable.frame_32,
			  R.drawable.frame_33,
			  R.drawable.frame_34,
			  R.drawable.frame_4,
			  R.drawable.frame_42,
			  R.drawable.frame_43,
			  R.drawable.frame_44,
			  R.drawable.frame_45,
			  R.drawable.frame_46,
			  R.drawable.frame_47,
			  R.drawable.frame_48,
			  R.drawable.frame_5,
			  R.drawable.frame_52,
			  R.drawable.frame_53,
			  R.drawable.frame_54,
			  R.drawable.frame_55,
			  R.drawable.frame_56,
			  R.drawable.frame_6,
			 R.drawable.frame_62,
 			 R.drawable.frame_63,
 			 R.drawable.frame_64,
 			 R.drawable.frame_65,
 			 R.drawable.frame_66,
 			 R.drawable.frame_67,
 			 R.drawable.frame_68,
 			 R.drawable.frame_7,
			 R.drawable.frame_72,
				   	 		};
}
