// Stand-in for com.xue.support (an outside widget library no registry serves): a goods type shown in the
// goods-type picker wheel, known by its name.
package com.xue.support.model;

public class GoodsType extends WheelItem {
}
