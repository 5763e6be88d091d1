package com.allefen.locknroll.model;

/**
 * Simple struct to pass around data about power up counts.
 */
public class PowerUpDisplay {
    /**
     * Every count starts at 1.
     */
    public int mUnlockPowerupCount = 1;
    public int mFreezePowerupCount = 1;
    public int mBombPowerupCount = 1;
}
