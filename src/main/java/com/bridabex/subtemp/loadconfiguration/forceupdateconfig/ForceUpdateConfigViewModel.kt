/*
 * Declares a class with no properties, methods or constructor parameters.
 */
package com.bridabex.subtemp.loadconfiguration.forceupdateconfig

class ForceUpdateConfigViewModel
{
}
