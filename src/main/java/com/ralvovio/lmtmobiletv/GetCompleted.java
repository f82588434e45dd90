/*
 * Minimizes Player's static draggable panel, which a Player's onCreate must already have set.
 */
package com.ralvovio.lmtmobiletv;

public class GetCompleted extends Player{

    public void GetIt() {
        draggablePanel.minimize();
    }

}
