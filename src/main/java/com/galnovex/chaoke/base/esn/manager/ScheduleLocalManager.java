/*
 * Declares an empty manager class with no fields or methods.
 */
package com.galnovex.chaoke.base.esn.manager;

public class ScheduleLocalManager {
}
