package com.zenterix.tools;

public final class ToolsConfig {

	private static Object hook;

	private ToolsConfig() {
	}

	/** Keeps the app's hook (the object HttpHookFactory.create() makes) for the tools. */
	public static void init(Object hook) {
		ToolsConfig.hook = hook;
	}
}
