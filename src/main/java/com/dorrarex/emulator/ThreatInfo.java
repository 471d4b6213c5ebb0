package com.dorrarex.emulator;

/**
 * What is known of a threat that a ThreatTrouble reports.
 */
public final class ThreatInfo {
    public String threatName;
    public String category;
    public int level;
    public int score;
    public boolean important;
    public boolean verified;
}
