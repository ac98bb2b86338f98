/*
 * Presets chosen through setStatus, each fixing labels, colors and slices.
 */
package com.dalmevex.navdrawer;

public enum Status{
    //各ステータス
    Simple, Judge, Lottery, CountUp, to50;
}
