package com.ats.etrackcertified;

import com.github.pires.obd.commands.engine.RuntimeCommand;

/**
 * Engine run time since start (OBD mode 01 PID 1F); getCalculatedResult() gives the seconds.
 */
public class EngineRuntimeObdCommand extends RuntimeCommand {

	/**
	 * Behaves exactly as RuntimeCommand; only the type differs.
	 */
	public EngineRuntimeObdCommand() {
		super();
	}
}
