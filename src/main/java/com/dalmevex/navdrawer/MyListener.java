/*
 * Callbacks for a spin's section index and a finished game.
 */
package com.dalmevex.navdrawer;

import java.util.EventListener;

public interface MyListener extends EventListener {
    void rouletteResult(int result);
    void isGameEnd();
}
