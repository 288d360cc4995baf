/*
 * Outcomes that a cell value check can report, from empty to error.
 */
package com.quarora.switchlist.data;

public enum DataValidType
{
  BLANK,  NONE,  LEGAL,  ILLEGAL,  RESTRICTION_ERROR,  VALUE_ERROR,  EXCEPTION;
}
