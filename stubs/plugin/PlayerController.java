// Stand-in for the video player plug-in's controller: the player it drives.
package plugin;

import playback.PlayerInternal;

public class PlayerController {
    /** The player, reached through its internals. */
    public static class Player {
        public final PlayerInternal internal;

        public Player(PlayerInternal internal) {
            this.internal = internal;
        }
    }

    public final Player player;

    public PlayerController(Player player) {
        this.player = player;
    }
}
