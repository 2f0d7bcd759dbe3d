package com.mibefen.sdk.configuration.model.adnetworks.player;

/** Whose player a player config describes. */
public enum PlayerConfigOwner {
    /**
     * The ad itself owns the player; no other owner exists.
     */
    AD
}
