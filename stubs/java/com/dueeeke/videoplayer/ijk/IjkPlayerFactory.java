// Stand-in for DKPlayer 3.2 IjkPlayerFactory. There is no ijkplayer (native ffmpeg) here: the players it makes
// play through android.media.MediaPlayer.
package com.dueeeke.videoplayer.ijk;

import android.content.Context;

import com.dueeeke.videoplayer.player.AbstractPlayer;
import com.dueeeke.videoplayer.player.AndroidMediaPlayer;
import com.dueeeke.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory<AbstractPlayer> {
    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public AbstractPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }
}
