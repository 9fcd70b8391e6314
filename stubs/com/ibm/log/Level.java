/*
 * Stand-in for the logging toolkit's com.ibm.log.Level (the toolkit is not served by any
 * registry): the two message levels that the program uses.
 */
package com.ibm.log;

public enum Level {
	ERROR, INFO
}
