/*
 * Holds a grid of cell states indexed [x][y] in the layout array inherited from Board, where 0
 * marks an empty cell, and records the cell last written by set_state so callers can read it back.
 * full and isEmpty each scan just one row: full checks the top index y_size-1, and isEmpty checks
 * index 0.
 */
package com.obretec.connect4ai.game;

import android.graphics.Point;

import com.obretec.connect4ai.game.emulatedapi.Board;

import java.io.Serializable;

public class GameBoard extends Board implements Serializable {
	/**
	 * Both stay -1 until the first set_state, so a fresh board reports (-1,-1) as its last played
	 * position.
	 */
	private int lastPlayedX = -1, lastPlayedY = -1;
	
	public GameBoard(int x_len, int y_len){
		layout = new int[x_len][y_len];
		this.x_size = x_len;
		this.y_size = y_len;
	}
	@Override
	public void set_state(int x,int y, int state){
		layout[x][y] = state;
		this.lastPlayedX = x;
		this.lastPlayedY = y;
	}
	@Override
	public int get_state(int x,int y){
		return layout[x][y];
	}
	
	public boolean full(){
		int y = y_size-1;
		for (int x=0;x<x_size;x++){
			if (layout[x][y]==0) return false;
		}
		return true;
	}
	public boolean isEmpty(){
		boolean res = true;
		for (int y=0,x=0;x<x_size;x++){
			if (layout[x][y]!=0) {
				res = false;
				break;
			}
		}
		return res;
	}
	
	public int getXSize(){
		return x_size;
	}
	public int getYSize(){
		return y_size;
	}
	
	public Point getLastPlayedPosition(){
		return new Point(lastPlayedX, lastPlayedY);
	}
	
	public boolean isSensibleSize(){
		return isSensibleSize(x_size, y_size);
	}
	
	public static boolean isSensibleSize(int w, int h){
			return (w >= 4 && h >= 4 && w<=10 && h<=10);
	}
	
	/**
	 * The layout array itself is assigned, not copied, so later set_state calls through either
	 * board change the cells both boards see.
	 */
	public void setAll(GameBoard db){
		this.layout = db.layout;
		this.x_size = db.x_size;
		this.y_size = db.y_size;
		this.lastPlayedX = db.lastPlayedX;
		this.lastPlayedY = db.lastPlayedY;
		this.type = db.type;
	}
	
	private static final long serialVersionUID = -6334162213494643634L;	
	
}
