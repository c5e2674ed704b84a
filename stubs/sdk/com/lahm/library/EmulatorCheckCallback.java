// Stand-in for EasyProtector (com.lahm.library): told what gave an emulator away.
package com.lahm.library;

public interface EmulatorCheckCallback {

    void findEmulator(String emulatorInfo);
}
