package com.valvano.reader;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The host's media player: every sound a screen creates loads, and the players are kept for the test to look at. */
public final class Sounds {
    private Sounds() {
    }

    public static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** Whether every player was released. */
    public static boolean released(List<ShadowMediaPlayer> players) {
        for (ShadowMediaPlayer player : players)
            if (player.getState() != ShadowMediaPlayer.State.END) return false;
        return true;
    }
}
