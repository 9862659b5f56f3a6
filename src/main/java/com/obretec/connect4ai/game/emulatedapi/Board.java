/*
 * Declares the serializable state of a board grid for subclasses to use: a cell layout, a board
 * kind, and its x and y sizes, with protected size accessors.
 */
package com.obretec.connect4ai.game.emulatedapi;

import java.io.Serializable;

public class Board implements Serializable {
	private static final long serialVersionUID = -8212972207564940603L;

	public static enum BoardType {connect, xo}
	
	protected int[][] layout;
	protected BoardType type;
	protected int x_size, y_size;
	
	public Board() {}
	
	public void set_state(int x, int y, int state) {}
	
	public int get_state(int x, int y) {
		return 0;
	}
	
	protected int x_size() {return x_size;}
	protected int y_size() {return y_size;}
	
}
