// Stand-in for com.madhavanmalolan.ffmpegandroidlibrary.Controller (an ffmpeg wrapper with native binaries),
// which no registry serves: there is no ffmpeg here, so a command runs nothing and writes no output file.
package com.madhavanmalolan.ffmpegandroidlibrary;

public class Controller {
    private static final Controller INSTANCE = new Controller();

    public static Controller getInstance() {
        return INSTANCE;
    }

    public void run(String[] command) {
    }
}
