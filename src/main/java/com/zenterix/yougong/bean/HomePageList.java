/*
 * An ArrayList subtype that adds no members of its own.
 */
package com.zenterix.yougong.bean;

import java.util.ArrayList;

public class HomePageList extends ArrayList {
}
