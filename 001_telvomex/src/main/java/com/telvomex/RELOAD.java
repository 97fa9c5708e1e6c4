package com.telvomex;

/**
 * resetBoard only checks for DROP, so RESET and REBUILD both rebuild zeroed entries from the
 * current teams.
 */
public enum RELOAD {
	DROP, // drops all teams on the board
	RESET, // resets all teams on the board
	REBUILD // builds a team board from current teams
}
