/*
 * Builds an LWJGL3 window configuration and hands it, with a new JalneTorGame, to the desktop
 * backend, which runs the game's loop.
 */
package com.jalnetor.TapMePassMe;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: opens the game in a portrait window of the screen size it draws for.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("TapMePassMe");
        config.setWindowedMode(1080, 1920);
        // Limits the loop to 60 frames a second while the window has focus.
        config.setForegroundFPS(60);
        new Lwjgl3Application(new JalneTorGame(), config);
    }
}
