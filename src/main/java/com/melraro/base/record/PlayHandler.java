package com.melraro.base.record;

/**
 * The voice player the chat screen can be handed (setPlayHandler) and releases when it closes.
 * Nothing in the sources makes one or plays through it, so it holds no player to free.
 */
public class PlayHandler {

    public void release() {
    }
}
