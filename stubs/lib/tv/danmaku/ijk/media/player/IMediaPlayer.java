/*
 * Plain stand-in (plays nothing) for ijkplayer-java's IMediaPlayer (tv.danmaku.ijk.media:ijkplayer-java):
 * only the info listener the app sets on PlayerView.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
