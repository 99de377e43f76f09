/*
 * Values for CustomPlayerViewSmall.setPlayerState; only LOCKED changes its date line.
 */
package core2.maz.com.core2.features.audioplayer.model;

/** The states of the small player view. */
public enum PlayerState {
    SMALL, FULL, LOCKED, UNLOCKED
}
