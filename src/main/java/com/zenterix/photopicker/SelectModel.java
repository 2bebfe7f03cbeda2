package com.zenterix.photopicker;

/** How many photos one pick may return: one, or several (up to the picker intent's total). */
public enum SelectModel {
    SINGLE, MULTI
}
