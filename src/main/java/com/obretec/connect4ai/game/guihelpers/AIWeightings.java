/*
 * Holds one set of AI scoring weights and a blocking flag. The set is seeded from a difficulty
 * preset and can be copied onto an AIPlayer, compared against a preset, or round-tripped through a
 * comma-separated string. parseFromString starts from a preset and overwrites it from the text, so
 * bad or short text still yields a usable set. The instance is Serializable, so it can be stored
 * as a whole as well as encoded as text.
 */
package com.obretec.connect4ai.game.guihelpers;

import com.obretec.connect4ai.game.players.AIPlayer;

import java.io.Serializable;

public class AIWeightings implements Serializable {
	private static final long serialVersionUID = -1018126799185418694L;
	
	/**
	 * Bounds for a weight; the HARD and RIDICULOUS presets use MAX_WEIGHT as their connect4Weight,
	 * but nothing here clamps values to this range.
	 */
	public final static int MAX_WEIGHT = 10000;
	public final static int MIN_WEIGHT = 0;
	
	/**
	 * Starts at Integer.MAX_VALUE, the largest int, so any real time measured is no greater than
	 * it.
	 */
	public int sessionBestTime = Integer.MAX_VALUE;
	public int connect2Weight, connect3Weight, connect4Weight, block2Weight, block3Weight, block4Weight,
			planAheadWeight, centricWeight, elevationWeight, randomWeight;
	public boolean binaryBlockFirst4;

	/**
	 * A preset that matches none of the five branches leaves every weight at Java's default of 0
	 * and binaryBlockFirst4 false. That is the DUMB preset minus its randomWeight of 100.
	 */
	public AIWeightings(int difficultyPreset) {
		if (difficultyPreset == GameCustomisation.DUMB) {
			this.connect2Weight = 0;
			this.connect3Weight = 0;
			this.connect4Weight = 0;
			this.block2Weight = 0;
			this.block3Weight = 0;
			this.block4Weight = 0;
			this.planAheadWeight = 0;
			this.centricWeight = 0;
			this.elevationWeight = 0;
			this.randomWeight = 100;
			this.binaryBlockFirst4 = false;
		} else if (difficultyPreset == GameCustomisation.EASY) {
			this.connect2Weight = 100;
			this.connect3Weight = 100;
			this.connect4Weight = 100;
			this.block2Weight = 0;
			this.block3Weight = 500;
			this.block4Weight = 10;
			this.planAheadWeight = 0;
			this.centricWeight = 20;
			this.elevationWeight = 30;
			this.randomWeight = 50;
			this.binaryBlockFirst4 = false;
		} else if (difficultyPreset == GameCustomisation.REGULAR) {
			this.connect2Weight = 100;
			this.connect3Weight = 250;
			this.connect4Weight = 5000;
			this.block2Weight = 0;
			this.block3Weight = 200;
			this.block4Weight = 658;
			this.planAheadWeight = 324;
			this.centricWeight = 30;
			this.elevationWeight = 40;
			this.randomWeight = 80;
			this.binaryBlockFirst4 = true;
		} else if (difficultyPreset == GameCustomisation.HARD) {
			this.connect2Weight = 20;
			this.connect3Weight = 30;
			this.connect4Weight = MAX_WEIGHT;
			this.block2Weight = 50;
			this.block3Weight = 100;
			this.block4Weight = 200;
			this.planAheadWeight = 150;
			this.centricWeight = 10;
			this.elevationWeight = 15;
			this.randomWeight = 25;
			this.binaryBlockFirst4 = true;
		} else if (difficultyPreset == GameCustomisation.RIDICULOUS) {
			this.connect2Weight = 10;
			this.connect3Weight = 500;
			this.connect4Weight = MAX_WEIGHT;
			this.block2Weight = 10;
			this.block3Weight = 200;
			this.block4Weight = 5000;
			this.planAheadWeight = 2000;
			this.centricWeight = 50;
			this.elevationWeight = 50;
			this.randomWeight = 0;
			this.binaryBlockFirst4 = true;
		}
	}
	
	/**
	 * Seeds the weights from GameCustomisation.DIFFICULTY_DEFAULT.
	 */
	public AIWeightings() {
		this(GameCustomisation.DIFFICULTY_DEFAULT);
	}
	
	/**
	 * Copies the ten weights and the flag as values, so later edits to weights reach the player
	 * only if this is called again.
	 */
	public static void updateAIPlayer(AIWeightings weights, AIPlayer player) {
		player.connect2Weight = weights.connect2Weight;
		player.connect3Weight = weights.connect3Weight;
		player.connect4Weight = weights.connect4Weight;
		player.block2Weight = weights.block2Weight;
		player.block3Weight = weights.block3Weight;
		player.block4Weight = weights.block4Weight;
		player.planAheadWeight = weights.planAheadWeight;
		player.centricWeight = weights.centricWeight;
		player.elevationWeight = weights.elevationWeight;
		player.randomWeight = weights.randomWeight;
		player.binaryBlockFirst4 = weights.binaryBlockFirst4;
	}
	
	/**
	 * Builds a fresh preset and compares all eleven scoring settings; sessionBestTime is not part
	 * of the comparison.
	 */
	public boolean equalsDifficultyPreset(int difficultyChoice) {
		AIWeightings dws = new AIWeightings(difficultyChoice);
		
		return dws.connect2Weight == this.connect2Weight &&
				dws.connect3Weight == this.connect3Weight &&
				dws.connect4Weight == this.connect4Weight &&
				dws.block2Weight == this.block2Weight &&
				dws.block3Weight == this.block3Weight &&
				dws.block4Weight == this.block4Weight &&
				dws.planAheadWeight == this.planAheadWeight &&
				dws.centricWeight == this.centricWeight &&
				dws.elevationWeight == this.elevationWeight &&
				dws.randomWeight == this.randomWeight &&
				dws.binaryBlockFirst4 == this.binaryBlockFirst4;
	}
	
	/**
	 * The field order here is the index order parseFromString reads back. For example, the REGULAR
	 * preset encodes as "100,250,5000,0,200,658,324,30,40,80,true".
	 */
	public String compileToString() {
		return this.connect2Weight + "," +
				this.connect3Weight + "," +
				this.connect4Weight + "," +
				this.block2Weight + "," +
				this.block3Weight + "," +
				this.block4Weight + "," +
				this.planAheadWeight + "," +
				this.centricWeight + "," +
				this.elevationWeight + "," +
				this.randomWeight + "," +
				this.binaryBlockFirst4;
	}
	
	/**
	 * With fewer than eleven comma-separated parts the fallback preset is returned unchanged, and
	 * parts past the eleventh are ignored. A null encodedText throws NullPointerException at
	 * split.
	 */
	public static AIWeightings parseFromString(String encodedText, int fallbackDifficulty) {
		AIWeightings decoded = new AIWeightings(fallbackDifficulty);
		String[] parts = encodedText.split(",");
		
		try {
			if (parts.length >= 11) {
				// The flag is set first, and Boolean.parseBoolean yields false for any text other
				// than "true" in any case. So if a later number fails to parse, the result keeps
				// this flag, every weight parsed before the failure, and preset values for the
				// rest.
				decoded.binaryBlockFirst4 = Boolean.parseBoolean(parts[10]);
				decoded.connect2Weight = Integer.parseInt(parts[0]);
				decoded.connect3Weight = Integer.parseInt(parts[1]);
				decoded.connect4Weight = Integer.parseInt(parts[2]);
				decoded.block2Weight = Integer.parseInt(parts[3]);
				decoded.block3Weight = Integer.parseInt(parts[4]);
				decoded.block4Weight = Integer.parseInt(parts[5]);
				decoded.planAheadWeight = Integer.parseInt(parts[6]);
				decoded.centricWeight = Integer.parseInt(parts[7]);
				decoded.elevationWeight = Integer.parseInt(parts[8]);
				decoded.randomWeight = Integer.parseInt(parts[9]);
			}
		} catch (NumberFormatException nfe) {}
		return decoded;
	}
}
