package kr.co.dranevel.me.util;

/**
 * Shared helper object that GameState makes once and every screen keeps a reference to.
 */
public final class Utilities {
}
