/*
 * Receives the Build field summary only when an emulator was detected.
 */
package com.daldara.game.sdk.util.emulator;

public interface EmulatorCheckCallback {

    void findEmulator(String emulatorInfo);
}
