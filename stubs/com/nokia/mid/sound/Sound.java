// Stand-in for the phone's Nokia UI API (com.nokia.mid.sound), which no registry serves.
// A device stand-in: it keeps its state as a sound would, plays nothing and prints a line on
// standard output each time it is started, so that a run can be seen to play it.
// Built into target/game-stubs.jar, never into the game JAR.
package com.nokia.mid.sound;

public class Sound {
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int FORMAT_TONE = 1;

    private int state = SOUND_STOPPED;
    private final int size;

    public Sound(byte[] data, int type) {
        size = data.length;
    }

    /** Starts the sound: loops times, or without end for 0. It stays playing until stop(). */
    public void play(int loops) {
        if (loops < 0) {
            throw new IllegalArgumentException("loops " + loops);
        }
        // A device reports stopped once finite loops end; this stub stays playing.
        state = SOUND_PLAYING;
        System.out.println("Sound: play " + size + " bytes of tone data, loops " + loops);
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
}
