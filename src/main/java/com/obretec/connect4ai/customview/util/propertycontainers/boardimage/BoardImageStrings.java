/*
 * Holds the four message texts that setupSizes measures to size their boxes. Each text is null
 * until a caller assigns it.
 */
package com.obretec.connect4ai.customview.util.propertycontainers.boardimage;

public class BoardImageStrings {
	
	/*** Public Fields *******************************************************************************/
	
	public String aiVsAiStartMsg;
	public String multiMakeFirstMove;
	public String multiSending;
	public String multiWaitingForOpponent;
	
	public BoardImageStrings() {}
	
}
