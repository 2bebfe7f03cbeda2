// Stand-in for the Easemob helpdesk UI kit's (easeui) CustomChatRowProvider: custom message rows for the chat
// list. The app provides none (its fragment answers null), so the stand-in needs no member.
package com.hyphenate.helpdesk.easeui.provider;

public interface CustomChatRowProvider {
}
