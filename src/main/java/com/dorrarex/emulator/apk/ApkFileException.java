package com.dorrarex.emulator.apk;

/**
 * Indicate an error of some method in APK-related class.
 */
public class ApkFileException extends Exception {
}	// ApkFileException
