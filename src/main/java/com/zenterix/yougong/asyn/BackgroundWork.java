/*
 * Splits a task into a compute step and a deliver step.
 */
package com.zenterix.yougong.asyn;

public interface BackgroundWork<D> {

     D compute();

     void deliver(D deliverData);

}
