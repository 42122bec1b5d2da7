/*
 * Holds the two fixed role names, Employee and Manager, as constants.
 */
package com.bridabex.nomeMp.data

public object Roles {
  public const val EMPLOYEE: String = "Employee"

  public const val MANAGER: String = "Manager"
}
