package com.zalvito.engine;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** Starts the game and plays the steps file given by -Dsteps (see README). */
public class Play extends GameHost {
	@Test
	public void steps() throws Exception {
		for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
			step(line);
		}
	}
}
