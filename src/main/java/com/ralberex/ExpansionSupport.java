/*
 * Declares the expansion-popup settings shared by the tree and list. The conditions are bit flags:
 * horizontal is 1 and vertical is 2.
 */
package com.ralberex;

public interface ExpansionSupport {

	static public final int CONDITION_HORIZONTAL_BOUNDS_EXCEEDED = 1 ;
	static public final int CONDITION_VERTICAL_BOUNDS_EXCEEDED = 1 << 1 ;
	/**
	 * Both flags combined give 1 | 2 = 3.
	 */
	static public final int CONDITION_BOUNDS_EXCEEDED =
    CONDITION_HORIZONTAL_BOUNDS_EXCEEDED |
    CONDITION_VERTICAL_BOUNDS_EXCEEDED ;
	
	public void setDelay(int delay) ;
	public void setExpansionEnabled(boolean enable) ;
	public boolean isExpansionEnabled() ;
  public void setExpansionCondition(int condition) ;
  public int getExpansionCondition() ;
  public void hideExpansionPopup() ;
}
