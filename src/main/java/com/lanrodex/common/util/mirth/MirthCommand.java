/*
 * Commands that MirthCommander.sendCommand turns into messages; its switch handles
 * FLUSH_DRUG_CACHE.
 */
package com.lanrodex.common.util.mirth;

public enum MirthCommand {
	FLUSH_DRUG_CACHE
}
