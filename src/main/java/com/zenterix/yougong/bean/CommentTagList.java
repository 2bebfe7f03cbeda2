/*
 * A list of CommentTag items that adds nothing to ArrayList.
 */
package com.zenterix.yougong.bean;

import java.util.ArrayList;

public class CommentTagList extends ArrayList<CommentTag> {
}
