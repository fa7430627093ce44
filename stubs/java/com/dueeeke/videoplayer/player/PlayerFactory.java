// Stand-in for DKPlayer 3.2 PlayerFactory: makes the AbstractPlayer a VideoView plays through.
package com.dueeeke.videoplayer.player;

import android.content.Context;

public abstract class PlayerFactory<P extends AbstractPlayer> {
    public abstract P createPlayer(Context context);
}
