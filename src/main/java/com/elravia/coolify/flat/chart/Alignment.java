/*
 * Three vertical alignment choices: top, middle and bottom.
 */
package com.elravia.coolify.flat.chart;

/**
 * Alignment options
 *
 */
public enum Alignment
{
	TOP,
	MIDDLE,
	BOTTOM
}
