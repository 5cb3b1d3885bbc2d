/*
 * Plays one named sound as a loop that fades in and out: setPlay only records whether play is
 * wanted, and each update call moves toward it. update fetches the Sound from Sounds by soundName
 * when none is held. It then eases volumeFading up toward maxVolume while play is wanted, starting
 * the loop once, or down toward zero otherwise until it stops the instance. Last, it passes the
 * scaled volume and pitch to Sounds.applyToSound. dispose stops at once without a fade and drops
 * the Sound, so the next update fetches it again.
 */
package app;

import com.badlogic.gdx.audio.Sound;

import java.io.Serializable;

import music.Sounds;

import utils.vec.Vec2f;

/**
 * Looping sound
 */
public class SoundLoop implements Serializable {
	private static final long serialVersionUID = 1L;

    public static boolean mute;

    /** Sound instance id, -1 when not playing */
    public long engineSoundID = -1L;
    public transient Sound engineSound;

    public String soundName;

    private transient boolean isPlaying;

    private float volumeFading;

    private boolean needPlaying;
    private float maxVolume = 1, fadingUpSpeed = 0.02f, fadingDownSpeed = 0.05f;

    public Vec2f source;
    public float volume = 1;
    public float pitch;

    public SoundLoop(String key) {
        this.soundName = key;
    }

    public SoundLoop set(Vec2f source, float volume, float pitch) {
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        return this;
    }

    public SoundLoop setFading(float maxVolume, float fadingUpSpeed, float fadingDownSpeed) {
        this.maxVolume = maxVolume;
        this.fadingUpSpeed = fadingUpSpeed;
        this.fadingDownSpeed = fadingDownSpeed;
        return this;
    }

    public void setPlay(boolean play) {
        this.needPlaying = play;
    }

    public void dispose() {
        needPlaying = false;
        isPlaying = false;
        if (engineSound != null) {
            volumeFading = 0.0f;

            engineSound.stop(this.engineSoundID);
            engineSoundID = -1L;

            engineSound = null;
        }
    }

    public void update() {
        if (engineSound == null)
            engineSound = Sounds.getSound(soundName);

        if (needPlaying) {
            // previous volume + (target volume - previous volume) * percent
            volumeFading = volumeFading + (maxVolume - volumeFading) * fadingUpSpeed;
            if (!isPlaying) {
                this.isPlaying = true;
                this.engineSoundID = engineSound.loop();
            }
        }
        else if (isPlaying) {
            volumeFading = volumeFading + (0 - volumeFading) * fadingDownSpeed;
            // Easing by a fraction never reaches zero, so the loop is stopped once the level falls
            // to fadingDownSpeed or below; with 0.05 starting from 1, that takes about 59 calls.
            if (volumeFading <= fadingDownSpeed ) {
                volumeFading = 0.0f;

                engineSound.stop(this.engineSoundID);
                engineSoundID = -1L;

                isPlaying = false;
            }
        }

        // libGDX's Sound.loop returns -1 when it fails, so no volume or pitch is applied to an
        // instance that never started.
        if (this.isPlaying && engineSound != null && this.engineSoundID != -1L) {
            float vol = volumeFading * volume * F2.tonumf(!mute);
            // The pitch argument is scaled by volumeFading as well as the volume.
            Sounds.applyToSound(this.source, this.engineSound, this.engineSoundID, vol, pitch * volumeFading);
        }
    }
}
