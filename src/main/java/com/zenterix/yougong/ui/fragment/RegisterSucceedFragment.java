/*
 * Shows a static layout for the final registration screen; it has no logic of its own.
 */
package com.zenterix.yougong.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.yougong.R;
import com.zenterix.yougong.ui.BaseFragment;

public class RegisterSucceedFragment  extends BaseFragment{

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_registersucceed, container, false);
	}

}
