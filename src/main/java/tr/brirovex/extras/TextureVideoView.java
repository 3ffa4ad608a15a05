/*
 * Plays through a single MediaPlayer prepared asynchronously; two flags decide when it starts:
 * play sets playWhenReady, onPrepared sets prepared, and whichever comes second, or a newly
 * available surface, calls start. The video's size arrives through the size listener, and scale
 * recomputes the view's transform whenever the video size, the view size or the scale type
 * changes.
 */
package tr.brirovex.extras;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a silent, looping video on a TextureView, scaled to fill the view (CENTER_CROP) or laid
 * against its top or bottom.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    public enum ScaleType { CENTER_CROP, TOP, BOTTOM }

    private final MediaPlayer player = new MediaPlayer();
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private boolean prepared;
    private boolean playWhenReady;
    /**
     * Zero until the player reports a size; scale does nothing while either is zero.
     */
    private int videoWidth, videoHeight;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        player.setLooping(true);
        player.setVolume(0f, 0f);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) mp.start();
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                scale();
            }
        });
    }

    public void setScaleType(ScaleType type) {
        scaleType = type;
        scale();
    }

    public void setDataSource(AssetFileDescriptor descriptor) {
        try {
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The asynchronous prepare returns at once; a bad descriptor is only printed, leaving
            // prepared false so play, seekTo and getCurrentPosition (which returns 0) do nothing
            // useful.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play() {
        playWhenReady = true;
        if (prepared) player.start();
    }

    public void seekTo(int milliseconds) {
        if (prepared) player.seekTo(milliseconds);
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    private void scale() {
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) return;
        // The TextureView stretches the video to the view by default; multiplying each axis by s /
        // sx and s / sy turns that into one uniform scale s that covers the view. Example: a
        // 1080x1920 view and a 1920x1080 video give sx 0.5625, sy about 1.778 and s about 1.778,
        // so x is scaled by about 3.16 and y by 1, cropping the sides.
        float sx = getWidth() / (float) videoWidth, sy = getHeight() / (float) videoHeight;
        float s = Math.max(sx, sy);
        // The pivot keeps the top edge, the bottom edge or the centre in place; horizontally the
        // crop stays centred.
        float pivotY = scaleType == ScaleType.TOP ? 0 : scaleType == ScaleType.BOTTOM ? getHeight() : getHeight() / 2f;
        Matrix matrix = new Matrix();
        matrix.setScale(s / sx, s / sy, getWidth() / 2f, pivotY);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        player.setSurface(new Surface(texture));
        scale();
        if (prepared && playWhenReady) player.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        scale();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (prepared && player.isPlaying()) player.pause();
        // Returning true lets the TextureView release the texture; the player's surface is cleared
        // first so it does not draw into a released one.
        player.setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
