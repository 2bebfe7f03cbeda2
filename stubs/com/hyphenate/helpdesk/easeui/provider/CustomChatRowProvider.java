// Stand-in for the Hyphenate (Easemob helpdesk) easeui library's CustomChatRowProvider: what a chat screen may
// hand over to draw its own message rows (the app hands none).
package com.hyphenate.helpdesk.easeui.provider;

public interface CustomChatRowProvider {
}
