package com.brirobex.ceolesson.util;

import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;

/**
 * The player factory of the CEO course player.
 */
public class MyIjkPlayerFactory extends IjkPlayerFactory {
    public static MyIjkPlayerFactory create() {
        return new MyIjkPlayerFactory();
    }
}
