/*
 * Stand-in for the Hyphenate IM SDK's EMMessageBody (com.hyphenate.chat), not the Hyphenate SDK:
 * the content of a message; see its text, image, voice and command kinds.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
